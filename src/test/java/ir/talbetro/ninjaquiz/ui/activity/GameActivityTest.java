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
import unnamed.AppDatabaseHelper;
import unnamed.NumberFormatter;

/**
 * A match against a random opponent, from the home screen to the result, where a
 * question is reported. The opponent is
 * found by the stand-in game socket and played by it; the Sports questions include one with a
 * picture, which ImageDownloader loads before the match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class GameActivityTest {

    @Test
    public void sevenTappedAnswersEndOnTheResultWithTheirScoreAndTheCoinsTheServerAwarded() {
        AppHost host = new AppHost();
        State.User alice = host.signIn(1);
        int coinsBefore = alice.coin;

        host.launch().tap("home_start_game_container").tap("btnRandomPlay");
        // The first category is the sticky one, Sports.
        host.find("fabButton").performClick();
        MatchPlayer.waitFor(host, () -> host.current() instanceof GameActivity, 60);
        // Right answers in rounds 1, 3, 5 and 7, each tapped in the round's first second: 20
        // points each, the last round counting twice.
        for (int round = 0; round < 7; round++) {
            MatchPlayer.answer(host, round % 2 == 0);
        }
        MatchPlayer.waitFor(host, () -> host.current() instanceof ResultActivity, 60);
        MatchPlayer.waitFor(host, () -> host.find("result_userScore") != null, 5);
        assertEquals(NumberFormatter.format(100), MatchPlayer.shown(host, "result_userScore"));
        assertEquals("Bob Example", MatchPlayer.shown(host, "result_enemyName"));

        // The coin dialog shows the coins that the server's reply brought.
        MatchPlayer.waitFor(host, () -> host.describe().contains(host.current().getString(
                R.string.coin_dialog_description, NumberFormatter.format(alice.coin - coinsBefore),
                NumberFormatter.format(alice.coin))), 15);
        assertTrue(alice.coin > coinsBefore);
        assertEquals(alice.coin, AppDatabaseHelper.getInstance().getProfile().getCoin());

        // The first round's question is reported with the picture of that round.
        host.tap("result_questionsButton").tap("result_reportButton");
        assertEquals(1, host.server.state.questionReports.size());
        assertTrue(((byte[]) host.server.state.questionReports.get(0).get("image")).length > 0);
    }
}
