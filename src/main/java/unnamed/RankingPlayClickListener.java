/*
 * Forwards any click on the view it is attached to to LeagueFragment.onPlayClicked, with the
 * clicked view; it keeps no state besides the fragment.
 */
package unnamed;

import android.view.View;

final class RankingPlayClickListener implements View.OnClickListener {
   private final LeagueFragment controller;

   private RankingPlayClickListener(LeagueFragment controller) {
      this.controller = controller;
   }

   public static View.OnClickListener create(LeagueFragment controller) {
      return new RankingPlayClickListener(controller);
   }

   @Override
   public void onClick(View view) {
      this.controller.onPlayClicked(view);
   }
}
