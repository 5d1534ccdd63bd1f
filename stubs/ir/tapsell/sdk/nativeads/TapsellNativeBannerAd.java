// Stand-in for the Tapsell ad SDK (not served): a native banner, the app's template layout as
// inflated.
package ir.tapsell.sdk.nativeads;

import android.view.View;
import android.view.ViewGroup;

public class TapsellNativeBannerAd {
    private final View view;

    TapsellNativeBannerAd(View view) {
        this.view = view;
    }

    /**
     * Moves the banner into the given parent, out of any row that showed it before.
     */
    public void addToParentView(ViewGroup parent) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view);
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }
}
