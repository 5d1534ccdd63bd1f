/*
 * Opens the random-play category picker as the first seeded user and checks the refresh price
 * shown on its button. After the tap it checks the coin drop on both the server's user record and
 * the local profile. It also checks that exactly three server categories are now on screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import standin.State;

/** The category picker's refresh button pays for three new categories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CategoryPickerDialogTest {

    @Test
    public void aReshuffleCostsItsShownPriceThroughTheServer() {
        AppHost host = new AppHost();
        State.User alice = host.signIn(1);
        int coins = alice.coin;

        host.launch().tap("home_start_game_container").tap("btnRandomPlay");
        // The expected price is fixed at 15 and must equal the button's number as NumberFormatter
        // formats it.
        int price = 15;
        assertEquals(NumberFormatter.format(price), ((TextView) host.find("popup_button_coin_count")).getText().toString());
        host.tap("popup_button");

        assertEquals(coins - price, alice.coin);
        assertEquals(coins - price, AppDatabaseHelper.getInstance().getProfile().getCoin());
        // The grid shows the three new categories.
        int shown = 0;
        // Each server category counts at most once, when its name appears anywhere among the shown
        // texts.
        for (State.Category c : host.server.state.categories) {
            shown += host.texts().contains(c.name) ? 1 : 0;
        }
        assertEquals(3, shown);
    }
}
