package ir.talbetro.ninjaquiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.model.db.Profile;
import standin.State;
import unnamed.AppDatabaseHelper;

/** A guest signs up with a phone number and the code the server texted to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class LoginActivityTest {

    private static final String PHONE = "09121234567";

    @Test
    public void aGuestSignsUpWithTheTextedCodeAfterAnEmptyPhoneAndAWrongCodeAreRefused() {
        AppHost host = new AppHost().launch();
        // The guest's avatar on the home tab asks for sign-up.
        host.tap("home_picHolder");
        assertEquals(LoginActivity.class, host.current().getClass());

        host.tap("login_send_code");
        assertEquals("Please fill in all fields.", host.toast());
        assertNull(host.server.state.validationCodes.get(PHONE));

        host.type("login_phone", PHONE).tap("login_send_code");
        String code = host.server.state.validationCodes.get(PHONE);
        assertNotNull(code);

        // A wrong code: the details are asked for, the server refuses the code.
        host.type("login_code", code.equals("00000") ? "11111" : "00000").type("login_username", "frank")
                .tap("login_register");
        host.type("dialog_txtFullName", "Frank").type("ageEdtTxt", "25").select("dialog_stateSpinner", 3)
                .tap("dialog_txtTownName").select("listItems", 1).tap("dialog_compelete_button");
        assertEquals("Some fields are not filled in correctly.", host.toast());
        assertEquals(LoginActivity.class, host.current().getClass());
        assertNull(host.server.state.userByPhone(PHONE));

        // The right code signs up with the details already given.
        host.type("login_code", code).tap("login_register");
        State.User user = host.server.state.userByPhone(PHONE);
        assertNotNull(user);
        assertEquals("Frank", user.full_name);
        assertEquals(25, user.age);
        assertEquals("مشگین شهر", user.town);
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(host.describe(), host.texts().contains("Frank"));
        assertFalse(host.describe(), host.texts().contains("Guest"));
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        assertEquals(user.id, profile.getId());
        assertEquals("frank", profile.getUsername());
        // The push token went to the server for the new account.
        assertNotNull(user.gcid);
    }
}
