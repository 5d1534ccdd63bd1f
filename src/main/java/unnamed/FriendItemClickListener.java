/*
 * Forwards an item click from an AdapterView to RecentPlayersAdapter.onFriendOptionSelected,
 * prefixing the event's parent, view, position and id with the Friend captured when the listener
 * was created.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.ninjaquiz.model.db.Friend;

import unnamed.PlayModeFragment.RecentPlayersAdapter;

final class FriendItemClickListener implements AdapterView.OnItemClickListener {
   private final RecentPlayersAdapter adapter;
   private final Friend friend;

   private FriendItemClickListener(RecentPlayersAdapter adapter, Friend friend) {
      this.adapter = adapter;
      this.friend = friend;
   }

   public static AdapterView.OnItemClickListener create(RecentPlayersAdapter adapter,
         Friend friend) {
      return new FriendItemClickListener(adapter, friend);
   }

   /**
    * Position and id come from the clicked list, while the friend is fixed per instance and does
    * not depend on position.
    */
   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      adapter.onFriendOptionSelected(friend, parent, view, position, id);
   }
}
