package unnamed;

/**
 * Posts the ranking fetch as a Runnable by calling fetchRanking.
 */
final class RankingFetchRunnable implements Runnable {
   private final RankingFragment controller;

   private RankingFetchRunnable(RankingFragment controller) {
      this.controller = controller;
   }

   public static Runnable create(RankingFragment controller) {
      return new RankingFetchRunnable(controller);
   }

   @Override
   public void run() {
      this.controller.fetchRanking();
   }
}
