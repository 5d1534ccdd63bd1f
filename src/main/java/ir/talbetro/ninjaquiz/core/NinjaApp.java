package ir.talbetro.ninjaquiz.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import ir.talbetro.ninjaquiz.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import unnamed.AdHelper;
import unnamed.AppPreferences;
import unnamed.ImageLoader;

/**
 * The application: a static handle on itself and its context for code outside activities, the
 * foreground flag the base activities set, and the start-up of fonts, image loading and ads.
 */
public class NinjaApp extends Application {

    private static NinjaApp instance;
    private static boolean inForeground;
    /**
     * Activities created and not yet destroyed, so the app counts as up while any screen of it
     * exists, in front or not.
     */
    private static int liveActivities;

    public static NinjaApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static boolean isAppForeground() {
        return inForeground;
    }

    public static void setInForeground(boolean foreground) {
        inForeground = foreground;
    }

    public static boolean isApplicationUp() {
        return liveActivities > 0;
    }

    public static boolean isAppSoundEnabled() {
        return AppPreferences.isMainSound(getContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_iransans))
                .setFontAttrId(R.attr.fontPath)
                .build());
        ImageLoader.initImageLoader(this);
        AdHelper.getInstance().initialize(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                liveActivities++;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                liveActivities--;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
