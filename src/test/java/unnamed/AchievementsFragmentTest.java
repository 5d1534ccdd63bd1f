package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;

/**
 * J14: the Ranking tab's achievements (GET achievement); a locked one offers no title, a finished
 * one becomes the player's title through AchievementDialog (POST achievement), which the profile
 * then shows and the dialog then tells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AchievementsFragmentTest {

    @Test
    public void aFinishedAchievementBecomesTheTitleOnTheProfile() {
        AppHost host = Player.signedIn(1, "token-alice").launch();
        host.tap("secondBottomBtn");
        Player.tapText(host, "Achievements");
        assertTrue(Player.screen(host) instanceof AchievementsFragment);
        assertTrue(host.describe(), host.texts().containsAll(Arrays.asList("Saver", "Friendly", "Locked", "۶۶%")));

        Player.tapText(host, "Friendly");
        assertTrue(host.describe(), host.texts().contains("Make three friends."));
        assertFalse(host.describe(), host.texts().contains("Use as title"));
        Player.tapText(host, "Close");

        Player.tapText(host, "Saver");
        Player.tapText(host, "Use as title");
        assertEquals("Saver", host.server.state.userById(1).nick_name);
        Player.tapText(host, "Saver");
        assertTrue(host.describe(), host.texts().contains("Your current title"));
        Player.tapText(host, "Close");
        host.back();

        host.tap("thirdBottomBtn");
        Player.tapText(host, "My profile");
        assertTrue(host.describe(), host.texts().contains("Title: Saver"));
    }
}
