package unnamed;

/**
 * Keeps the row holder given at creation. When run, it asks the adapter to fade that row in.
 */
final class CategoryRunnable implements Runnable {
   private final RankingFragment.RankingAdapter holder;
   private final RankingFragment.RankingAdapter.RowHolder item;

   private CategoryRunnable(RankingFragment.RankingAdapter holder, RankingFragment.RankingAdapter.RowHolder item) {
      this.holder = holder;
      this.item = item;
   }

   public static Runnable create(RankingFragment.RankingAdapter holder, RankingFragment.RankingAdapter.RowHolder item) {
      return new CategoryRunnable(holder, item);
   }

   @Override
   public void run() {
      this.holder.fadeInRow(this.item);
   }
}
