/*
 * Forwards a click on the first bottom-bar button to MainFragment.onFirstTabClick, which switches
 * to page 0; findViews makes one instance per fragment.
 */
package unnamed;

import android.view.View;

final class MainFragmentFirstTabClickListener implements View.OnClickListener {
   private final MainFragment fragment;

   private MainFragmentFirstTabClickListener(MainFragment fragment) {
      this.fragment = fragment;
   }

   public static View.OnClickListener create(MainFragment fragment) {
      return new MainFragmentFirstTabClickListener(fragment);
   }

   @Override
   public void onClick(View view) {
      this.fragment.onFirstTabClick(view);
   }
}
