package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.BaseAppCompatActivity;

/**
 * Hands any throwable that escapes a thread, with that thread, to BaseAppCompatActivity.dispatchCrash for
 * the activity captured at creation.
 */
public final class BaseAppCompatCrashHandler implements Thread.UncaughtExceptionHandler {
    private final BaseAppCompatActivity activity;

    private BaseAppCompatCrashHandler(BaseAppCompatActivity activity) {
        this.activity = activity;
    }

    public static Thread.UncaughtExceptionHandler create(BaseAppCompatActivity activity) {
        return new BaseAppCompatCrashHandler(activity);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        BaseAppCompatActivity.dispatchCrash(activity, thread, throwable);
    }
}
