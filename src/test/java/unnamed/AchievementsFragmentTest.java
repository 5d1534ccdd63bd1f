/*
 * Signs in the first seeded user, opens the achievements list from the second tab, and checks one
 * locked and one finished achievement through their dialogs. Choosing the finished one as title is
 * checked on the server's user record, then in the dialog when it is reopened, then on the profile
 * screen. The POST, the dialog's later state and the profile's display must therefore all agree.
 */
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
 * The Ranking tab's achievements (GET achievement); a locked one offers no title, a finished
 * one becomes the player's title through AchievementDialog (POST achievement), which the profile
 * then shows and the dialog then tells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AchievementsFragmentTest {

    @Test
    public void aFinishedAchievementBecomesTheTitleOnTheProfile() {
        AppHost host = new AppHost();
        host.signIn(1);
        host.launch();
        host.tap("secondBottomBtn");
        host.tapText("Achievements");
        // The shown screen must be AchievementsFragment before any of its texts are checked.
        assertTrue(Player.screen(host) instanceof AchievementsFragment);
        assertTrue(host.describe(), host.texts().containsAll(Arrays.asList("Saver", "Friendly", "Locked", "۶۶%")));

        host.tapText("Friendly");
        assertTrue(host.describe(), host.texts().contains("Make three friends."));
        // A locked achievement's dialog shows its description but offers no title button.
        assertFalse(host.describe(), host.texts().contains("Use as title"));
        host.tapText("Close");

        host.tapText("Saver");
        host.tapText("Use as title");
        // The title is read from the server state right after the tap, with no wait in between.
        assertEquals("Saver", host.server.state.userById(1).nick_name);
        host.tapText("Saver");
        // Reopening the chosen achievement now reports it as the current title instead of offering
        // it again.
        assertTrue(host.describe(), host.texts().contains("Your current title"));
        host.tapText("Close");
        host.back();

        host.tap("thirdBottomBtn");
        host.tapText("My profile");
        assertTrue(host.describe(), host.texts().contains("Title: Saver"));
    }
}
