package ir.talbetro.ninjaquiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.model.db.Profile;
import unnamed.AppDatabaseHelper;

/** J2: a blocked account is sent from the splash to the block screen. */
@RunWith(RobolectricTestRunner.class)
public class BlockActivityTest {

    @Test
    public void aBlockedAccountGetsTheBlockScreenWithTheServersMessage() {
        AppHost host = new AppHost();
        // Signed in as eve (blocked on the server), stored as a sign-in stores the profile.
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        int guestId = profile.getId();
        profile.setId(5);
        profile.initToken("token-eve");
        AppDatabaseHelper.getInstance().changeProfileId(profile, guestId);

        host.launch();

        assertEquals(BlockActivity.class, host.current().getClass());
        assertTrue(host.describe(), host.texts().contains("Account blocked"));
    }
}
