/*
 * Forwards a click on the second bottom-bar button to MainFragment.onSecondTabClick, which selects
 * page 1; findViews makes one instance per fragment.
 */
package unnamed;

import android.view.View;

final class MainFragmentSecondTabClickListener implements View.OnClickListener {
   private final MainFragment fragment;

   private MainFragmentSecondTabClickListener(MainFragment fragment) {
      this.fragment = fragment;
   }

   public static View.OnClickListener create(MainFragment fragment) {
      return new MainFragmentSecondTabClickListener(fragment);
   }

   @Override
   public void onClick(View view) {
      this.fragment.onSecondTabClick(view);
   }
}
