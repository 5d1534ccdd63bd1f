/*
 * Routes a click to LeagueFragment.onSecondPlaceClicked, passing along the list and PicHolder
 * captured when create was called, plus the clicked view.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.util.List;

final class SecondPlaceClickListener implements View.OnClickListener {
   private final LeagueFragment controller;
   private final List list;
   private final PicHolder picHolder;

   /**
    * These references are fixed at construction; reassigning the fragment's own fields later does
    * not change what this listener passes.
    */
   private SecondPlaceClickListener(LeagueFragment controller, List list, PicHolder picHolder) {
      this.controller = controller;
      this.list = list;
      this.picHolder = picHolder;
   }

   public static View.OnClickListener create(LeagueFragment controller, List list, PicHolder picHolder) {
      return new SecondPlaceClickListener(controller, list, picHolder);
   }

   @Override
   public void onClick(View view) {
      this.controller.onSecondPlaceClicked(this.list, this.picHolder, view);
   }
}
