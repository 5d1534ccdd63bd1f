package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.BaseFragmentActivity;

/**
 * Hands any throwable that escapes a thread, with that thread, to BaseFragmentActivity.dispatchCrash for
 * the activity captured at creation.
 */
public final class BaseFragmentCrashHandler implements Thread.UncaughtExceptionHandler {
    private final BaseFragmentActivity activity;

    private BaseFragmentCrashHandler(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    public static Thread.UncaughtExceptionHandler create(BaseFragmentActivity activity) {
        return new BaseFragmentCrashHandler(activity);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        BaseFragmentActivity.dispatchCrash(activity, thread, throwable);
    }
}
