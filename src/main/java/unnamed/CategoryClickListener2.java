package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.model.db.Category;

/**
 * Binds the category given at creation, so a rebound row needs a new listener or clicks report the
 * old category.
 */
final class CategoryClickListener2 implements View.OnClickListener {
   private final RankingFragment.RankingAdapter holder;
   private final Category category;

   private CategoryClickListener2(RankingFragment.RankingAdapter holder, Category category) {
      this.holder = holder;
      this.category = category;
   }

   public static View.OnClickListener create(RankingFragment.RankingAdapter holder, Category category) {
      return new CategoryClickListener2(holder, category);
   }

   @Override
   public void onClick(View view) {
      this.holder.showCategoryInfo(this.category, view);
   }
}
