package unnamed;

import android.view.View;

/**
 * Holds no state, so one shared instance serves every view. Clicks go to LeagueFragment.onNoOp.
 */
final class RankingNoOpClickListener implements View.OnClickListener {
   private static final RankingNoOpClickListener instance = new RankingNoOpClickListener();

   private RankingNoOpClickListener() {
   }

   public static View.OnClickListener getInstance() {
      return instance;
   }

   @Override
   public void onClick(View view) {
      LeagueFragment.onNoOp(view);
   }
}
