package ir.talbetro.ninjaquiz.model.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import unnamed.AppDatabaseHelper;
import unnamed.Base64Codec;

/**
 * A setting kept in the app data goes to the server at once (PUT app_data), and the app keeps
 * to it: with chat off, a stranger's chat push reaches the user neither as a banner nor otherwise,
 * and with chat on again the app is back on the chat server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AppDataSyncTest {

    @Test
    public void turningChatOffIsSentToTheServerAndSilencesAStrangersChat() throws Exception {
        AppHost host = new AppHost();
        host.signIn(1);
        host.launch().tap("firstBottomBtn").tapText("Settings").tap("settings_chat");

        String sent = Base64Codec.decode(host.server.state.userById(1).app_data);
        assertTrue(sent, sent.contains("\"disableChat\":true"));

        Map<String, String> chat = new HashMap<>();
        chat.put("action", "action_chat");
        chat.put("receiverId", "1");
        chat.put("senderId", "2");
        chat.put("wsChat", "{\"id\":201,\"message\":\"Hi Alice\",\"senderName\":\"Bob\"}");
        host.push(chat);
        assertFalse(host.describe(), host.texts().contains("Hi Alice"));
        assertEquals(0, AppDatabaseHelper.getInstance().getTotalUnreadCount());

        // chat on again: the app joins the chat server anew, so a friend's invite reaches it
        host.tap("settings_chat");
        assertTrue(host.describe(), host.settleUntil(() -> host.server.chat.invite(2, 1, 1), 30));
    }
}
