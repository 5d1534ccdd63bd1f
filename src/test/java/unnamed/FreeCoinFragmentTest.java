package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.model.db.Profile;
import standin.State;

/** Gift codes, the rewarded video and the daily prize wheel of the free coin screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FreeCoinFragmentTest {

    @Test
    public void giftCodesTheVideoAndTheWheelAddWhatTheServerGrants() {
        AppHost host = new AppHost();
        host.signIn(1);
        host.launch();
        State.User alice = host.server.state.userById(1);
        host.tapText("Settings").tapText("Free coins");

        // An unknown code is refused in the dialog; a known one adds its coins once.
        host.tapText("Gift code").type("popup_inviteCodeTxt", "BOGUS").tap("popup_buttonsContainer");
        assertTrue(host.describe(), host.texts().contains("This gift code is not valid."));
        host.type("popup_inviteCodeTxt", "WELCOME100").tap("popup_buttonsContainer");
        assertEquals("Gift code accepted.", host.toast());
        assertEquals(600, alice.coin);
        assertEquals(600, profile().getCoin());
        host.tapText("Gift code").type("popup_inviteCodeTxt", "WELCOME100").tap("popup_buttonsContainer");
        assertTrue(host.describe(), host.texts().contains("This gift code has already been used."));
        host.tap("popup_closeButton");

        // The video, watched to the end, earns the row's 10 coins.
        host.tapText("Watch a video");
        assertEquals("You got ۱۰ free coins!", host.toast());
        assertEquals(610, alice.coin);
        assertEquals(610, profile().getCoin());

        // The wheel picks a slice; a "spin again" slice gives another spin, any other is granted.
        // The wheel turns for some seconds, and its result shows a few seconds after it stops.
        host.tapText("Daily free coins").tap("popup_down_button").settle(15000);
        for (int spins = 0; host.texts().contains("Spin again") && spins < 20; spins++) {
            host.tapText("OK").tap("popup_down_button").settle(15000);
        }
        assertTrue(host.describe(), host.texts().contains("You won!") || host.texts().contains("Empty"));
        assertTrue(alice.daily_prize_end > host.server.state.now());
        assertEquals(alice.coin, profile().getCoin());
        assertEquals(alice.chat_count, profile().getChatCount());
        assertEquals(alice.kori_count, profile().getKoriCount());

        // The day's free spin is used: another is an extra spin bought at Bazaar, which ends unpaid.
        host.tapText("OK").tap("popup_down_button");
        assertEquals("The purchase failed.", host.toast());
        assertEquals(alice.coin, profile().getCoin());
    }

    private static Profile profile() {
        return AppDatabaseHelper.getInstance().getProfile();
    }
}
