/*
 * The same base behaviour for FragmentActivity screens: Calligraphy context wrapping, a
 * process-wide crash handler set on create, foreground tracking and alarm cancel-on-resume and
 * schedule-on-pause. Unlike the AppCompat base, it clears no caches on destroy. On pause it also
 * drops the keep-screen-on window flag. Crash display is reached only through the static
 * dispatchCrash.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

import ir.talbetro.ninjaquiz.core.NinjaApp;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AlarmScheduler;
import unnamed.AppUtils;
import unnamed.BaseFragmentCrashHandler;
import android.support.v7.app.AppCompatDelegate;

public class BaseFragmentActivity extends FragmentActivity {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide handler on every onCreate, so the newest activity owns crash
        // reporting.
        Thread.setDefaultUncaughtExceptionHandler(
                BaseFragmentCrashHandler.create(this));
    }

    /**
     * Unlike the AppCompat base, this has no catch, so a failure while logging or launching skips
     * the exit.
     */
    private void showCrashScreen(Thread thread, Throwable throwable) {
        Crashlytics.logException(throwable);
        Intent intent = ExceptionActivity.createIntent(this, throwable.toString(), AppUtils.buildErrorReport(this, throwable));
        startActivity(intent);
        System.exit(0);
    }

    /**
     * Runs FragmentActivity's own onActivityResult directly, with request and result code 0 and no
     * data. Any override in a subclass is bypassed.
     */
    public void notifyActivityResult() {
        super.onActivityResult(0, 0, null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        NinjaApp.setInForeground(true);
        new AlarmScheduler(this).cancelAll();

    }

    @Override
    protected void onPause() {
        super.onPause();
        NinjaApp.setInForeground(false);
        new AlarmScheduler(this).scheduleAll();
        try {
            // Lets the screen turn off once the activity is paused. A failure here is printed and
            // does not stop onPause.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static bridge to the private showCrashScreen for code outside the class.
     */
    public static void dispatchCrash(BaseFragmentActivity activity, Thread thread, Throwable throwable) {
        activity.showCrashScreen(thread, throwable);
    }
}
