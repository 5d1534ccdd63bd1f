// Stand-in for the AdColony SDK's entry point (not served), under the name the code uses: no ad
// service here, so every request is filled.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class AdSdk {
    static ColonyRewardListener rewardListener;

    /**
     * Answers on the main thread, as the request would.
     */
    public static void requestInterstitial(String zoneId, final ColonyAdListener listener, ColonyAdOptions options) {
        final ColonyAd ad = new ColonyAd(zoneId, listener);
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestFilled(ad));
    }

    public static void setRewardListener(ColonyRewardListener listener) {
        rewardListener = listener;
    }
}
