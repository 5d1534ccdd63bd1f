/*
 * Bound to a row's ripple view, it keeps the row position and user from the time of binding and
 * asks the adapter to show that user's menu when the view is clicked.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.model.rest.UserSerializer;


final class BlockedUserMenuClickListener implements View.OnClickListener {
    private final BlockedUsersFragment.BlockedUserAdapter holder;
    private final int position;
    private final UserSerializer user;

    private BlockedUserMenuClickListener(BlockedUsersFragment.BlockedUserAdapter holder, int position, UserSerializer user) {
        this.holder = holder;
        this.position = position;
        this.user = user;
    }

    public static View.OnClickListener create(BlockedUsersFragment.BlockedUserAdapter holder, int position, UserSerializer user) {
        return new BlockedUserMenuClickListener(holder, position, user);
    }

    @Override
    public void onClick(View view) {
        holder.onMenuClick(position, user, view);
    }
}
