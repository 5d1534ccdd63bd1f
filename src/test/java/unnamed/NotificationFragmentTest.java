/*
 * Puts one message in player 1's server inbox before launch, closes the copy shown at start, opens
 * the message from the Notifications list, then deletes it through long-press selection. Both the
 * list on screen and the local notification table are checked afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import standin.State;

/** The inbox lists what the server sent, opens it and deletes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class NotificationFragmentTest {

    @Test
    public void theInboxListsOpensAndDeletesAnAdminMessage() {
        AppHost host = new AppHost();
        host.signIn(1);
        State.Message message = new State.Message();
        message.title = "Weekend cup";
        message.body = "Play this weekend for double coins.";
        message.created_time = "2024-01-01 10:00";
        message.extra = "";
        host.server.state.userById(1).messages.add(message);
        host.launch();

        // The start shows the message once; the inbox keeps it.
        host.tapText("Close");
        host.tap("thirdBottomBtn").tapText("Notifications");
        host.tapText("Weekend cup");
        assertTrue(host.describe(), host.texts().contains("Play this weekend for double coins."));

        host.back();
        // The long click starts selection mode, and settle lets it finish before the delete button
        // is tapped.
        host.findText("Weekend cup").performLongClick();
        host.settle().tap("main_deleteSelectedBtn").tapText("Yes");
        assertTrue(host.describe(), host.texts().stream().noneMatch(t -> t.contains("Weekend cup")));
        // Only one message was seeded, so the local table must be left empty and not just hidden
        // from the list.
        assertEquals(0, AppDatabaseHelper.getInstance().getAllNotifications().size());
    }
}
