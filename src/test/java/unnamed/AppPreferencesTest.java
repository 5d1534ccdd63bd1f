package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Values that one screen writes under one name and another reads under another. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aValueWrittenByOneCallerIsReadByTheOther() {
        // ChatDetailActivity marks its chat open; ChatNotifier, PushNotificationHandler and
        // InviteNotifications read it
        AppPreferences.setOpenChatUserId(context, 2);
        AppPreferences.setChatScreenOpen(context, true);
        assertEquals(2, AppPreferences.getSnederId(context));
        assertTrue(AppPreferences.isChatDetailUp(context));

        // the splash stores the ultimate play's cost and length; HomeFragment and EditInfoFragment read them
        AppPreferences.setUltimateCoin(context, 40);
        AppPreferences.setUltimateDuration(context, 3600);
        assertEquals(40, AppPreferences.getUltimateCost(context));
        assertEquals(3600, AppPreferences.getUltimateDurationSeconds(context));
        assertEquals(3600, AppPreferences.getUltimateRemainingSeconds(context));

        // the splash flips the slider order; HomeFragment orders the slides by it
        AppPreferences.setSliderLoadFlag(context, true);
        assertTrue(AppPreferences.isSliderOrderForward(context));

        // a rate given from the play screen stops the ranking screens' rate prompt
        AppPreferences.setAppRated(context, true);
        assertTrue(AppPreferences.isUserRate(context));
    }

    @Test
    public void aGuestsCoinsMoveByTheAmountInNumberCodecWords() {
        AppPreferences.addGuestCoin(context, NumberCodec.encodeNumber(100));
        // RobotGameActivity pays a help from the guest's coins with the help's cost as stored
        AppPreferences.subtractGuestCoin(context, "DSfq#Gwle");
        AppPreferences.addGuestRate(context, "cPDM");

        assertEquals(80, AppPreferences.getGuestCoin(context));
        assertEquals(3, AppPreferences.getGuestScore(context));
    }
}
