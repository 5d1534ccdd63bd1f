/*
 * Runnable holding an adapter and one row's view holder, so the row's entry animation can be
 * posted and run later. When run, it calls the adapter's animateRowIn for that holder.
 */
package unnamed;

final class ShowRowRunnable implements Runnable {
    private final RecentPlayersFragment.RecentPlayersAdapter adapter;
    private final RecentPlayersFragment.RecentPlayersAdapter.ViewHolder holder;

    private ShowRowRunnable(RecentPlayersFragment.RecentPlayersAdapter adapter, RecentPlayersFragment.RecentPlayersAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public static Runnable create(RecentPlayersFragment.RecentPlayersAdapter adapter, RecentPlayersFragment.RecentPlayersAdapter.ViewHolder holder) {
        return new ShowRowRunnable(adapter, holder);
    }

    @Override
    public void run() {
        adapter.animateRowIn(holder);
    }
}
