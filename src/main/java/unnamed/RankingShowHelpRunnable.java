/*
 * Defers LeagueFragment.showHelp as a Runnable so showing help can be posted or handed to a
 * callback and run later.
 */
package unnamed;

final class RankingShowHelpRunnable implements Runnable {
   private final LeagueFragment controller;

   private RankingShowHelpRunnable(LeagueFragment controller) {
      this.controller = controller;
   }

   public static Runnable create(LeagueFragment controller) {
      return new RankingShowHelpRunnable(controller);
   }

   @Override
   public void run() {
      this.controller.showHelp();
   }
}
