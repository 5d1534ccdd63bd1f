package ir.talbetro.ninjaquiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.talbetro.ninjaquiz.AppHost;

/** A blocked account is sent from the splash to the block screen. */
@RunWith(RobolectricTestRunner.class)
public class BlockActivityTest {

    @Test
    public void aBlockedAccountGetsTheBlockScreenWithTheServersMessage() {
        AppHost host = new AppHost();
        // Signed in as eve (blocked on the server), stored as a sign-in stores the profile.
        host.signIn(5);

        host.launch();

        assertEquals(BlockActivity.class, host.current().getClass());
        assertTrue(host.describe(), host.texts().contains("Account blocked"));
    }
}
