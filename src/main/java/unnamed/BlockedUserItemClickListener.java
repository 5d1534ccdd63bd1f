/*
 * Fixes the user and row position when the choice dialog is built. On a click it hands them, with
 * the chosen index and the other click arguments, to the adapter, whose onMenuItemSelected treats
 * index 0 as opening the profile and 1 as unblocking.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.ninjaquiz.model.rest.UserSerializer;


final class BlockedUserItemClickListener implements AdapterView.OnItemClickListener {
    private final BlockedUsersFragment.BlockedUserAdapter adapter;
    private final UserSerializer user;
    private final int position;

    private BlockedUserItemClickListener(BlockedUsersFragment.BlockedUserAdapter adapter, UserSerializer user, int position) {
        this.adapter = adapter;
        this.user = user;
        this.position = position;
    }

    public static AdapterView.OnItemClickListener create(BlockedUsersFragment.BlockedUserAdapter adapter, UserSerializer user, int position) {
        return new BlockedUserItemClickListener(adapter, user, position);
    }

    @Override
    public void onItemClick(AdapterView view, View s, int n, long l) {
        adapter.onMenuItemSelected(user, position, view, s, n, l);
    }
}
