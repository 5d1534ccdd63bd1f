/*
 * Runnable that stores an activity and a string at creation and hands both to
 * WebViewActivity.callFinishWithMessage when run, so the text is fixed when the runnable is
 * created, not when it executes.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.WebViewActivity;

/**
 * WebViewActivity - Runnable
 */
public final class WebViewTextRunnable implements Runnable {
    private final WebViewActivity activity;
    private final String text;

    private WebViewTextRunnable(WebViewActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public static Runnable create(WebViewActivity activity, String text) {
        return new WebViewTextRunnable(activity, text);
    }

    @Override
    public void run() {
        WebViewActivity.callFinishWithMessage(activity, text);
    }
}
