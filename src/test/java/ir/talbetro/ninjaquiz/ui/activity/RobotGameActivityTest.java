package ir.talbetro.ninjaquiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import standin.GameSocket;
import standin.State;
import unnamed.AppDatabaseHelper;
import unnamed.NumberFormatter;

/** When the game socket finds nobody, the match is played against the robot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RobotGameActivityTest {

    @Test
    public void nobodyFoundGivesARobotMatchWhoseHelpCostsCoinsAndWhoseResultShowsBothScores() {
        System.setProperty(GameSocket.FIND_NOBODY, "true");
        AppHost host = new AppHost();
        State.User alice = host.signIn(1);
        int coins = alice.coin;

        host.launch().tap("home_start_game_container").tap("btnRandomPlay");
        host.find("fabButton").performClick();
        MatchPlayer.waitFor(host, () -> host.current() instanceof RobotGameActivity, 60);
        String robot = MatchPlayer.shown(host, "matchActivity_enemyName");

        // The first round with the help, which takes away two wrong choices and costs 20 coins
        // (the server's rHelp), then a wrong answer.
        MatchPlayer.waitForRound(host);
        host.find("regular_help_btn").performClick();
        MatchPlayer.waitFor(host, () -> AppDatabaseHelper.getInstance().getProfile().getCoin() == coins - 20, 5);
        assertEquals(coins - 20, alice.coin);
        assertEquals("Two wrong choices removed.", host.toast());
        // The time help adds five seconds to the clock for 15 coins (the server's tHelp), and a
        // taunt costs 10.
        host.find("time_help_btn").performClick();
        MatchPlayer.waitFor(host, () -> AppDatabaseHelper.getInstance().getProfile().getCoin() == coins - 35, 5);
        assertEquals(NumberFormatter.format(5) + " seconds added to the clock.", host.toast());
        host.find("kori_help_btn").performClick();
        MatchPlayer.waitFor(host, () -> AppDatabaseHelper.getInstance().getProfile().getCoin() == coins - 45, 5);
        assertEquals("Taunt sent.", host.toast());
        MatchPlayer.tapAnswer(host, false);
        // Then right answers in the other rounds: 20 points each, the last round counting twice.
        for (int round = 1; round < 7; round++) {
            MatchPlayer.answer(host, true);
        }
        MatchPlayer.waitFor(host, () -> host.current() instanceof ResultActivity, 60);
        MatchPlayer.waitFor(host, () -> host.find("result_userScore") != null, 5);

        assertEquals(NumberFormatter.format(140), MatchPlayer.shown(host, "result_userScore"));
        assertEquals(robot, MatchPlayer.shown(host, "result_enemyName"));
        assertTrue(MatchPlayer.shown(host, "result_enemyScore").length() > 0);
        assertEquals(1, alice.match_count);
    }
}
