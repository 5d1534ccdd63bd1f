package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserImagesReadyRunnable implements Runnable {
    /**
     * The owner is captured, not the activity. markImagesReady receives exactly the instance given to
     * create, unchanged.
     */
    private final SearchUserActivity.QuestionImagesReceiver owner;

    private SearchUserImagesReadyRunnable(SearchUserActivity.QuestionImagesReceiver owner) {
        this.owner = owner;
    }

    public static Runnable create(SearchUserActivity.QuestionImagesReceiver owner) {
        return new SearchUserImagesReadyRunnable(owner);
    }

    @Override
    public void run() {
        SearchUserActivity.QuestionImagesReceiver.markImagesReady(owner);
    }
}
