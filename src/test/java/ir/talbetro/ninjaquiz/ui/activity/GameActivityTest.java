package ir.talbetro.ninjaquiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.model.db.Profile;
import standin.State;
import unnamed.AppDatabaseHelper;
import unnamed.NumberFormatter;

/** J6, J8: a match against a random opponent, answered by taps, ends on the result screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class GameActivityTest {

    @Test
    public void aMatchAgainstARandomOpponentEndsWithTheTappedScoreAndTheServersCoins() {
        AppHost host = new AppHost();
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        int guestId = profile.getId();
        profile.setId(1);
        profile.initToken("token-alice");
        profile.setEmail("alice");
        AppDatabaseHelper.getInstance().changeProfileId(profile, guestId);
        State.User alice = host.server.state.userById(1);
        int coinsBefore = alice.coin;

        host.launch().tap("home_start_game_container").tap("btnRandomPlay");
        host.find("fabButton").performClick();
        // Right answers in rounds 1, 3, 5 and 7, wrong ones in the others, each tapped as the
        // round's clock starts: 20 points each, the last round counting twice.
        for (int round = 0; round < 7; round++) {
            answer(host, round % 2 == 0);
        }
        waitFor(host, () -> host.current() instanceof ResultActivity, 60);
        host.settle();
        System.out.println(host.describe());
        assertEquals(NumberFormatter.format(100), ((TextView) host.current().findViewById(
                ir.talbetro.ninjaquiz.R.id.result_userScore)).getText().toString());
        assertTrue(alice.coin > coinsBefore);
        assertEquals(alice.coin, AppDatabaseHelper.getInstance().getProfile().getCoin());
    }

    private void answer(AppHost host, boolean right) {
        // The clock shows 9 in the round's first second, while the choices can be tapped.
        waitFor(host, () -> host.current() instanceof GameActivity && choices(host) != null
                && host.find(choices(host) + "3").isEnabled()
                && ((TextView) host.find("matchActivity_timer_text")).getText().toString().equals(NumberFormatter.format(9)), 120);
        String prefix = choices(host);
        String title = ((TextView) host.find("matchActivity_question")).getText().toString().replace("\u200f", "");
        String answer = null;
        for (State.Question q : host.server.state.questions) {
            if (q.title.equals(title)) {
                answer = q.answer_one;
            }
        }
        for (int i = 0; i < 4; i++) {
            View choice = host.find(prefix + i);
            if (((TextView) choice).getText().toString().equals(answer) == right) {
                System.out.println("tap " + title + " -> " + ((TextView) choice).getText());
                choice.performClick();
                break;
            }
        }
    }

    /** The id prefix of the choices that are shown: text ones, or those beside a picture. */
    private static String choices(AppHost host) {
        return host.find("text_chooseBtn_3") != null ? "text_chooseBtn_"
                : host.find("image_chooseBtn_3") != null ? "image_chooseBtn_" : null;
    }

    interface Condition {
        boolean holds();
    }

    private static void waitFor(AppHost host, Condition condition, int seconds) {
        for (int i = 0; i < seconds * 10 && !condition.holds(); i++) {
            host.settle(100);
        }
        assertTrue(host.describe(), condition.holds());
    }
}
