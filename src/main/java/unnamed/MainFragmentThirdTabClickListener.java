/*
 * Forwards a click on the third bottom-bar button to MainFragment.onThirdTabClick, which selects
 * page 3, because page 2 belongs to the floating button.
 */
package unnamed;

import android.view.View;

final class MainFragmentThirdTabClickListener implements View.OnClickListener {
   private final MainFragment fragment;

   private MainFragmentThirdTabClickListener(MainFragment fragment) {
      this.fragment = fragment;
   }

   public static View.OnClickListener create(MainFragment fragment) {
      return new MainFragmentThirdTabClickListener(fragment);
   }

   @Override
   public void onClick(View view) {
      this.fragment.onThirdTabClick(view);
   }
}
