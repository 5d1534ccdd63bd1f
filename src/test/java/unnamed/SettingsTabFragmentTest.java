/*
 * Launches without signing in and goes through the Settings tab. It checks that the toggles land
 * in AppPreferences and AppData, and that NotificationHelper's alert on a phone in vibrate mode
 * vibrates only while vibration is on. It also checks that the FAQ lists and renders the server's
 * entries and that feedback is refused until every field is filled, then stored with the e-mail
 * and device data. Last, sharing must send an ACTION_SEND wrapped in a chooser.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.model.rest.AppData;
import standin.State;

/** From the Settings tab: the switches, the FAQ, feedback and sharing the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SettingsTabFragmentTest {

    @Test
    public void switchesAreStoredTheFaqIsTheServersAndFeedbackReachesIt() {
        AppHost host = new AppHost().launch();
        Context app = RuntimeEnvironment.getApplication();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        // Vibration, chat and a notification switch, each stored when it changes.
        host.tapText("Settings").tapText("Settings").tap("settings_vibrate").tap("settings_chat");
        assertFalse(AppPreferences.isVibrateAllowed(app));
        // The chat switch is kept in AppData as disableChat, so true here means chat is now off.
        assertTrue(AppData.getInstance().getAppData().disableChat);
        // The checkBox in the notifications dialog turns off chat notifications only, and the
        // friend request switch keeps its default.
        host.tap("settings_notifications").tap("checkBox");
        assertFalse(AppPreferences.isChatNotification(app));
        assertTrue(AppPreferences.isFriendRequestNotification(app));
        // On a phone set to vibrate, a notification's alert follows the vibration switch.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // Vibration was switched off above, so the alert must leave the vibrator idle even though
        // the phone is in vibrate mode.
        NotificationHelper.getInstance().playAlertSound(app);
        assertFalse(shadowOf(vibrator).isVibrating());
        // Closing the dialog and tapping the vibration switch again turns vibration back on for
        // the second alert.
        host.tap("popup_closeButton").tap("settings_vibrate");
        NotificationHelper.getInstance().playAlertSound(app);
        assertTrue(shadowOf(vibrator).isVibrating());

        // The FAQ lists the server's questions; one opens with its answer.
        host.back().tapText("Questions and answers");
        assertTrue(host.describe(), host.texts().containsAll(Arrays.asList(
                "How do I play?", "How do I get coins?", "What are leagues?")));
        host.tapText("How do I get coins?");
        // The answer is rendered with loadDataWithBaseURL, so the shadow's last loaded data holds
        // the server's answer text.
        assertTrue(shadowOf((WebView) host.find("webView")).getLastLoadDataWithBaseURL().data
                .contains("Win matches, spin the daily wheel, or buy a coin package in the store."));

        // Feedback with empty fields is refused; a full one reaches the server with the device.
        host.back().back().tapText("About us and contact").tapText("Contact us").tap("feedBack_send_button");
        assertEquals("Please fill in all fields.", host.toast());
        assertTrue(host.server.state.feedback.isEmpty());
        String body = "The daily wheel is great, but please add more chat prizes to it.";
        host.type("feedBack_email", "guest@example.org").type("feedBack_title", "Wheel")
                .type("feedBack_body", body).tap("feedBack_send_button");
        State.Feedback sent = host.server.state.feedback.get(0);
        assertEquals("Wheel", sent.subject);
        // The e-mail has no field of its own in the stored feedback and travels inside the
        // description with the body.
        assertTrue(sent.description.contains(body) && sent.description.contains("guest@example.org"));
        // The device details go in extra_data, which starts its Android line with this label.
        assertTrue(sent.extra_data.contains("Android: "));

        // Sharing the app hands its text to the chooser.
        host.back().back().tapText("Share the app").tapText("Share code");
        // The last intent sent to another app is the share chooser.
        Intent chooser = host.otherApps.get(host.otherApps.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, and its EXTRA_TEXT holds the
        // invitation text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Play Ninja Quiz with me!"));
    }
}
