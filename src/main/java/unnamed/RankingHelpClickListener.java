/*
 * Forwards any click on the view it is attached to to LeagueFragment.onHelpClicked, with the
 * clicked view; it keeps no state besides the fragment.
 */
package unnamed;

import android.view.View;

final class RankingHelpClickListener implements View.OnClickListener {
   private final LeagueFragment controller;

   private RankingHelpClickListener(LeagueFragment controller) {
      this.controller = controller;
   }

   public static View.OnClickListener create(LeagueFragment controller) {
      return new RankingHelpClickListener(controller);
   }

   @Override
   public void onClick(View view) {
      this.controller.onHelpClicked(view);
   }
}
