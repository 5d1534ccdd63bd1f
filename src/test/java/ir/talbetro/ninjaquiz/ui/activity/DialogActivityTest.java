package ir.talbetro.ninjaquiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import standin.State;
import unnamed.AppDatabaseHelper;

/** A friend's play invite is stored and asked about; no answers the friend, yes plays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DialogActivityTest {

    @Test
    public void anInviteOpensTheDialogWhereNoAnswersTheFriendAndYesStartsTheMatch() {
        AppHost host = new AppHost();
        host.signIn(1);
        host.launch();

        assertTrue(host.server.chat.invite(2, 1, 1));
        assertTrue(host.describe(), host.settleUntil(() -> host.current() instanceof DialogActivity, 30));
        assertTrue(host.describe(), host.texts().contains("\"Bob Example\" invited you to play"));
        // The invite is stored as a notification whose user id is the inviter's, 2.
        assertEquals(2, AppDatabaseHelper.getInstance().getTypeTwoNotifications().get(0).getUserId());

        host.tap("dialog_negative");
        assertFalse(host.current() instanceof DialogActivity);
        boolean answered = false;
        // The pushes are scanned while holding the state's lock; answered becomes true if any push
        // carries the refusal action addressed to user 2.
        synchronized (host.server.state) {
            for (State.Push push : host.server.state.pushes) {
                answered |= "action_do_not_want_to_play".equals(push.data.get("action")) && "2".equals(push.data.get("receiverId"));
            }
        }
        assertTrue(answered);

        // A second inviter, user 3, tests the yes path on a fresh dialog.
        assertTrue(host.server.chat.invite(3, 1, 1));
        assertTrue(host.describe(), host.settleUntil(() -> host.current() instanceof DialogActivity, 30));
        host.tap("dialog_positive");
        assertTrue(host.describe(), host.settleUntil(() -> host.current() instanceof GameActivity, 60));
        assertTrue(host.describe(), host.texts().contains("Carol Example"));
    }
}
