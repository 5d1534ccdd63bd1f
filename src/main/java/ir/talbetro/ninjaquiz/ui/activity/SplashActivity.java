/*
 * Runs the launch screen: a chain of animations plays while startup data is fetched, and the user
 * is then sent to MainActivity, to a block screen or to a dialog. onCreate sets up the window,
 * preferences and views and starts the wave; when the wave ends, fetchAppInfo requests splash
 * data, stores app info, prices and categories, and handleUpdateStatus chooses between update or
 * message dialogs and loading cities, then the profile. Network failures lead to retry dialogs
 * through connectionListener, and the dialogShowing flag keeps the error and server-error dialogs
 * from stacking. Navigation waits on canProceed, which becomes true one second after the spinner
 * appears, so both the server reply and the animation chain must finish before MainActivity
 * starts. Dialogs that could not be shown arrive as EventBus DialogEvents and are shown again in
 * onResume.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.john.waveview.WaveView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.UpdateDataModel;
import ir.talbetro.ninjaquiz.model.db.AppInfo;
import ir.talbetro.ninjaquiz.model.db.BoughtItem;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.model.db.CityModel;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.AppData;
import ir.talbetro.ninjaquiz.model.rest.SplashResponse;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.model.store.StoreItemsResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AlarmScheduler;
import unnamed.NinjaApiClient;
import unnamed.CacheManager;
import unnamed.AppDatabaseHelper;
import unnamed.AppUtils;
import unnamed.Base64Codec;
import android.support.v4.content.ContextCompat;
import unnamed.ConnectionListener;
import unnamed.DialogCallback;
import unnamed.ExtendedDialogListenerAdapter;
import unnamed.DialogEvent;
import unnamed.DialogFactory;
import unnamed.ApiErrorHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.IntentCompat;
import unnamed.Logger;
import unnamed.ToastMaker;
import unnamed.ViewAnimations;
import unnamed.SettingsListener;
import unnamed.SoundPlayer;
import unnamed.AppPreferences;
import unnamed.StoreNavigator;
import org.greenrobot.eventbus.Subscribe;

public class SplashActivity extends BaseAppCompatActivity {
    /**
     * Matched by handleErrorCode to show the device-time dialog; because it is final with a
     * constant initializer it is a compile-time constant, which is what lets it serve as a switch
     * case label.
     */
    private final String timeErrorCode = "time";
    private WaveView waveView;
    private ImageView splashLogo;
    private List<Category> categories;
    /**
     * Set when showErrorDialog or showServerError opens a dialog and cleared by that dialog's
     * buttons, so a second retry dialog is not opened over one already showing.
     */
    private boolean dialogShowing = false;
    /**
     * Becomes true one second after the spinner's rotate-in ends; navigateToMain checks it every
     * 50 ms and only starts MainActivity once it is set.
     */
    boolean canProceed;
    /**
     * Holds the last DialogEvent received from EventBus until onResume shows it and clears the
     * field; a newer event replaces an older one that was not yet shown.
     */
    private DialogEvent pendingDialog;
    /**
     * Counts city download retries: failures with the count at 0, 1 and 2 retry, so after four
     * failed attempts the code falls back to the connection check.
     */
    private int cityRetryCount = 0;

    /**
     * Created with the looper of the thread that constructs the activity; delayed animation steps,
     * navigation polling and dialog posts go through it, and onDestroy removes everything still
     * pending.
     */
    Handler handler = new Handler();
    private TextView copyRightText, versionText;
    /**
     * Dialog texts filled by loadMessages; onResume reloads them if either is empty, and onOffline
     * refreshes both before showing the offline dialog.
     */
    String retryMessage, offlineMessage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes first, before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try {
            // The keep-screen-on flag is cleared in its own try so a failure here does not stop
            // the fullscreen setup below.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // only continue with creation if we're launching the root activity, not a subactivity
        try {
            // When the launcher icon is tapped while this task already has other activities, a new
            // splash is created on top; finishing it returns the user to the running task instead
            // of starting the whole startup again.
            if (!isTaskRoot()
                    && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                    && getIntent().getAction() != null
                    && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

                // Returning here skips setContentView, the EventBus registration and every later
                // startup step for this duplicate instance.
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_splash);
        // Registers onDialogLost to receive DialogEvent posts; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        loadMessages();

        // Schedules an alarm through AlarmScheduler on each launch that reaches this point.
        AlarmScheduler alarmScheduler = new AlarmScheduler(this);
        alarmScheduler.scheduleSayHello();
        // Inverts the stored slider flag, so its value alternates between true and false on
        // consecutive launches.
        if (AppPreferences.isSliderLoadFlag(this))
            AppPreferences.setSliderLoadFlag(this, false);
        else AppPreferences.setSliderLoadFlag(this, true);
        bindViews();

        // Posted on the wave view with a 200 ms delay, which gives layout time to measure it,
        // because animateWave reads its bottom and height for the pivot and gradient.
        waveView.postDelayed(() -> animateWave(), 200);

        CacheManager.getInstance().cancelCachedNotifications(SplashActivity.this);
        // Startup resets several cached values: the random user list is emptied and the sound,
        // town and sender-id preferences get fixed starting values.
        CacheManager.getInstance().setRandomUsers(this, new ArrayList<>());
        AppPreferences.setMainSound(this, false);
        AppPreferences.setUserTown(this, true);
        AppPreferences.setSnederId(this, -1);
        // A stored version code of 0 means none was saved yet; only in that case is it set to 9.
        if (AppPreferences.getLastVersionCode(this) == 0)
            AppPreferences.setLastVersionCode(this,9);
    }

    /**
     * Looks up the views the animation chain uses; it must run after setContentView, or
     * findViewById returns null and the casts and setText calls fail.
     */
    private void bindViews() {
        waveView = (WaveView) findViewById(R.id.waveView);
        splashLogo = (ImageView) findViewById(R.id.idek_splash_logo);
        copyRightText = (TextView) findViewById(R.id.copyRightText);
        versionText = (TextView) findViewById(R.id.versionNameText);
        versionText.setText("v " + AppUtils.getVersionName());
        // This rounded translucent background is replaced by splash_version_bg once the game logo
        // background has faded in.
        versionText.setBackgroundResource(R.drawable.rectangle_black_trans_round_full);
    }

    /**
     * Reads both dialog strings from resources; called in onCreate and again from onResume when
     * either string is empty.
     */
    private void loadMessages() {
        retryMessage = getString(R.string.checkInternetConnectionAndRetry);
        offlineMessage = getString(R.string.notOnline);

    }

    /**
     * The single point that starts the startup request; the end of the wave, the retry buttons,
     * the offline callback and logOutAndContinue all come through here.
     */
    final void retryLoad() {
         fetchAppInfo();
    }

    /**
     * Passes connectionListener to AppUtils.checkNetworkAndPing, whose callbacks lead to the
     * server-error dialog or the offline retry dialog; each path that cannot continue startup
     * calls this.
     */
    private void registerConnectionListener() {
        AppUtils.checkNetworkAndPing(connectionListener);
    }

    private void animateWave() {
        // With the pivot at the bottom edge, the 1.17 vertical scale stretches the wave upward
        // from the bottom instead of from its centre.
        waveView.setPivotY(waveView.getBottom());
        waveView.setScaleY(1.17f);
        waveView.setGradient(waveView.getHeight(), getResources().getColor(R.color.wave_top), getResources().getColor(R.color.wave_bottom));
        // Animates a fraction from 0 to 1 over 3000 ms; each frame goes to updateWaveProgress,
        // which fills the wave.
        ValueAnimator event = ValueAnimator.ofFloat(0f, 1f);
        event.setDuration(3000);
        event.setInterpolator(new AccelerateDecelerateInterpolator());
        event.addUpdateListener(this::updateWaveProgress);
        event.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator tween) {
                // Order at the end of the wave: the logo container is shown, the wave is removed,
                // and only then does the network request start, so fetching begins after the
                // three-second wave.
                showContents();
                waveView.setVisibility(View.GONE);
                retryLoad();
            }

            @Override
            public void onAnimationStart(Animator tween) {
                // The splash sound starts with the wave and is stopped by finish.
                SoundPlayer.getInstance().play(R.raw.splash, false);
                super.onAnimationStart(tween);
            }
        });
        event.start();
    }

    private void updateWaveProgress(ValueAnimator event) {
        // Maps the fraction 0 to 1 onto a progress of 0 to 101, truncated by the int cast: a
        // fraction of 0.5 gives 50 and the final 1.0 gives 101.
        waveView.setProgress((int) (event.getAnimatedFraction() * 101));
    }

    /**
     * Makes the contents container visible, then waits 500 ms before popping in the splash logo.
     */
    private void showContents() {
        findViewById(R.id.contents).setVisibility(View.VISIBLE);
        showContentsDelayed();
    }

    private void showContentsDelayed() {
        handler.postDelayed(() -> animateLogo(), 500);
    }

    private void animateLogo() {
        // Pops the splash logo in around its centre; when that ends, startLogoAnimation schedules
        // the switch to the game logo.
        AnimatorSet eventBuilder = ViewAnimations.popInCentered(splashLogo);
        eventBuilder.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator tween) {
                startLogoAnimation();
            }

            @Override
            public void onAnimationStart(Animator tween) {
                // The second sound is timed 640 ms after the pop-in begins, while the bloop effect
                // plays right away.
                handler.postDelayed(() -> SoundPlayer.getInstance().play(R.raw.idek, false), 640);

                SoundPlayer.getInstance().playEffect(R.raw.bloop, false);

                super.onAnimationStart(tween);
            }


        });
        eventBuilder.start();
    }

    /**
     * Keeps the splash logo on screen for 2000 ms before animateLogoTransition swaps it for the
     * game logo background.
     */
    final void startLogoAnimation() {
        final View view = findViewById(R.id.GameLogoBackground);
        handler.postDelayed(() -> animateLogoTransition(view), 2000);
    }


    private void animateLogoTransition(View view) {
        YoYo.with(Techniques.FadeOutUp).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator tween) {
                YoYo.with(Techniques.FadeIn).withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator tween) {
                        // The view is made visible at the start of the fade-in so it does not
                        // appear before the animation runs.
                        view.setVisibility(View.VISIBLE);
                        SoundPlayer.getInstance().playEffect(R.raw.ninja_come, false);
                    }

                    @Override
                    public void onAnimationEnd(Animator tween) {
                        animateGameLogo();
                        copyRightText.setTextColor(ContextCompat.getColor(SplashActivity.this, R.color.app_text_gray3));
                        versionText.setBackgroundResource(R.drawable.splash_version_bg);
                    }
                }).duration(300).playOn(view);
                // Runs right after the fade-in is started, removing the splash logo that has
                // already faded out.
                splashLogo.setVisibility(View.GONE);
            }
        }).duration(500).playOn(splashLogo);
    }

    private void animateGameLogo() {
        // Bounces the game logo up over 1000 ms, making it visible when the animation starts; its
        // end starts the four-part name animation.
        final ImageView logo = (ImageView) findViewById(R.id.imgGameLogo);
        YoYo.with(Techniques.BounceInUp).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator tween) {
                logo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator tween) {
                animateGameNameParts();
            }
        }).duration(1000).playOn(logo);
    }

    /**
     * The four name parts appear at 50, 150, 350 and 550 ms, alternating zoom-down and zoom-up;
     * only the fourth has rotateAfter set, so the last part to arrive starts the spinner.
     */
    private void animateGameNameParts() {
        final AppCompatImageView one = (AppCompatImageView) findViewById(R.id.imgGameName_partOne);
        final AppCompatImageView two = (AppCompatImageView) findViewById(R.id.imgGameName_partTwo);
        final AppCompatImageView three = (AppCompatImageView) findViewById(R.id.imgGameName_partThree);
        final AppCompatImageView four = (AppCompatImageView) findViewById(R.id.imgGameName_partFour);
        SoundPlayer.getInstance().playEffect(R.raw.skrach, false);
        zoomInDownPart(one, 50);
        zoomInUpPart(two, 150, false);
        zoomInDownPart(three, 350);
        zoomInUpPart(four, 550, true);

    }


    /**
     * Posts the animation on the view itself after the given delay; the view is made visible at
     * the start, so it stays hidden until its own zoom begins.
     */
    private void zoomInDownPart(final View view, int delay) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.ZoomInDown).withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator tween) {
                        view.setVisibility(View.VISIBLE);
                    }
                }).duration(250).playOn(view);
            }
        }, delay);
    }

    /**
     * Same timing and visibility handling as zoomInDownPart but zooming up; when rotateAfter is
     * true, the end of this zoom calls rotateProgress.
     */
    private void zoomInUpPart(final View view, int delay, final boolean rotateAfter) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.ZoomInUp).withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator tween) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator tween) {
                        if (rotateAfter) {
                            rotateProgress();
                        }
                    }
                }).duration(250).playOn(view);
            }
        }, delay);
    }

    /**
     * Rotates the spinner in over 500 ms, then loops the rotate animation resource on it; one
     * second later canProceed is set, which unblocks navigateToMain.
     */
    private void rotateProgress() {
        final ImageView progressBar = (ImageView) findViewById(R.id.splash_progress);
        YoYo.with(Techniques.RotateIn).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator tween) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator tween) {
                Animation rotate = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.rotate);
                progressBar.startAnimation(rotate);
                handler.postDelayed(this::markReady, 1000);
            }

            // Declared inside the anonymous listener, so this::markReady above refers to this
            // method; it sets the activity's canProceed field.
            private void markReady() {
                canProceed = true;
            }
        }).duration(500).playOn(progressBar);
    }

    /**
     * Until canProceed is set, each call schedules another try 50 ms later through
     * navigateAfterResponse; the handler callbacks are removed in onDestroy, so polling stops if
     * the activity is destroyed first.
     */
    private void navigateToMain(SplashResponse response) {
        String deepLink = null;
        if (!this.canProceed) {
            // the splash animation is still running, try again shortly
            handler.postDelayed(() -> navigateAfterResponse(response), 50);
        } else {
            // The splash is marked as viewed only when navigation actually happens.
            AppPreferences.setSplashViewed(this, true);
            Bundle deepExtras = null;
            // The current intent's action and extras are copied to MainActivity, so a launch
            // action and extras, including those replaced by onNewIntent, reach it.
            if (getIntent() != null) {
                deepExtras = getIntent().getExtras();
                deepLink = getIntent().getAction();
            }
            Intent mainIntent = new Intent(this, MainActivity.class);
            // An empty or null action is not copied, so MainActivity then keeps the intent's
            // default empty action.
            if (!TextUtils.isEmpty(deepLink))
                mainIntent.setAction(deepLink);
            if (deepExtras != null)
                mainIntent.putExtras(deepExtras);
            if (response != null && response.getMessage() != null) {
                // The message object must implement Serializable for this cast to succeed at run
                // time.
                mainIntent.putExtra("pulledMessages", (Serializable) response.getMessage());
            }
            startActivity(mainIntent);
            // Replaces the default transition with a fade-out of the splash, then finishes it so
            // back does not return here.
            this.overridePendingTransition(0, R.anim.fade_out);
            finish();
        }

    }

    /**
     * Lets the delayed retry in navigateToMain and the static handleSplashResponse share one
     * method.
     */
    private void navigateAfterResponse(SplashResponse response) {
        navigateToMain(response);
    }

    private void openBlockScreen() {
        try {

            // Builds an intent from BlockActivity's component through
            // IntentCompat.makeRestartActivityTask and starts it; the splash itself is not
            // finished here, and any exception is only printed.
            Intent intent = new Intent(NinjaApp.getContext(), BlockActivity.class);
            ComponentName mComponent = intent.getComponent();
            Intent mainIntent = IntentCompat.makeRestartActivityTask(mComponent);
            startActivity(mainIntent);
        } catch (Exception rt) {
            rt.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A dialog that could not be shown while the activity was paused is shown now; an
            // exception leaves pendingDialog set for the next resume.
            showPendingDialog();
            if (TextUtils.isEmpty(offlineMessage) || TextUtils.isEmpty(retryMessage))
                loadMessages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        // Stores the newest intent so navigateToMain forwards its action and extras instead of
        // those of the first launch.
        setIntent(newIntent);
    }


    private void handleUpdateStatus(SplashResponse splashResponse, AppInfo appInfo) {
        // The update status comes from AppUtils.getUpdateStatus on the device, not from the server
        // data; the other fields are copied from the stored AppInfo.
        final UpdateDataModel model = new UpdateDataModel(
                AppUtils.getUpdateStatus(this),
                appInfo.lastApkLink,
                appInfo.lastBazzarApkLink,
                appInfo.showSupportButton,
                appInfo.showChangeLog,
                appInfo.changeLog,
                appInfo.supportButtonText,
                appInfo.directDownloadButtonText,
                appInfo.marketDownloadButtonText,
                appInfo.getType(),
                appInfo.getTitle(),
                appInfo.getStatus());

        switch (model.getUpdateStatus()) {
            // ERROR and NOT_CHECKED do not continue startup; they go through the connection check,
            // whose dialogs offer a retry.
            case ERROR:
                registerConnectionListener();
                break;
            case NOT_CHECKED:
                registerConnectionListener();
                break;
            // With no update, or an optional one the user skipped, startup goes on to loading
            // cities and then the profile.
            case NO_UPDATE:
            case OPTIONAL_SKIPPED_BY_USER:
                loadCitiesThenContinue(splashResponse);
                break;
            case OPTIONAL:
                String title = resolveTitle(model);
                String description = resolveDescription(model);
                // A type equal to the message value shows a message dialog and never reaches the
                // update dialog; any other type shows the update dialog, which can be skipped
                // here.
                if (model.getMessageType().equals(AppInfo.MessageType.message.value)) {
                    showMessageDialog(title, description, model.isShowSupportButton());
                    break;
                }
                showUpdateDialog(splashResponse, model, title, description, true);
                break;
            case MANDATORY:
                title = resolveTitle(model);
                description = resolveDescription(model);
                // Same choice as OPTIONAL, but the update dialog cannot be skipped, so its later
                // button finishes the app.
                if (model.getMessageType().equals(AppInfo.MessageType.message.value)) {
                    showMessageDialog(title, description, model.isShowSupportButton());
                    break;
                }
                showUpdateDialog(splashResponse, model, title, description, false);
                break;
        }

    }

    /**
     * A non-empty server title is used as is; otherwise the defaultMsg type gives the update title
     * and any other type gives the admin message title.
     */
    private String resolveTitle(UpdateDataModel model) {
        return !TextUtils.isEmpty(model.getTitle()) ? model.getTitle()
                : model.getMessageType().equals(AppInfo.MessageType.defaultMsg.value)
                ? getString(R.string.updateApplicationTitle)
                : model.getMessageType().equals(AppInfo.MessageType.message.value)
                ?getString(R.string.admin_message)
                :getString(R.string.admin_message);
    }

    /**
     * Same fallback order as resolveTitle: server text, then the update description for
     * defaultMsg, otherwise the message description.
     */
    private String resolveDescription(UpdateDataModel model) {
        return !TextUtils.isEmpty(model.getDescription()) ? model.getDescription()
                : model.getMessageType().equals(AppInfo.MessageType.defaultMsg.value)
                ? getString(R.string.updateApplicationDescription)
                : model.getMessageType().equals(AppInfo.MessageType.message.value)
                ? getString(R.string.messageApplicationDescription)
                :getString(R.string.messageApplicationDescription);
    }


    private void showUpdateDialog(final SplashResponse splashResponse, final UpdateDataModel model, final String title, final String description, final boolean isSkippable) {
        // Each button label is an empty string when its link or feature is missing; otherwise the
        // server text is used, or a default string if that is empty. For example, a non-empty
        // direct link with empty button text gives the getFromBoom string.
        final String boomLink = model.getLastApkLink(), bazzarLink = model.getLastMarketApkLink();
        final String supportLabel = model.isShowSupportButton() ? !TextUtils.isEmpty(model.getSupportButtonText()) ? model.getSupportButtonText() : getString(R.string.go_to_support) : "";
        final String directButtonText = !TextUtils.isEmpty(boomLink)
                ? !TextUtils.isEmpty(model.getDirectDownloadButtonText())
                ? model.getDirectDownloadButtonText()
                : getString(R.string.getFromBoom) : "";
        final String marketButtonText = !TextUtils.isEmpty(bazzarLink)
                ? !TextUtils.isEmpty(model.getMarketDownloadButtonText())
                ? model.getMarketDownloadButtonText()
                : getString(R.string.getFromBazzar) : "";
        DialogFactory.showSettingsDialog(getSupportFragmentManager(),
                title, description, supportLabel,
                directButtonText, marketButtonText,
                R.drawable.popup_btn_gray_selector, R.drawable.popup_btn_green_selector, R.drawable.popup_btn_green_selector,
                model.isShowChangeLog(), model.getChangeLog(), isSkippable, new SettingsListener() {
                    @Override
                    public void onSupportClick() {
                        // The support button opens the store and closes the splash.
                        StoreNavigator.openStore(SplashActivity.this);
                        finish();
                    }

                    @Override
                    public void onDownloadClick() {
                        // Tries the system download of the APK first; if that throws, the link is
                        // opened with a view intent, and the splash finishes in both cases.
                        try {
                            downloadApk(boomLink);
                        } catch (Exception e1) {
                            try {
                                Intent browserIntent = AppUtils.createViewIntent(boomLink);
                                startActivity(browserIntent);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onMarketClick() {
                        // finish runs only if the view intent started; if startActivity throws,
                        // the dialog callback returns and the splash stays open.
                        try {
                            Intent browserIntent = AppUtils.createViewIntent(bazzarLink);
                            startActivity(browserIntent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLaterClick() {
                        // Skippable dialogs let startup continue; for a mandatory update, choosing
                        // later closes the app.
                        if (isSkippable)
                            loadCitiesThenContinue(splashResponse);
                        else finish();
                    }
                });
    }

    /**
     * Queues the APK on the system DownloadManager, saving into the public Downloads folder with a
     * completion notification; the chosen file name is stored in preferences.
     */
    private void downloadApk(final String fileUrl) {
        ToastMaker.showToast(this, getString(R.string.downloadingBoomStarted), Toast.LENGTH_LONG);
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(fileUrl));
        request.setDescription(getString(R.string.downloadingBoom));
        request.setTitle(getString(R.string.downloadingBoomComplete));
        // Media scanning and notification visibility need API level 11 or later, so they are set
        // only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        String name = "";
        try {
            // The file name is the last path segment of the URL, so a URL ending in /files/app.apk
            // saves as app.apk; if splitting throws, the name is "ninja" plus the version code
            // plus "1.apk", for example ninja121.apk for version 12.
            String[] pieces = fileUrl.split("/");
            name = pieces[pieces.length - 1];
        } catch (Exception e) {
            e.printStackTrace();
            name = "ninja" + AppUtils.getAppVersionCode() + "1.apk";
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        AppPreferences.setLastDownloadedApkName(this, name);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

    private void loadProfileAndNavigate(SplashResponse splashResponse) {
        // Store items are requested in the background and not waited for; the profile decides the
        // next step.
        fetchStoreItems();
        Profile currentProfile = AppDatabaseHelper.getInstance().getProfile();
        // Without a stored profile, logOutAndContinue logs out and restarts the startup request.
        if (currentProfile == null) {
            logOutAndContinue();
        } else {
            if (currentProfile.isGuest()) {
                // A guest gets fresh empty AppData; a coin grant is added only when the guest
                // balance is zero or less, a rate entry is added on each launch, and then
                // MainActivity opens without calling storeUserData.
                AppData.getInstance().setAppData(new AppData());
                if (AppPreferences.getGuestCoin(this) <= 0)
                    AppPreferences.addGuestCoin(this, "DSfq#Gwle");
                AppPreferences.addGuestRate(this, "Gwle");
                navigateToMain(splashResponse);
            } else storeUserData(splashResponse);
        }

    }

    private void fetchAppInfo() {
        // Sends the current time in seconds, for example 1234567 ms becomes 1234; if it stays 0
        // after an exception, the request still goes out with 0.
        int time = 0;
        try {
            time = (int) (System.currentTimeMillis() / 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NinjaApiClient.getMainInstance().getSplashData(time, "info_farsi", new Callback<SplashResponse>() {
            @Override
            public void success(SplashResponse response, Response response2) {
                // An empty error code means success; any non-empty code goes to handleErrorCode
                // and skips all caching and update handling.
                if (TextUtils.isEmpty(response.getErrorCode())) {
                    Gson gson = new Gson();
                    // The info field is JSON parsed with Gson into AppInfo and then saved for the
                    // first time or updated in the database.
                    AppInfo info = gson.fromJson(response.getInfo(), AppInfo.class);
                    if (AppDatabaseHelper.getInstance().getAppInfo() == null)
                        AppDatabaseHelper.getInstance().saveAppInfo(info);
                    else AppDatabaseHelper.getInstance().updateAppInfo(info);
                    // Each group of optional settings has its own try, so a missing part, such as
                    // a null ultimate-play object, is skipped without stopping the rest.
                    try {
                        AppPreferences.setHelpCoinCount(SplashActivity.this, info.getHelpCoinCount());
                        AppPreferences.setTimeHelpCoinCount(SplashActivity.this, info.getTimeCoinCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        AppPreferences.setUltimateCoin(SplashActivity.this, response.getUltimatePlay().getCost());
                        AppPreferences.setUltimateDuration(SplashActivity.this, response.getUltimatePlay().getTotalTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        AppPreferences.setSpecialPackagePrice(SplashActivity.this, response.getPriceJson());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AppPreferences.setDailyPrizePrice(SplashActivity.this, response.getDailyPrizePrice());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AppPreferences.setRewardVideoCoinCount(SplashActivity.this, response.getRewardVideoCoinCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The server rate is used only when a user object is present; otherwise 0 is
                    // passed.
                    if (response.getUser() != null)
                        cacheCategories(response.getCategory(), response.getRate());
                    else cacheCategories(response.getCategory(), 0);
                    // Categories and banners are cached before handleUpdateStatus, so they are
                    // stored whichever dialog or navigation path follows.
                    cacheBanners(info);
                    handleUpdateStatus(response, info);
                } else {
                    handleErrorCode(response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    // A blocked response opens the block screen, an unauthorized one logs out and
                    // fetches again, and any other failure goes through the connection check.
                    if (ApiErrorHelper.isBlocked(error)) {
                        openBlockScreen();
                    } else if (ApiErrorHelper.isUnauthorized(error)) {
                        logOutAndContinue();
                    } else {
                        registerConnectionListener();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void fetchStoreItems() {
        // Fire-and-forget request: on success the store and coin packages are cached, and a
        // failure leaves the existing caches as they were.
        NinjaApiClient.getMainInstance().getStoreItems(new Callback<StoreItemsResponse>() {
            @Override
            public void success(StoreItemsResponse storeItemsResponse, Response response) {
                try {
                    CacheManager.getInstance().setStorePackages(NinjaApp.getContext(), storeItemsResponse.getStore());
                    CacheManager.getInstance().setCoinPackages(NinjaApp.getContext(), storeItemsResponse.getZarrabkhune());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Receives the connectivity check result from registerConnectionListener: a server error shows
     * the server-error dialog, and offline shows a retry dialog that calls retryLoad.
     */
    private ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onServerError() {
            showServerError();
        }

        @Override
        public void onOffline() {
            // The strings are reloaded here so the offline dialog has text even if loadMessages
            // has not filled them.
            retryMessage = getString(R.string.checkInternetConnectionAndRetry);
            offlineMessage = getString(R.string.notOnline);
            // Posted on the handler, so the dialog is opened from the handler's thread rather than
            // from the listener's call.
            postRunnable(() -> retryLoad(), offlineMessage, retryMessage);
        }
    };

    private void storeUserData(SplashResponse splashResponse) {
        // The ultimate-play data is attached to the user before the profile is saved, so it is
        // stored with it.
        splashResponse.user.setUltimateResponse(splashResponse.getUltimatePlay());
        saveUserProfile(splashResponse.getUser());
        // Bought items are replaced as a whole: the table is cleared and refilled with this
        // response's items.
        AppDatabaseHelper.getInstance().clearTable(BoughtItem.class);
        for (BoughtItem brI : splashResponse.getBoughtItems()) {
            // The server sends remaining lifetime in seconds, and it is turned into an absolute
            // time in milliseconds: 3600 becomes now plus 3,600,000.
            brI.setExpireTime(System.currentTimeMillis() + brI.getExpireTime() * 1000L);
        }
        AppDatabaseHelper.getInstance().saveBoughtItems(splashResponse.getBoughtItems());
        // If the device has the rate flag but the server user has not rated, the profile is synced
        // to the server; otherwise the server flag overwrites the local one.
        if (AppPreferences.isUserRate(this) && !splashResponse.getUser().isHasRateOnce()) {
            AppUtils.syncProfile();
        } else {
            AppPreferences.setUserRate(this, splashResponse.getUser().isHasRateOnce());
        }
        navigateToMain(splashResponse);
    }

    private void saveUserProfile(UserSerializer userSerializer) {
        // Called only after loadProfileAndNavigate has found a non-null profile, which is then
        // updated in place.
        Profile currentProfile = AppDatabaseHelper.getInstance().getProfile();
        try {
            Crashlytics.setUserIdentifier(userSerializer.getUsername() + " | " + userSerializer.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // AppData is set from the raw string first, then replaced by the Base64-decoded JSON;
            // if any step throws, the data stored in the profile is used instead.
            AppData.getInstance().setAppData(userSerializer.getAppDataString());
            String decodedApp = AppData.getCorrectAppData(userSerializer.app_data);
            AppData.getInstance().setAppData(new Gson().fromJson(Base64Codec.decode(decodedApp), AppData.class));
            CacheManager.getInstance().setAppData(this, decodedApp);
            currentProfile.appData = decodedApp;
        } catch (Exception e) {
            AppData.getInstance().setAppData(currentProfile.appData);
            e.printStackTrace();
        }
        // The extra and the profile are written after the AppData choice above, so both reflect
        // the final AppData whichever branch set it.
        AppDatabaseHelper.getInstance().setAppExtra(AppData.getInstance().createExtra());
        currentProfile.setAppData(AppData.getInstance());
        currentProfile.setUserSerializer(userSerializer);
        AppDatabaseHelper.getInstance().updateProfile(currentProfile);
    }

    private void cacheCategories(List<Category> categories, int rate) {
        // A null list leaves the stored categories untouched; otherwise loadCategories saves the
        // previous list in memory and clears the table.
        if (categories != null) {
            loadCategories();
            List<Category> tempList = new LinkedList<>();
            // Both rate branches do the same thing: a category absent from the previous list,
            // judged by Category.equals, gets the new tag, and every category is kept.
            for (Category category : categories) {
                if (rate == 0) {
                    if (!this.categories.contains(category))
                        category.setTag(getString(R.string.newTag));
                    tempList.add(category);
                } else {
                    if (!this.categories.contains(category))
                        category.setTag(getString(R.string.newTag));
                    tempList.add(category);
                }
            }
            Random rnd = new Random();
            // Sort values by position: a league at index 3 gets 20003, a stick-on-top category at
            // index 5 gets 10005, and others get a random value from 0 to 99, so the three groups
            // never overlap and the others are shuffled on each launch.
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).isLeague())
                    tempList.get(i).setSort(i + 20000);
                else if (tempList.get(i).isStickOnTop())
                    tempList.get(i).setSort(i + 10000);
                else tempList.get(i).setSort(rnd.nextInt(100));
            }
            // The table is cleared again just before saving, so only this response's categories
            // remain.
            AppDatabaseHelper.getInstance().clearTable(Category.class);
            AppDatabaseHelper.getInstance().saveCategories(tempList);
            AppDatabaseHelper.getInstance().setAppExtra(AppData.getInstance().getAppData().createExtra());
        }
    }

    private void handleErrorCode(SplashResponse splashResponse) {
        // Only the time code has a case; any other code takes no action here, so no dialog or
        // navigation follows from this method.
        switch (splashResponse.getErrorCode()) {
            case timeErrorCode:
                showTimeDialog();
                break;
        }
    }

    /**
     * Reads all stored categories into the field and then clears the table; cacheCategories
     * depends on both steps.
     */
    public void loadCategories() {
        categories = AppDatabaseHelper.getInstance().getAllCategories();
        AppDatabaseHelper.getInstance().clearTable(Category.class);
    }


    /**
     * Exit finishes the splash and retry runs the given runnable; both reset dialogShowing, and
     * while a dialog is up, further calls are ignored.
     */
    public void showErrorDialog(final String title, String message, final Runnable runnable) {
        if (!dialogShowing) {
            dialogShowing = true;
            DialogFactory.showDialog(getSupportFragmentManager(), title, message, getString(R.string.exit), getString(R.string.retry), false, false, new DialogCallback() {
                @Override
                public void onAccept() {
                    dialogShowing = false;
                    finish();
                }

                @Override
                public void onRetry() {
                    dialogShowing = false;
                    runnable.run();
                }
            });
        }
    }

    private void showPendingDialog() {
        if (pendingDialog != null) {
            try {
                // The dialog is shown with the tag it was sent with; the field is cleared only
                // after show returns without an exception.
                pendingDialog.getDialog().show(getSupportFragmentManager(), pendingDialog.getTag());
                pendingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the event instead of showing it now; onResume shows it, so a dialog lost while paused
     * is not dropped.
     */
    @Subscribe
    public void onDialogLost(DialogEvent event) {
        pendingDialog = event;
    }

    /**
     * Clears the current login and starts the startup request again, so the next reply is handled
     * as a logged-out user.
     */
    private void logOutAndContinue() {
        Profile.logOut();
        retryLoad();
    }


    @Override
    protected void onDestroy() {
        // Clearing the list and then removing every pending handler callback stops queued
        // animation steps and navigation polls from running after destruction; callbacks posted on
        // views are not removed here.
        if (categories != null)
            categories.clear();
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * Shares the dialogShowing guard with showErrorDialog; retry restarts the startup request and
     * exit closes the splash.
     */
    final void showServerError() {
        try {
            if (!dialogShowing) {
                dialogShowing = true;
                DialogFactory.showDialog(getSupportFragmentManager(), R.string.notConnectToServer, R.string.cant_connect_to_server, getString(R.string.exit), getString(R.string.retry), false, false, new DialogCallback() {
                    @Override
                    public void onAccept() {
                        dialogShowing = false;
                        finish();
                    }

                    @Override
                    public void onRetry() {
                        dialogShowing = false;
                        retryLoad();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postRunnable(Runnable run, String message, String retryMessage) {
        // The error dialog is posted through the handler, and postRunnable passes the message as
        // the dialog title and retryMessage as its text.
        handler.post(() -> showDialogAndRun(message, retryMessage, run));
    }

    private void showDialogAndRun(String message, String retryMessage, Runnable run) {
        showErrorDialog(message, retryMessage, run);
    }

    private void showTimeDialog() {
        try {
            // Shows the device-time dialog; its button opens the system date settings and closes
            // the splash, and this dialog is not tracked by dialogShowing.
            DialogFactory.showMessageDialogWithText(getSupportFragmentManager(),
                    getString(R.string.time_dialog_title), getString(R.string.time_dialog_desc), getString(R.string.icon_cartooni_timer),
                    getString(R.string.time_dialog_left_button), null, false, false, new DialogCallback() {
                        @Override
                        public void onAccept() {
                            startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Every finish path stops the splash sounds first.
        SoundPlayer.getInstance().stop();
        super.finish();
    }

    private void cacheBanners(AppInfo appInfo) {
        try {
            // Slider times and the two static banners, login first and then select-first, are
            // cached; any exception is printed and startup goes on.
            CacheManager.getInstance().setOnlineTimes(this, appInfo.sliderPosts);
            String[] banners = {appInfo.login_banner, appInfo.select_first_banner};
            CacheManager.getInstance().setStaticBanners(this, banners);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each outcome closes the splash, and confirm opens the store first; the cancellable argument
     * gets showSupportButton from handleUpdateStatus.
     */
    private void showMessageDialog(String title, String message, boolean cancellable) {
        DialogFactory.showActionDialog(getSupportFragmentManager(), title, message, getString(R.string.ok), cancellable, new ExtendedDialogListenerAdapter() {
            @Override
            public void onConfirm() {
                StoreNavigator.openStore(SplashActivity.this);
                finish();
            }

            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    private void loadCitiesThenContinue(SplashResponse splashResponse) {
        // Cities are downloaded when the saved flag is unset or the table is empty; otherwise
        // startup continues straight away.
        if (!AppPreferences.hasSavedCities(this) || AppDatabaseHelper.getInstance().countCities() == 0)
            NinjaApiClient.getStaticInstance().getCities(new Callback<List<CityModel>>() {
                @Override
                public void success(List<CityModel> cities, Response response) {
                    Logger.log("getCities success");
                    // The flag is set and the profile step starts without waiting for
                    // CityCacheTask, so the city table may still be filling when MainActivity
                    // opens.
                    AppPreferences.setHasSavedCities(SplashActivity.this, true);
                    CityCacheTask task = new CityCacheTask(cities);
                    task.execute();
                    loadProfileAndNavigate(splashResponse);
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.log("getCities failed");
                    // A failure retries the whole request while fewer than three retries have been
                    // made, then falls back to the connection check.
                    if (cityRetryCount < 3) {
                        cityRetryCount++;
                        loadCitiesThenContinue(splashResponse);
                    } else {
                        registerConnectionListener();
                    }
                }
            });
        else loadProfileAndNavigate(splashResponse);
    }


    /**
     * Writes the downloaded cities off the main thread: the table is cleared and then refilled
     * with this list, and the saved flag is set again afterwards.
     */
    class CityCacheTask extends AsyncTask<Void, Void, Void> {
        List<CityModel> cities;

        private CityCacheTask(List<CityModel> cities) {
            this.cities = cities;
        }

        @Override
        protected Void doInBackground(Void... params) {
            AppDatabaseHelper.getInstance().clearTable(CityModel.class);
            AppDatabaseHelper.getInstance().saveCities(cities);
            try {
                AppPreferences.setHasSavedCities(SplashActivity.this, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Static entry point that lets SplashResultListener reach the wave's progress update.
     */
    public static void onProgressEvent(SplashActivity activity, ValueAnimator event) {
        activity.updateWaveProgress(event);
    }

    /**
     * Public static entry points that forward to the private startup steps; continueStartup
     * replays the whole animation chain from the wave.
     */
    public static void continueStartup(SplashActivity activity) {
        activity.animateWave();
    }

    public static void retryStartup(SplashActivity activity) {
        // Restarts the startup request, the same as the retry buttons.
        activity.retryLoad();
    }

    public static void onViewReady(SplashActivity activity, View view) {
        activity.animateLogoTransition(view);
    }

    public static void handleSplashResponse(SplashActivity activity, SplashResponse response) {
        // Goes through navigateAfterResponse, so navigation still waits until canProceed is set.
        activity.navigateAfterResponse(response);
    }

    public static void showMessage(SplashActivity activity, String message, String retryMessage, Runnable run) {
        // Opens the same guarded error dialog as the offline path, running the given runnable on
        // retry.
        activity.showDialogAndRun(message, retryMessage, run);
    }
}
