package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.UserPicture;
import standin.State;

/** The profile edited, an avatar bought and set, and the logout to a new guest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class EditInfoFragmentTest {

    @Test
    public void theEditedProfileAndTheBoughtAvatarReachTheServerAndLogoutLeavesAGuest() {
        AppHost host = new AppHost();
        host.signIn(1);
        host.launch();
        State.User alice = host.server.state.userById(1);

        // An age past any number is refused: nothing is said to be saved and the form stays.
        host.tap("home_picHolder").tap("settingIcon").type("edit_profile_age", "99999999999")
                .tap("editInfo_submitBtn");
        assertNotEquals("Your profile was saved.", host.toast());
        assertTrue(host.describe(), host.find("editInfo_submitBtn") != null);
        // A new name and a town of her province, picked from the cities list.
        host.type("edit_profile_age", "24").type("edit_profile_name", "Alice Cooper")
                .tap("txtTownAutoCompelete").tapText("Pinetown").tap("editInfo_submitBtn");
        assertEquals("Your profile was saved.", host.toast());
        assertEquals("Alice Cooper", alice.full_name);
        assertEquals("Pinetown", alice.town);
        assertTrue(host.describe(), host.texts().contains("Alice Cooper"));
        assertTrue(host.describe(), host.texts().contains("From: تهران، Pinetown"));

        // The third avatar (150 coins) is bought and becomes hers.
        host.tap("settingIcon").tap("editProfileFragment_imageView");
        GridView avatars = (GridView) host.find("avatarGridView");
        avatars.getChildAt(2).findViewById(R.id.imgStickerBackground).performClick();
        host.settle().tapText("Buy");
        assertEquals(350, alice.coin);
        assertEquals("/static/avatars/3.png", alice.avatar);
        assertEquals(UserPicture.PREFIX + "/static/avatars/3.png", profile().getAvatarLink());

        // Logout ends the session on the server and leaves a new guest.
        host.tap("btnLogOutProfile").tapText("Yes");
        assertNotEquals("token-alice", alice.token);
        assertTrue(profile().isGuest());
        assertTrue(host.describe(), host.texts().contains("Guest"));
    }

    private static Profile profile() {
        return AppDatabaseHelper.getInstance().getProfile();
    }
}
