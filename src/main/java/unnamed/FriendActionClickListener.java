/*
 * Binds one Friend to a RecentPlayersAdapter as a click listener, so a click forwards that stored
 * friend and the clicked view to showFriendOptions.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.model.db.Friend;

import unnamed.PlayModeFragment.RecentPlayersAdapter;

final class FriendActionClickListener implements View.OnClickListener {
   private final RecentPlayersAdapter adapter;
   private final Friend friend;

   private FriendActionClickListener(RecentPlayersAdapter adapter,
         Friend friend) {
      this.adapter = adapter;
      this.friend = friend;
   }

   /**
    * Both fields are fixed at creation, so each friend row needs its own listener instance.
    */
   public static View.OnClickListener create(RecentPlayersAdapter adapter,
         Friend friend) {
      return new FriendActionClickListener(adapter, friend);
   }

   @Override public void onClick(View v) {
      adapter.showFriendOptions(friend, v);
   }
}
