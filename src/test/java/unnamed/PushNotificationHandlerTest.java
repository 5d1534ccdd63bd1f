/*
 * Sends three pushes through the host. A chat push with the app in front becomes a banner whose
 * tap opens that chat. The same kind sent after going home becomes a single system notification
 * that opens the main screen's messages. An admin webViewLink push opens WebViewActivity on its
 * URL.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.activity.WebViewActivity;

/** Pushes reach the user as a banner over the app in front, as a system notification behind. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PushNotificationHandlerTest {

    @Test
    public void aChatPushIsABannerInFrontAndANotificationBehindAndAnAdminLinkOpensItsPage() throws Exception {
        AppHost host = new AppHost();
        // Signed in as alice (id 1), stored as a sign-in stores the profile.
        host.signIn(1);
        host.launch();

        host.push(chat(101, "Hi Alice"));
        assertTrue(host.describe(), host.texts().contains("Hi Alice"));
        host.tap("bannerParent");
        assertEquals(ChatDetailActivity.class, host.current().getClass());
        // The chat opens with the push's sender, user 2, as receiverId, since the signed-in player
        // is the push's receiver.
        assertEquals(2, host.current().getIntent().getIntExtra("receiverId", 0));

        // Back leaves the chat and home puts the app behind, so the next push must go to the
        // system tray and not to a banner.
        host.back().home();
        host.push(chat(102, "Still there?"));
        assertEquals(1, host.notifications().size());
        host.tapNotification();
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(host.describe(), host.texts().contains("Messages"));

        host.home();
        Map<String, String> admin = new HashMap<>();
        admin.put("action", "webViewLink");
        admin.put("title", "New season");
        admin.put("description", "The new season starts today.");
        admin.put("url", "example.org/season");
        // Settle lets the notification be posted before it is tapped.
        host.push(admin).settle();
        host.tapNotification();
        assertEquals(WebViewActivity.class, host.current().getClass());
        WebView page = host.current().findViewById(R.id.webView);
        assertEquals("http://example.org/season", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Builds chat push data from user 2 to user 1, with the message inside the wsChat JSON. The
     * message is spliced in as is, so callers pass text without quotes or backslashes.
     */
    private static Map<String, String> chat(long id, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("action", "action_chat");
        data.put("receiverId", "1");
        data.put("senderId", "2");
        data.put("wsChat", "{\"id\":" + id + ",\"message\":\"" + message + "\",\"senderName\":\"Bob\"}");
        return data;
    }
}
