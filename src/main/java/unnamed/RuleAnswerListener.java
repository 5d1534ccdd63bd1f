/*
 * Holds a target user id and UserSerializer until an int result arrives, then calls
 * PlayInviteCallback.sendInvite with both and the result as the category id.
 */
package unnamed;

import ir.talbetro.ninjaquiz.model.rest.UserSerializer;

final class RuleAnswerListener implements IntResultListener {
   private final PlayInviteCallback callback;
   private final int userId;
   private final UserSerializer user;

   private RuleAnswerListener(PlayInviteCallback callback, int userId,
         UserSerializer user) {
      this.callback = callback;
      this.userId = userId;
      this.user = user;
   }

   public static IntResultListener create(PlayInviteCallback callback, int userId,
         UserSerializer user) {
      return new RuleAnswerListener(callback, userId, user);
   }

   /**
    * Each result triggers one sendInvite call, so repeated results resend to the same user with
    * the new category.
    */
   @Override public void onResult(int categoryId) {
      callback.sendInvite(userId, user, categoryId);
   }
}
