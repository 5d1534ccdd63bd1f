package ir.talbetro.ninjaquiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;

/** A play invite to a friend, who accepts it, leads both into one match, played to its result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SearchFriendActivityTest {

    @Test
    public void aFriendWhoAcceptsTheInviteMeetsThePlayerInAMatch() {
        AppHost host = new AppHost();
        host.signIn(1);
        host.launch();

        // Friends tab, friends list, Bob's profile, play, the picker's first category.
        host.tap("thirdBottomBtn").tapText("Friends list").tapText("Bob Example،");
        host.tap("play_btn").tap("fabButton");

        // Bob, played by the server, accepts over the chat socket and waits in the friend room.
        assertTrue(host.describe(), host.settleUntil(() -> host.current() instanceof GameActivity, 60));
        assertTrue(host.describe(), host.texts().contains("Bob Example"));

        // The match is played to its end, on the result screen.
        for (int round = 0; round < 7; round++) {
            MatchPlayer.answer(host, true);
        }
        MatchPlayer.waitFor(host, () -> host.current() instanceof ResultActivity, 60);
        MatchPlayer.waitFor(host, () -> host.find("result_enemyName") != null, 5);
        assertEquals("Bob Example", MatchPlayer.shown(host, "result_enemyName"));

        // A ranks row that showed the player, reused for another player, loses the highlight.
        MatchPlayer.waitFor(host, () -> host.find("result_ranking_listView") != null, 15);
        ListAdapter ranks = ((ListView) host.find("result_ranking_listView")).getAdapter();
        int mine = -1, theirs = -1;
        for (int i = 0; i < ranks.getCount(); i++) {
            UserSerializer user = (UserSerializer) ranks.getItem(i);
            if ("ad".equals(user.getUsername())) continue;
            if (user.id == 1) mine = i; else theirs = i;
        }
        View row = ranks.getView(mine, null, null);
        assertNull(ranks.getView(theirs, row, null).findViewById(R.id.rankingListItem_root).getBackground());
    }
}
