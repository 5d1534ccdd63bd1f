/*
 * A shared base class for the app's AppCompat screens. At creation it installs a process-wide
 * crash handler built from the current activity. Every context it gets is wrapped for Calligraphy.
 * Resume and pause mark the app as in or out of the foreground and cancel or reschedule alarms.
 * Destroying any subclass clears three cached lists. showCrashScreen is private and is reached
 * only through the static dispatchCrash.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import ir.talbetro.ninjaquiz.core.NinjaApp;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AlarmScheduler;
import unnamed.CacheManager;
import unnamed.AppUtils;
import unnamed.BaseAppCompatCrashHandler;
import android.support.v7.app.AppCompatDelegate;

public class BaseAppCompatActivity extends AppCompatActivity {

    static {
        // Runs once when the class loads, before any subclass inflates a layout, so vector
        // drawables referenced from resources can be used by every screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default handler is process-wide, so each new activity replaces the previous one's,
        // and the most recently created activity is the one that reports a crash.
        Thread.setDefaultUncaughtExceptionHandler(
                BaseAppCompatCrashHandler.create(this));
    }

    /**
     * Logs the throwable, opens ExceptionActivity with its text and a built error report, then
     * ends the process with System.exit(0), so nothing runs after the screen is launched.
     */
    private void showCrashScreen(Thread thread, Throwable throwable) {
        try {
            Crashlytics.logException(throwable);
            Intent intent = ExceptionActivity.createIntent(this, throwable.toString(), AppUtils.buildErrorReport(this, throwable));
            startActivity(intent);
            System.exit(0);
        } catch (Exception ignored) {
            // If logging or launching throws, this path repeats the launch and exit without the
            // logging step.
            Intent intent = ExceptionActivity.createIntent(this, throwable.toString(), AppUtils.buildErrorReport(this, throwable));
            startActivity(intent);
            System.exit(0);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Going from screen A to screen B runs A's onPause before B's onResume, so the flag
        // briefly reads false and alarms are scheduled, then cancelled again.
        NinjaApp.setInForeground(true);
        new AlarmScheduler(this).cancelAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NinjaApp.setInForeground(false);
        new AlarmScheduler(this).scheduleAll();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            CacheManager.getInstance().setGameRules(this, null);
            CacheManager.getInstance().setCommonQuestions(this, null);
            // The (List) cast picks the list overload of setCoinPackages for a null argument.
            CacheManager.getInstance().setCoinPackages(this, (List) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static bridge that lets code outside the class reach the private showCrashScreen.
     */
    public static void dispatchCrash(BaseAppCompatActivity activity, Thread thread, Throwable throwable) {
        activity.showCrashScreen(thread, throwable);
    }

}
