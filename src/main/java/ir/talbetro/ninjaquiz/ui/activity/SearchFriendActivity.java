/*
 * Runs the screen where the user waits for one invited friend to join a quiz match, then hands the
 * shared question set to GameActivity. After onCreate fills in the user's card, a chain of view
 * animations ends by sending the play invite. EventBus events then report push delivery and the
 * friend's reply, and a reply from that friend opens the game socket through connectSocket. Socket
 * callbacks in gameSocketListener mark the enemy found and fetch their profile over REST. The
 * master side fetches seven questions and sends them to the other player, and a polling monitor
 * starts the game once both sides are ready, images are in and the titles match. Boolean fields
 * shared by these callbacks carry the state, and most delayed work goes through the handler field,
 * which finish(), onPause and onDestroy clear.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;
import com.rey.material.widget.ProgressView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.Hint;
import ir.talbetro.ninjaquiz.model.rest.Question;
import ir.talbetro.ninjaquiz.model.rest.RandomQuestions;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.model.websocket.GameEventFlag;
import ir.talbetro.ninjaquiz.service.ImageDownloader;
import ir.talbetro.ninjaquiz.service.gamesocket.GameSocketService;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.NinjaApiClient;
import unnamed.ApiError;
import unnamed.CacheManager;
import unnamed.AppDatabaseHelper;
import unnamed.AppUtils;
import unnamed.ImageLoader;
import unnamed.ConnectionListener;
import unnamed.DefaultGameEventListener;
import unnamed.DialogCallback;
import unnamed.DialogEvent;
import unnamed.DialogFactory;
import unnamed.ApiErrorHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.FriendPlayingEvent;
import unnamed.GameEventListener;
import unnamed.InviteNotifications;
import unnamed.InvitePushStatusEvent;
import unnamed.InviteToPlayEvent;
import android.support.v4.app.DialogFragment;
import unnamed.Logger;
import unnamed.MessageBanner;
import unnamed.ToastMaker;
import unnamed.PushNotificationHandler;
import unnamed.NumberFormatter;
import unnamed.PlayInviteDialog;
import unnamed.PlayInvitePromptEvent;
import unnamed.SoundPlayer;
import unnamed.AppPreferences;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TwoActionListener;
import unnamed.ViewAnimations;
import unnamed.UiUtils;

public class SearchFriendActivity extends BaseFragmentActivity {
    private RelativeLayout waitingForUserContainer;
    private LinearLayout userConnectionStatusContainer, enemyConnectionStatusContainer;
    private ProgressView userConnectionStatusLoading, enemyConnectionStatusLoading, vsPageLoading;
    private TextView userConnectionStatusIcon, enemyConnectionStatusIcon, enemyJoined, waitingForEnemyTimer;
    private MagicProgressCircle waitingForEnemyProgress;
    private TextView categoryText, hintText;
    private LinearLayout categoryIconContainer, loadingDotsContainer, preparingBoxContainer;
    private RelativeLayout hintIconContainer;
    private TextView centerIcon, categoryIcon, enemyCoinView;
    private View centerLine;
    /**
     * Built in the constructor and posted on the non-master side once its questions arrive. It
     * re-posts itself every ENEMY_WAIT_SMALL_DELAY ms until requestUserInfo has set
     * isReadyToStart, then sends the start event and runs the monitor.
     */
    Runnable startGameRunnable;
    /**
     * The current invite-timeout task. startTimeoutTimer replaces it with a new one and
     * cancelTimeout removes it from handler, so only the latest timeout can fire.
     */
    private Runnable timeoutRunnable;

    final String LOG_TAG = SearchFriendActivity.class.getSimpleName();
    private static final String CAT_ID = "catId";
    private static final String FRIEND_ID = "friendId";
    private static final String FRIEND_EMAIL = "friendEmail";
    private static final String FRIEND_GCM_ID = "friendGcmId";
    private static final String ACTION_INVITE_TO_PLAY = "action_invite_to_play";

    /**
     * Delay in ms before startGameMonitor's first check; later checks come every 200 ms.
     */
    private static final int START_GAME_DELAY = 1500;
    private static final long INVITE_REQUEST_TIMEOUT = 180000; // 3 minutes (in milliseconds)
    /**
     * Added to the current time to form startGameDeadline. The monitor shows the preparing box
     * once more than 5000 ms have passed beyond that deadline.
     */
    private static final long ENEMY_WAIT_DELAY = 1500;
    /**
     * Length in ms of the window after startGameDeadline in which the monitor keeps polling; once
     * it closes the monitor runs a connection check instead of polling again.
     */
    private static final long ENEMY_WAIT_FINAL_DELAY = 30000;
    /**
     * Retry interval in ms for startGameRunnable while isReadyToStart is still false.
     */
    private static final long ENEMY_WAIT_SMALL_DELAY = 200;
    /**
     * A question list from the server is accepted only when it holds exactly this many entries;
     * any other size is handled as a failed request.
     */
    private final int questionCount = 7;

    /**
     * categoryId can be replaced by a league's category in readIntentExtras, and by changeCategory
     * when an invite names another category. friendId can change when the user accepts an invite
     * from a different friend.
     */
    int categoryId, friendId;
    private Intent gameIntent;
    private ConnectionListener internetListener;
    /**
     * Set once the socket reports connected; onTimedOut disconnects only when it is true.
     */
    boolean isSocketConnected;

    private String friendEmail;
    private boolean isRandomCategory;
    private long startTime;
    private boolean isStartingGameActivity;
    private boolean isInvited;
    /**
     * A field separate from Activity.isFinishing(). finish() and cancelAndFinish() set it, and
     * connectIfNotFinishing reads it so no socket is opened while the screen closes.
     */
    boolean isFinishing;
    private boolean isResumed;
    /**
     * When true, finish() skips leaving the room and dropping the socket, as it does for
     * isStartingGameActivity.
     */
    private boolean isRecreating;
    /**
     * Room the socket placed this match in; leaveRoom prefers it over the room saved in
     * preferences.
     */
    String room;
    String friendGcmId;
    Profile myProfile;

    /**
     * Match state read by socket callbacks, REST callbacks and the monitor. isEnemyFound comes
     * from onPlayerAnswer, isMyReady once this side holds its questions, isEnemyReady from the
     * enemy's first startGame flag, and isDisconnected from onRoundEnd until the next connect or
     * answer.
     */
    boolean isMaster, isEnemyFound, isEnemyReady, isMyReady, isRoundStarted, isDisconnected,
            isSearchInProgress, enemyLeft, isUserInfoReceived;
    boolean isEnemyStartReceived;
    /**
     * Set at once when no question has an image; otherwise DownloadReceiver sets it when its
     * progress count reaches the number of image questions.
     */
    boolean areImagesReady;
    /**
     * Set by the success path of requestUserInfo and cleared by its failure path;
     * startGameRunnable waits on it before sending the start event.
     */
    private boolean isReadyToStart;
    /**
     * Set by onTimedOut so the countdown's last frame does not run the timeout path a second time.
     */
    private boolean isTimedOut;

    private DownloadReceiver imageReceiver;
    private DialogFragment dialog;
    /**
     * A dialog event caught while this screen was live but not in front; showPendingDialog shows
     * it on the next resume.
     */
    private DialogEvent pendingDialog;
    private int screenWidth;
    private LinearLayout searchingStatusContainer;
    private TextView searchingStatus;

    private TextView userName, userTitleOfHonor, userLocation, userAge;
    private TextView enemyName, enemyTitleOfHonor, enemyLocation, enemyAge;
    /**
     * myQuestions is the set this side will play and enemyQuestions the copy the other side
     * reported. areQuestionsSame compares their titles before the game may start.
     */
    RandomQuestions myQuestions = new RandomQuestions(), enemyQuestions = new RandomQuestions();
    private RelativeLayout rootLayout, enemyRootLayout;
    private ImageView userBackground, enemyBackground;
    private PicHolder userPicture, enemyPicture;
    private RelativeLayout userInfoLayout, enemyInfoLayout;
    private MagicProgressCircle userLevelProgress, enemyLevelProgress;
    private TextView userLevel;
    private TextView enemyLevel;
    private TextView userCoin;
    /**
     * Written by startGameMonitor; each monitor check measures its preparing-box and give-up
     * windows from this value.
     */
    long startGameDeadline;
    private UserSerializer enemyUser;
    /**
     * Runnables posted through postTracked so removePendingRunnables can cancel them. Each
     * runnable is stored once, however often it is re-posted.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * Animators cancelled in releaseResources; startCountdown adds the only entry.
     */
    private List<ValueAnimator> animators = new ArrayList<>();

    private static final int MAX_RETRIES = 3;
    /**
     * Stored in inviteState when the awaited friend's invite event arrives.
     */
    private static final int INVITATION_AGREED = 6;
    /**
     * questionRetryCount counts failed question requests. Each failure increments it before the
     * check against MAX_RETRIES, so the third failure shows the error dialog instead of retrying.
     */
    public int questionRetryCount = 0, inviteState = 0;

    /**
     * Set when the user accepts an incoming invite from the prompt dialog; after that
     * handleInvitePushStatus ignores push delivery reports.
     */
    boolean isInviteAccepted;
    private boolean isRetryRequested;
    private boolean isInvitePushAccepted;
    private int inviteRetryCount = 0;
    private int userInfoRetryCount = 0;

    /**
     * Created with the activity, so everything posted here runs on its thread. onPause clears it
     * when finishing, and releaseResources clears it in onDestroy.
     */
    Handler handler = new Handler();
    /**
     * Guard that lets showEnemyJoined run its transition only once.
     */
    private boolean isTransitionStarted = false;
    private ValueAnimator countdownAnimator;
    /**
     * Index of the dot to pulse next; it counts down and wraps to the last child.
     */
    private int dotIndex = 0;
    /**
     * Each pulse posts this 200 ms after it starts, so pulses form an endless chain from the last
     * dot to the first and round again; with 7 dots the order is 6, 5, 4, 3, 2, 1, 0, 6. Removing
     * it from handler ends the chain after the current pulse.
     */
    private Runnable dotsRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                dotIndex--;
                if (dotIndex < 0) {
                    dotIndex = loadingDotsContainer.getChildCount() - 1;
                }
                pulseView(loadingDotsContainer.getChildAt(dotIndex));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Installed by connectSocket as the service's listener. onStateChanged joins the friend room,
     * onPlayerAnswer marks the match found, and the question and flag callbacks feed the
     * start-game monitor through the shared flags.
     */
    private GameEventListener gameSocketListener = new DefaultGameEventListener() {

        @Override
        public void onPlayerAnswer(int from, String room, boolean isMaster) {
            try {
                // Clears any invite cooldown stored for this friend now that they answered. The
                // map is written back even when no entry was removed.
                HashMap<Integer, Long> friend = CacheManager.getInstance().getPlayInviteLimits(SearchFriendActivity.this);
                if (friend != null) {
                    if (friend.containsKey(friendId))
                        friend.remove(friendId);
                }
                CacheManager.getInstance().setPlayInviteLimits(SearchFriendActivity.this, friend);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isDisconnected = false;
            isEnemyFound = true;
            SearchFriendActivity.this.isMaster = isMaster;
            cancelTimeout();
            Logger.debug(LOG_TAG, "enemy found: " + from + " in room: " + room);
            // The room is kept both on the service and here: requestRandomQuestions reads the
            // service copy and leaveRoom reads the field.
            GameSocketService.roomName = room;
            SearchFriendActivity.this.room = room;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestUserInfo();
                }
            }, 250);

            if (isSearchInProgress) {
                isSearchInProgress = false;
                dismissDialog();
            }
        }


        private void showUserLeftToast() {
            ToastMaker.showToast(SearchFriendActivity.this, getString(R.string.userLeftGame));
        }

        @Override
        public void onResume() {
            notifyActivityResult();
            disconnectSocketSafely();
            dismissDialog();
            ToastMaker.showToast(SearchFriendActivity.this, R.string.connection_lost_with_server_try_again);
            onBackPressed();
        }

        @Override
        public void onPause() {
            // The toast goes through the UI thread; onBackPressed then sends the back-pressed
            // push, leaves the room and cancels the game.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUserLeftToast();
                }
            });
            onBackPressed();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onQuestionsReceived(RandomQuestions randomQuestions) {
            enemyQuestions = randomQuestions;
        }

        @Override
        public void onNextQuestions(RandomQuestions randomQuestions) {
            Logger.info(LOG_TAG, "received random words from other user ...");
            isMyReady = true;
            myQuestions = randomQuestions;
            dispatchRandomQuestions(randomQuestions, true);
            downloadQuestionImages(randomQuestions.getQuestionList());
            postTracked(startGameRunnable, 1000);
        }

        @Override
        public void onGameEvent(GameEventFlag flag) {
            Logger.debug(LOG_TAG, "onGameFlagRecieved call: " + flag.toString());
            switch (flag) {
                case startGame:
                    if (!isEnemyStartReceived) {
                        isEnemyStartReceived = true;
                        isEnemyReady = true;
                        Logger.debug(LOG_TAG, "enemy is ready.");
                    }
                    break;
                case startRound:
                    isRoundStarted = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStateChanged(boolean isConnected) {
            Logger.debug(LOG_TAG, "connected to socket");
            isDisconnected = false;
            GameSocketService.getInstance().setReconnecting(false);
            isSocketConnected = true;
            boolean isLastGameBrokenExtra = AppPreferences.isLastGameBroken(SearchFriendActivity.this);
            startTimeoutTimer();
            if (isLastGameBrokenExtra) {
                // leave the room of the broken game before joining again
                Logger.debug("last game was broken. expiring...");
                // When room is still null, leaveRoom expires the room saved in preferences
                // instead.
                leaveRoom();
                AppPreferences.setLastGameBroken(SearchFriendActivity.this, false);
                joinGameRoom();
            } else {
                joinGameRoom();
            }
        }

        @Override
        public void onRoundEnd() {
            isDisconnected = true;
            if (AppPreferences.getReconnectCount(SearchFriendActivity.this) > 13) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkInternetConnection();
                    }
                });
            }
        }

        @Override
        public void onOpponentJoined(String socketServerAddress, int playersCount, String name) {
            if (isEnemyFound)
                enemyLeft = true;
        }

    };

    public SearchFriendActivity() {
        // Before the enemy is found, a lost server ends the search with a retry dialog; afterwards
        // this listener does nothing for that case. Being offline always shows the offline dialog.
        // Each path that acts resets the stored reconnect count to 0.
        internetListener = new ConnectionListener() {
            @Override
            public void onServerLost() {
                if (!isEnemyFound) {
                    showServerConnectionLostDialog();
                    AppPreferences.setReconnectCount(SearchFriendActivity.this, 0);
                }
            }

            @Override
            public void onOffline() {
                showOfflineDialog(true);
                AppPreferences.setReconnectCount(SearchFriendActivity.this, 0);
            }
        };
        // Built here so it can refer to itself: when not ready it re-posts this through
        // postTracked, which keeps a single tracked entry however many times it loops.
        startGameRunnable = new Runnable() {

            @Override
            public void run() {
                if (isReadyToStart) {
                    Logger.info(LOG_TAG, "send start game event . . .");
                    sendStartGame();
                    startGameMonitor();
                } else {
                    postTracked(this, ENEMY_WAIT_SMALL_DELAY);
                }
            }
        };
    }

    /**
     * Packs the four values readIntentExtras reads, plus a boolean under the literal key
     * invitePushAnswer. changeCategory also calls this to rebuild gameIntent for a new category.
     */
    public static Intent createIntent(Context context, int categoryId, int friendId, String friendEmail,
                                      String friendGcmId, boolean invitePushAnswer) {
        Intent intent = new Intent(context, SearchFriendActivity.class);
        intent.putExtra(CAT_ID, categoryId);
        intent.putExtra(FRIEND_ID, friendId);
        intent.putExtra(FRIEND_EMAIL, friendEmail);
        intent.putExtra(FRIEND_GCM_ID, friendGcmId);
        intent.putExtra("invitePushAnswer", invitePushAnswer);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Each screen starts with a reconnect count of 0, which onRoundEnd compares with 13.
        AppPreferences.setReconnectCount(this, 0);
        setContentView(R.layout.activity_search_friend);
        if (getIntent() != null) {
            readIntentExtras(getIntent());
        } else {
            onBackPressed();
        }
        // Guests get a toast, the login screen is started and this screen closes at once; only
        // signed-in users get the window flags, views, event registration and intro animation.
        myProfile = AppDatabaseHelper.getInstance().getProfile();
        if (myProfile.isGuest()) {
            ToastMaker.showToast(this, getString(R.string.required_login), Toast.LENGTH_LONG);
            startActivityForResult(LoginActivity.createIntent(this), 10);
            onBackPressed();
        } else {
            // These flags keep the screen on and let it turn on and show over the lock screen;
            // onPause and onDestroy clear them.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            resetFlags();
            initViews();
            startTime = System.currentTimeMillis();

            // Registered once; onDestroy unregisters. Invite replies, push status, lost dialogs
            // and banner taps arrive through the @Subscribe methods.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (AppUtils.supportsImmersiveMode() || AppUtils.supportsTranslucentBars()) {
                UiUtils.applyFullScreen(this);
            }
            // Filling the user's card also starts the intro animation chain, which ends in
            // showLoadingDots sending the invite, so the invite goes out only after the intro
            // plays.
            populateMyProfile();
            CacheManager.getInstance().init(this);
            AppPreferences.setSearchingFriend(this, true);
        }
    }

    /**
     * Missing keys leave a field at its default, 0 or null. For a league category, categoryId
     * becomes the league's category and isRandomCategory is read from that category; a failed read
     * sets isRandomCategory to false.
     */
    private void readIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey(CAT_ID)) {
                categoryId = extras.getInt(CAT_ID);
            }
            Logger.debug(LOG_TAG, "category id is : " + categoryId);
            if (extras.containsKey(FRIEND_ID)) {
                friendId = extras.getInt(FRIEND_ID);
            }
            if (extras.containsKey(FRIEND_EMAIL)) {
                friendEmail = extras.getString(FRIEND_EMAIL);
            }
            if (extras.containsKey(FRIEND_GCM_ID)) {
                friendGcmId = extras.getString(FRIEND_GCM_ID);
            }
            Category category = AppDatabaseHelper.getInstance().getCategoryById(categoryId);
            if (category.isLeague()) {
                categoryId = category.getCategoryLeague();
                try {
                    isRandomCategory = AppDatabaseHelper.getInstance().getCategoryById(categoryId).isRandomCategory();
                } catch (Exception e) {
                    e.printStackTrace();
                    isRandomCategory = false;
                }
            } else {
                try {
                    isRandomCategory = category.isRandomCategory();
                } catch (Exception e) {
                    e.printStackTrace();
                    isRandomCategory = false;
                }
            }
        }
    }

    /**
     * Only this subset of flags is reset; the others start at their Java defaults for a new
     * activity.
     */
    private void resetFlags() {
        enemyLeft = false;
        isMyReady = false;
        isEnemyReady = false;
        isInviteAccepted = false;
        isInvitePushAccepted = false;
        isTransitionStarted = false;
        isReadyToStart = false;
    }

    private void initViews() {
        // Display width in pixels, used by animateCenterLine to stretch the line across the
        // screen.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // gameIntent is the activity's own intent, so the isRandomCategory extra also ends up in
        // the intent recreateActivity restarts with, and it is handed to GameActivity.
        gameIntent = getIntent();
        gameIntent.putExtra("isRandomCategory", isRandomCategory);

        loadingDotsContainer = (LinearLayout) findViewById(R.id.loadingDotsContainer);
        rootLayout = (RelativeLayout) findViewById(R.id.topLayout);
        enemyRootLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        preparingBoxContainer = (LinearLayout) findViewById(R.id.preparingBoxContainer);

        vsPageLoading = (ProgressView) findViewById(R.id.vsPage_loading);

        vsPageLoading.start();

        centerIcon = (TextView) findViewById(R.id.centerIcon);
        centerLine = findViewById(R.id.centerLine);

        categoryIconContainer = (LinearLayout) findViewById(R.id.categoryIconContainer);
        categoryIcon = (TextView) findViewById(R.id.categoryIcon);
        categoryText = (TextView) findViewById(R.id.categoryText);
        hintText = (TextView) findViewById(R.id.hintText);
        hintIconContainer = (RelativeLayout) findViewById(R.id.hintIconContainer);

        waitingForEnemyTimer=(TextView) findViewById(R.id.waitingForEnemyTimer);
        // Placeholder text until startCountdown runs; the countdown itself starts at
        // INVITE_REQUEST_TIMEOUT / 1000, which is 180.
        waitingForEnemyTimer.setText(getString(R.string.secondLeft, NumberFormatter.format(String.valueOf(179))));

        waitingForEnemyProgress=(MagicProgressCircle) findViewById(R.id.waitingForEnemyTimerProgress);

        waitingForUserContainer = (RelativeLayout) findViewById(R.id.waitingForUserContainer);
        userConnectionStatusContainer = (LinearLayout) findViewById(R.id.userConnectionStatusContainer);
        userConnectionStatusLoading = (ProgressView) findViewById(R.id.userConnectionStatusLoading);
        userConnectionStatusIcon = (TextView) findViewById(R.id.userConnectionStatusIcon);
        enemyConnectionStatusContainer = (LinearLayout) findViewById(R.id.enemyConnectionStatusContainer);
        enemyConnectionStatusLoading = (ProgressView) findViewById(R.id.enemyConnectionStatusLoading);
        enemyConnectionStatusIcon = (TextView) findViewById(R.id.enemyConnectionStatusIcon);
        // On small screens the countdown circle's box is resized to a smaller dimension resource
        // before first layout.
        if (UiUtils.isSmallScreen(this)){
            waitingForUserContainer.getLayoutParams().height=getResources().getDimensionPixelSize(R.dimen.search_friend_waiting_for_other_user_progress_small_size);
            waitingForUserContainer.getLayoutParams().width=getResources().getDimensionPixelSize(R.dimen.search_friend_waiting_for_other_user_progress_small_size);
            waitingForUserContainer.requestLayout();
        }
        enemyJoined = (TextView) findViewById(R.id.enemyJoined);
        UiUtils.tintBackground(getResources(), enemyJoined, R.color.app_green2, R.drawable.oval_shape_green);

        searchingStatusContainer = (LinearLayout) findViewById(R.id.searchingStatusContainer);
        UiUtils.tintBackground(getResources(), searchingStatusContainer, R.color.app_blue_light, R.drawable.result_score_purple_bg);
        searchingStatus = (TextView) findViewById(R.id.searchingStatus);
        searchingStatus.setText(getString(R.string.user_play_invite_sending));

        userPicture = (PicHolder) findViewById(R.id.userPicture);
        userBackground = (ImageView) findViewById(R.id.userBackground);
        userName = (TextView) findViewById(R.id.userName);
        userTitleOfHonor = (TextView) findViewById(R.id.userTitleOfHonor);
        userLocation = (TextView) findViewById(R.id.userLocation);
        userInfoLayout = (RelativeLayout) findViewById(R.id.userInfoLayout);
        userLevelProgress = (MagicProgressCircle) findViewById(R.id.user_levelProgressView);
        userLevel = (TextView) findViewById(R.id.txtUserLevel);
        userAge = (TextView) findViewById(R.id.userAge);
        userCoin = (TextView) findViewById(R.id.userCoin);

        enemyPicture = (PicHolder) findViewById(R.id.enemyPicture);
        enemyBackground = (ImageView) findViewById(R.id.enemyBackground);
        enemyName = (TextView) findViewById(R.id.enemyName);
        enemyTitleOfHonor = (TextView) findViewById(R.id.enemyTitleOfHonor);
        enemyLocation = (TextView) findViewById(R.id.enemyLocation);
        enemyInfoLayout = (RelativeLayout) findViewById(R.id.enemyInfoLayout);
        enemyLevelProgress = (MagicProgressCircle) findViewById(R.id.enemy_levelProgressView);
        enemyLevel = (TextView) findViewById(R.id.txtEnemyLevel);
        enemyAge = (TextView) findViewById(R.id.enemyAge);
        enemyCoinView = (TextView) findViewById(R.id.enemyCoin);

        // The dots are built now but stay hidden until showLoadingDots; the enemy spinner stays
        // stopped and invisible until showEnemyConnected starts it.
        setupLoadingDots();
        showCategoryHeader(categoryId);
        enemyConnectionStatusLoading.stop();
        enemyConnectionStatusLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * The category color is stored without '#', so a value such as 'ff8800' is parsed as
     * '#ff8800'. A color that fails to parse leaves the default background, while a failed
     * category lookup shows the thunder icon.
     */
    private void showCategoryHeader(int categoryId) {
        try {
            Category category = AppDatabaseHelper.getInstance().getCategoryById(categoryId);
            categoryIcon.setText(category.getIcon());
            categoryText.setText(getString(R.string.category_question, category.getName()));
            if (!TextUtils.isEmpty(category.getColor())) {
                try {
                    tintView(categoryIconContainer, Color.parseColor("#" + category.getColor()));
                    int paddingLR = getResources().getDimensionPixelSize(R.dimen.global_padding_mediumLarge);
                    int paddingTB = getResources().getDimensionPixelSize(R.dimen.global_padding_small);
                    categoryIconContainer.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
                    categoryIconContainer.requestLayout();
                    categoryIconContainer.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            categoryIcon.setText(getString(R.string.icon_cartooni_thunder));
        }
    }

    /**
     * SRC_ATOP paints bgColor over the opaque pixels of the drawable, so the background keeps its
     * shape but takes the category color.
     */
    private void tintView(View view, int bgColor) {
        Drawable ic_bg = getResources().getDrawable(R.drawable.seaerch_category_bg);
        assert ic_bg != null;
        ic_bg.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
        view.setBackgroundDrawable(ic_bg);
    }

    private void populateMyProfile() {
        int background = getSexBackground(myProfile.getSex());
        rootLayout.setBackgroundResource(background);
        // The large backdrop is loaded only in onYes, after the avatar load for the PicHolder
        // reports back, and is drawn at 15% alpha.
        ImageLoader.loadPicHolderWithCallback(SearchFriendActivity.this, userPicture, myProfile.avatarLink,
                myProfile.getSex(), new TwoActionListener() {
            @Override
            public void onYes() {
                try {
                    ImageLoader.loadImageDefault(SearchFriendActivity.this, userBackground,
                            myProfile.getAvatarLink());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNo() {

            }
        });
        userBackground.setAlpha(0.15f);
        userName.setText(myProfile.getDisplayName());
        String city = myProfile.getStateAndTownName();
        // An empty city or nickname falls back to string resources so the labels never show a
        // blank value.
        if (TextUtils.isEmpty(city)) {
            city = getString(R.string.unknown);
        }
        userLocation.setText(getString(R.string.city_label, city));
        String nickName = myProfile.getNickName();
        if (TextUtils.isEmpty(nickName))
            nickName = getString(R.string.defultNickName);
        userTitleOfHonor.setText(getString(R.string.nickName_label, nickName));
        try {
            float progress = myProfile.getProgress();

            userLevelProgress.setPercent(progress);

            userLevelProgress.setPercent(myProfile.getProgress());

            userLevel.setText(NumberFormatter.format(String.valueOf(myProfile.getLevel())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        userAge.setText(getString(R.string.age_label, NumberFormatter.format(String.valueOf(myProfile.age))));
        userCoin.setText(getString(R.string.coin_count2, NumberFormatter.format(String.valueOf(myProfile.getCoin()))));
        // The hint text is set before the intro starts because showHintAnimation later branches on
        // whether it is empty.
        showRandomHint();
        animateMyProfile();
    }

    /**
     * Requires enemyUser to be set. Level and progress are computed from the enemy's rate through
     * Profile's static helpers, and the same 15% alpha backdrop is loaded after the avatar.
     */
    private void populateEnemyProfile() {
        int background = getSexBackground(enemyUser.getSex());
        enemyRootLayout.setBackgroundResource(background);
        ImageLoader.loadPicHolderWithCallback(SearchFriendActivity.this, enemyPicture, enemyUser.getAvatarLink(),
                enemyUser.getSex(), new TwoActionListener() {
            @Override
            public void onYes() {
                try {
                    ImageLoader.loadImageDefault(SearchFriendActivity.this, enemyBackground,
                            enemyUser.getAvatarLink());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNo() {
            }
        });
        enemyBackground.setAlpha(0.15f);
        enemyName.setText(enemyUser.getDisplayName());
        String nickName = getString(R.string.defultNickName);
        if (!(TextUtils.isEmpty(enemyUser.getNickName())))
            nickName = enemyUser.getNickName();
        enemyTitleOfHonor.setText(getString(R.string.nickName_label, nickName));
        String city = enemyUser.getStateAndTownName();
        if (TextUtils.isEmpty(city)) {
            city = getString(R.string.unknown);
        }
        enemyLocation.setText(getString(R.string.city_label, city));
        try {
            enemyLevelProgress.setPercent(Profile.getProgress(enemyUser.getRate(), Profile.getLevel(enemyUser.getRate())));
            enemyLevel.setText(NumberFormatter.format(String.valueOf(Profile.getLevel(enemyUser.getRate()))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        enemyAge.setText(getString(R.string.age_label, NumberFormatter.format(String.valueOf(enemyUser.age))));
        enemyCoinView.setText(getString(R.string.coin_count2, NumberFormatter.format(String.valueOf(enemyUser.getCoin()))));

    }

    /**
     * Stops the invite timeout, then gives the service the session token and gameSocketListener.
     * If the service is already running it joins the room at once; otherwise it starts the service
     * and onStateChanged joins once connected.
     */
    final void connectSocket() {
        cancelTimeout();

        Logger.debug(LOG_TAG, "connect to websocket called");
        GameSocketService.sessionToken = myProfile.getTokenWithoutPrefix();
        GameSocketService.setListener(gameSocketListener);
        if (GameSocketService.isRunning(this)) {
            Logger.debug(LOG_TAG, "socket service is still running");
            joinGameRoom();
        } else {
            GameSocketService.startService(this);
        }
    }

    /**
     * Adds seven dots, 4 dp square with 6 dp margins on every side. The first pulse is posted so
     * it runs after the container has its children.
     */
    private void setupLoadingDots() {
        final int bullitSize = AppUtils.dpToPx(getResources(), 4);
        final int bullitPadding = AppUtils.dpToPx(getResources(), 6);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bullitSize, bullitSize);
        params.setMargins(bullitPadding, bullitPadding, bullitPadding, bullitPadding);
        for (int i = 0; i < 7; i++) {
            final View dot = new View(this);
            dot.setLayoutParams(params);
            dot.setBackgroundResource(R.drawable.oval_shape_gray_210);
            loadingDotsContainer.addView(dot, 0);
        }
        loadingDotsContainer.post(new Runnable() {
            @Override
            public void run() {
                startDotsAnimation();
            }
        });
    }

    /**
     * Starts the chain at the last child; dotsRunnable then walks backwards from there.
     */
    private void startDotsAnimation() {
        try {
            dotIndex = loadingDotsContainer.getChildCount() - 1;
            pulseView(loadingDotsContainer.getChildAt(loadingDotsContainer.getChildCount() - 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales a dot to three times its size and back over 1000 ms. Because the next dot starts 200
     * ms after this one, up to five dots are mid-pulse at once.
     */
    private void pulseView(final View target) {
        final AnimatorSet builder = new AnimatorSet();
        builder.playTogether(ObjectAnimator.ofFloat(target, "scaleY", new float[]{1.0F, 3.0F, 1.0F}),
                ObjectAnimator.ofFloat(target, "scaleX", new float[]{1.0F, 3.0F, 1.0F}));
        builder.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator tween) {
                // pulse the next dot shortly after this one starts
                handler.postDelayed(dotsRunnable, 200);
            }
        });
        builder.setInterpolator(new AccelerateDecelerateInterpolator());
        builder.setDuration(1000).start();
    }

    private void stopDotsAnimation() {
        handler.removeCallbacks(dotsRunnable);
    }

    /**
     * Replaces the enemy spinner with a red cross, shown when the invite push could not be
     * delivered.
     */
    private void showEnemyConnectionFailed() {
        enemyConnectionStatusLoading.stop();
        enemyConnectionStatusLoading.setVisibility(View.GONE);
        enemyConnectionStatusIcon.setText(getString(R.string.icon_cross));
        enemyConnectionStatusIcon.setTextColor(getResources().getColor(R.color.badge_red));
        enemyConnectionStatusIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the user's spinner for a green check and starts the enemy spinner, marking that the
     * invite has been sent and delivery is awaited.
     */
    private void showEnemyConnected() {
        userConnectionStatusLoading.stop();
        YoYo.with(Techniques.FadeOut).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator tween) {
                userConnectionStatusLoading.setVisibility(View.GONE);
            }
        }).duration(300).playOn(userConnectionStatusLoading);
        YoYo.with(Techniques.BounceIn).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator tween) {
                userConnectionStatusIcon.setVisibility(View.VISIBLE);
                userConnectionStatusIcon.setText(getString(R.string.icon_checked));
                userConnectionStatusIcon.setTextColor(getResources().getColor(R.color.app_green2));
                enemyConnectionStatusLoading.start();
                enemyConnectionStatusLoading.setVisibility(View.VISIBLE);
            }
        }).duration(500).playOn(userConnectionStatusIcon);
    }

    final void checkInternetConnection() {
        AppUtils.checkConnection(internetListener);
    }

    /**
     * Uses the current room, or the one saved in preferences when the field is null. If that is
     * non-empty, an expire event is sent and the saved room cleared; any error is printed and
     * ignored.
     */
    final void leaveRoom() {
        try {
            String leaveRoom = null;
            if (room != null) {
                leaveRoom = room;
            } else {
                leaveRoom = AppPreferences.getRoom(SearchFriendActivity.this);
            }
            if (!TextUtils.isEmpty(leaveRoom)) {
                GameSocketService.getInstance().sendExpireRoom(myProfile.getToken(), myProfile.getId(), leaveRoom, false);
                AppPreferences.saveRoom(SearchFriendActivity.this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the search flags before joining so checkSearchTimeout treats the wait as fresh, then
     * arms a new 180 s timeout.
     */
    final void joinGameRoom() {
        isSearchInProgress = false;
        isEnemyFound = false;
        GameSocketService.getInstance().joinFriendGame(myProfile.getId(), friendId, categoryId);
        startTimeoutTimer();
    }

    /**
     * With delay set, the set is sent for checking 250 ms later instead of at once; both current
     * callers pass true.
     */
    private void dispatchRandomQuestions(final RandomQuestions randomQuestions, boolean delay) {
        Logger.debug(LOG_TAG, "send random words for check");
        if (delay)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendRandomQuestions(randomQuestions);
                }
            }, 250);
        else
            sendRandomQuestions(randomQuestions);
    }


    public static void sendRandomQuestions(RandomQuestions randomQuestions) {
        GameSocketService.getInstance().sendRandomWordsCheck(randomQuestions);
    }

    private void sendRandomWordsToEnemy(RandomQuestions randomQuestions) {
        Logger.debug(LOG_TAG, "send random words to other user");
        GameSocketService.getInstance().sendRandomWordsToOpponent(randomQuestions);
    }

    private void sendCancelGame() {
        GameSocketService.getInstance().sendCancelGame();
    }

    final void sendStartGame() {
        GameSocketService.getInstance().sendStartGame();
    }

    /**
     * Disconnects live connections on the instance when one exists, then asks the service to shut
     * down after delay ms.
     */
    private void disconnectSocket(int delay) {
        Logger.debug(LOG_TAG, " WebSocket disconnect called ");
        if (GameSocketService.getInstance() != null)
            GameSocketService.disconnectAll();
        GameSocketService.disconnectAndDestroy(SearchFriendActivity.this, delay);
    }

    final void disconnectSocketSafely() {
        disconnectSocket(200);
    }

    /**
     * Fetches the friend's profile for the match. On success it fills the enemy card, stops the
     * timeout and countdown, plays the joined transition, lets the master fetch questions and
     * marks this side ready to send start. A null body is routed through failure(null).
     */
    final void requestUserInfo() {
        NinjaApiClient.getMainInstance().getUserInfoForPlay(myProfile.getToken(),
                friendId, new Callback<UserSerializer>() {
                    @Override
                    public void success(UserSerializer profile, Response response) {
                        try {
                            Logger.debug("getUserInfo() success");
                            // If the socket dropped while the request was in flight, the profile
                            // is discarded and the lost-server dialog shown.
                            if (isDisconnected) {
                                Logger.debug(LOG_TAG, "user info received but socket was disconnected");
                                showServerConnectionLostDialog();
                            } else {
                                if (profile == null) {
                                    failure(null);
                                } else {
                                    enemyUser = profile;
                                    isUserInfoReceived = true;
                                    // Only a 'friend' relation puts the user in the recent-played
                                    // list.
                                    if ((enemyUser.getFriend()).equals("friend")) {
                                        CacheManager.getInstance().addRecentPlayedFriend(SearchFriendActivity.this, enemyUser.getId().intValue());
                                    }
                                    populateEnemyProfile();
                                    cancelTimeout();
                                    cancelCountdown();
                                    showEnemyJoined();
                                    if (isMaster) {
                                        requestRandomQuestions();
                                    }
                                    isReadyToStart = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        isReadyToStart = false;
                        int status;
                        try {
                            if (retrofitError.getResponse() != null) {
                                status = retrofitError.getResponse().getStatus();
                            } else {
                                status = ((ApiError) retrofitError.getCause()).getStatus();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            status = 404;
                        }
                        if (status == 401) {
                            onAuthenticationProblem();
                        } else if (++userInfoRetryCount < MAX_RETRIES) {
                            requestUserInfo();
                        } else {
                            showEnemyInfoError();
                        }
                    }
                });
    }

    /**
     * dialog is cleared only when dismiss succeeds; a failed dismiss keeps the reference.
     */
    final void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the master fetches; the other side gets its set through onNextQuestions. The category
     * sent is the league's category for a league, null for a random category, otherwise
     * categoryId, and the room name goes along.
     */
    public void requestRandomQuestions() {
        if (!isMaster) {
            Logger.debug(LOG_TAG, "I am not master, wait for other user to send me random words ...");
        } else {
            AppDatabaseHelper.getInstance().updateFriend(friendId);
            String grId = GameSocketService.roomName;
            Integer categoryFull = categoryId;
            Category category = AppDatabaseHelper.getInstance().getCategoryById(categoryId);
            if(category.isLeague()){
                categoryFull=category.getCategoryLeague();
            }else{
                if(isRandomCategory)categoryFull=null;
            }
            NinjaApiClient.getMainInstance().getRandomWords(categoryFull, grId,
                    new Callback<List<Question>>() {

                        @Override
                        public void success(List<Question> questions, Response response) {
                            if (questions == null || questions.size() != questionCount) {
                                failure(null);
                            } else {
                                myQuestions.setQuestionList(questions);
                                isMyReady = true;
                                Logger.debug(LOG_TAG, "I'm ready.");
                                downloadQuestionImages(questions);
                                dispatchRandomQuestions(myQuestions, true);
                                sendRandomWordsToEnemy(myQuestions);
                                postTracked(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendStartAndMonitor();
                                    }
                                }, 1500);
                            }
                        }

                        private void sendStartAndMonitor() {
                            sendStartGame();
                            startGameMonitor();
                        }

                        @Override
                        public void failure(RetrofitError arg0) {
                            try {
                                if (ApiErrorHelper.isPackageNotFound(arg0)) {
                                    onPackageNotFound();
                                } else {
                                    questionRetryCount++;
                                    if (questionRetryCount < MAX_RETRIES) {
                                        requestRandomQuestions();
                                    } else {
                                        showQuestionsError();
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Only questions with a normal image go to ImageDownloader, together with a DownloadReceiver
     * that knows how many to expect; e.g. 2 image questions out of 7 wait for progress 2. An empty
     * selection marks the images ready at once.
     */
    private void downloadQuestionImages(List<Question> questionList) {
        List<Question> hasImage = new ArrayList<>();
        for (Question q : questionList) {
            if (!TextUtils.isEmpty(q.getNormalImage()))
                hasImage.add(q);
        }
        if (hasImage.size() > 0) {
            Intent pic_intent = new Intent(this, ImageDownloader.class);
            pic_intent.putExtra("questoinList", (Serializable) hasImage);
            imageReceiver = new DownloadReceiver(new Handler(), hasImage);
            pic_intent.putExtra("receiver", imageReceiver);
            startService(pic_intent);
        } else
            areImagesReady = true;
    }

    /**
     * Closes this screen, which leaves the room and drops the socket, then starts SplashActivity
     * in a cleared task.
     */
    final void onPackageNotFound() {
        ToastMaker.showToast(this, getString(R.string.package_not_found), Toast.LENGTH_SHORT);
        Intent intent = new Intent(SearchFriendActivity.this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);
    }

    /**
     * A 401 from the profile request lands here; the user is sent to MainActivity with the logOut
     * action.
     */
    private void onAuthenticationProblem() {
        Logger.debug(LOG_TAG, "userAuthenticationProblem()");
        ToastMaker.showToast(SearchFriendActivity.this, R.string.authentication_problem);
        goToMainActivity();
    }

    /**
     * Retry calls requestUserInfo directly; since the retry counter is already past the limit, one
     * more failure reopens this dialog.
     */
    private void showEnemyInfoError() {
        Logger.debug(LOG_TAG, "errorInReceivingEnemyInfo()");
        dismissDialog();
        dialog = DialogFactory.showDialog(getSupportFragmentManager(),
                R.string.error, R.string.error_in_getting_enemy_info, R.string.retry, null, false, false, new DialogCallback() {
                    @Override
                    public void onAccept() {
                        requestUserInfo();
                    }
                });

    }

    /**
     * Retry refetches only on the master side; for the other side the button just closes the
     * dialog.
     */
    final void showQuestionsError() {
        Logger.debug(LOG_TAG, "errorInReceivingQuestions()");
        dismissDialog();
        dialog = DialogFactory.showDialog(getSupportFragmentManager(),
                R.string.error, R.string.error_in_getting_game_info, R.string.retry, null, false, false, new DialogCallback() {
                    @Override
                    public void onAccept() {
                        if (isMaster)
                            requestRandomQuestions();
                    }
                });
    }

    /**
     * Retry restarts the screen; any other way of dismissing closes it. isRetryRequested is reset
     * on each show so onDismiss can tell a retry from a plain close.
     */
    private void showEnemyLostConnectionDialog() {
        isRetryRequested = false;
        Logger.debug(LOG_TAG, "enemyLostConnectionTryAgain()");
        notifyActivityResult();
        dismissDialog();
        dialog = DialogFactory.showDialog(getSupportFragmentManager(), R.string.connection_lost, R.string.enemyLostConnectionTryAgain, null,
                R.string.retry, false, false, new DialogCallback() {

                    @Override
                    public void onRetry() {
                        recreateActivity();
                        isRetryRequested = true;
                    }

                    @Override
                    public void onDismiss() {
                        if (!isRetryRequested) {
                            finish();
                        }
                    }
                });
    }

    private void showYouLostConnectionDialog() {
        isRetryRequested = false;
        Logger.debug(LOG_TAG, "youLostConnectionTryAgain()");
        notifyActivityResult();
        dismissDialog();
        dialog = DialogFactory.showDialog(getSupportFragmentManager(), R.string.connection_lost, R.string.youLostConnectionTryAgain, null,
                R.string.retry, false, false, new DialogCallback() {
                    @Override
                    public void onRetry() {
                        recreateActivity();
                        isRetryRequested = true;
                    }

                    @Override
                    public void onDismiss() {
                        if (!isRetryRequested) {
                            finish();
                        }
                    }
                });
    }

    /**
     * Drops the socket first. Retry restarts the screen when recreate is true, otherwise
     * reconnects; both callers in this class pass true.
     */
    private void showOfflineDialog(final boolean recreate) {
        Logger.debug(LOG_TAG, "youAreOfflineTryAgain()");
        disconnectSocketSafely();
        notifyActivityResult();
        dismissDialog();
        dialog = DialogFactory.showDialog(getSupportFragmentManager(), R.string.check_internet, R.string.checkInternetConnectionAndRetry,
                null, R.string.retry, false, false, new DialogCallback() {

                    @Override
                    public void onRetry() {
                        if (recreate) {
                            recreateActivity();
                        } else {
                            connectSocket();
                        }
                    }
                });
    }

    /**
     * Drops the socket and stops the timeout before showing the dialog. Retry restarts the screen
     * once the enemy profile has arrived; before that it reconnects twice, once at once and again
     * after 1200 ms.
     */
    private void showServerConnectionLostDialog() {
        Logger.debug(LOG_TAG, "connectionLostWithServerTryAgain()");
        disconnectSocketSafely();
        notifyActivityResult();
        dismissDialog();
        cancelTimeout();
        dialog = DialogFactory.showDialog(getSupportFragmentManager(), R.string.error, R.string.connection_lost_with_server_try_again, null,
                R.string.retry, false, false, new DialogCallback() {

                    @Override
                    public void onRetry() {
                        if (isUserInfoReceived) {
                            recreateActivity();
                        } else {
                            connectSocket();
                            postTracked(new Runnable() {
                                @Override
                                public void run() {
                                    connectSocket();
                                }
                            }, 1200);
                        }
                    }
                });
    }

    /**
     * Replaces any earlier timeout with a new 180000 ms one, so every call restarts the full
     * window.
     */
    final void startTimeoutTimer() {
        if (timeoutRunnable != null)
            handler.removeCallbacks(timeoutRunnable);
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                checkSearchTimeout();
            }
        };
        postTracked(timeoutRunnable, SearchFriendActivity.INVITE_REQUEST_TIMEOUT);
    }

    /**
     * Times out only while no search is marked running and no enemy has been found.
     */
    private void checkSearchTimeout() {
        if (!isSearchInProgress && !isEnemyFound) {
            onTimedOut();
        }
    }

    /**
     * Does nothing while the screen is not resumed. Otherwise it sets a 5-minute cooldown on the
     * friend, detaches the socket listener, disconnects if connected and shows a timeout dialog
     * whose button backs out of the screen.
     */
    private void onTimedOut() {
        if (isResumed) {
            setFriendCooldown();
            isTimedOut = true;
            Logger.debug(LOG_TAG, "timedOut()");
            try {
                GameSocketService.getInstance().setListenerDetached(true);
                Logger.debug("SearchUserActivity", "Time out , listener ditached");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (isSocketConnected)
                    disconnectSocketSafely();
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyActivityResult();
            dismissDialog();
            try {
                if (isResumed)
                    dialog = DialogFactory.showDialog(getSupportFragmentManager(), R.string.search_friend_timeout, R.string.search_friend_timeout_description, null,
                            R.string.close, false, false, new DialogCallback() {

                                @Override
                                public void onRetry() {
                                    onBackPressed();
                                }
                            });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void cancelTimeout() {
        Logger.debug(LOG_TAG, "timeout canceled");
        handler.removeCallbacks(timeoutRunnable);
    }

    private void goToMainActivity() {
        Intent intent = new Intent(SearchFriendActivity.this, MainActivity.class);
        intent.setAction("logOut");
        startActivity(intent);
        finish();
    }

    /**
     * The first check runs 1500 ms after the call and repeats every 200 ms. With the call at t =
     * 0, startGameDeadline is 1500, the preparing box appears after t = 6500 and polling stops at
     * t = 31500, when a connection check picks the enemy-lost or you-lost dialog. A dropped socket
     * ends the loop with no dialog.
     */
    final void startGameMonitor() {
        Logger.debug(LOG_TAG, "runStartGameMonitor()");
        startGameDeadline = System.currentTimeMillis() + ENEMY_WAIT_DELAY;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDisconnected) {
                    Logger.debug(LOG_TAG, "runStartGameMonitor: disconnectNotified, returning");
                } else {
                    if (enemyLeft) {
                        ToastMaker.showToast(SearchFriendActivity.this, getString(R.string.user_leave));
                    }
                    long now = System.currentTimeMillis();
                    if (now > startGameDeadline + 5000) {
                        showPreparingBox();
                    }
                    // All three ready flags must hold; the question titles are compared only then.
                    if (isMyReady && isEnemyReady && areImagesReady) {
                        if (areQuestionsSame()) {
                            Logger.debug(LOG_TAG, "both I & enemy are ready. starting the match");
                            cancelTimeout();
                            startGameActivity();
                        } else {
                            // When both sides are ready but the titles differ, only the master
                            // resends its set to the enemy. The non-master keeps the set it
                            // received. The monitor keeps polling inside the same window.
                            if (isMaster) {
                                sendRandomWordsToEnemy(myQuestions);
                            }
                            // A title mismatch keeps polling inside the same window and falls
                            // through to the connection check once it closes.
                            if (now < startGameDeadline + ENEMY_WAIT_FINAL_DELAY) {
                                postTracked(this, 200);
                            } else {
                                runConnectionCheck();
                            }
                        }
                    } else {
                        if (now < startGameDeadline + ENEMY_WAIT_FINAL_DELAY) {
                            Logger.debug(LOG_TAG, "runStartGameMonitor: postponing");
                            postTracked(this, 200);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    runConnectionCheck();
                                }
                            });
                        }
                    }
                }
            }

            private void runConnectionCheck() {
                checkConnectionLost();
            }
        }, START_GAME_DELAY);
    }

    /**
     * Returns true while no enemy is found. Otherwise titles are compared pairwise over this
     * side's list, so lists equal except at index 3 give false, and a null enemy set counts as
     * different.
     */
    final boolean areQuestionsSame() {
        if (isEnemyFound) {
            if (enemyQuestions == null) {
                Logger.error("RandomQuestions:", "enemy randomQuestions is null");
                return false;
            }
            for (int i = 0; i < myQuestions.getQuestionList().size(); i++) {
                if (!((Question) myQuestions.getQuestionList().get(i)).getTitle()
                        .equals(((Question) enemyQuestions.getQuestionList().get(i)).getTitle())) {
                    return false;
                }
            }
        }
        return true;
    }

    final void checkConnectionLost() {
        AppUtils.checkConnection(connectionLostListener);
    }

    /**
     * Used once the monitor's window closes: a lost server with a working network is treated as
     * the enemy dropping, so the room is expired and that dialog shown; no network shows this
     * device's lost-connection dialog.
     */
    private ConnectionListener connectionLostListener = new ConnectionListener() {
        @Override
        public void onServerLost() {
            Logger.debug(LOG_TAG, "enemy lost connection, expiring room & users data");
            // Saves the room name, which leaveRoom then sends in an expire event and clears again.
            AppPreferences.saveRoom(SearchFriendActivity.this, GameSocketService.roomName);
            leaveRoom();
            showEnemyLostConnectionDialog();
        }

        @Override
        public void onOffline() {
            Logger.debug(LOG_TAG, "device is offline, lost the room");
            showYouLostConnectionDialog();
        }
    };

    /**
     * isStartingGameActivity makes finish() keep the room and socket. finish runs before
     * startActivity, and the game gets this side's questions, the enemy profile and whether the
     * round already started.
     */
    final void startGameActivity() {
        isStartingGameActivity = true;
        Intent intent = GameActivity.createIntent(this, gameIntent, categoryId, myQuestions, enemyUser, isRoundStarted);
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
    }

    /**
     * isRecreating keeps the socket and room alive through finish(). The screen restarts with its
     * own intent only while resumed; when paused it just closes.
     */
    final void recreateActivity() {
        isRecreating = true;
        Logger.debug(LOG_TAG, "search activity recreated . . .");
        finish();
        if (isResumed) {
            if (getIntent() != null) {
                startActivity(getIntent());
            }
        }
    }

    /**
     * With the service running, a cancel-game event is sent and finish runs 500 ms later; without
     * it the screen closes at once.
     */
    private void cancelAndFinish() {
        Logger.debug(LOG_TAG, "cancelAndFinish");
        isFinishing = true;
        if (GameSocketService.isRunning(this)) { // socket Service is running
            sendCancelGame();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        } else {
            finish();
        }
    }

    private void trackRunnable(Runnable task) {
        if (!pendingRunnables.contains(task)) {
            pendingRunnables.add(task);
        }
    }

    /**
     * Posts the runnable and records it so onBackPressed and finish can cancel it.
     */
    private void postTracked(Runnable task, long delay) {
        handler.postDelayed(task, delay);
        trackRunnable(task);
    }

    /**
     * Removes only tracked runnables; those posted straight to handler stay until
     * removeCallbacksAndMessages in onPause or releaseResources. The list itself is not cleared
     * here.
     */
    private void removePendingRunnables() {
        for (Runnable runnable : pendingRunnables) {
            handler.removeCallbacks(runnable);
        }
    }

    @Subscribe
    public void onDialogLost(DialogEvent event) {
        if (event.getCreatedAt() >= startTime && !(event.getDialog() instanceof PlayInviteDialog)) {
            this.pendingDialog = event;
        } else {
            Logger.debug(LOG_TAG, "dialog is lost");
        }
    }

    @Subscribe
    public void onInviteToPlayReceived(final InviteToPlayEvent event) {
// someone is inviting you to play
        try {
            if (event.getFriendId() == friendId) {
                if (event.getCategoryId() != categoryId)
                    changeCategory(event.getCategoryId());
                if (!event.isAnswer()) {

                    InviteNotifications.sendInviteWithStart(myProfile.getId(), myProfile.getDisplayName(),
                            myProfile.getGCMId(), friendGcmId, myProfile.getEmail(),
                            myProfile.getAvatarLink(), myProfile.getAge(), myProfile.getSex(),
                            myProfile.getStateAndTownName(), friendId, categoryId, true);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        connectIfNotFinishing();
                    }
                });
                isInvited = true;
                inviteState = INVITATION_AGREED;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleInviteToPlay(event);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connectIfNotFinishing() {
        if (!isFinishing)
            connectSocket();
    }

    private void handleInviteToPlay(InviteToPlayEvent event) {
        try {
            showInviteNotification(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the header and rebuilds gameIntent with the new category and a fresh
     * isRandomCategory. The activity's own intent keeps the old values, so recreateActivity
     * restarts with those.
     */
    private void changeCategory(int categoryId) {
        this.categoryId = categoryId;
        showCategoryHeader(categoryId);
        gameIntent = null; // remove old intent
        gameIntent = SearchFriendActivity.createIntent(this, categoryId, friendId, friendEmail, friendGcmId, false);

        Category category = AppDatabaseHelper.getInstance().getCategoryById(categoryId);
        if (category != null)
            isRandomCategory = category.isRandomCategory();
        gameIntent.putExtra("isRandomCategory", isRandomCategory);

    }

    @Subscribe
    public void friendDontWantToPlay(final FriendPlayingEvent event) {
        if (event.getFriendId() == friendId) {
            if (event.isPlaying()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyFriendPlaying();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyFriendDeclined();
                    }
                });
                setFriendCooldown();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            }, 3000);
        }
    }

    private void notifyFriendPlaying() {
        try {
            // The toast uses the application context, and the status bar text changes only if it
            // is visible.
            ToastMaker.showToast(NinjaApp.getAppContext(), getString(R.string.friend_is_playing), Toast.LENGTH_LONG);
            updateSearchingStatus(getString(R.string.friend_is_playing_short));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyFriendDeclined() {
        try {
            ToastMaker.showToast(NinjaApp.getAppContext(),getString(R.string.friend_dont_want_to_play), Toast.LENGTH_LONG);
            updateSearchingStatus(getString(R.string.friend_dont_want_to_play));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void playInvitePushStatus(final InvitePushStatusEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleInvitePushStatus(event);
            }
        });
    }

    private void handleInvitePushStatus(InvitePushStatusEvent event) {
        // Ignored once the user has accepted another invite. A sent, non-pending push shows the
        // enemy check and 500 ms later starts the waiting phase; a sent but pending push only
        // records acceptance. An unsent push runs a connection check that picks the failed-invite
        // or offline dialog.
        if (!isInviteAccepted) {
// check if message was received or not
            if (event.isSent()) {
                isInvitePushAccepted = true;
                if (!event.isPending()) {
                    enemyConnectionStatusLoading.stop();
                    enemyConnectionStatusLoading.setVisibility(View.GONE);
                    enemyConnectionStatusIcon.setText(getString(R.string.icon_checked));
                    enemyConnectionStatusIcon.setTextColor(getResources().getColor(R.color.app_green2));
                    enemyConnectionStatusIcon.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            beginEnemyWait();
                        }
                    }, 500);
                }
            } else {
// check the connection, then report the failed invite
                sendInviteFailedRetry();
            }
        }
    }

    private void handlePlayInvitePrompt(PlayInvitePromptEvent playInvite) {
        showPlayInviteDialog(playInvite);
    }

    @Subscribe
    public void messageBannerclicked(final PlayInvitePromptEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handlePlayInvitePrompt(event);
            }
        });
    }

    /**
     * onAccept and onCancel put the friend currently in friendId on a 5-minute cooldown. onRetry
     * switches this screen to the inviting friend and their category, marks the invite accepted,
     * replies with a start invite and connects.
     */
    private void showPlayInviteDialog(final PlayInvitePromptEvent playInvite) {
        try {
            // This dialog is not stored in dialog, so dismissDialog does not close it.
            DialogFactory.showDialog(getSupportFragmentManager(), R.string.send_play_invite, playInvite.getMessage(), R.string.no, R.string.yes, true, false, new DialogCallback() {

                @Override
                public void onAccept() {
                    setFriendCooldown();
                }

                @Override
                public void onRetry() {
                    cancelTimeout();
                    friendId = playInvite.getFriendId();
                    friendGcmId = playInvite.getGcmId();
                    if (playInvite.getCategoryId() != categoryId)
                        changeCategory(playInvite.getCategoryId());
                    isInviteAccepted = true;
                    InviteNotifications.sendInviteWithStart(myProfile.getId(), myProfile.getDisplayName(), myProfile.getGCMId(),
                            friendGcmId, myProfile.getEmail(), myProfile.getAvatarLink(),
                            myProfile.getAge(), myProfile.getSex(), myProfile.getStateAndTownName(), friendId, categoryId, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            connectIfNotFinishing();
                        }
                    });
                }

                private void connectIfNotFinishing() {
                    if (!isFinishing)
                        connectSocket();
                }

                @Override
                public void onCancel() {
                    setFriendCooldown();
                }

                @Override
                public void onDismiss() {

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The banner names the invite's category. An unknown category shows with an empty Category.
     */
    private void showInviteNotification(InviteToPlayEvent event) {
        try {
            Category category = AppDatabaseHelper.getInstance().getCategoryById(event.getCategoryId());
            if (category == null)
                category = new Category();
            // Both the inviter's name and the category name are wrapped in double quotes before
            // being formatted into the message.
            String playInviteMsgFormat = NinjaApp.getAppContext().getString(R.string.invite_to_Play_message_new, "\"" + event.getName() + "\"", "\"" + category.getName() + "\"");
            MessageBanner banner = new MessageBanner();
            banner.setAvatarLink(event.getAvatarLink());
            banner.setSex(event.getSex());
            banner.setChallengeType(event.getCategoryId());
            banner.setChallengeId(event.getFriendId());
            banner.show(this, ACTION_INVITE_TO_PLAY, 0, event.getName(),
                    playInviteMsgFormat, 0L, event.getGcmId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Bounces in the waiting text, then shows the countdown circle, which restarts the timeout and
     * countdown.
     */
    private void showInviteSent() {
        try {
            YoYo.with(Techniques.BounceInDown).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator tween) {
                    try {
                        searchingStatus.setText(getString(R.string.wait_for_friend_response));
                        searchingStatusContainer.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAnimationEnd(Animator tween) {
                    showWaitingForUser();
                }
            }).duration(500).playOn(searchingStatusContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades out the sending status, both status icons and the dots, then 1500 ms later shows the
     * waiting state.
     */
    private void beginEnemyWait() {
        hideSearchingStatus();
        hideConnectionStatuses();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showInviteSent();
            }
        }, 1500);
    }

    /**
     * isInviteErrorShown keeps a second dialog from stacking while one is open and resets on
     * dismiss. Accept resends the invite and brings back the enemy spinner; the other button backs
     * out of the screen.
     */
    private void showInviteFailedDialog() {
        try {
            if (!isInviteErrorShown) {
                isInviteErrorShown = true;
                DialogFactory.showDialog(getSupportFragmentManager(), R.string.error, R.string.sending_play_invite_failed, R.string.retry, R.string.close, false, false, new DialogCallback() {
                    @Override
                    public void onAccept() {
                        inviteRetryCount = 0;
                        InviteNotifications.sendInvite(myProfile.getId(), myProfile.getDisplayName(),
                                myProfile.getGCMId(), friendGcmId, myProfile.getEmail(),
                                myProfile.getAvatarLink(), myProfile.getAge(), myProfile.getSex(),
                                myProfile.getStateAndTownName(), friendId, categoryId);
                        enemyConnectionStatusIcon.setVisibility(View.INVISIBLE);
                        enemyConnectionStatusLoading.setVisibility(View.VISIBLE);
                        enemyConnectionStatusLoading.start();
                    }

                    @Override
                    public void onRetry() {
                        onBackPressed();
                    }

                    @Override
                    public void onDismiss() {
                        isInviteErrorShown = false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendInviteFailedRetry() {
        AppUtils.checkConnection(inviteFailedListener);
    }

    /**
     * Used when the invite push was not sent: a lost server marks the enemy failed and offers a
     * resend, while no network shows the offline dialog.
     */
    private ConnectionListener inviteFailedListener = new ConnectionListener() {
        @Override
        public void onServerLost() {
            showEnemyConnectionFailed();
            showInviteFailedDialog();
        }

        @Override
        public void onOffline() {
            showOfflineDialog(true);
        }
    };

    private boolean isInviteErrorShown = false;

    /** Blocks inviting this friend again for the next five minutes. */
    final void setFriendCooldown() {
        try {
            // Replaces this friend's entry in the stored limit map with now + 300000 ms and writes
            // the map back, creating it when missing; e.g. now = 1000000 stores 1300000.
            HashMap<Integer, Long> friend = CacheManager.getInstance().getPlayInviteLimits(SearchFriendActivity.this);
            if (friend != null) {
                if (friend.containsKey(friendId))
                    friend.remove(friendId);
            }
            if (friend == null) {
                friend = new HashMap<>();
                friend.put(friendId, System.currentTimeMillis() + 300000L);
            } else {
                friend.put(friendId, System.currentTimeMillis() + 300000L);
            }
            CacheManager.getInstance().setPlayInviteLimits(SearchFriendActivity.this, friend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event is cleared only after a successful show, so a failed show keeps it for the next
     * resume.
     */
    private void showPendingDialog() {
        if (pendingDialog != null) {
            try {
                pendingDialog.getDialog().show(getSupportFragmentManager(), pendingDialog.getTag());
                pendingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.debug("onWindowFocusChanged() called. hasFocues: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // System bars are hidden again each time the window regains focus.
        if (hasFocus)
            UiUtils.hideSystemUi(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(LOG_TAG, "onResume call");
        AppPreferences.setForeground(this, true);
        // isResumed gates onTimedOut and the restart in recreateActivity.
        isResumed = true;

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Pending dialogs are shown here, after the fragment state is restored, since a fragment
        // transaction committed before that can throw.
        showPendingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // Every posted callback is dropped here when the screen is finishing: timeouts, the
        // start-game monitor, dot pulses and delayed retries. A plain pause keeps them.
        if (isFinishing())
            handler.removeCallbacksAndMessages(null);
        AppPreferences.setForeground(this, false);
        try {
            // The window flags are cleared on every pause, not only when finishing, and onResume
            // does not add them back.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        try {
            PushNotificationHandler.sendBackPressed(myProfile.getId(), friendId, friendGcmId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (GameSocketService.getInstance() != null)
            leaveRoom();
        removePendingRunnables();
        cancelAndFinish();
    }

    @Override
    public void finish() {
        isFinishing = true;
        removePendingRunnables();
        SoundPlayer.getInstance().stop();
        if (isStartingGameActivity || isRecreating) {
            Logger.debug(LOG_TAG, "starting GameActivity");
        } else {
            Logger.debug(LOG_TAG, "not starting GameActivity");
            if (GameSocketService.getInstance() != null)
                leaveRoom();
            disconnectSocketSafely();
        }
        Logger.debug(LOG_TAG, " finish called ");
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no event reaches views being torn down.
        EventBus.getDefault().unregister(this);
        releaseResources();
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Cancels the countdown animator and every pending handler message, tracked or not.
     */
    private void releaseResources() {
        try {
            pendingRunnables.clear();
            for (ValueAnimator animation : animators)
                animation.cancel();
            handler.removeCallbacksAndMessages(null);
            animators.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 1 gives the blue gradient, 2 the pink one, and any other value the unknown one.
     */
    private int getSexBackground(int sex) {
        int background = R.drawable.gradiant_unknown;
        switch (sex) {
            case 1:
                background = R.drawable.gradient_blue;
                break;
            case 2:
                background = R.drawable.gradient_pink;
                break;
            default:
                break;
        }
        return background;
    }

    /**
     * Gets ImageDownloader results on the handler it was given. Result 120 carries a progress
     * count, and images are ready when it equals the number of image questions, e.g. 3 of 3.
     * Result 230 shows an error toast and backs out of the screen.
     */
    class DownloadReceiver extends ResultReceiver {
        private List<Question> questions = new ArrayList<>();

        public DownloadReceiver(Handler handler, List<Question> questions) {
            super(handler);
            this.questions = questions;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == 120) {
                int part = resultData.getInt("progress");
                Logger.debug(LOG_TAG, "receive image " + part);
                if (part == questions.size()) {
                    Logger.debug(LOG_TAG, "receive complete ");
                    areImagesReady = true;
                }
            }
            if (resultCode == 230) {
                Toast.makeText(SearchFriendActivity.this, getString(R.string.error_in_receive_images), Toast.LENGTH_SHORT).show();
                onBackPressed();
            }

        }
    }

    /**
     * Drops the status bar in with the given text, then shows both status icons and the dots; the
     * end of the dots' fade-in is where the invite push goes out.
     */
    private void showSearchingStatus(final String statusText) {
        try {
            YoYo.with(Techniques.BounceInDown).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator tween) {
                    try {
                        searchingStatus.setText(statusText);
                        searchingStatusContainer.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAnimationEnd(Animator tween) {
                    showUserStatusIcon();
                    showEnemyStatusIcon();
                    showLoadingDots();
                }
            }).duration(500).playOn(searchingStatusContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideSearchingStatus() {
        try {
            YoYo.with(Techniques.FadeOut).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator tween) {
                    try {
                        searchingStatusContainer.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(500).playOn(searchingStatusContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideConnectionStatuses() {
        hideUserStatusIcon();
        hideEnemyStatusIcon();
        hideLoadingDots();
    }

    /**
     * Hides the status views at once without animation, for the enemy-joined transition.
     */
    private void hideStatusViews() {
        userConnectionStatusContainer.setVisibility(View.GONE);
        enemyConnectionStatusContainer.setVisibility(View.GONE);
        loadingDotsContainer.setVisibility(View.GONE);
    }

    /**
     * The timeout is cancelled when the circle appears and armed again when its animation ends, so
     * the 180 s timeout and the countdown start together.
     */
    private void showWaitingForUser() {
        try {
            YoYo.with(Techniques.BounceIn).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator tween) {
                    try {
                        cancelTimeout();
                        waitingForUserContainer.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator tween) {
                    startTimeoutTimer();
                    startCountdown();
                }
            }).duration(500).playOn(waitingForUserContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Slides the preparing box out and hides it once the animation ends.
     */
    private void hidePreparingBox(){
        try {
            YoYo.with(Techniques.SlideOutDown).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator tween) {
                    try {
                        preparingBoxContainer.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(500).playOn(preparingBoxContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Animates only when the box is not visible, so repeated calls from the monitor do not replay
     * it; the loading spinner restarts 500 ms after the slide starts.
     */
    final void showPreparingBox() {
        try {
            if (preparingBoxContainer.getVisibility()!=View.VISIBLE){
                YoYo.with(Techniques.SlideInUp).withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator tween) {
                        try {
                            preparingBoxContainer.setVisibility(View.VISIBLE);
                            vsPageLoading.postDelayed(vsPageLoading::start, 500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).duration(500).playOn(preparingBoxContainer);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the intro chain: the user's half drops in, the info slides in, then the center
     * line and category appear, and the line's end leads to the hint and the invite.
     */
    private void animateMyProfile() {
        YoYo.with(Techniques.BounceInDown).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator tween) {
                rootLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator tween) {
                YoYo.with(Techniques.SlideInRight).withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator tween) {
                        userInfoLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator tween) {
                        animateCenterLine();
                        animateCategory();
                    }
                }).duration(500).playOn(userInfoLayout);
            }
        }).duration(500).playOn(rootLayout);
    }

    /**
     * Last step after the enemy joins: the enemy half bounces up, the versus sound plays and the
     * enemy info slides in.
     */
    private void animateVsSection() {
        YoYo.with(Techniques.BounceInUp).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator tween) {
                enemyRootLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator tween) {
                SoundPlayer.getInstance().play(R.raw.vs, false);
                YoYo.with(Techniques.SlideInLeft).withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator tween) {
                        enemyInfoLayout.setVisibility(View.VISIBLE);
                    }
                }).duration(500).playOn(enemyInfoLayout);
            }
        }).duration(500).playOn(enemyRootLayout);
    }

    /**
     * Posted so the fade runs after the container is laid out.
     */
    private void animateCategory() {
        categoryIconContainer.post(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.FadeInDown).withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator tween) {
                        categoryIconContainer.setVisibility(View.VISIBLE);
                    }
                }).duration(500).playOn(categoryIconContainer);
            }
        });
    }

    /**
     * Scales the line from its laid-out width to the screen width, e.g. a 120 px line on a 1080 px
     * screen scales by 9; its end starts the hint.
     */
    private void animateCenterLine() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(centerLine, "scaleX", new float[]{(float) screenWidth / centerLine.getWidth()});
        animator.setInterpolator(new DecelerateInterpolator(2));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator tween) {
                try {
                    centerLine.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationEnd(Animator tween) {
                try {
                    showHintAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        animator.setDuration(400);
        animator.start();
    }

    /**
     * Animates a value from 1 to 0 over 180000 ms and hands every frame to updateCountdown.
     */
    private void startCountdown() {
        try {
           waitingForEnemyTimer.setText(NumberFormatter.format(String.valueOf(INVITE_REQUEST_TIMEOUT / 1000)));
            countdownAnimator = ValueAnimator.ofFloat(1, 0);
            animators.add(countdownAnimator);
            countdownAnimator.addUpdateListener(animation -> updateCountdown(animation));
            countdownAnimator.setDuration(INVITE_REQUEST_TIMEOUT).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seconds left are the animated value times 180, truncated. A value of 0.5 gives 90 s and a
     * circle at 1 - (180 - 90) / 180 = 0.5. When the value reaches 0 and no timeout has run yet,
     * the timeout path runs from here.
     */
    private void updateCountdown(final ValueAnimator progressEvent) {
        try {
            waitingForEnemyProgress.setPercent(1 - (180 - ((int) (((Float) progressEvent.getAnimatedValue()).floatValue() * INVITE_REQUEST_TIMEOUT / 1000))) / (float) 180);
            waitingForEnemyTimer.setText(getString(R.string.secondLeft, NumberFormatter.format(String.valueOf((int) (((Float) progressEvent.getAnimatedValue()).floatValue() * INVITE_REQUEST_TIMEOUT / 1000)))));
            if (((Float) progressEvent.getAnimatedValue()).floatValue() == 0 && !isTimedOut) {
                onTimedOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the enemy profile arrives; if the countdown never started, the error is printed
     * and ignored.
     */
    private void cancelCountdown() {
        try {
            countdownAnimator.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per screen: hides status views and the preparing box, fades out the status bar,
     * lifts off the countdown circle, flips in the joined badge with a sound, then brings in the
     * enemy half.
     */
    private void showEnemyJoined() {
        try {
            if (!isTransitionStarted) {
                isTransitionStarted = true;
                hideStatusViews();
                hidePreparingBox();
                YoYo.with(Techniques.FadeOut).withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator tween) {
                        searchingStatusContainer.setVisibility(View.GONE);
                        YoYo.with(Techniques.TakingOff).withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator tween) {
                                try {
                                    waitingForUserContainer.setVisibility(View.GONE);
                                    YoYo.with(Techniques.FlipInX).withListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator tween) {
                                            try {
                                                enemyJoined.setVisibility(View.VISIBLE);
                                                SoundPlayer.getInstance().play(R.raw.oponet_found, false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator tween) {
                                            animateVsSection();
                                        }
                                    }).duration(500).playOn(enemyJoined);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).duration(500).playOn(waitingForUserContainer);
                    }
                }).duration(300).playOn(searchingStatusContainer);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Path taken when no hint is set; it ends the same way as the hint path, with the status bar
     * and preparing box.
     */
    private void showSearchingIcon() {
        try {
            YoYo.with(Techniques.BounceIn).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator tween) {
                    try {
                        centerIcon.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator tween) {
                    showSearchingStatus(getString(R.string.user_play_invite_sending));
                    showPreparingBox();
                }
            }).duration(500).playOn(centerIcon);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pivot is set inside a post so the text has its measured size and pops from its center.
     * An empty hint hides both hint views and goes to the search icon instead.
     */
    private void showHintAnimation() {
        try {
            final AnimatorSet popIn = ViewAnimations.popInCentered(hintText);
            popIn.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator tween) {
                    try {
                        hintText.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator tween) {
                    try {
                        YoYo.with(Techniques.BounceIn).withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator tween) {
                                hintIconContainer.setVisibility(View.VISIBLE);
                            }
                        }).duration(300).playOn(hintIconContainer);

                        showSearchingStatus(getString(R.string.user_play_invite_sending));
                        showPreparingBox();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            popIn.setInterpolator(new OvershootInterpolator());
            popIn.setDuration(500);
            hintText.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!TextUtils.isEmpty(hintText.getText().toString())) {
                            hintText.setPivotX(hintText.getWidth() / 2);
                            hintText.setPivotY(hintText.getHeight() / 2);
                            popIn.start();
                        } else {
                            hintText.setVisibility(View.INVISIBLE);
                            hintIconContainer.setVisibility(View.INVISIBLE);
                            showSearchingIcon();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the pulse chain at once and again when the fade ends, so a pulse started during the
     * fade cannot keep it going.
     */
    private void hideLoadingDots() {
        try {
            handler.removeCallbacks(dotsRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            YoYo.with(Techniques.FadeOut).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator tween) {
                    try {
                        loadingDotsContainer.setVisibility(View.GONE);
                        stopDotsAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(200).playOn(loadingDotsContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideUserStatusIcon() {
        try {
            YoYo.with(Techniques.FadeOut).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator tween) {
                    try {
                        userConnectionStatusContainer.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(200).playOn(userConnectionStatusContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideEnemyStatusIcon() {
        try {
            YoYo.with(Techniques.FadeOut).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator tween) {
                    try {
                        enemyConnectionStatusContainer.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(200).playOn(enemyConnectionStatusContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEnemyStatusIcon() {
        try {
            YoYo.with(Techniques.FadeIn).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator tween) {
                    enemyConnectionStatusContainer.setVisibility(View.VISIBLE);
                }
            }).duration(200).playOn(enemyConnectionStatusContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUserStatusIcon() {
        try {
            YoYo.with(Techniques.FadeIn).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator tween) {
                    userConnectionStatusContainer.setVisibility(View.VISIBLE);
                }
            }).duration(200).playOn(userConnectionStatusContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * End of the intro: when the fade-in ends the invite push goes out, then showEnemyConnected
     * shows the sent check and the enemy spinner.
     */
    private void showLoadingDots() {
        try {
            YoYo.with(Techniques.FadeIn).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator tween) {
                    loadingDotsContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator tween) {
                    InviteNotifications.sendInvite(myProfile.getId(), myProfile.getDisplayName(),
                            myProfile.getGCMId(), friendGcmId, myProfile.getEmail(),
                            myProfile.getAvatarLink(), myProfile.getAge(), myProfile.getSex(),
                            myProfile.getStateAndTownName(), friendId, categoryId);
                    showEnemyConnected();
                }
            }).duration(200).playOn(loadingDotsContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a cached hint uniformly, index 0 to size - 1; with no hints the text stays empty.
     */
    private void showRandomHint() {
        try {
            List<Hint> hints = CacheManager.getInstance().getHints(this);
            Logger.debug(LOG_TAG, "show hints");
            if(hints!=null&&hints.size()>0) {
                Random random = new Random();
                int position = random.nextInt(hints.size());
                Logger.debug(LOG_TAG, "show hints, position : " + position + " / " + hints.size());
                hintText.setText(hints.get(position).getDescription());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the text only when the status bar is visible, and tints it red to show a negative
     * reply.
     */
    private void updateSearchingStatus(final String status) {
        if (searchingStatusContainer.getVisibility() == View.VISIBLE) {
            UiUtils.tintBackground(getResources(), searchingStatusContainer, R.color.badge_red, R.drawable.result_score_purple_bg);
            searchingStatus.setText(status);
        }
    }

    /**
     * Static entry points that let the split-out listeners reach the private handlers.
     */
    public static void forwardCountdownTick(SearchFriendActivity activity, ValueAnimator animator) {
        activity.updateCountdown(animator);
    }

    public static void forwardInviteToPlay(SearchFriendActivity activity, InviteToPlayEvent event) {
        activity.handleInviteToPlay(event);
    }

    public static void forwardPlayInvitePrompt(SearchFriendActivity activity, PlayInvitePromptEvent event) {
        activity.handlePlayInvitePrompt(event);
    }

    public static void forwardInvitePushStatus(SearchFriendActivity activity, InvitePushStatusEvent event) {
        activity.handleInvitePushStatus(event);
    }

    /**
     * Goes through onBackPressed, so the back-pressed push, room leave and game cancel all happen
     * too.
     */
    public static void invokeBackPress(SearchFriendActivity activity) {
        activity.onBackPressed();
    }

    public static void invokeFinish(SearchFriendActivity activity) {
        activity.finish();
    }

    public static void invokeConnectIfNotFinishing(SearchFriendActivity activity) {
        activity.connectIfNotFinishing();
    }

    public static void invokeStartDotsAnimation(SearchFriendActivity activity) {
        activity.startDotsAnimation();
    }

    public static void invokeSearchTimeout(SearchFriendActivity activity) {
        activity.checkSearchTimeout();
    }

    public static void invokeNotifyFriendPlaying(SearchFriendActivity activity) {
        activity.notifyFriendPlaying();
    }

    public static void invokeNotifyFriendDeclined(SearchFriendActivity activity) {
        activity.notifyFriendDeclined();
    }

    public static void invokeBeginEnemyWait(SearchFriendActivity activity) {
        activity.beginEnemyWait();
    }

    public static void invokeShowInviteSent(SearchFriendActivity activity) {
        activity.showInviteSent();
    }
}
