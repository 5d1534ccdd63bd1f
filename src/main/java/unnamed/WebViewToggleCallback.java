/*
 * Toggle callback that forwards each onToggle state, unchanged, to
 * WebViewActivity.callSetFullscreen together with the activity from create.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.WebViewActivity;

/**
 * WebViewActivity - Toggle callback
 */
public final class WebViewToggleCallback implements ToggleSwitches.ToggleCallback {
    private final WebViewActivity activity;

    private WebViewToggleCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    public static ToggleSwitches.ToggleCallback create(WebViewActivity activity) {
        return new WebViewToggleCallback(activity);
    }

    @Override
    public void onToggle(boolean enabled) {
        WebViewActivity.callSetFullscreen(activity, enabled);
    }
}
