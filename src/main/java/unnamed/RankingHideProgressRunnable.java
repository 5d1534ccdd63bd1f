/*
 * Defers LeagueFragment.hideProgress as a Runnable so hiding the progress view can be posted or
 * handed to a callback.
 */
package unnamed;

final class RankingHideProgressRunnable implements Runnable {
   private final LeagueFragment controller;

   private RankingHideProgressRunnable(LeagueFragment controller) {
      this.controller = controller;
   }

   public static Runnable create(LeagueFragment controller) {
      return new RankingHideProgressRunnable(controller);
   }

   @Override
   public void run() {
      this.controller.hideProgress();
   }
}
