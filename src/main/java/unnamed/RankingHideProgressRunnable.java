package unnamed;

/**
 * Calls hideProgress when run, so hiding the progress can be posted as a task.
 */
final class RankingHideProgressRunnable implements Runnable {
   private final RankingFragment controller;

   private RankingHideProgressRunnable(RankingFragment controller) {
      this.controller = controller;
   }

   public static Runnable create(RankingFragment controller) {
      return new RankingHideProgressRunnable(controller);
   }

   @Override
   public void run() {
      this.controller.hideProgress();
   }
}
