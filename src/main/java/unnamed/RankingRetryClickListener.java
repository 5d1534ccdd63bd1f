/*
 * Forwards any click on the view it is attached to to LeagueFragment.onRetryClicked, with the
 * clicked view; it keeps no state besides the fragment.
 */
package unnamed;

import android.view.View;

final class RankingRetryClickListener implements View.OnClickListener {
   private final LeagueFragment controller;

   private RankingRetryClickListener(LeagueFragment controller) {
      this.controller = controller;
   }

   public static View.OnClickListener create(LeagueFragment controller) {
      return new RankingRetryClickListener(controller);
   }

   @Override
   public void onClick(View view) {
      this.controller.onRetryClicked(view);
   }
}
