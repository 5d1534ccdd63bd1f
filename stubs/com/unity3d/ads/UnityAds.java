// Stand-in for the Unity Ads SDK 3.x (not served): no ad service here, so once initialized every
// placement is ready, and a shown ad plays at once and is reported as watched to the end.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState {ERROR, SKIPPED, COMPLETED}

    public enum UnityAdsError {NOT_INITIALIZED, INITIALIZE_FAILED, SHOW_ERROR}

    private static IUnityAdsListener listener;
    private static boolean initialized;
    /** Placements the app has asked about; each is reported ready to a new listener. */
    private static final Set<String> placements = new LinkedHashSet<>();

    public static void initialize(Activity activity, String gameId, final IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
        initialized = true;
        for (final String placementId : placements) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (adsListener != null) adsListener.onUnityAdsReady(placementId);
            });
        }
    }

    public static boolean isReady(String placementId) {
        placements.add(placementId);
        return initialized;
    }

    public static void show(Activity activity, final String placementId) {
        placements.add(placementId);
        final IUnityAdsListener current = listener;
        if (current == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            current.onUnityAdsStart(placementId);
            current.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
