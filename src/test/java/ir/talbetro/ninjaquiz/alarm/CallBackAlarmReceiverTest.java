package ir.talbetro.ninjaquiz.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * The reminders that the app sets when the user leaves it fire as system notifications; none
 * fires while it is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class CallBackAlarmReceiverTest {

    @Test
    public void aDayAfterLeavingTheAppTheFreeCoinReminderIsPostedAndOpensTheApp() throws Exception {
        // While the app is in front, its reminders are cancelled.
        AppHost host = new AppHost().launch().alarms(Duration.ofDays(1));
        assertEquals(0, host.notifications().size());

        host.home();

        host.alarms(Duration.ofHours(23));
        assertEquals(0, host.notifications().size());

        host.alarms(Duration.ofDays(1));
        assertEquals(1, host.notifications().size());
        Notification reminder = host.notifications().get(0);
        assertEquals("\uD83C\uDF81Your daily free coins are waiting for you!",
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The splash's animations run about eleven seconds before it opens the main screen.
        host.tapNotification().settle(15000);
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void leavingTheAppDuringAMatchAlsoSetsTheReminders() {
        AppHost host = new AppHost();
        host.signIn(1);
        host.launch().tap("home_start_game_container").tap("btnRandomPlay");
        host.find("fabButton").performClick();
        assertTrue(host.describe(), host.settleUntil(() -> host.current() instanceof RobotGameActivity, 60));

        host.home().alarms(Duration.ofDays(1));
        assertTrue(host.notifications().stream().anyMatch(n -> n.extras.getCharSequence(Notification.EXTRA_TEXT)
                .toString().equals("\uD83C\uDF81Your daily free coins are waiting for you!")));
    }
}
