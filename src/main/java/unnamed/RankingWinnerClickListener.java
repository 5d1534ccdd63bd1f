/*
 * Routes a click to LeagueFragment.onWinnerClicked with the list captured at creation and the
 * clicked view; unlike the place listeners, it carries no PicHolder.
 */
package unnamed;

import android.view.View;

import java.util.List;

final class RankingWinnerClickListener implements View.OnClickListener {
   private final LeagueFragment controller;
   private final List list;

   private RankingWinnerClickListener(LeagueFragment controller, List list) {
      this.controller = controller;
      this.list = list;
   }

   public static View.OnClickListener create(LeagueFragment controller, List list) {
      return new RankingWinnerClickListener(controller, list);
   }

   @Override
   public void onClick(View view) {
      this.controller.onWinnerClicked(this.list, view);
   }
}
