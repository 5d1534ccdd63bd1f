// Stand-in for the Tapsell ad SDK (not served): no ad service here, so an ad plays at once and
// is reported as watched to the end.
package ir.tapsell.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TapsellAd {
    private final String zoneId;
    private boolean shown;

    TapsellAd(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * An ad can be shown once.
     */
    public boolean isValid() {
        return !shown;
    }

    public boolean isRewardedAd() {
        return true;
    }

    public String getZoneId() {
        return zoneId;
    }

    /**
     * Reports, on the main thread, that the ad opened, that it was watched to the end (to the
     * listener given to Tapsell.setRewardListener), and that it closed.
     */
    public void show(Activity activity, TapsellShowOptions options, final TapsellAdShowListener listener) {
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onOpened(this);
            TapsellRewardListener rewardListener = Tapsell.rewardListener;
            if (rewardListener != null) rewardListener.onAdShowFinished(this, true);
            if (listener != null) listener.onClosed(this);
        });
    }
}
