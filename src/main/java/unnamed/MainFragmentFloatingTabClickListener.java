/*
 * Forwards a click on the floating bottom-bar button to MainFragment.onFloatingTabClick, which
 * selects page 2, the page MainFragment opens on by default.
 */
package unnamed;

import android.view.View;

final class MainFragmentFloatingTabClickListener implements View.OnClickListener {
   private final MainFragment fragment;

   private MainFragmentFloatingTabClickListener(MainFragment fragment) {
      this.fragment = fragment;
   }

   public static View.OnClickListener create(MainFragment fragment) {
      return new MainFragmentFloatingTabClickListener(fragment);
   }

   @Override
   public void onClick(View view) {
      this.fragment.onFloatingTabClick(view);
   }
}
