/*
 * Wraps one pending fade-in of a ranking row as a Runnable, so it can be posted or passed to a
 * callback, and on run calls the adapter's fadeInRow with that row.
 */
package unnamed;

final class CategoryRunnable implements Runnable {
   private final LeagueFragment.RankingAdapter holder;
   private final LeagueFragment.RankingAdapter.RowHolder item;

   private CategoryRunnable(LeagueFragment.RankingAdapter holder, LeagueFragment.RankingAdapter.RowHolder item) {
      this.holder = holder;
      this.item = item;
   }

   public static Runnable create(LeagueFragment.RankingAdapter holder, LeagueFragment.RankingAdapter.RowHolder item) {
      return new CategoryRunnable(holder, item);
   }

   @Override
   public void run() {
      this.holder.fadeInRow(this.item);
   }
}
