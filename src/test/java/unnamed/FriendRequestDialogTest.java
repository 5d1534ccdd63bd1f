/*
 * Seeds ten outgoing friend requests for the signed-in player, one an hour further back each,
 * before the app starts, then uses the profile's friend button twice. The first try is refused
 * with the limit dialog and leaves no record; after every seeded time is moved a day back, the
 * same request goes out and shows as pending.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import standin.State;

/**
 * A friend request sent from a profile (ranking row, FriendRequestDialog, POST
 * friend_request); over the day's limit the server refuses and FriendRequestLimitDialog tells
 * how many and for how long.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FriendRequestDialogTest {

    @Test
    public void aRequestOverTheDaysLimitIsRefusedAndADayLaterItGoesOut() {
        AppHost host = new AppHost();
        host.signIn(1);
        // The same state object the server answers from, so requests added here before launch
        // count toward today's total.
        State state = host.server.state;
        // Alice has sent ten requests today, the oldest nine hours ago.
        for (int i = 0; i < 10; i++) {
            State.FriendRequest sent = new State.FriendRequest();
            sent.from = 1;
            sent.to = 100 + i;
            // With i from 0 to 9 the times run from now back to nine hours ago, all inside the
            // last day.
            sent.time = state.now() - 3600 * i;
            state.friendRequests.add(sent);
        }
        host.launch();
        host.tap("secondBottomBtn");
        host.tapText("Ranking");
        host.tapText("Dave Example");

        host.tap("friend_btn");
        assertTrue(host.describe(), host.texts().contains("Send \"Dave Example\" a friend request?"));
        host.tap("popup_rightButton");
        assertTrue(host.describe(), host.texts().contains("Friend request limit"));
        assertTrue(host.describe(), host.texts().contains("You can send ۱۰ friend requests a day. Try again in ۱۴ hours."));
        // The refused request must leave no record between player 1 and player 4, so the refusal
        // happens on the server and not only in the dialog.
        assertNull(state.friendRequest(state.userById(1), state.userById(4)));
        host.tapText("OK");

        for (State.FriendRequest sent : state.friendRequests) {
            // After this shift the newest seeded request is 24 hours old and the oldest 33, so the
            // retry below is accepted.
            sent.time -= 24 * 3600;
        }
        host.tap("friend_btn");
        host.tap("popup_rightButton");
        assertEquals("Friend request sent.", host.toast());
        assertTrue(host.describe(), host.texts().contains("pending"));
        assertNotNull(state.friendRequest(state.userById(1), state.userById(4)));
    }
}
