/*
 * Adapts an int result callback to PlayModeFragment, so each int result received is passed on as
 * the id given to challengeUser.
 */
package unnamed;

final class ConfigIntListener implements IntResultListener {
   private final PlayModeFragment fragment;

   private ConfigIntListener(PlayModeFragment fragment) {
      this.fragment = fragment;
   }

   public static IntResultListener create(PlayModeFragment fragment) {
      return new ConfigIntListener(fragment);
   }

   @Override public void onResult(int id) {
      fragment.challengeUser(id);
   }
}
