/*
 * On click, asks RankingAdapter.openProfile to handle the UserSerializer captured at creation
 * together with the clicked view; one instance carries one user, so each row needs its own
 * listener.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.model.rest.UserSerializer;

import unnamed.PlayModeFragment.RankingAdapter;

final class RuleClickListener implements View.OnClickListener {
   private final RankingAdapter adapter;
   private final UserSerializer user;

   private RuleClickListener(RankingAdapter adapter, UserSerializer user) {
      this.adapter = adapter;
      this.user = user;
   }

   public static View.OnClickListener create(RankingAdapter adapter,
         UserSerializer user) {
      return new RuleClickListener(adapter, user);
   }

   @Override public void onClick(View v) {
      adapter.openProfile(user, v);
   }
}
