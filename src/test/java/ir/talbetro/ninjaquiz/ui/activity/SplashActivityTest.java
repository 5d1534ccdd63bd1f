package ir.talbetro.ninjaquiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import unnamed.AppDatabaseHelper;

/**
 * The start from the launcher, against the stand-in server. The app's singletons live as long
 * as the process, so each test class that launches the app runs in its own JVM (surefire's
 * reuseForks=false) and launches it once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SplashActivityTest {

    @Test
    public void aGuestReachesTheMainScreenFilledFromTheServer() {
        AppHost host = new AppHost().launch();

        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(host.describe(), host.texts().contains("Start game"));
        // The player strip on the home tab comes from GET random_users.
        assertTrue(host.describe(), host.texts().contains("Bob Example"));
        // The splash saved the server's categories and leagues.
        assertTrue(AppDatabaseHelper.getInstance().getLeagues().size() > 0);
    }
}
