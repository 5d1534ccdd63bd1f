/*
 * Wraps a RecentPlayersAdapter and one RecentViewHolder in a Runnable, so whoever runs it makes
 * the adapter call animateItem on that captured holder.
 */
package unnamed;

import unnamed.PlayModeFragment.RecentPlayersAdapter;
import unnamed.PlayModeFragment.RecentPlayersAdapter.RecentViewHolder;

final class FriendActionRunnable implements Runnable {
   private final RecentPlayersAdapter adapter;
   private final RecentViewHolder holder;

   private FriendActionRunnable(RecentPlayersAdapter adapter,
         RecentViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }

   /**
    * Returns the plain Runnable type so callers depend only on the interface.
    */
   public static Runnable create(RecentPlayersAdapter adapter,
         RecentViewHolder holder) {
      return new FriendActionRunnable(adapter, holder);
   }

   @Override public void run() {
      adapter.animateItem(holder);
   }
}
