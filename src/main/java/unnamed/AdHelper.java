/*
 * Picks and shows rewarded-video and popup ads from Tapsell, Unity Ads and the Colony SDK, moving
 * to the next network when a request fails or nothing is cached. Reward flows start in
 * showRewardAd and request Tapsell through TapsellRewardRequestListener. On failure they come back
 * through showRewardVideo to try Unity and then Colony, and finished videos are posted as
 * RewardEvent on EventBus. Popup flows start in showPopupAd, which preloads Tapsell, then Unity's
 * "video" placement, then Colony, and tryShowPopup later shows whichever is ready. Cached ads and
 * the loading dialog sit in static fields, and a showAds flag decides between showing at once and
 * only caching.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellConfiguration;
import ir.tapsell.sdk.TapsellRewardListener;
import ir.tapsell.sdk.TapsellShowOptions;
import org.greenrobot.eventbus.EventBus;

public class AdHelper {
    /**
     * Preloaded Tapsell reward video, stored only when a request ran with showAds false. It is
     * cleared at each new request and when the ad opens or closes, so a non-null value means an ad
     * that has not been shown yet.
     */
    private static TapsellAd rewardAd;
    /**
     * Preloaded Colony reward video, cached only by a request made with showAds false and cleared
     * on each new request and on close; expiry is checked with isExpired before showing.
     */
    private static ColonyAd colonyRewardAd;
    /**
     * Tapsell popup cached by showPopupAd. It is cleared when it opens or closes and whenever any
     * Unity ad starts, so tryShowPopup never shows one that is stale.
     */
    private static TapsellAd popupAd;
    /**
     * Colony popup filled by requestColonyPopup; it is nulled when the request is not filled, when
     * the ad expires, when the user leaves the app and when it closes.
     */
    static ColonyAd colonyPopupAd;
    public static AdHelper instance;
    /**
     * Holds the dialog opened by showLoadingDialog so that any later network callback can dismiss
     * it; it is static, so only one dialog is tracked at a time.
     */
    private static DialogFragment loadingDialog;

    /**
     * Creates the shared helper on first use and returns that same object afterwards. Because the
     * field is public it can also be replaced from outside.
     */
    public static AdHelper getInstance() {
        if (instance == null) instance = new AdHelper();
        return instance;
    }

    /**
     * Sets up Tapsell with the application context and debug mode off, before the Tapsell requests
     * and shows below are made.
     */
    public void initialize(final Application application) {
        TapsellConfiguration tapsellConfiguration = new TapsellConfiguration(application);
        tapsellConfiguration.setPermissionHandlerMode(0);
        tapsellConfiguration.setDebugMode(false);
        Tapsell.initialize(application, tapsellConfiguration, "TAPSELL_APP_KEY");
    }

    private void requestTapsellAd(Context context, String zoneId, TapsellAdRequestOptions tapsellAdRequestOptions, TapsellAdRequestListener tapsellAdRequestListener) {
        Tapsell.requestAd(context, zoneId, tapsellAdRequestOptions, tapsellAdRequestListener);
    }

    /**
     * Starts the reward chain at Tapsell. The listener carries showAds: with true it shows the ad
     * as soon as it arrives, and with false it only caches it in rewardAd. On any failure it calls
     * showRewardVideo, which tries Unity and then Colony with the same flag.
     */
    private void requestRewardVideo(@NonNull final Activity activity, final AdZoneType zoneType, final boolean showAds) {
        rewardAd = null;
        Logger.info(logTag, "Preparing Rewarded Video . . .");

        TapsellAdRequestOptions tapsellAdRequestOptions = new TapsellAdRequestOptions();
        tapsellAdRequestOptions.setCacheType(1);

        Logger.info(logTag, "Request Tapsell Rewarded Video . . .");
        requestTapsellAd(activity, getTapsellZoneId(zoneType), tapsellAdRequestOptions, new TapsellRewardRequestListener(this, activity, zoneType, showAds));
    }

    /**
     * Fallback after Tapsell fails. It shows Unity at once only if the user is waiting and the
     * zone's placement is ready. Otherwise it re-initializes Unity with no listener and showAds
     * true, so a Unity error there does not start the popup chain, and it asks Colony with the
     * same flag.
     */
    private void showRewardOrFallback(@NonNull final Activity activity, final AdZoneType zoneType, boolean showAds) {
        if (showAds) {
            if(UnityAds.isReady(getUnityPlacementId(zoneType))) {
                Logger.info(logTag, "show Unity reward ads . . .");
                UnityAds.show(activity, getUnityPlacementId(zoneType));
            } else {
                requestUnityPopup(activity, null, true);
                requestColonyRewardVideo(activity, zoneType, showAds);
            }
        } else {
            requestUnityPopup(activity, null, true);
            requestColonyRewardVideo(activity, zoneType, false);
        }
    }

    /**
     * Requests a Colony reward video for the zone. With showAds true the filled ad is shown at
     * once; with false it is kept in colonyRewardAd for showRewardAd. Every outcome dismisses the
     * loading dialog, because this is the last network in the reward chain.
     */
    private void requestColonyRewardVideo(@NonNull final Activity activity, final AdZoneType zoneType, final boolean showAds) {
        colonyRewardAd = null;
        Logger.info(logTag, "Request AdColony Reward Video . . .");
        // Colony's own dialogs before and after the video are turned off, so the reward result
        // comes only through the reward listener set below.
        final ColonyAdOptions adOptions = new ColonyAdOptions()
                .setShowPrePopup(false)
                .setShowPostPopup(false);

        AdSdk.requestInterstitial(getColonyZoneId(zoneType), new ColonyAdListener() {
                    @Override
                    public void onRequestFilled(ColonyAd colonyAd) {
                        Logger.info(logTag, "AdColony Reward Video Available, show ad");
                        if(showAds) {
                            // The reward listener is replaced just before showing, so the
                            // RewardEvent carries this ad's success flag and zone id.
                            AdSdk.setRewardListener(new ColonyRewardListener() {
                                @Override
                                public void onReward(ColonyReward colonyReward) {
                                    Logger.warn("AdClony", " ended : " + colonyReward.isSuccess());
                                    EventBus.getDefault().post(new RewardEvent(colonyReward.isSuccess(), colonyReward.getZoneId()));
                                }
                            });
                            dismissLoading(AdHelper.this);
                            colonyAd.show();
                        } else {
                            colonyRewardAd = colonyAd;
                        }
                    }

                    @Override
                    public void onRequestNotFilled(ColonyZone zone) {
                        Logger.info(logTag, "AdColony Reward Video Error");
                        dismissLoading(AdHelper.this);
                        // The error toast appears only when the user asked for the video; a
                        // background preload fails silently.
                        if(showAds) ToastMaker.showToast(activity, activity.getString(R.string.ad_error));
                    }

                    @Override
                    public void onOpened(ColonyAd ad) {
                        dismissLoading(AdHelper.this);
                        Logger.info(logTag, "AdColony Reward Video Opened");
                    }

                    @Override
                    public void onClosed(ColonyAd ad) {
                        super.onClosed(ad);
                        colonyRewardAd = null;
                        dismissLoading(AdHelper.this);
                        // After a Colony video closes, a new preload starts from Tapsell with
                        // showAds false, so the next showRewardAd may find a cached ad.
                        reloadRewardVideo(AdHelper.this, activity, zoneType, false);
                    }

                    // colonyRewardAd is left set here; showRewardAd skips it anyway, because it
                    // checks isExpired first.
                    @Override
                    public void onExpiring(ColonyAd ad) {
                        Logger.info(logTag, "AdColony Reward Video Expire");
                        dismissLoading(AdHelper.this);
                        if(showAds) ToastMaker.showToast(activity, activity.getString(R.string.ad_error));
                    }
                }
                , adOptions);
    }

    /**
     * Tries sources in order: a valid cached Tapsell ad, a ready Unity placement for the zone, an
     * unexpired cached Colony ad. Only when none is available does it show the loading dialog and
     * run the full request chain with showAds true, which shows whatever arrives first.
     */
    public void showRewardAd(@NonNull final Activity activity, final AdZoneType zoneType) {
        try {
            if(rewardAd != null && rewardAd.isValid()) {
                Logger.info(logTag, "Shoe Tapsell Rewarded Video . . .");
                TapsellShowOptions tapsellShowOptions = new TapsellShowOptions();
                tapsellShowOptions.setBackDisabled(false);
                tapsellShowOptions.setShowDialog(false);
                tapsellShowOptions.setRotationMode(1);
                // The Tapsell reward listener is global, so it is set just before this show;
                // postRewardEvent turns the result into a RewardEvent.
                Tapsell.setRewardListener(new TapsellRewardListener() {
                    @Override
                    public void onAdShowFinished(@NonNull TapsellAd tapsellAd, boolean completed) {
                        postRewardEvent(tapsellAd, completed);
                    }
                });
                dismissLoadingDialog();
                rewardAd.show(activity, tapsellShowOptions, new TapsellAdShowListener() {
                    @Override
                    public void onOpened(TapsellAd ad) {
                        // Clearing the cache as soon as the ad opens stops a second showRewardAd
                        // call from showing the same ad again.
                        setRewardAd(null);
                        Logger.info(logTag, "Tapsell Video Opened");
                    }

                    @Override
                    public void onClosed(TapsellAd ad) {
                        try {
                            setRewardAd(null);
                            // Closing starts a silent preload, with showAds false, for the same
                            // zone.
                            reloadRewardVideo(AdHelper.this, activity, zoneType, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                if(UnityAds.isReady(getUnityPlacementId(zoneType))) {
                    Logger.info(logTag, "show Unity reward ads . . .");
                    UnityAds.show(activity, getUnityPlacementId(zoneType));
                } else {
                    if (colonyRewardAd != null && !colonyRewardAd.isExpired()) {
                        Logger.info(logTag, "Show AdColony Reward Video . . .");
                        AdSdk.setRewardListener(new ColonyRewardListener() {
                            @Override
                            public void onReward(ColonyReward colonyReward) {
                                Logger.warn("AdClony", " ended : " + colonyReward.isSuccess());
                                EventBus.getDefault().post(new RewardEvent(colonyReward.isSuccess(), colonyReward.getZoneId()));
                            }
                        });
                        dismissLoadingDialog();
                        colonyRewardAd.show();
                    } else {
                        // Nothing is cached, so the user waits behind the loading dialog; each
                        // network path dismisses it before showing or on failure.
                        showLoadingDialog(activity);
                        requestRewardVideo(activity, zoneType, true);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception is only printed; no event is posted and the caller gets no signal.
            e.printStackTrace();
        }

    }

    /**
     * Subscribers get the completion flag and the Tapsell zone id; getZoneType can turn that id
     * back into an AdZoneType.
     */
    private static void postRewardEvent(@NonNull TapsellAd tapsellAd, boolean completed) {
        Logger.warn("Tapsell", "isRewarded : " + tapsellAd.isRewardedAd() + " ,ended : " + completed);
        EventBus.getDefault().post(new RewardEvent(completed, tapsellAd.getZoneId()));
    }

    /**
     * Preloads a popup, skipping ads for users with an active golden package. The listener, which
     * may be null, is called once a Tapsell popup is cached, or later by the Unity or Colony
     * fallbacks.
     */
    public void showPopupAd(final Activity activity, final AdCallback listener) {
        popupAd = null;
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        // The stored value is compared with the current time in milliseconds, so it acts as an end
        // time: a value one minute in the future gives 60000 > 0 and no ads are loaded. Guests
        // load ads whatever that value is.
        if (!profile.isGuest() && profile.getGoldenPackageTimeLeft() - System.currentTimeMillis() > 0) {
            Logger.warn(logTag, "special package is enabled, returned");
            if (listener != null)
                listener.onComplete();
        } else {
            Logger.info(logTag, "Preparing Popup ads . . .");

            TapsellAdRequestOptions tapsellAdRequestOptions = new TapsellAdRequestOptions();
            tapsellAdRequestOptions.setCacheType(1);

            Logger.info(logTag, "Request tapsell popup ads . . . ");
            // Each failure callback below moves on to Unity with showAds false, which keeps the
            // popup chain going and lets a Unity error move on to Colony.
            requestTapsellAd(activity, "5b28e2134b24ee0001e6f82c", tapsellAdRequestOptions, new TapsellAdRequestListener() {
                @Override
                public void onError(String errorMessage) {
                    Logger.info(logTag, "Tapsell popup ads error");
                    requestUnityPopup(activity, listener, false);
                }

                @Override
                public void onAdAvailable(TapsellAd tapsellAd) {
                    Logger.info(logTag, "Tapsell popup ads available");
                    // Cached for tryShowPopup; the listener only learns that a popup is ready, not
                    // which network it came from.
                    setPopupAd(tapsellAd);
                    if (listener != null)
                        listener.onComplete();
                }

                @Override
                public void onNoAdAvailable() {
                    Logger.info(logTag, "Tapsell popup ads noAdsAvailable");
                    requestUnityPopup(activity, listener, false);
                }

                @Override
                public void onNoNetwork() {
                    Logger.info(logTag, "Tapsell popup ads noNetwork");
                    requestUnityPopup(activity, listener, false);

                }

                @Override
                public void onExpiring(TapsellAd tapsellAd) {
                    Logger.info(logTag, "Tapsell popup ads expire");
                    requestUnityPopup(activity, listener, false);
                }
            });

        }
    }

    /**
     * Initializes Unity Ads with test mode off and a listener that covers both uses. Rewarded
     * placements post a RewardEvent, and the "video" placement acts as the popup. showAds true
     * marks a call from the reward side and stops the popup chain from going on to the next popup
     * or to Colony.
     */
    public void requestUnityPopup(Activity activity, AdCallback listener, boolean showAds) {
        Logger.info(logTag, "Request Unity popup ads . . .");
        UnityAds.initialize(activity, "UNITY_GAME_ID", new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
                try {
                    Logger.warn("onUnityAdsReady: " + s);
                    Logger.info(logTag, "Unity popup ads Ready");
                    // Only the "video" placement wakes the popup listener; reward placements
                    // becoming ready are just logged.
                    switch (s) {
                        case "video":
                            if (listener != null)
                                listener.onComplete();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onUnityAdsStart(String s) {
                // Any Unity ad starting drops the cached Tapsell popup.
                setPopupAd(null);
                Logger.info(logTag, "Unity popup ads Start");
                Logger.warn("onUnityAdsStart: " + s);
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                try {
                    Logger.warn("onUnityAdsFinish: " + s + " - " + finishState);
                    // For example, finishing "coinrewardedvideo" with COMPLETED posts
                    // RewardEvent(true, "coinrewardedvideo"); any other finish state posts false.
                    if (isRewardPlacement(s)) {
                        if (finishState == UnityAds.FinishState.COMPLETED) {
                            EventBus.getDefault().post(new RewardEvent(true, s));
                        } else {
                            EventBus.getDefault().post(new RewardEvent(false, s));
                        }
                        // Unity is re-initialized after a rewarded video without a listener, so
                        // the next rewarded placement can get ready.
                        requestUnityPopup(activity, null, true);
                    } else {
                        setPopupAd(null);
                        // When the popup chain is running, finishing a popup preloads the next one
                        // through showPopupAd.
                        if (!showAds)
                            showPopupAd(activity, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                try {
                    Logger.info(logTag, "Unity popup ads Error");
                    Logger.warn("onUnityAdsError: " + unityAdsError + " - " + s);
                    // Only the popup chain moves on to Colony; with showAds true the error is just
                    // logged.
                    if (!showAds)
                        requestColonyPopup(activity, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, false);

    }

    /**
     * Last step of the popup chain. The listener is called whether or not Colony fills, so the
     * caller can go on without an ad.
     */
    private void requestColonyPopup(Context context, final AdCallback listener) {
        final ColonyAdOptions adOptions = new ColonyAdOptions()
                .setShowPrePopup(false)
                .setShowPostPopup(false);
        AdSdk.requestInterstitial("vzac61968be6f944e9b9", new ColonyAdListener() {
            @Override
            public void onRequestFilled(ColonyAd colonyAd) {
                try {
                    colonyPopupAd = colonyAd;
                    if (listener != null)
                        listener.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestNotFilled(ColonyZone zone) {
                try {
                    colonyPopupAd = null;
                    if (listener != null)
                        listener.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onLeftApplication(ColonyAd ad) {
                try {
                    // When the user leaves the app from the ad, the ad is closed and dropped, so
                    // it is not shown again.
                    ad.close();
                    colonyPopupAd = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onExpiring(ColonyAd ad) {
                colonyPopupAd = null;
            }

            @Override
            public void onClosed(ColonyAd ad) {
                super.onClosed(ad);
                try {
                    // new Handler() posts to the calling thread's Looper; after 2000 ms the rate
                    // counter advances and may show the dialog.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showRatePrompt(AdHelper.this, context);
                        }
                    }, 2000);
                    colonyPopupAd = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, adOptions);
    }

    /**
     * Shows the first ready popup: Tapsell, then Unity "video", then Colony. Returns true only
     * when a show was started. When nothing is ready it requests new popups and returns false, and
     * any exception also yields false. The rate check counts the popups closed.
     */
    public boolean tryShowPopup(Activity activity) {
        boolean showPopup = false;
        try {
            if (popupAd != null && popupAd.isValid()) {
                Logger.info(logTag, "show Tapsell popup ads . . .");
                TapsellShowOptions tapsellShowOptions = new TapsellShowOptions();
                // Unlike reward videos, back is disabled for Tapsell popups.
                tapsellShowOptions.setBackDisabled(true);
                tapsellShowOptions.setShowDialog(false);
                tapsellShowOptions.setRotationMode(1);
                popupAd.show(activity, tapsellShowOptions, new TapsellAdShowListener() {
                    @Override
                    public void onOpened(TapsellAd ad) {
                        Logger.info(logTag, "Tapsell popup opened");
                        setPopupAd(null);
                    }

                    @Override
                    public void onClosed(TapsellAd ad) {
                        try {
                            setPopupAd(null);
                            // Closing a popup starts loading the next one, and the rate check runs
                            // 2000 ms later.
                            showPopupAd(activity, null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showRatePrompt(AdHelper.this, activity);
                                }
                            }, 2000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                showPopup = true;
            } else if (UnityAds.isReady("video")) {
                Logger.info(logTag, "show Unity popup ads . . .");
                UnityAds.show(activity, "video");
                showPopup = true;
            } else if (colonyPopupAd != null && !colonyPopupAd.isExpired()) {
                // If show() throws, the catch below resets this to false.
                showPopup = true;
                Logger.info(logTag, "show AdColony popup ads . . .");
                colonyPopupAd.show();
            } else {
                Logger.info(logTag, "No Ads, Request Popup Ads . . .");
                // Nothing was ready, so a new preload starts and the caller gets false for this
                // call.
                showPopupAd(activity, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showPopup = false;
        }
        return showPopup;
    }

    /**
     * Counts popup closes and shows the level dialog with value 3 on every fifth call. Starting
     * from 0, four calls store 1, 2, 3, 4 and the fifth sees 4, stores 0 and shows it. The context
     * must be an AppCompatActivity; if the cast fails, the counter has already been reset and no
     * dialog appears.
     */
    private void showRatePromptIfDue(Context context) {
        try {
            int gameAdShowCount = AppPreferences.getGameAdShowCount(context);

            // the rate dialog is shown once the counter has reached 4, then the counter restarts
            if (gameAdShowCount < 4) {
                gameAdShowCount++;
                AppPreferences.setGameAdShowCount(context, gameAdShowCount);
            } else {
                gameAdShowCount = 0;
                AppPreferences.setGameAdShowCount(context, gameAdShowCount);
                DialogFactory.showLevelDialog(((AppCompatActivity) context).getSupportFragmentManager(), 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The context must be an AppCompatActivity to reach its fragment manager; otherwise the
     * exception is printed and loadingDialog keeps its old value.
     */
    private void showLoadingDialog(Context context) {
        try {
            loadingDialog = DialogFactory.showLoadingDialog(((AppCompatActivity) context).getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no dialog showing the field is null and the exception is caught, so callbacks can call
     * this whether or not a dialog was opened.
     */
    private void dismissLoadingDialog() {
        try {
            loadingDialog.dismiss();
            loadingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * popup and any other type fall back to the coin zone; the same rule holds in the two lookups
     * below.
     */
    private String getTapsellZoneId(AdZoneType zoneType) {
        String zoneId = "";
        switch (zoneType) {
            case coin:
                zoneId = "5b28e1b74b24ee0001e6f82a";
                break;
            case rate:
                zoneId = "5b4ca8dffd8cec0001a91423";
                break;
            case energy:
                zoneId = "5b4ca87a3e96ec0001119ff4";
                break;
            default:
                zoneId = "5b28e1b74b24ee0001e6f82a";
        }
        return zoneId;
    }

    private String getColonyZoneId(AdZoneType zoneType) {
        String zoneId = "";
        switch (zoneType) {
            case coin:
                zoneId = "vzfb92da16cee54913a7";
                break;
            case rate:
                zoneId = "vze222f7eb106c47ee8a";
                break;
            case energy:
                zoneId = "vz04ab2f96c49b477e8b";
                break;
            default:
                zoneId = "vzfb92da16cee54913a7";
        }
        return zoneId;
    }

    private String getUnityPlacementId(AdZoneType zoneType) {
        String id = "";
        switch (zoneType) {
            case coin:
                id = "coinrewardedvideo";
                break;
            case rate:
                id = "raterewardedvideo";
                break;
            case energy:
                id = "energyrewardedvideo";
                break;
            default:
                id = "coinrewardedvideo";
        }
        return id;
    }

    /**
     * Only the three rewarded placement names count; "video" returns false and is handled as a
     * popup.
     */
    private boolean isRewardPlacement(String s) {
        boolean rewarded = false;
        switch (s) {
            case "coinrewardedvideo":
                rewarded = true;
                break;
            case "raterewardedvideo":
                rewarded = true;
                break;
            case "energyrewardedvideo":
                rewarded = true;
                break;
        }
        return rewarded;

    }

    /**
     * Reverses the three zone lookups, so for example "raterewardedvideo" and the Colony rate id
     * both give rate. Unmatched ids, including the popup zones, give popup.
     */
    public AdZoneType getZoneType(String zoneId) {
        AdZoneType zoneType;
        switch (zoneId) {
            case "5b28e1b74b24ee0001e6f82a":
            case "vzfb92da16cee54913a7":
            case "coinrewardedvideo":
                zoneType = AdZoneType.coin;
                break;
            case "5b4ca87a3e96ec0001119ff4":
            case "vz04ab2f96c49b477e8b":
            case "energyrewardedvideo":
                zoneType = AdZoneType.energy;
                break;
            case "5b4ca8dffd8cec0001a91423":
            case "vze222f7eb106c47ee8a":
            case "raterewardedvideo":
                zoneType = AdZoneType.rate;
                break;
            default:
                zoneType = AdZoneType.popup;
        }
        return zoneType;
    }

    /**
     * Static setters let anonymous listeners and TapsellRewardRequestListener update the shared
     * cache; each returns its argument.
     */
    public static TapsellAd setRewardAd(TapsellAd tapsellAd) {
        rewardAd = tapsellAd;
        return tapsellAd;
    }

    public static TapsellAd setPopupAd(TapsellAd tapsellAd) {
        popupAd = tapsellAd;
        return tapsellAd;
    }

    /**
     * Static bridges that let TapsellRewardRequestListener, which is another class, and the
     * anonymous listeners reach private instance methods.
     */
    public static void dismissLoading(AdHelper adHelper) {
        adHelper.dismissLoadingDialog();
    }

    public static void showRewardVideo(AdHelper adHelper, Activity activity, AdZoneType zoneType, boolean showAds) {
        adHelper.showRewardOrFallback(activity, zoneType, showAds);
    }

    public static void showRatePrompt(AdHelper adHelper, Context context) {
        adHelper.showRatePromptIfDue(context);
    }

    public static void reloadRewardVideo(AdHelper adHelper, Activity activity, AdZoneType zoneType, boolean showAds) {
        adHelper.requestRewardVideo(activity, zoneType, showAds);
    }

	/**
	 * Public entry that posts a Tapsell result the same way as the show paths in this class.
	 */
	public static void reportRewardResult(@NonNull TapsellAd ad, boolean ended) {
		postRewardEvent(ad, ended);
	}

    /**
     * popup has no ids of its own: the zone lookups map it to coin, and getZoneType returns it for
     * any unknown id.
     */
    public enum AdZoneType {
        coin, energy, rate, popup
    }

	private final String logTag = "AdHelper";
}
