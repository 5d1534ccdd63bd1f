/*
 * When run, calls onRandomPlay on the PlayModeFragment captured at creation, so that call can be
 * passed around or scheduled as a Runnable.
 */
package unnamed;

final class RulesRunnable implements Runnable {
   private final PlayModeFragment fragment;

   private RulesRunnable(PlayModeFragment fragment) {
      this.fragment = fragment;
   }

   public static Runnable create(PlayModeFragment fragment) {
      return new RulesRunnable(fragment);
   }

   @Override public void run() {
      fragment.onRandomPlay();
   }
}
