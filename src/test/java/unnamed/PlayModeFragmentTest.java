package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;

/**
 * A signed-in player's random plays are counted; the one after the tenth asks for a rating
 * instead of a category, and its yes opens the app's Bazaar page once and for all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PlayModeFragmentTest {

    @Test
    public void theRandomPlayAfterTheTenthAsksForARatingWhoseYesOpensBazaar() {
        AppHost host = new AppHost();
        host.signIn(1);
        Context app = RuntimeEnvironment.getApplication();
        AppPreferences.setRateDialogCounter(app, 9);

        host.launch().tap("home_start_game_container").tap("btnRandomPlay");
        assertEquals(10, AppPreferences.getRateDialogCounter(app));
        assertTrue(host.describe(), host.texts().contains("Sports"));

        host.tapText("Close").tap("btnRandomPlay");
        assertTrue(host.describe(), host.texts().contains("Do you enjoy the game? Please rate us in the store."));
        host.tapText("Yes");
        Intent store = host.otherApps.get(host.otherApps.size() - 1);
        assertEquals("bazaar://details?id=ir.talbetro.ninjaquiz", store.getDataString());
        assertTrue(AppPreferences.isAppRated(app));
        assertEquals(0, AppPreferences.getRateDialogCounter(app));
    }
}
