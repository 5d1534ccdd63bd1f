/*
 * Walks a seeded friend from friendship to blocked and back through the UI. After each confirmed
 * tap it checks the friend and block lists on the server's user record.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import standin.State;

/**
 * From a friend's profile the player ends the friendship (DELETE friend) and blocks the
 * player (POST friend status=block); the messages screen's menu opens BlockedUsersFragment
 * (GET block), whose row menu unblocks (DELETE block).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BlockedUsersFragmentTest {

    @Test
    public void aFriendIsRemovedBlockedAndUnblockedFromTheBlockedList() {
        AppHost host = new AppHost();
        host.signIn(1);
        host.launch();
        // Kept as a reference and inspected after each step, so the assertions see the lists as
        // the requests changed them.
        State.User alice = host.server.state.userById(1);
        host.tap("secondBottomBtn");
        host.tapText("Ranking");
        host.tapText("Bob Example");

        // The same button is tapped twice. The first confirmed tap only ends the friendship, the
        // second blocks, and after that the screen offers Unblock.
        host.tap("block_btn");
        host.tapText("Yes");
        assertFalse(alice.friends.contains(2));
        host.tap("block_btn");
        host.tapText("Yes");
        assertTrue(alice.blocks.contains(2));
        assertTrue(host.describe(), host.texts().contains("Unblock"));

        // The two backs leave the profile and then the ranking list before the third tab is
        // opened.
        host.back();
        host.back();
        host.tap("thirdBottomBtn");
        host.tapText("Messages");
        host.tap("main_moreOptionBtn");
        host.tapText("Blocked users");
        assertTrue(Player.screen(host) instanceof BlockedUsersFragment);
        assertTrue(host.describe(), host.texts().contains("Bob Example"));

        // Tapping the row opens its menu. Unblocking the only entry empties the list, which then
        // shows its empty message.
        host.tap("txtRipple");
        host.tapText("Unblock");
        assertFalse(alice.blocks.contains(2));
        assertTrue(host.describe(), host.texts().contains("Nothing here yet."));
    }
}
