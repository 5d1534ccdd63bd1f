package ir.talbetro.ninjaquiz.receiver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.ui.activity.GameActivity;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import unnamed.AppDatabaseHelper;

/** The phone losing its network reaches the game socket, which marks the player offline in a
 * match and tells them when the socket is connected again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class NetworkStateChangeListenerTest {

    @Test
    public void losingTheNetworkDuringAMatchReconnectsTheGameSocketAndTellsThePlayer() throws Exception {
        AppHost host = new AppHost();
        host.signIn(1);
        host.launch();
        // The category picker's choice, as it hands it to the main screen.
        ((MainActivity) host.current()).onCategoryClicked(AppDatabaseHelper.getInstance().getLeagues().get(0).getId());
        host.settleUntil(() -> host.current() instanceof GameActivity, 30);

        host.network(false);
        assertEquals("You are connected again.", host.toast());
    }
}
