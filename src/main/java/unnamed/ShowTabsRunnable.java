/*
 * Runnable that calls showTabs on its fragment; RankPagesFragment posts it with a 600 ms delay on
 * each resume.
 */
package unnamed;

final class ShowTabsRunnable implements Runnable {
    private final RankPagesFragment fragment;

    private ShowTabsRunnable(RankPagesFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(RankPagesFragment fragment) {
        return new ShowTabsRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.showTabs();
    }
}
