/*
 * Starts a random match for user 1, waits until a round is running, then presses back. The exit
 * question must appear, with yes on the popup's left button. Confirming it must lead to the result
 * screen, marked as lost by leaving, and the server's user record must count one loss.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.R;
import standin.State;

/** Back in a match asks first, then leaves it as lost. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class GameActivityCancelTest {

    @Test
    public void backInAMatchConfirmedEndsItAsLostByLeaving() {
        AppHost host = new AppHost();
        State.User alice = host.signIn(1);

        host.launch().tap("home_start_game_container").tap("btnRandomPlay");
        host.find("fabButton").performClick();
        MatchPlayer.waitFor(host, () -> host.current() instanceof GameActivity, 60);
        // Back is pressed only once a round is under way, so it acts inside the running match.
        MatchPlayer.waitForRound(host);
        host.back();
        assertTrue(host.describe(), host.texts().contains(host.current().getString(R.string.doyouwant_exit)));
        assertEquals(host.current().getString(R.string.yes), MatchPlayer.shown(host, "popup_leftButton"));
        host.find("popup_leftButton").performClick();
        MatchPlayer.waitFor(host, () -> host.current() instanceof ResultActivity, 30);
        // Settling lets the result screen fill in its texts before they are read.
        host.settle();

        assertTrue(host.describe(), host.texts().contains(host.current().getString(R.string.result_you_left)));
        assertEquals(host.current().getString(R.string.result_lose), MatchPlayer.shown(host, "result_title"));
        // alice is the server's record of the user, so this shows the server itself counted the
        // loss.
        assertEquals(1, alice.loose_count);
    }
}
