package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.WebViewActivity;

public final class WebViewClickListenerB implements View.OnClickListener {
    private final WebViewActivity activity;
    private WebViewClickListenerB(WebViewActivity activity) { this.activity = activity; }

    public static View.OnClickListener create(WebViewActivity activity) {
        return new WebViewClickListenerB(activity);
    }

    @Override
    public void onClick(View view) {
        // Forwards like WebViewClickListener, but to callOnRefreshClicked. The view passes through
        // as received.
        WebViewActivity.callOnRefreshClicked(activity, view);
    }
}
