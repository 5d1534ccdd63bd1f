/*
 * Receives the result of a Tapsell reward-video request started by AdHelper. With showAds true it
 * shows the arrived ad at once, and with false it only caches the ad through AdHelper.setRewardAd.
 * Failures (error, no ad, no network, expiring) each call showRewardVideo with the same zone and
 * flag, so the chain moves on to Unity and then Colony. After a shown ad closes, a silent reload
 * with showAds false follows.
 */
package unnamed;

import android.app.Activity;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellShowOptions;
import org.greenrobot.eventbus.EventBus;

public class TapsellRewardRequestListener implements TapsellAdRequestListener {

    /**
     * The request's context is captured at creation so the fallback and reload steps reuse the
     * same activity, zone and flag.
     */
    final AdHelper adHelper;
    final Activity activity;
    final AdHelper.AdZoneType zoneType;
    final boolean showAds;

    public TapsellRewardRequestListener(AdHelper adHelper, Activity activity, AdHelper.AdZoneType zoneType, boolean showAds) {
        this.adHelper = adHelper;
        this.activity = activity;
        this.zoneType = zoneType;
        this.showAds = showAds;
    }

    /**
     * The fallback starts first and the loading dialog is dismissed after; the other failure
     * callbacks leave the dialog to later steps.
     */
    @Override
    public void onError(String error) {
        Logger.info("AdHelper", "Tapsell Rewarded Video Error");
        AdHelper.showRewardVideo(adHelper, activity, zoneType, showAds);
        AdHelper.dismissLoading(adHelper);
    }

    @Override
    public void onAdAvailable(final TapsellAd tapsellAd) {
        if (showAds) {
            TapsellShowOptions tapsellShowOptions = new TapsellShowOptions();
            tapsellShowOptions.setBackDisabled(false);
            tapsellShowOptions.setShowDialog(false);
            tapsellShowOptions.setRotationMode(1);
            // Replaces the global Tapsell reward listener before showing, so this video's
            // completion becomes a RewardEvent with its zone id.
            Tapsell.setRewardListener((ad, completed) -> {
                Logger.warn("Tapsell", "isRewarded : " + tapsellAd.isRewardedAd() + " ,ended : " + completed);
                EventBus.getDefault().post(new RewardEvent(completed, ad.getZoneId()));
            });
            // The dialog closes before show(), so it does not sit over the video.
            AdHelper.dismissLoading(adHelper);
            tapsellAd.show(activity, tapsellShowOptions, new TapsellAdShowListener() {
                @Override
                public void onOpened(TapsellAd ad) {
                    Logger.info("AdHelper", "Tapsell Video Opened");
                }

                @Override
                public void onClosed(TapsellAd ad) {
                    try {
                        // The closed ad is dropped from the shared cache and a preload starts with
                        // showAds false.
                        AdHelper.setRewardAd(null);
                        AdHelper.reloadRewardVideo(adHelper, activity, zoneType, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else
            AdHelper.setRewardAd(tapsellAd);
    }

    @Override
    public void onNoAdAvailable() {
        Logger.info("AdHelper", "Tapsell Rewarded Video NoAdAvailable");
        AdHelper.showRewardVideo(adHelper, activity, zoneType, showAds);
    }

    @Override
    public void onNoNetwork() {
        Logger.info("AdHelper", "Tapsell Rewarded Video NoNetWork");
        AdHelper.showRewardVideo(adHelper, activity, zoneType, showAds);
    }

    @Override
    public void onExpiring(TapsellAd tapsellAd) {
        Logger.info("AdHelper", "Tapsell Rewarded Video Expire");
        AdHelper.showRewardVideo(adHelper, activity, zoneType, showAds);
    }
}
