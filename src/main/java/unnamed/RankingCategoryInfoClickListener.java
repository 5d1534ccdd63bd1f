/*
 * Each click passes the category fixed at creation and the clicked view to the ranking adapter's
 * showCategoryInfo; the private constructor leaves create as the only way to build one.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.model.db.Category;

final class RankingCategoryInfoClickListener implements View.OnClickListener {
   private final LeagueFragment.RankingAdapter adapter;
   private final Category category;

   private RankingCategoryInfoClickListener(LeagueFragment.RankingAdapter adapter, Category category) {
      this.adapter = adapter;
      this.category = category;
   }

   public static View.OnClickListener create(LeagueFragment.RankingAdapter adapter, Category category) {
      return new RankingCategoryInfoClickListener(adapter, category);
   }

   @Override
   public void onClick(View view) {
      // The tapped view is handed on unchanged.
      this.adapter.showCategoryInfo(this.category, view);
   }
}
