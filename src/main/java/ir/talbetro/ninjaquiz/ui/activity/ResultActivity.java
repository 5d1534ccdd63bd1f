/*
 * Shows the outcome of a finished quiz match and runs the follow-up steps on the same screen.
 * onCreate reads the extras that createIntent wrote, decides the winner from the decoded scores
 * and the leave flags, and counts the match in the stored profile. It then either keeps a guest's
 * score on the device or sends the result to the server. A leave or connection message, or a short
 * delay, reveals the result page, and the coin and achievement dialogs come after it. Outside
 * runnables and listeners reach the private steps through static forwarders and nested callbacks,
 * all using one handler that onDestroy clears.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.ProgressView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.Achievements;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.ui.customui.ObservableScrollView;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.io.File;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AppDatabaseHelper;
import unnamed.AppPreferences;
import unnamed.DialogCallback;
import unnamed.DialogFactory;
import unnamed.DismissCallback;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.NinjaApiClient;
import unnamed.NumberCodec;
import unnamed.NumberFormatter;
import unnamed.QuestionPagerAdapter;
import unnamed.ResultAchievementsAfterCoinsRunnable;
import unnamed.ResultAchievementsClickListener;
import unnamed.ResultEnableReportRunnable;
import unnamed.ResultGoToLoginClickListener;
import unnamed.ResultHomeClickListener;
import unnamed.ResultNextAchievementRunnable;
import unnamed.ResultPlayAgainClickListener;
import unnamed.ResultPulseRunnable;
import unnamed.ResultQuestionsClickListener;
import unnamed.ResultReportClickListener;
import unnamed.ResultReportToastRunnable;
import unnamed.ResultScrollListener;
import unnamed.ResultShowPageRunnable;
import unnamed.ResultToastRunnable;
import unnamed.SoundPlayer;
import unnamed.ToastMaker;
import unnamed.SafeViewAnimations;

/**
 * End of a match, online or against the robot: both scores, won, lost or drawn, and why when the
 * match ended early. The result goes to the server (POST user/result), whose reply brings the
 * coins (CoinDialog), the achievements and the nearby ranks (StatsPagerAdapter). A guest keeps the
 * score on the device and is asked to sign up. The screenshots of the rounds page through
 * QuestionPagerAdapter, and a question can be reported (POST question/report).
 * The static run.../on...Click entry points serve the shim runnables and listeners;
 * several of them reach the same step (those ending in Copy or SecondCopy repeat another).
 */
public class ResultActivity extends BaseFragmentActivity {

    /**
     * Extra keys shared by createIntent and readExtras; a key changed in one place only would make
     * readExtras get 0, false or null for that value.
     */
    private static final String CATEGORY_ID = "categoryId";
    private static final String USER_SCORE = "userScore";
    private static final String GUESS_TIME = "guessTime";
    private static final String ENEMY_SCORE = "enemyScore";
    private static final String ENEMY_INFO = "enemyInfo";
    private static final String MATCH_LOG = "matchLog";
    private static final String BACK_PRESSED = "backPressed";
    private static final String ENEMY_BACK_PRESSED = "enemyBackPressed";
    private static final String QUESTION_IDS = "questionIds";
    private static final String SCREENSHOTS = "screenshots";
    private static final String IS_ROBOT = "isRobot";
    /**
     * The most coins that drop in the coin dialog, whatever the award.
     */
    private static final int MAX_COIN_DROPS = 11;

    /**
     * Created with the activity, so its runnables run on the activity's thread. Every delayed step
     * and callback posts here, which lets onDestroy cancel them all at once.
     */
    Handler handler = new Handler();
    /**
     * Loaded in onCreate before anything reads it; countMatch, showScores and showCoinDialog all
     * use this same instance.
     */
    Profile profile;
    /**
     * Stays null until a result reply fills it; showAchievement treats null like an empty list and
     * shows nothing.
     */
    List<Achievements> achievement;
    int rate;
    int enemyRate;
    long enemySpecialPackage;
    /**
     * Read only in finish: if either this or dataSent is true, the preferences record the result
     * as delivered.
     */
    boolean updated;
    boolean resultShown;
    /**
     * Set on the first showCoinDialog call, so later calls (including onCoinDialogClick) do
     * nothing.
     */
    boolean dialogShown;
    boolean dataSent;
    /**
     * Raw sound resource picked by showScores from the outcome: win, skrach or bloop.
     */
    int soundName;
    /**
     * Holds the patience toast from the first send. It also serves as the handler token, so
     * showFailure removes just that toast.
     */
    Runnable pendingRunnable;

