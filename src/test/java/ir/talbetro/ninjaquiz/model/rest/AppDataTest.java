package ir.talbetro.ninjaquiz.model.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.talbetro.ninjaquiz.model.db.Profile;
import unnamed.AppDatabaseHelper;

/**
 * The app data goes to the server as Base64 of its JSON with the profile's main time in NumberCodec
 * words, and comes back at the next sign-in or start onto the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDataTest {

    @Test
    public void theMainTimeAndTheSwitchesComeBackFromTheEncodedAppData() throws Exception {
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        profile.mainTime = 305;
        AppDatabaseHelper.getInstance().updateProfile(profile);

        // what sendAppData sends: the loaded app data, its main time taken from the profile
        AppData sent = AppData.getInstance().getAppData();
        sent.disableChat = true;
        sent.awards.followTelegram = true;
        String encoded = AppData.getEncryptedAppData(sent);

        // what the splash and the sign-in do with the server's copy
        AppData.getInstance().setAppData((AppData) null);
        AppData.getInstance().setAppData(encoded);
        Profile signedIn = Profile.createGuestProfile();
        signedIn.setAppData(AppData.getInstance());

        assertEquals(305, signedIn.mainTime);
        assertTrue(AppData.getInstance().disableChat);
        assertTrue(AppData.getInstance().awards.followTelegram);
    }
}
