/*
 * Forwards any click on the view it is attached to to LeagueFragment.onBackClicked, with the
 * clicked view; it keeps no state besides the fragment.
 */
package unnamed;

import android.view.View;

final class RankingBackClickListener implements View.OnClickListener {
   private final LeagueFragment controller;

   private RankingBackClickListener(LeagueFragment controller) {
      this.controller = controller;
   }

   public static View.OnClickListener create(LeagueFragment controller) {
      return new RankingBackClickListener(controller);
   }

   @Override
   public void onClick(View view) {
      this.controller.onBackClicked(view);
   }
}
