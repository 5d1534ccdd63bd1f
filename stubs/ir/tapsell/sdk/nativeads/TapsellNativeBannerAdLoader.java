// Stand-in for the Tapsell ad SDK (not served): no ad service here, so every native banner
// request is filled with the template layout.
package ir.tapsell.sdk.nativeads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

public class TapsellNativeBannerAdLoader {

    public static class Builder {
        private int templateLayoutId;

        public Builder setContentViewTemplate(int layoutId) {
            templateLayoutId = layoutId;
            return this;
        }

        /**
         * Answers on the main thread, as the request would.
         */
        public void loadAd(final Activity activity, String zoneId, final TapsellNativeBannerAdLoadListener listener) {
            final int layoutId = templateLayoutId;
            new Handler(Looper.getMainLooper()).post(() -> listener.onRequestFilled(
                    new TapsellNativeBannerAd(LayoutInflater.from(activity).inflate(layoutId, null, false))));
        }
    }
}
