/*
 * Makes REST calls through NinjaApiClient's main instance and checks which ApiErrorHelper
 * predicates each resulting failure satisfies. The private signIn rewrites the stored profile's
 * token and email, so that later calls go out with those values. The private failure helper turns
 * a callback-style call into a returned error. A network error built by hand covers the case where
 * no HTTP answer comes back at all.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.talbetro.ninjaquiz.AppHost;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.CoinResponse;
import ir.talbetro.ninjaquiz.model.rest.GiftCodeResponse;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The callbacks tell the server's refusals apart (unauthorized, not enough coins, a bad gift code)
 * from a call that got no answer, through the REST adapters' error handler.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorHelperTest {

    @Test
    public void serverRefusalsAreToldApartByStatusAndCode() {
        // The instance is discarded, because the call is made only for what its constructor sets
        // up.
        new AppHost();
        signIn("token-dave", "dave");

        // dave (50 coins) pays 999 for a help, as the game screens do
        RetrofitError tooPoor = failure((Callback<CoinResponse> cb) -> NinjaApiClient.getMainInstance()
                .addUserCoin(NumberCodec.encodeNumber(999), false, cb));
        // A payment larger than the balance is classed as not enough coin. The same error also
        // passes isConnectionError, which the game screens use for their need-more-coins check.
        assertTrue(ApiErrorHelper.isNotEnoughCoin(tooPoor));
        assertTrue("the game's need-more-coins check", ApiErrorHelper.isConnectionError(tooPoor));
        assertFalse(ApiErrorHelper.isUnauthorized(tooPoor));

        RetrofitError badCode = failure((Callback<GiftCodeResponse> cb) -> NinjaApiClient.getMainInstance().redeemGiftCode("NOPE", cb));
        assertTrue(ApiErrorHelper.isInvalidCode(badCode));
        assertFalse(ApiErrorHelper.isAlreadyUsed(badCode));
        assertFalse(ApiErrorHelper.isNotEnoughCoin(badCode));

        // The same email is now sent with a different token. The gift-code failure is then classed
        // as unauthorized and as an auth error, but not as an invalid code.
        signIn("token-gone", "dave");
        RetrofitError stale = failure((Callback<GiftCodeResponse> cb) -> NinjaApiClient.getMainInstance().redeemGiftCode("NINJA50", cb));
        assertTrue(ApiErrorHelper.isUnauthorized(stale));
        assertTrue(ApiErrorHelper.isAuthError(stale));
        assertFalse(ApiErrorHelper.isBlocked(stale));
        assertFalse(ApiErrorHelper.isInvalidCode(stale));

        // no answer at all: the callers show the connection message, not a refusal's
        RetrofitError offline = RetrofitError.networkError("http://127.0.0.1:1/", new IOException("refused"));
        // handleError returns a network error as the very same object, unchanged.
        assertSame(offline, new ApiErrorHelper().handleError(offline));
        // A network error carries no server answer, so neither isApiError nor isConnectionError
        // holds.
        assertFalse(ApiErrorHelper.isApiError(offline));
        assertFalse(ApiErrorHelper.isConnectionError(offline));
        assertFalse(ApiErrorHelper.isUnauthorized(offline));
    }

    /**
     * Rewrites the stored profile in place: the old id is read first because setId(4) overwrites
     * it, then changeProfileId moves the row from that old id.
     */
    private static void signIn(String token, String email) {
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        int id = profile.getId();
        profile.setId(4);
        profile.initToken(token);
        profile.setEmail(email);
        AppDatabaseHelper.getInstance().changeProfileId(profile, id);
    }

    /**
     * Success stores the Response and failure stores the RetrofitError. The loop idles the main
     * looper and sleeps 20 ms up to 500 times, at least ten seconds, until either one arrives. The
     * cast throws ClassCastException if the call succeeded, and returns null if nothing arrived in
     * time.
     */
    private static <T> RetrofitError failure(Consumer<Callback<T>> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                result.set(response);
            }

            @Override
            public void failure(RetrofitError error) {
                result.set(error);
            }
        });
        for (int i = 0; i < 500 && result.get() == null; i++) {
            // Idling Robolectric's main looper runs any callback posted to it, and without this
            // the result would never be set.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return (RetrofitError) result.get();
    }
}
