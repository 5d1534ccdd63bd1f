/*
 * Defers LeagueFragment.showRankToast with a string key and a UserSerializer captured at creation,
 * so the call can be posted as a Runnable and later run with exactly those arguments.
 */
package unnamed;

import ir.talbetro.ninjaquiz.model.rest.UserSerializer;

final class UserActionRunnable implements Runnable {
   private final LeagueFragment controller;
   private final String key;
   private final UserSerializer serializer;

   private UserActionRunnable(LeagueFragment controller, String key, UserSerializer serializer) {
      this.controller = controller;
      this.key = key;
      this.serializer = serializer;
   }

   public static Runnable create(LeagueFragment controller, String key, UserSerializer serializer) {
      return new UserActionRunnable(controller, key, serializer);
   }

   @Override
   public void run() {
      this.controller.showRankToast(this.key, this.serializer);
   }
}
