package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;

/** The player search from the play-mode screen, its refusals, and a row to the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SearchForFriendsFragmentTest {

    @Test
    public void aNameFindsThePlayersAndARowOpensTheProfile() {
        AppHost host = new AppHost();
        host.signIn(1);
        host.launch();
        host.tapText("Start game");
        host.tap("btnSearchUser");

        // An empty word is refused on the phone: the search page stays as it was.
        host.enter("searchBox", "");
        assertTrue(host.describe(), host.texts().contains("Search for players by name."));
        // So is a word shorter than three letters, with the code's toast.
        host.enter("searchBox", "ex");
        assertEquals("Too many results. Type more of the name.", host.toast());
        assertTrue(host.describe(), host.texts().contains("Search for players by name."));
        // A name that nobody has: the server's 404 is told as such.
        host.enter("searchBox", "Zorro");
        assertTrue(host.describe(), host.texts().contains("No user found for \"Zorro\"."));

        host.enter("searchBox", "Example");
        assertEquals(Arrays.asList("Alice Example", "Bob Example", "Carol Example", "Dave Example"),
                Player.shown(host, "Alice Example", "Bob Example", "Carol Example", "Dave Example", "Eve Example"));

        host.tapText("Dave Example");
        host.tapText("See profile");
        assertTrue(Player.screen(host) instanceof ProfileFragment);
        assertTrue(host.describe(), host.texts().contains("Dave Example"));
    }
}
