package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import ir.talbetro.ninjaquiz.ui.customui.VideoEnabledWebView;

/**
 * Chrome client of a VideoEnabledWebView: a page's full-screen video replaces the page layout
 * until the page leaves full screen, and the toggle callback hears each switch.
 */
public class ToggleSwitches extends WebChromeClient {
    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private View videoView;
    private CustomViewCallback videoCallback;
    private ToggleCallback toggleCallback;

    /**
     * The web view is the one this client is set on; the switch itself only needs the layouts.
     */
    public ToggleSwitches(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setToggleCallback(ToggleCallback toggleCallback) {
        this.toggleCallback = toggleCallback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (videoView != null) {
            // Already full screen: the new view is refused.
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoCallback = callback;
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (toggleCallback != null) {
            toggleCallback.onToggle(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (videoView == null) {
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        videoCallback.onCustomViewHidden();
        videoView = null;
        videoCallback = null;
        if (toggleCallback != null) {
            toggleCallback.onToggle(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView == null) {
            return super.getVideoLoadingProgressView();
        }
        loadingView.setVisibility(View.VISIBLE);
        return loadingView;
    }

    public interface ToggleCallback {
        void onToggle(boolean enabled);
    }
}
