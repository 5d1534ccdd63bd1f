/*
 * Callback handed to SafeViewAnimations.wobble by MainFragment; running it calls onRefreshTick,
 * which clears the scheduled flag and re-checks the badge.
 */
package unnamed;

final class MainFragmentRefreshRunnable implements Runnable {
   private final MainFragment fragment;

   private MainFragmentRefreshRunnable(MainFragment fragment) {
      this.fragment = fragment;
   }

   public static Runnable create(MainFragment fragment) {
      return new MainFragmentRefreshRunnable(fragment);
   }

   @Override
   public void run() {
      this.fragment.onRefreshTick();
   }
}
