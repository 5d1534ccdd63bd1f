package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserImagesRetryRunnable implements Runnable {
    /**
     * The owner is captured, not the activity. restartDownload receives exactly the instance given to
     * create, unchanged.
     */
    private final SearchUserActivity.ImagesRetryCallback owner;

    private SearchUserImagesRetryRunnable(SearchUserActivity.ImagesRetryCallback owner) {
        this.owner = owner;
    }

    public static Runnable create(SearchUserActivity.ImagesRetryCallback owner) {
        return new SearchUserImagesRetryRunnable(owner);
    }

    @Override
    public void run() {
        SearchUserActivity.ImagesRetryCallback.restartDownload(owner);
    }
}