    /**
     * Views bound once in bindViews; the package-private ones are also read by the nested classes
     * and the shim runnables.
     */
    View resultContent;
    TextView multiplierText;
    TextView rateText;
    PagerSlidingTabStrip tabs;
    ViewPager viewPager;
    View guestLayout;
    TextView loginText;
    View loginButton;
    View reportButton;
    private View questionsLayout;
    private View resultHeader;
    private View achievementsButton;
    private ProgressView progressView;

    /**
     * Copied from the intent extras by readExtras; scores and guess time stay in their transported
     * string form until decoded.
     */
    private int categoryId;
    private String userScore;
    private String guessTime;
    private String enemyScore;
    private UserSerializer enemyInfo;
    private String matchLog;
    private boolean backPressed;
    private boolean enemyBackPressed;
    private int[] questionIds;
    private String[] screenshots;
    private boolean isRobot;
    /**
     * Coin count taken in onCreate before the result is sent; showCoinDialog subtracts it from the
     * later count to find the award.
     */
    private int coinsBefore;
    /**
     * At most one of the two is ever true: both need the other side to have stayed, and then u > e
     * and e > u cannot both hold. Both false means a draw, which also covers both players leaving.
     */
    private boolean userWon;
    private boolean enemyWon;

    /**
     * Packs every match value under the keys above; enemyInfo travels as a Serializable, and
     * questionIds and screenshots are parallel arrays indexed by page.
     */
    public static Intent createIntent(Context context, int categoryId, String userScore, String guessTime,
                                      String enemyScore, UserSerializer enemyInfo, String matchLog,
                                      boolean backPressed, boolean enemyBackPressed, int[] questionIds,
                                      String[] screenshots, boolean isRobot) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra(CATEGORY_ID, categoryId);
        intent.putExtra(USER_SCORE, userScore);
        intent.putExtra(GUESS_TIME, guessTime);
        intent.putExtra(ENEMY_SCORE, enemyScore);
        intent.putExtra(ENEMY_INFO, enemyInfo);
        intent.putExtra(MATCH_LOG, matchLog);
        intent.putExtra(BACK_PRESSED, backPressed);
        intent.putExtra(ENEMY_BACK_PRESSED, enemyBackPressed);
        intent.putExtra(QUESTION_IDS, questionIds);
        intent.putExtra(SCREENSHOTS, screenshots);
        intent.putExtra(IS_ROBOT, isRobot);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Must run first: bindViews reads screenshots, while showScores and countMatch read the
        // win flags set here.
        readExtras(getIntent().getExtras());
        profile = AppDatabaseHelper.getInstance().getProfile();
        // Snapshot taken before sendResults, so any coins the reply adds show up as a positive
        // difference.
        coinsBefore = profile.getCoin();
        bindViews();
        showScores();
        countMatch();
        // Guests never call the server; their score goes to preferences and they see the sign-up
        // prompt instead of the rank tabs.
        if (profile.isGuest()) {
            showGuestResult();
        } else {
            sendResults(false);
        }
        // An early end shows its reason in a dialog, and closing that dialog reveals the page.
        // Otherwise the page appears after 500 ms.
        String reason = endReason();
        if (reason != null) {
            showMessage(reason, false);
        } else {
            handler.postDelayed(ResultShowPageRunnable.create(this), 500);
        }
    }

    private void readExtras(Bundle extras) {
        categoryId = extras.getInt(CATEGORY_ID);
        userScore = extras.getString(USER_SCORE);
        guessTime = extras.getString(GUESS_TIME);
        enemyScore = extras.getString(ENEMY_SCORE);
        enemyInfo = (UserSerializer) extras.getSerializable(ENEMY_INFO);
        matchLog = extras.getString(MATCH_LOG);
        backPressed = extras.getBoolean(BACK_PRESSED);
        enemyBackPressed = extras.getBoolean(ENEMY_BACK_PRESSED);
        questionIds = extras.getIntArray(QUESTION_IDS);
        screenshots = extras.getStringArray(SCREENSHOTS);
        isRobot = extras.getBoolean(IS_ROBOT);
        // Both scores arrive encoded and are decoded only to compare them. For example, 7 against
        // 5 with nobody leaving gives userWon true and enemyWon false. If the user left while
        // leading 9 to 2, userWon is false and enemyWon is true.
        int user = NumberCodec.decodeNumber(userScore);
        int enemy = NumberCodec.decodeNumber(enemyScore);
        // Leaving loses whatever the scores; the opponent leaving wins.
        userWon = !backPressed && (enemyBackPressed || user > enemy);
        enemyWon = !enemyBackPressed && (backPressed || enemy > user);
    }

    private void bindViews() {
        resultContent = findViewById(R.id.result_content);
        resultHeader = findViewById(R.id.result_header);
        multiplierText = (TextView) findViewById(R.id.result_multiplier);
        rateText = (TextView) findViewById(R.id.result_rate);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.result_tabs);
        viewPager = (ViewPager) findViewById(R.id.result_viewPager);
        guestLayout = findViewById(R.id.result_guestLayout);
        loginText = (TextView) findViewById(R.id.result_loginText);
        loginButton = findViewById(R.id.result_loginButton);
        questionsLayout = findViewById(R.id.result_questionsLayout);
        reportButton = findViewById(R.id.result_reportButton);
        achievementsButton = findViewById(R.id.result_achievementsButton);
        progressView = (ProgressView) findViewById(R.id.result_progress);

        // resultContent starts INVISIBLE; showResultPage returns early once it is VISIBLE, so the
        // bounce can play only while it is still hidden.
        resultContent.setVisibility(View.INVISIBLE);
        guestLayout.setVisibility(View.GONE);
        questionsLayout.setVisibility(View.GONE);
        achievementsButton.setVisibility(View.GONE);
        // The scroll listener below passes the header height with alphas 100 and 30, so fadeHeader
        // dims the header from full to 30 percent.
        findViewById(R.id.result_homeButton).setOnClickListener(ResultHomeClickListener.create(this));
        findViewById(R.id.result_playAgainButton).setOnClickListener(ResultPlayAgainClickListener.create(this));
        findViewById(R.id.result_questionsButton).setOnClickListener(ResultQuestionsClickListener.create(this));
        achievementsButton.setOnClickListener(ResultAchievementsClickListener.create(this));
        ((ObservableScrollView) findViewById(R.id.result_scroll)).setOnScrollListener(ResultScrollListener.create(this,
                getResources().getDimensionPixelSize(R.dimen.result_header_height), 100, 30));

        ViewPager questionsPager = (ViewPager) findViewById(R.id.result_questionsPager);
        // A missing screenshot array becomes an empty one, so the pager shows no pages instead of
        // failing.
        questionsPager.setAdapter(new QuestionPagerAdapter(getSupportFragmentManager(), this, 0, 0,
                screenshots == null ? new String[0] : screenshots));
        // One listener instance serves both the pager and the report button, so a click reports
        // whichever page was last selected.
        QuestionPageListener questionPages = new QuestionPageListener(this);
        questionsPager.addOnPageChangeListener(questionPages);
        ((PagerSlidingTabStrip) findViewById(R.id.result_questionTabs)).setViewPager(questionsPager);
        reportButton.setOnClickListener(ResultReportClickListener.create(questionPages));
    }

    /**
     * Both players, their scores and the outcome, with its sound.
     */
    private void showScores() {
        ImageLoader.loadPicHolderDefault(this, (PicHolder) findViewById(R.id.result_userPicture),
                profile.avatarLink, profile.getSex());
        ((TextView) findViewById(R.id.result_userName)).setText(profile.getDisplayName());
        ((TextView) findViewById(R.id.result_userScore)).setText(
                NumberFormatter.format(NumberCodec.decodeNumber(userScore)));
        // With no enemy info, the enemy picture and name keep their layout defaults; the enemy
        // score is still shown.
        if (enemyInfo != null) {
            ImageLoader.loadPicHolderDefault(this, (PicHolder) findViewById(R.id.result_enemyPicture),
                    enemyInfo.getAvatarLink(), enemyInfo.getSex());
            ((TextView) findViewById(R.id.result_enemyName)).setText(enemyInfo.getDisplayName());
        }
        ((TextView) findViewById(R.id.result_enemyScore)).setText(
                NumberFormatter.format(NumberCodec.decodeNumber(enemyScore)));
        TextView title = (TextView) findViewById(R.id.result_title);
        // The order matters only for the draw: when neither flag is true, the title falls through
        // to draw.
        if (userWon) {
            title.setText(getString(R.string.result_win));
            soundName = R.raw.win;
        } else if (enemyWon) {
            title.setText(getString(R.string.result_lose));
            soundName = R.raw.skrach;
        } else {
            title.setText(getString(R.string.result_draw));
            soundName = R.raw.bloop;
        }
    }

    /**
     * The profile counts one more match, and the win or the loss.
     */
    private void countMatch() {
        // A draw raises only the match count. Any exception is printed and swallowed, so a failed
        // database write does not stop the screen from opening.
        try {
            profile.increaseMatchCount();
            if (userWon) {
                profile.increaseWinCount();
            } else if (enemyWon) {
                profile.increaseLooseCount();
            }
            // The profile is written once, after all its counters have changed.
            AppDatabaseHelper.getInstance().updateProfile(profile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Why the match ended early, or null when it was played out.
     */
    private String endReason() {
        // Checked in priority order: the user's own leave wins over the opponent's leave, and both
        // win over the connection messages named in matchLog. Any other matchLog value means the
        // match was played out.
        if (backPressed) {
            return getString(R.string.result_you_left);
        } else if (enemyBackPressed || "enemyLeft".equals(matchLog)) {
            return getString(R.string.userLeftGame);
        } else if ("enemyLostConnection".equals(matchLog)) {
            return getString(R.string.enemyLostConnection);
        } else if ("myConnectionLost".equals(matchLog)) {
            return getString(R.string.youLostConnection);
        }
        return null;
    }

    /**
     * A guest's score stays on the device; signing up keeps it.
     */
    private void showGuestResult() {
        // The guest's encoded score is stored as it came in, without decoding.
        AppPreferences.addGuestRate(this, userScore);
        hideProgress();
        tabs.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        guestLayout.setVisibility(View.VISIBLE);
        loginText.setText(getString(R.string.login));
        loginButton.setOnClickListener(ResultGoToLoginClickListener.create(this));
    }

    /**
     * Sends the result: the category and both scores with who won, the average guess time, and
     * whether the robot played. A retry reports through ResultSendCallback.
     */
    void sendResults(boolean retry) {
        // The spinner stays until hideProgress, which is called on failure or for guests.
        progressView.setVisibility(View.VISIBLE);
        progressView.start();
        // Only the first attempt schedules the patience toast, 10 × 1000 ms = 10 s after now in
        // uptime, with pendingRunnable as both the runnable and its token.
        if (!retry) {
            // Posted with itself as token, so the reply can take it back.
            pendingRunnable = ResultToastRunnable.create(this, getString(R.string.please_be_patient));
            handler.postAtTime(pendingRunnable, pendingRunnable, SystemClock.uptimeMillis() + 10 * 1000);
        }
        // A retry gets ResultSendCallback with the result_sent message; the first attempt gets
        // ResultRequestCallback.
        Callback callback = retry ? new ResultSendCallback(this, getString(R.string.result_sent), true)
                : new ResultRequestCallback(this);
        // The enemy id falls back to 0 when there is no enemy info or it carries no id.
        int enemyId = enemyInfo != null && enemyInfo.getId() != null ? enemyInfo.getId() : 0;
        // Scores go out as plain decimal strings of the decoded values, the guess time as
        // received, and the mode as "robot" or "online".
        NinjaApiClient.getMainInstance().updateGameResult(categoryId, enemyId,
                String.valueOf(NumberCodec.decodeNumber(userScore)), userWon,
                String.valueOf(NumberCodec.decodeNumber(enemyScore)), enemyWon, guessTime,
                isRobot ? "robot" : "online", callback);
    }

    void hideProgress() {
        progressView.stop();
        progressView.setVisibility(View.GONE);
    }

    /**
     * The result did not reach the server: retrying sends it again.
     */
    void showFailure() {
        hideProgress();
        // pendingRunnable is set by the first sendResults; as a token it removes only the queued
        // patience toast if it has not run yet.
        handler.removeCallbacksAndMessages(pendingRunnable);
        // Accepting the dialog resends with retry true, which skips the patience toast and uses
        // the retry callback.
        DialogFactory.showInfoDialog(getSupportFragmentManager(), getString(R.string.errorInSendingData),
                getString(R.string.server_connecting_failed), "", getString(R.string.retry), 0, false,
                new DialogCallback() {
                    @Override
                    public void onAccept() {
                        sendResults(true);
                    }
                });
    }

    /**
     * Closing the message shows the result page.
     */
    void showMessage(String message, boolean cancelable) {
        // If the dialog cannot be shown, the result page opens directly, so the user still reaches
        // it.
        try {
            DialogFactory.showDialog(getSupportFragmentManager(), R.string.result_title, message, R.string.ok,
                    null, cancelable, false, new ResultDialogCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            showResultPage();
        }
    }

    /**
     * The result content bounces in; its sound follows (ResultAnimationListener).
     */
    void showResultPage() {
        // Both the message dialog and the delayed runnable lead here; the visibility check keeps
        // the bounce from playing twice.
        if (resultContent.getVisibility() == View.VISIBLE) {
            return;
        }
        YoYo.with(Techniques.BounceInUp).withListener(new ResultAnimationListener(this))
                .duration(700).playOn(resultContent);
    }

    void showCoinDialog() {
        showCoinDialog(MAX_COIN_DROPS);
    }

    /**
     * Shows the coins the result earned, once; at most maxDrops coins drop. With no award the
     * achievements follow at once.
     */
    void showCoinDialog(int maxDrops) {
        // Does nothing once the dialog has been shown or while the activity is finishing.
        if (dialogShown || isFinishing()) {
            return;
        }
        dialogShown = true;
        // For example, 120 coins before and 150 now gives an award of 30, and min(30, 11) makes 11
        // coins drop. With 5 earned, 5 drop.
        int awarded = profile.getCoin() - coinsBefore;
        // Zero or a drop in coins skips the dialog but keeps the chain going with the
        // achievements.
        if (awarded <= 0) {
            showAchievements();
            return;
        }
        SoundPlayer.getInstance().play(R.raw.get_coin, false);
        // Title and description sit on separate lines, split by the platform line separator; the
        // description shows the award and the new total.
        String description = getString(R.string.coin_dialog_title) + System.getProperty("line.separator")
                + getString(R.string.coin_dialog_description, NumberFormatter.format(String.valueOf(awarded)),
                NumberFormatter.format(String.valueOf(profile.getCoin())));
        DialogFactory.showTitledNumberDialog(getSupportFragmentManager(), description,
                Math.min(awarded, maxDrops), 2000, true, true, new CoinDialogClosedCallback(this));
    }

    void showAchievements() {
        showAchievement(0);
    }

    /**
     * The achievements of this result, one dialog after another.
     */
    void showAchievement(int index) {
        // Ends the chain when there is no list, when the index has passed the last achievement, or
        // when the activity is finishing.
        if (achievement == null || index >= achievement.size() || isFinishing()) {
            return;
        }
        // Once any achievement exists, its button stays visible; clicking it replays the chain
        // from index 0.
        achievementsButton.setVisibility(View.VISIBLE);
        // Each dialog carries the next index. With 3 achievements, dismissals show 1, then 2, then
        // call showAchievement(3), which returns.
        DialogFactory.showAchievementDialogWithCallback(this, getSupportFragmentManager(), false,
                achievement.get(index), true, false, true, new NextAchievementCallback(this, index + 1));
    }

    /**
     * Draws the eye to the view once the page has settled.
     */
    void showHint(View view) {
        // The pulse runs one second later on the handler, so onDestroy can still cancel it.
        handler.postDelayed(ResultPulseRunnable.create(this, view), 1000);
    }

    /**
     * Each click flips the screenshot section between shown and gone.
     */
    private void toggleQuestions() {
        if (questionsLayout.getVisibility() == View.VISIBLE) {
            questionsLayout.setVisibility(View.GONE);
        } else {
            questionsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports the question of the page with its screenshot.
     */
    void reportQuestion(int page) {
        // Reports only when the page exists in both parallel arrays. Otherwise it returns
        // silently, and the button stays disabled until another page is selected.
        if (questionIds == null || screenshots == null || page >= questionIds.length || page >= screenshots.length) {
            return;
        }
        Logger.debug("ResultActivity", "report question " + questionIds[page]);
        // Sends the page's question id with its screenshot file path.
        NinjaApiClient.getMainInstance().reportQuestion2(questionIds[page], new File(screenshots[page]),
                new ReportReplyCallback(this));
    }

    void showToast(String message) {
        ToastMaker.showToast(this, message);
    }

    private void playAgain() {
        // Starts a new opponent search in the same category and closes this screen, so finish
        // records the send state.
        startActivity(SearchUserActivity.createIntent(this, categoryId));
        finish();
    }

    private void goHome() {
        finish();
    }

    private void goToLogin() {
        startActivity(LoginActivity.createIntent(this));
        finish();
    }

    /**
     * Fades the header from topAlpha to endAlpha percent while the first headerHeight pixels
     * scroll by.
     */
    private void fadeHeader(int headerHeight, int topAlpha, int endAlpha, int scrollY) {
        // The fraction is clamped to 0..1, and a non-positive header height jumps straight to
        // endAlpha. For a 200 px header with 100 and 30, scrollY 100 gives 0.5 and alpha (100 − 70
        // × 0.5) / 100 = 0.65. From 200 px on, it stays at 0.30.
        float passed = headerHeight <= 0 ? 1f : Math.min(1f, Math.max(0, scrollY) / (float) headerHeight);
        resultHeader.setAlpha((topAlpha + (endAlpha - topAlpha) * passed) / 100f);
    }

    @Override
    public void onBackPressed() {
        // Back is the same as Home: it only finishes, so no earlier screen is resumed here.
        goHome();
    }

    /**
     * The preferences note whether the last result reached the server.
     */
    @Override
    public void finish() {
        // Every exit (home, back, play again, login) ends up here, so the preference is written
        // whichever way the screen closes.
        AppPreferences.setResultUpdated(this, updated || dataSent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every queued runnable and message, including the delayed page
        // reveal, the patience toast, pulses and dialog steps, so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Static forwarders take the activity first and call the matching step. The Copy variants
     * behave exactly like their namesakes.
     */
    public static void runShowResultPage(ResultActivity activity) {
        activity.showResultPage();
    }

    public static void runSendResults(ResultActivity activity) {
        activity.sendResults(false);
    }

    public static void runHideProgress(ResultActivity activity) {
        activity.hideProgress();
    }

    public static void runShowToast(ResultActivity activity, String message) {
        activity.showToast(message);
    }

    public static void runShowCoinDialog(ResultActivity activity) {
        activity.showCoinDialog();
    }

    /**
     * Ignores the activity and animates only the given view.
     */
    public static void runScaleInAndShow(ResultActivity activity, View view) {
        SafeViewAnimations.scaleInAndShow(view);
    }

    public static void runPulse(ResultActivity activity, View view) {
        SafeViewAnimations.pulse(view, null);
    }

    public static void runShowAchievements(ResultActivity activity) {
        activity.showAchievements();
    }

    public static void runToggleQuestions(ResultActivity activity) {
        activity.toggleQuestions();
    }

    public static void runPlayAgain(ResultActivity activity) {
        activity.playAgain();
    }

    public static void runGoHome(ResultActivity activity) {
        activity.goHome();
    }

    /**
     * The only forwarder that passes the retry flag through; the others always send a first
     * attempt.
     */
    public static void runSendResultsWithRetryFlag(ResultActivity activity, boolean retry) {
        activity.sendResults(retry);
    }

    public static void runGoToLogin(ResultActivity activity) {
        activity.goToLogin();
    }

    public static void runShowFailure(ResultActivity activity) {
        activity.showFailure();
    }

    public static void runShowResultPageCopy(ResultActivity activity) {
        activity.showResultPage();
    }

    public static void runShowCoinDialogCopy(ResultActivity activity) {
        activity.showCoinDialog();
    }

    public static void runShowMessage(ResultActivity activity, String message) {
        activity.showMessage(message, false);
    }

    public static void runShowAchievementsCopy(ResultActivity activity) {
        activity.showAchievements();
    }

    public static void runHideProgressCopy(ResultActivity activity) {
        activity.hideProgress();
    }

    public static void runPlayAgainCopy(ResultActivity activity) {
        activity.playAgain();
    }

    public static void runGoHomeCopy(ResultActivity activity) {
        activity.goHome();
    }

    public static void onHomeClick(ResultActivity activity, View view) {
        activity.goHome();
    }

    public static void onPlayAgainClick(ResultActivity activity, View view) {
        activity.playAgain();
    }

    public static void onQuestionsClick(ResultActivity activity, View view) {
        activity.toggleQuestions();
    }

    public static void onQuestionsClickCopy(ResultActivity activity, View view) {
        activity.toggleQuestions();
    }

    public static void onGoToLoginClick(ResultActivity activity, View view) {
        activity.goToLogin();
    }

    public static void onAchievementsClick(ResultActivity activity, View view) {
        activity.showAchievements();
    }

    public static void onHomeClickCopy(ResultActivity activity, View view) {
        activity.goHome();
    }

    public static void onPlayAgainClickCopy(ResultActivity activity, View view) {
        activity.playAgain();
    }

    public static void onQuestionsClickSecondCopy(ResultActivity activity, View view) {
        activity.toggleQuestions();
    }

    public static void onGoToLoginClickCopy(ResultActivity activity, View view) {
        activity.goToLogin();
    }

    public static void onAchievementsClickCopy(ResultActivity activity, View view) {
        activity.showAchievements();
    }

    public static void onHomeClickSecondCopy(ResultActivity activity, View view) {
        activity.goHome();
    }

    public static void onPlayAgainClickSecondCopy(ResultActivity activity, View view) {
        activity.playAgain();
    }

    /**
     * Because of dialogShown, this click shows the coin dialog only if nothing has shown it yet.
     */
    public static void onCoinDialogClick(ResultActivity activity, View view) {
        activity.showCoinDialog();
    }

    /**
     * Only scrollY is used; the other scroll coordinates are ignored.
     */
    public static void onResultScroll(ResultActivity activity, int headerHeight, int topAlpha, int endAlpha,
                                      ObservableScrollView view, int scrollX, int scrollY, int oldScrollX,
                                      int oldScrollY) {
        activity.fadeHeader(headerHeight, topAlpha, endAlpha, scrollY);
    }

    /**
     * Reply to a question report; either way a toast tells the outcome.
     */
    public static class ReportReplyCallback implements Callback<Object> {

        /**
         * The reply never touches views directly; both outcomes post a toast through the
         * activity's handler, so it shows on the activity's thread.
         */
        final ResultActivity activity;

        ReportReplyCallback(ResultActivity activity) {
            this.activity = activity;
        }

        @Override
        public void success(Object result, Response response) {
            activity.handler.post(ResultReportToastRunnable.create(this, activity.getString(R.string.question_reported)));
        }

        @Override
        public void failure(RetrofitError error) {
            activity.handler.post(ResultReportToastRunnable.create(this, activity.getString(R.string.server_connecting_failed)));
        }

        public static void runShowToast(ReportReplyCallback owner, String message) {
            owner.activity.showToast(message);
        }
    }

    /**
     * Closing one achievement dialog shows the next one.
     */
    public static class NextAchievementCallback implements DismissCallback {

        final ResultActivity activity;
        final int next;

        NextAchievementCallback(ResultActivity activity, int next) {
            this.activity = activity;
            this.next = next;
        }

        @Override
        public void onDismiss() {
            // The next dialog comes from a later handler message rather than inside this dismiss
            // call, and onDestroy cancels it if still queued.
            activity.handler.post(ResultNextAchievementRunnable.create(this));
        }

        public static void runShowNextAchievement(NextAchievementCallback owner) {
            owner.activity.showAchievement(owner.next);
        }
    }

    /**
     * Follows the page of the question screenshots; the report button reports that page's question.
     */
    public static class QuestionPageListener implements ViewPager.OnPageChangeListener {

        final ResultActivity activity;
        /**
         * Starts at 0, so a report before any page change targets the first question.
         */
        private int page;

        QuestionPageListener(ResultActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Selecting any page, including the one already reported, turns the report button back
            // on through the handler.
            page = position;
            activity.handler.post(ResultEnableReportRunnable.create(this));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * After a report the button waits for another page.
         */
        private void reportPage(View view) {
            // The button is disabled before the request, so repeated taps on one page send a
            // single report.
            view.setEnabled(false);
            activity.reportQuestion(page);
        }

        public static void runEnableReportButton(QuestionPageListener owner) {
            owner.activity.reportButton.setEnabled(true);
        }

        public static void onReportClick(QuestionPageListener owner, View view) {
            owner.reportPage(view);
        }
    }

    /**
     * The coin dialog closed; the achievements of the result follow.
     */
    public static class CoinDialogClosedCallback extends DialogCallback {

        final ResultActivity activity;

        CoinDialogClosedCallback(ResultActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel() {
            // Dismissing the coin dialog through cancel restarts the achievement chain from index
            // 0 via the handler.
            activity.handler.post(ResultAchievementsAfterCoinsRunnable.create(this));
        }

        public static void runShowAchievements(CoinDialogClosedCallback owner) {
            owner.activity.showAchievements();
        }
    }
}
