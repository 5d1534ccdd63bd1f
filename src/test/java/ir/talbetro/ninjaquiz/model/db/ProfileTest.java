package ir.talbetro.ninjaquiz.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.talbetro.ninjaquiz.model.rest.UserSerializer;

/** The level a rate gives, and the token the REST, chat and game connections send. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void theLevelFromTheRateStartsWhereTheLastLevelsXpEnds() {
        int[][] rateToLevel = {{0, 1}, {399, 1}, {400, 2}, {1199, 3}, {1200, 4}, {8999, 4}, {9000, 5},
                {63599, 11}, {63600, 12}, {933599, 41}, {933600, 42}, {4022100, 113}};
        for (int[] pair : rateToLevel) {
            assertEquals("rate " + pair[0], pair[1], Profile.getLevel(pair[0]));
        }
        // each level from 1 on ends at the xp getXpForLevel gives, where the next one begins
        for (int level = 1; level <= 114; level++) {
            assertEquals(level, Profile.getLevel(Profile.getXpForLevel(level) - 1));
            assertEquals(level + 1, Profile.getLevel(Profile.getXpForLevel(level)));
        }

        // as the splash stores the server's user: the level comes from the rate, the bar fills
        Profile profile = Profile.createGuestProfile();
        profile.setUserSerializer(new Gson().fromJson("{\"rate\":5100,\"ultimate_play\":{}}", UserSerializer.class));
        assertEquals(4, profile.getLevel());
        assertEquals(5100 / 9000f, profile.getProgress(), 1e-6);
        assertEquals(3900, profile.getNextLevelXp());

        // a guest, whose level was never set, is shown level 1's xp to go
        assertEquals(400, Profile.createGuestProfile().getNextLevelXp());
    }

    @Test
    public void theTokenLosesItsPrefixForTheSocketsAndANullTokenIsNone() {
        Profile profile = Profile.createGuestProfile();
        profile.initToken("token-alice");
        assertEquals("Token token-alice", profile.getToken());
        assertEquals("token-alice", profile.getTokenWithoutPrefix());

        // a sign-in that brought no token, and the guest that a logout leaves
        profile.initToken(null);
        assertTrue(profile.isTokenNull());
        assertEquals("", profile.getTokenWithoutPrefix());
        profile.setToken(null);
        assertEquals("", profile.getTokenWithoutPrefix());
    }
}
