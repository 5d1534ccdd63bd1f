/*
 * Click listener tied to one recent player; each click passes that player and the clicked view to
 * the adapter's showActionMenu.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.model.db.RecentPlayers;

final class RecentPlayerClickListener implements View.OnClickListener {
    private final RecentPlayersFragment.RecentPlayersAdapter adapter;
    private final RecentPlayers player;

    private RecentPlayerClickListener(RecentPlayersFragment.RecentPlayersAdapter adapter, RecentPlayers player) {
        this.adapter = adapter;
        this.player = player;
    }

    public static View.OnClickListener create(RecentPlayersFragment.RecentPlayersAdapter adapter, RecentPlayers player) {
        return new RecentPlayerClickListener(adapter, player);
    }

    @Override
    public void onClick(View view) {
        // Passing the clicked view gives the adapter the view the action menu is opened for.
        adapter.showActionMenu(player, view);
    }
}
