package ir.talbetro.ninjaquiz.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view whose full-screen video ToggleSwitches shows in place of the page.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
