package unnamed;

import android.view.View;

/**
 * Forwards a click to onPlayClicked with the clicked view. Holds no other state.
 */
final class RankingPlayClickListener implements View.OnClickListener {
   private final RankingFragment controller;

   private RankingPlayClickListener(RankingFragment controller) {
      this.controller = controller;
   }

   public static View.OnClickListener create(RankingFragment controller) {
      return new RankingPlayClickListener(controller);
   }

   @Override
   public void onClick(View view) {
      this.controller.onPlayClicked(view);
   }
}
