package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.WebViewActivity;

/**
 * WebViewActivity - Click listener
 */
public final class WebViewClickListener implements View.OnClickListener {
    private final WebViewActivity activity;

    private WebViewClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WebViewActivity activity) {
        return new WebViewClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        // Routes every click to callOnBackClicked with the clicked view. No view is filtered out
        // here.
        WebViewActivity.callOnBackClicked(activity, view);
    }
}
