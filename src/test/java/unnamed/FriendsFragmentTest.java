package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.model.db.Friend;
import standin.State;

/**
 * A friend request that waits for the player opens FriendsFragment on its requests tab
 * (CompetitionFragment, GET friend_request); approving it (POST friend) makes the sender a friend,
 * who shows in the friends tab (FriendListFragment, GET friend) and in the friend table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FriendsFragmentTest {

    @Test
    public void anIncomingRequestIsApprovedAndTheFriendIsListed() {
        AppHost host = new AppHost();
        host.signIn(1);
        State state = host.server.state;
        State.FriendRequest request = new State.FriendRequest();
        request.from = 4;
        request.to = 1;
        request.message = "Hi Alice";
        request.time = state.now();
        state.friendRequests.add(request);
        host.launch();
        host.tap("thirdBottomBtn");

        host.tapText("Friend requests");
        assertTrue(Player.screen(host) instanceof FriendsFragment);
        assertTrue(host.describe(), host.texts().containsAll(Arrays.asList("Dave Example", "Hi Alice", "Accept", "Reject")));

        host.tap("btnAccept");
        assertTrue(state.userById(1).friends.contains(4));
        assertTrue(host.describe(), host.texts().contains("No friend requests."));
        host.tapText("Friends list");
        assertTrue(host.describe(), host.texts().containsAll(Arrays.asList("۳ friends", "\u200fDave Example، ۴۱")));
        boolean kept = false;
        for (Friend friend : AppDatabaseHelper.getInstance().getAllFriends()) {
            kept |= friend.getUserId() == 4;
        }
        assertTrue(kept);
    }
}
