// Stand-in for the AdColony SDK's interstitial (not served), under the name the code uses: no ad
// service here, so an ad plays at once and is reported as watched to the end.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class ColonyAd {
    private final String zoneId;
    private final ColonyAdListener listener;
    private boolean used;

    ColonyAd(String zoneId, ColonyAdListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    /**
     * A shown or closed ad can't be shown again.
     */
    public boolean isExpired() {
        return used;
    }

    /**
     * Reports, on the main thread, that the ad opened, the reward (to the listener given to
     * AdSdk.setRewardListener), and that it closed. An ad already used does nothing.
     */
    public void show() {
        if (used) {
            return;
        }
        used = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onOpened(this);
            ColonyRewardListener rewardListener = AdSdk.rewardListener;
            if (rewardListener != null) rewardListener.onReward(new ColonyReward(zoneId, true));
            listener.onClosed(this);
        });
    }

    public void close() {
        if (!used) {
            used = true;
            listener.onClosed(this);
        }
    }
}
