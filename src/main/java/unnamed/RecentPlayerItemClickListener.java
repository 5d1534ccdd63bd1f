/*
 * Item-click listener created for one recent player. It forwards that player with the AdapterView,
 * clicked view, position and id unchanged to the adapter's onPlayerAction, so the adapter knows
 * which player's list was clicked.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.ninjaquiz.model.db.RecentPlayers;

final class RecentPlayerItemClickListener implements AdapterView.OnItemClickListener {
    private final RecentPlayersFragment.RecentPlayersAdapter adapter;
    private final RecentPlayers player;

    private RecentPlayerItemClickListener(RecentPlayersFragment.RecentPlayersAdapter adapter, RecentPlayers player) {
        this.adapter = adapter;
        this.player = player;
    }

    public static AdapterView.OnItemClickListener create(RecentPlayersFragment.RecentPlayersAdapter adapter, RecentPlayers player) {
        return new RecentPlayerItemClickListener(adapter, player);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // Position i and id l are passed through as received; no mapping is done here.
        adapter.onPlayerAction(player, adapterView, view, i, l);
    }
}
