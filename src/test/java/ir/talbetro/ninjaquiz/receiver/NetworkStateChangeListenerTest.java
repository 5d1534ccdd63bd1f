package ir.talbetro.ninjaquiz.receiver;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import unnamed.AppDatabaseHelper;

/** J27: the phone losing its network reaches the game socket, which tells the player in a game search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class NetworkStateChangeListenerTest {

    @Test
    public void losingTheNetworkDuringAGameSearchTellsThePlayerTheConnectionIsLost() throws Exception {
        AppHost host = new AppHost();
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        int guestId = profile.getId();
        profile.setId(1);
        profile.initToken("token-alice");
        AppDatabaseHelper.getInstance().changeProfileId(profile, guestId);
        host.launch();
        // The category picker's choice, as it hands it to the main screen.
        ((MainActivity) host.current()).onCategoryClicked(AppDatabaseHelper.getInstance().getLeagues().get(0).getId());
        host.settle(1000);

        host.network(false);
        assertTrue(host.describe(), host.texts().contains("The connection to the server was lost. Please try again."));
    }
}
