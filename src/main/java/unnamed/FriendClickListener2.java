package unnamed;

import android.view.View;

import unnamed.RecentPlayersFragment.RecentPlayersAdapter;

/**
 * Keeps no per-row state. Every click goes to the adapter's openRankingTab with the clicked view.
 */
final class FriendClickListener2 implements View.OnClickListener {
   private final RecentPlayersAdapter adapter;

   private FriendClickListener2(RecentPlayersAdapter adapter) {
      this.adapter = adapter;
   }

   public static View.OnClickListener create(RecentPlayersAdapter adapter) {
      return new FriendClickListener2(adapter);
   }

   @Override public void onClick(View v) {
      adapter.openRankingTab(v);
   }
}
