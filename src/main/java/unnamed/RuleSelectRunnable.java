/*
 * Captures a RankingAdapter and one RankingViewHolder so that running it makes the adapter call
 * fadeIn on that holder; both references are final and set only through create.
 */
package unnamed;

import unnamed.PlayModeFragment.RankingAdapter;
import unnamed.PlayModeFragment.RankingAdapter.RankingViewHolder;

final class RuleSelectRunnable implements Runnable {
   private final RankingAdapter adapter;
   private final RankingViewHolder holder;

   private RuleSelectRunnable(RankingAdapter adapter, RankingViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }

   public static Runnable create(RankingAdapter adapter,
         RankingViewHolder holder) {
      return new RuleSelectRunnable(adapter, holder);
   }

   @Override public void run() {
      adapter.fadeIn(holder);
   }
}
