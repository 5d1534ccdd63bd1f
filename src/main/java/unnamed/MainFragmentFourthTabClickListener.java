/*
 * Forwards a click on the fourth bottom-bar button to MainFragment.onFourthTabClick, which selects
 * page 4, the only page that takes pending arguments.
 */
package unnamed;

import android.view.View;

final class MainFragmentFourthTabClickListener implements View.OnClickListener {
   private final MainFragment fragment;

   private MainFragmentFourthTabClickListener(MainFragment fragment) {
      this.fragment = fragment;
   }

   public static View.OnClickListener create(MainFragment fragment) {
      return new MainFragmentFourthTabClickListener(fragment);
   }

   @Override
   public void onClick(View view) {
      this.fragment.onFourthTabClick(view);
   }
}
