// Stand-in for the Tapsell ad SDK (not served): no ad service here, so every request is answered
// with an available ad.
package ir.tapsell.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tapsell {
    static TapsellRewardListener rewardListener;

    public static void initialize(Application application, TapsellConfiguration configuration, String appKey) {
    }

    /**
     * Answers on the main thread, as the request would.
     */
    public static void requestAd(Context context, String zoneId, TapsellAdRequestOptions options, final TapsellAdRequestListener listener) {
        final TapsellAd ad = new TapsellAd(zoneId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdAvailable(ad));
    }

    public static void setRewardListener(TapsellRewardListener listener) {
        rewardListener = listener;
    }
}
