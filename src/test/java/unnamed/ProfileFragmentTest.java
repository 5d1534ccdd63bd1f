package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import standin.State;

/**
 * The own profile (stats, achievements strip, the friends kept by the friend list) and a
 * friend's, opened from that strip: GET user/{id}, last seen, the friend's last friends, and the
 * visit push to a player of the other sex.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ProfileFragmentTest {

    @Test
    public void theOwnProfileLeadsToAFriendsProfileAndTheVisitIsPushed() {
        AppHost host = new AppHost();
        host.signIn(1);
        host.launch();
        host.tap("thirdBottomBtn");
        host.tapText("Friends list");
        host.back();
        host.tapText("My profile");

        assertTrue(Player.screen(host) instanceof ProfileFragment);
        assertTrue(host.describe(), host.texts().containsAll(Arrays.asList(
                "Alice Example", "Games", "Saver", "Bob Example", "Carol Example")));

        host.tapText("Bob Example");
        host.tapText("See profile");
        assertTrue(host.describe(), host.texts().containsAll(Arrays.asList(
                "Bob Example", "۳۰۰ coins", "Last seen", "Recently", "Alice Example", "Remove")));
        boolean pushed = false;
        for (State.Push p : host.server.state.pushes) {
            pushed |= "action_visit_profile".equals(p.data.get("action")) && "2".equals(p.data.get("receiverId"))
                    && "1".equals(p.data.get("senderId"));
        }
        assertTrue(pushed);
    }
}
