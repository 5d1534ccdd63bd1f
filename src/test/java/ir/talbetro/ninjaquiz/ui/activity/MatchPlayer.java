package ir.talbetro.ninjaquiz.ui.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.AppHost;
import standin.State;
import unnamed.NumberFormatter;

/** The player's part in the match tests: signed in as a seeded user, it answers rounds by taps. */
class MatchPlayer {

    interface Condition {
        boolean holds();
    }

    /** Runs the app until the condition holds, for at most the given seconds of its time. */
    static void waitFor(AppHost host, Condition condition, int seconds) {
        for (int i = 0; i < seconds * 10 && !condition.holds(); i++) {
            host.settle(100);
        }
        assertTrue(host.describe(), condition.holds());
    }

    /** The id prefix of the choices that are shown: the text ones, or those under a picture. */
    static String choices(AppHost host) {
        return host.find("text_chooseBtn_3") != null ? "text_chooseBtn_"
                : host.find("image_chooseBtn_3") != null ? "image_chooseBtn_" : null;
    }

    /** Waits for the round's clock to show 9, in the first second of the round, while the choices take taps. */
    static void waitForRound(AppHost host) {
        waitFor(host, () -> choices(host) != null && host.find(choices(host) + "3").isEnabled()
                && ((TextView) host.find("matchActivity_timer_text")).getText().toString()
                .equals(NumberFormatter.format(9)), 120);
    }

    /** In the round's first second, taps the right answer of its question, or a wrong one. */
    static void answer(AppHost host, boolean right) {
        waitForRound(host);
        tapAnswer(host, right);
    }

    /** Taps a shown choice that is the question's answer (answer_one in the data), or one that is not. */
    static void tapAnswer(AppHost host, boolean right) {
        String title = shown(host, "matchActivity_question").replace("\u200f", "");
        String answer = null;
        for (State.Question q : host.server.state.questions) {
            if (q.title.equals(title)) {
                answer = q.answer_one;
            }
        }
        for (int i = 0; i < 4; i++) {
            View choice = host.find(choices(host) + i);
            if (choice != null && ((TextView) choice).getText().toString().equals(answer) == right) {
                choice.performClick();
                return;
            }
        }
    }

    static String shown(AppHost host, String idName) {
        return ((TextView) host.find(idName)).getText().toString();
    }
}
