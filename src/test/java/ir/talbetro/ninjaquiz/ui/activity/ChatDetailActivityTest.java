package ir.talbetro.ninjaquiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import unnamed.AppDatabaseHelper;

/** Chat with a friend over the chat socket, paid with chat credits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ChatDetailActivityTest {

    @Test
    public void messagesAreDeliveredAndAnsweredWhileCreditsLast() {
        AppHost host = new AppHost();
        host.signIn(1);
        host.launch();

        host.tap("thirdBottomBtn").tapText("Friends list").tapText("Bob Example،");
        host.tap("chat_btn");
        host.type("textchat", "Hello Bob").tap("sendBtn");
        host.type("textchat", "How are you?").tap("sendBtn");

        // Bob, played by the server, reads each message and answers it.
        assertTrue(host.describe(), host.settleUntil(() -> host.texts().contains("Re: How are you?"), 30));
        assertTrue(host.describe(), host.texts().contains("Re: Hello Bob"));
        assertEquals(host.describe(), 2, Collections.frequency(host.texts(), "✓✓"));
        assertEquals(4, host.server.state.chatMessages.size());
        assertEquals(18, host.server.state.userById(1).chat_count);

        // Too short a message is not sent.
        host.type("textchat", "").tap("sendBtn");
        assertEquals(4, host.server.state.chatMessages.size());

        // With no credits left (and no golden package) a message is kept as failed, not sent.
        AppDatabaseHelper.getInstance().setChatCount(0);
        host.type("textchat", "Still there?").tap("sendBtn");
        host.settle();
        assertEquals(4, host.server.state.chatMessages.size());
        assertTrue(host.describe(), host.texts().contains("Still there?"));
        assertTrue(host.describe(), host.texts().contains("!"));
    }
}
