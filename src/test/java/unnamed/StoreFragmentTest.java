package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.model.db.Profile;
import standin.State;

/**
 * Store items and the ultimate pass are bought with coins; a coin package and
 * the golden package go through Bazaar billing, whose stand-in never completes a purchase.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class StoreFragmentTest {

    @Test
    public void coinsBuyStoreItemsAndTheUltimatePassWhileACoinPackageFails() {
        AppHost host = new AppHost();
        host.signIn(1);
        host.launch();
        State.User alice = host.server.state.userById(1);

        // The pass costs 300 of alice's 500 coins and runs for the server's hour.
        host.tap("home_ultimate_game_container").tap("popup_down_button");
        assertEquals(200, alice.coin);
        assertEquals(200, profile().getCoin());
        long left = profile().getUltimatePlayTimeLeft() - System.currentTimeMillis();
        assertTrue(left > 3500_000 && left <= 3600_000);
        assertTrue(host.describe(), host.describe().contains("[Unlimited play is on"));

        // Home's coin counter opens the Store tab alone. Double score costs the other 200; the
        // package then shows it as bought.
        host.tap("coinNumberContainer");
        assertFalse(host.describe(), host.texts().contains("What is in Chat?"));
        host.tapText("Double score").tap("storeItem_buy");
        assertEquals("Item purchased.", host.toast());
        assertEquals(0, alice.coin);
        assertEquals(0, profile().getCoin());
        host.tapText("Double score");
        assertTrue(host.describe(), host.texts().contains("Item purchased."));
        assertNull(host.find("storeItem_buy"));
        host.tap("closeButton");

        // The avatars show; the second with a buy button (she has 202) is 203, bought with the
        // 150 coins that the server gives her.
        alice.coin = 150;
        host.tapText("Avatars").tap("storeItem_buy@2");
        assertEquals(0, alice.coin);

        // With no coins left the server refuses a chat package.
        host.tapText("Chat").tap("storeItem_buy");
        assertEquals("Not enough coins.", host.toast());
        assertEquals(20, alice.chat_count);

        // Bazaar's purchase screen ends unpaid: the app says so and no coins come.
        host.tapText("۵۰۰ coins");
        assertEquals("The purchase failed.", host.toast());
        assertEquals(0, profile().getCoin());

        // The golden package's offers open from Home; its one-month purchase ends unpaid too.
        host.tap("floatingBottomFab").tap("home_btn_ultimate");
        assertTrue(host.describe(), host.texts().containsAll(Arrays.asList("1 month", "3 months", "6 months", "Buy")));
        host.tap("one_month_package").tap("popup_buttonsContainer");
        assertEquals(0, profile().getGoldenPackageTimeLeft());
        assertTrue(host.describe(), host.texts().contains("Buy"));
    }

    private static Profile profile() {
        return AppDatabaseHelper.getInstance().getProfile();
    }
}
