/*
 * Displays a titled block of HTML text in a web view, using the title and HTML passed to setTitle
 * and setContent before the view is created. onCreateView adjusts the host activity's toolbar,
 * configures the web view and passes the content to loadHtml. loadHtml wraps it in a right-to-left
 * page styled with a bundled font. onDestroyView hides the back button again when the host is
 * MainActivity.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.ui.activity.BlockActivity;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.VideoEnabledWebView;

public class RuleItemFragment extends RankingPageFragment {

    private VideoEnabledWebView webView;
    private String content;
    private String title;

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rule_item, container, false);

        // BlockActivity only shows its back icon, while MainActivity shows the toolbar and back
        // arrow and hides the question button; any other host is left unchanged.
        if (getActivity() instanceof BlockActivity)
            ((BlockActivity) getActivity()).showBackIcon();
        else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showToolbar();
            ((MainActivity) getActivity()).showArrowBackButton();
            ((MainActivity) getActivity()).hideQuestionButton();
        }


        ((TextView) rootView.findViewById(ir.tapsell.sdk.R.id.title)).setText(title);

        webView = (VideoEnabledWebView) rootView.findViewById(R.id.webView);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        // A fully transparent background lets the fragment's own background show behind the page.
        webView.setBackgroundColor(0x00000000);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // software layer disables hardware acceleration for this view

        // The default font size is 16 on large screens and 14 otherwise.
        if (UiUtils.isLargeScreen(getActivity()))
            webView.getSettings().setDefaultFontSize(16);
        else
            webView.getSettings().setDefaultFontSize(14);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(webView.getSettings().LOAD_DEFAULT);
        // Passing true clears the disk cache as well as memory, so nothing cached before is
        // reused.
        webView.clearCache(true);


        webView.setScrollbarFadingEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                // Any load error is reported with a long toast; the page is not reloaded.
                ToastMaker.showToast(getActivity(), getString(R.string.problemInLoadingPage), Toast.LENGTH_LONG);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });

        loadHtml(content);

        return rootView;
    }

    private void loadHtml(String content) {
        String head = "<!doctype html><html><head><meta charset=\"utf-8\">" +
                "<style>" +
                "@font-face {     font-family: MyFont;     src: url('file:///android_asset/fonts/iran_sans.ttf') } " +
                "body {font-family: MyFont; width:98%; direction:rtl;} " +
                "body p, body a, body span{font-size: 100% !important; text-align:justify;  line-height:2; margin;0; padding:0;}" +
                "img, video{ width:99% !important; height:auto !important; margin:0 auto;} " +
                "a{ color: #337ab7; text-decoration: none;} " +
                "</style></head><body>";
        // If setContent was never called, string concatenation puts the text null into the body.
        content = head + content + "</body>\n" +
                "</html>";

        // Base URL and history URL are both null; the font is reached through the absolute asset
        // URL in the style block.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    @Override
    public String getTitle2() {
        // Returns a fixed string resource, independent of the title shown in the layout.
        return NinjaApp.getInstance().getString(R.string.descriptions);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The cast throws when the host is not MainActivity, for example BlockActivity; the
        // exception is printed and ignored, so the back button is hidden only in MainActivity.
        try {
            ((MainActivity) getActivity()).hideBackButton();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
}
