/*
 * Turns a view click into WebViewActivity.callOnRefreshClicked for one fixed activity; other
 * classes build it only through create, since the constructor is private.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.WebViewActivity;

public final class WebViewRefreshClickListener implements View.OnClickListener {
    private final WebViewActivity activity;
    private WebViewRefreshClickListener(WebViewActivity activity) { this.activity = activity; }

    /**
     * Returns a new listener on every call, holding the activity as given, even when it is null.
     */
    public static View.OnClickListener create(WebViewActivity activity) {
        return new WebViewRefreshClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        // Forwards like WebViewClickListener, but to callOnRefreshClicked. The view passes through
        // as received.
        WebViewActivity.callOnRefreshClicked(activity, view);
    }
}
