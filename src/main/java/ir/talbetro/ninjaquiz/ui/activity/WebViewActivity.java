/*
 * Shows a web page inside the app in a video-capable WebView, under a toolbar that holds a title,
 * a back button and a refresh button. onCreate reads url, pageTitle and comeFrom from the intent
 * extras before setup, because initWebView and initToolbar read those fields. Load errors produce
 * a message after a delay, and the text depends on whether a network connection exists. When
 * comeFrom equals 12, the page gets a black background and finishing skips the fade-in animation.
 * The static call methods give outside classes access to the private handlers.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.ui.customui.VideoEnabledWebView;

import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.ToastMaker;
import unnamed.ToggleSwitches;
import unnamed.WebViewClickListener;
import unnamed.WebViewRefreshClickListener;
import unnamed.WebViewTextRunnable;
import unnamed.WebViewToggleCallback;

public class WebViewActivity extends BaseAppCompatActivity {

	private VideoEnabledWebView webView;
	private String url;

	/**
	 * comeFrom stays 0 when the extra is absent. Only the value 12 changes the background and the
	 * exit animation.
	 */
	private int comeFrom = 0;
	/**
	 * Chrome client built from the normal layout, the video layout, a loading view and the web
	 * view.
	 */
	private ToggleSwitches videoChromeClient;
	private TextView titleView;
	private TextView backButton;
	private TextView refreshButton;
	private String pageTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		parseIntent(getIntent());

		// Both setup steps share one try, so if initWebView throws, initToolbar never runs and the
		// buttons get no listeners.
		try {
			initWebView();
			initToolbar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseIntent(Intent intent) {
		final Bundle bundle = intent.getExtras();

		if (bundle != null) {

			url = bundle.getString("url");
			if (!TextUtils.isEmpty(url)) {
				if (!url.startsWith("http"))
					url = "http://" + url;
			}

			pageTitle = bundle.getString("pageTitle");


			// Without the key, comeFrom keeps its default of 0.
			if (bundle.containsKey("comeFrom")) {
				comeFrom = bundle.getInt("comeFrom");
			}

		}
	}

	@SuppressLint({"SetJavaScriptEnabled", "NewApi", "JavascriptInterface"})
	private void initWebView() {

		webView = (VideoEnabledWebView) findViewById(R.id.webView);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		// LOAD_NO_CACHE fetches every page from the network, so loading offline fails instead of
		// showing a cached copy.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		final View nonVideoLayout = findViewById(R.id.nonVideoLayout);
		final ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		final View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);



		// The empty onProgressChanged means this client ignores page load progress.
		videoChromeClient = new ToggleSwitches(nonVideoLayout,videoLayout, loadingView, webView)
		{
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
			}
		};
		videoChromeClient.setToggleCallback(WebViewToggleCallback.create(this));
		webView.setWebChromeClient(videoChromeClient);

		webView.setWebViewClient(new ErrorHandlingWebViewClient());

		// comeFrom 12 is also the case that finish treats differently.
		if (comeFrom == 12) {
			webView.setBackgroundColor(getResources().getColor(R.color.black));
		}

		// The page is loaded only after both clients are installed, so errors and link clicks on
		// the first page already go through ErrorHandlingWebViewClient.
		webView.loadUrl(url);

		try {
			// The loading toast appears 1000 ms after loading starts, whether or not the page has
			// already finished.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						ToastMaker.showToast(WebViewActivity.this, getString(R.string.loadingPage), Toast.LENGTH_LONG);
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			}, 1000);
		} catch(Exception e){
			e.printStackTrace();
		}

	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setFullscreen(boolean enabled) {

		try {
			// Enabling sets the fullscreen and keep-screen-on window flags. Disabling clears the
			// same two flags. Each branch writes the changed attributes back with setAttributes.
			if (enabled) {
				WindowManager.LayoutParams lp = WebViewActivity.this.getWindow()
						.getAttributes();
				lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				WebViewActivity.this.getWindow().setAttributes(lp);

				// SYSTEM_UI_FLAG_LOW_PROFILE and SYSTEM_UI_FLAG_VISIBLE exist only from API 14,
				// which is why both branches check the version.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					WebViewActivity.this.getWindow().getDecorView()
							.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}

			} else {
				WindowManager.LayoutParams lp = WebViewActivity.this.getWindow()
						.getAttributes();
				lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				lp.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				WebViewActivity.this.getWindow().setAttributes(lp);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					WebViewActivity.this.getWindow().getDecorView()
							.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				}
			}

		} catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Keeps navigation inside this WebView and turns load errors into a delayed message.
	 */
	class ErrorHandlingWebViewClient extends WebViewClient {

		private ErrorHandlingWebViewClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				view.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning true after loading the URL in the same view tells WebView that the
			// navigation is already handled.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description,
									String failingUrl) {
			try {
				// Without a connection the check-connection text is used. Otherwise the generic
				// page-problem text is used.
				if (!AppUtils.isNetworkConnected(WebViewActivity.this)){
					showErrorDelayed(getString(R.string.checkInternetConnectionAndRetry));
				} else {
					showErrorDelayed(getString(R.string.problemInLoadingPage));
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}

	private void initToolbar() {
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		titleView = (TextView) toolbar.findViewById(R.id.activityTitle);
		backButton = (TextView) toolbar.findViewById(R.id.backBtn);
		refreshButton = (TextView) toolbar.findViewById(R.id.refreshBtn);

		backButton.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.VISIBLE);

		// The toolbar's own navigation icon is removed, and the custom back text view takes its
		// place.
		toolbar.setNavigationIcon(null);

		// A missing pageTitle extra leaves the title empty.
		titleView.setText(pageTitle);
		backButton.setOnClickListener(WebViewClickListener.create(this));
		refreshButton.setOnClickListener(WebViewRefreshClickListener.create(this));

	}


	private void onBackClicked(View view) {
		onBackPressed();
	}

	private void onRefreshClicked(View view) {
		// Reload runs only when a url came with the intent.
		if (!TextUtils.isEmpty(url)){
			webView.reload();
		}
	}

	/**
	 * Activity Life cycle Methods *
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// The WebView is paused and resumed together with the activity.
			webView.onPause();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			webView.onResume();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			webView.destroy();
			webView.destroyDrawingCache();

		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// If the splash has not been viewed, Back opens SplashActivity in place of this screen.
		// Otherwise the flag is written as true and the activity just finishes.
		if (!AppPreferences.isSplashViewed(this)){
			final Intent splashIntent = new Intent(WebViewActivity.this, SplashActivity.class);
			startActivity(splashIntent);
			finish();

		} else {
			try {
				AppPreferences.setSplashViewed(this, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish plays the slide-out-to-bottom exit. comeFrom 12 passes 0 as the enter
		// animation, so the fade-in is dropped.
		if (comeFrom == 12) {
			overridePendingTransition(0, R.anim.slide_out_back_to_bottom);
		} else {
			overridePendingTransition(R.anim.fade_in, R.anim.slide_out_back_to_bottom);
		}
	}

	/**
	 * Shows the error after a delay.
	 */
	private void showErrorDelayed(String error) {
		try {
			// Each reported error posts its own runnable 2000 ms later, so several errors queue
			// several runnables.
			new Handler().postDelayed(WebViewTextRunnable.create(this, error), 2000);
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Finishes first, then repeats the animation choice made in finish, and shows the message as a
	 * toast.
	 */
	private void finishWithMessage(String message) {
		try {
			finish();
			if (comeFrom == 12) {
				overridePendingTransition(0,
						R.anim.slide_out_back_to_bottom);
			} else {
				overridePendingTransition(R.anim.fade_in,
						R.anim.slide_out_back_to_bottom);
			}
			ToastMaker.showToast(WebViewActivity.this, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void callOnBackClicked(WebViewActivity instance, View view) {
		instance.onBackClicked(view);
	}

	public static void callSetFullscreen(WebViewActivity instance, boolean visible) {
		instance.setFullscreen(visible);
	}

	public static void callOnRefreshClicked(WebViewActivity instance, View view) {
		instance.onRefreshClicked(view);
	}

	public static void callFinishWithMessage(WebViewActivity instance, String error) {
		instance.finishWithMessage(error);
	}
}
