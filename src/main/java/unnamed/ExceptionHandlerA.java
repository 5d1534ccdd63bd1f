package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.BaseAppCompatActivity;

/**
 * Hands any throwable that escapes a thread, with that thread, to BaseAppCompatActivity.dispatchCrash for
 * the activity captured at creation.
 */
public final class ExceptionHandlerA implements Thread.UncaughtExceptionHandler {
    private final BaseAppCompatActivity activity;

    private ExceptionHandlerA(BaseAppCompatActivity activity) {
        this.activity = activity;
    }

    public static Thread.UncaughtExceptionHandler create(BaseAppCompatActivity activity) {
        return new ExceptionHandlerA(activity);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        BaseAppCompatActivity.dispatchCrash(activity, thread, throwable);
    }
}
