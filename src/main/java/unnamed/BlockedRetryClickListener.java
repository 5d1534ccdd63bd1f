/*
 * Forwards a click on the no-data page's button to its BlockedUsersFragment, which requests the
 * block list again.
 */
package unnamed;

import android.view.View;


final class BlockedRetryClickListener implements View.OnClickListener {
    private final BlockedUsersFragment fragment;

    private BlockedRetryClickListener(BlockedUsersFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BlockedUsersFragment fragment) {
        return new BlockedRetryClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onRetryClick(view);
    }
}
