/*
 * Defers LeagueFragment.fetchRanking as a Runnable so the fetch can be posted or handed to a
 * callback and run later.
 */
package unnamed;

final class RankingFetchRunnable implements Runnable {
   private final LeagueFragment controller;

   private RankingFetchRunnable(LeagueFragment controller) {
      this.controller = controller;
   }

   public static Runnable create(LeagueFragment controller) {
      return new RankingFetchRunnable(controller);
   }

   @Override
   public void run() {
      this.controller.fetchRanking();
   }
}
