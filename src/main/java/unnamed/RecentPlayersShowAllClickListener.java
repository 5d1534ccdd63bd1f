/*
 * Turns a view click into a call to RecentPlayersAdapter.openRankingTab, passing the clicked view
 * along; the adapter is the only state and is fixed at construction.
 */
package unnamed;

import android.view.View;

import unnamed.PlayModeFragment.RecentPlayersAdapter;

final class RecentPlayersShowAllClickListener implements View.OnClickListener {
   private final RecentPlayersAdapter adapter;

   private RecentPlayersShowAllClickListener(RecentPlayersAdapter adapter) {
      this.adapter = adapter;
   }

   public static View.OnClickListener create(RecentPlayersAdapter adapter) {
      return new RecentPlayersShowAllClickListener(adapter);
   }

   @Override public void onClick(View v) {
      adapter.openRankingTab(v);
   }
}
