/*
 * Plays a whole robot match without signing in, and checks that the help is paid from the guest
 * coin count kept in AppPreferences and that the final score is stored there too. MatchPlayer
 * drives each round by waiting for its first second and then tapping a choice picked by matching
 * the shown question against the server data's answer.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import unnamed.AppPreferences;
import unnamed.NumberFormatter;

/**
 * The robot plays at once, a help is paid from the guest coins on the device,
 * and the result keeps the score there and asks the guest to sign up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RobotGameActivityGuestTest {

    @Test
    public void aGuestPaysTheHelpFromTheGuestCoinsAndKeepsTheScoreOnTheDevice() {
        AppHost host = new AppHost().launch();
        // The coin count is read before any help is taken, so the later wait can compare against
        // it minus the help's 20.
        int coins = AppPreferences.getGuestCoin(host.current());

        host.tap("home_start_game_container").tap("btnRandomPlay");
        host.find("fabButton").performClick();
        MatchPlayer.waitFor(host, () -> host.current() instanceof RobotGameActivity, 60);
        MatchPlayer.waitForRound(host);
        host.find("regular_help_btn").performClick();
        // The help is taken in round one before any answer, so the round is still open once the
        // deduction shows.
        MatchPlayer.waitFor(host, () -> AppPreferences.getGuestCoin(host.current()) == coins - 20, 5);
        // Round one is answered wrong and scores nothing, and the loop answers rounds two to seven
        // right.
        MatchPlayer.tapAnswer(host, false);
        for (int round = 1; round < 7; round++) {
            MatchPlayer.answer(host, true);
        }
        MatchPlayer.waitFor(host, () -> host.current() instanceof ResultActivity, 60);
        MatchPlayer.waitFor(host, () -> host.find("result_userScore") != null, 5);

        // Six right rounds at 20 each would give only 120. The expected 140 fits the last round
        // counting twice: 5 × 20 + 40.
        assertEquals(NumberFormatter.format(140), MatchPlayer.shown(host, "result_userScore"));
        // Only a guest's result screen is expected to offer the login button. If it is missing,
        // the failure message carries the screen description.
        assertNotNull(host.describe(), host.find("result_loginButton"));
        assertEquals(140, AppPreferences.getGuestScore(host.current()));
    }
}
