/*
 * Runs the random-opponent search as a chain of callbacks around boolean flags shared on the
 * activity. onCreate reads the category and starts the countdown, then either connects the game
 * socket or, for a guest, goes straight to the robot. Pairing (onEnemyFound), the opponent's
 * profile (onEnemyInfo), the question exchange and the start monitor then advance step by step;
 * each sets flags such as isEnemyFound, isMyReady, isReadyToStart and areImagesReady that later
 * steps read. Delayed work goes through postTracked on one Handler so that finish and
 * restartSearch can cancel it. The nested static classes reach private members through the static
 * entry points. cancelSearch, startGameActivity and the robot start all end in finish, where
 * isStartingGame and isRobotRequested decide whether the room is left and the socket closed.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.rey.material.widget.ProgressView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.Robot;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.Question;
import ir.talbetro.ninjaquiz.model.rest.RandomQuestions;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.service.ImageDownloader;
import ir.talbetro.ninjaquiz.service.gamesocket.GameSocketService;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import android.support.v4.app.DialogFragment;
import unnamed.AppDatabaseHelper;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.ConnectionListener;
import unnamed.DialogCallback;
import unnamed.DialogFactory;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.NinjaApiClient;
import unnamed.NumberFormatter;
import unnamed.SearchUserClearStateRunnable;
import unnamed.SearchUserClickListener;
import unnamed.SearchUserConnectionLostRunnable;
import unnamed.SearchUserEnemyInfoRunnable;
import unnamed.SearchUserHideProgressRunnable;
import unnamed.SearchUserImagesReadyRunnable;
import unnamed.SearchUserImagesRetryRunnable;
import unnamed.SearchUserMethodRefFollowUpAction;
import unnamed.SearchUserMethodRefLayout;
import unnamed.SearchUserMethodRefPendingAction;
import unnamed.SearchUserMethodRefQuestions;
import unnamed.SearchUserRefreshRunnable;
import unnamed.SearchUserRestartSearchRunnable;
import unnamed.SearchUserResultListener;
import unnamed.SearchUserSearchTimeoutRunnable;
import unnamed.SearchUserVersusSoundRunnable;
import unnamed.SoundPlayer;
import unnamed.ToastMaker;
import unnamed.UiUtils;

/**
 * Finds a random opponent for one category over the game socket. Once the server pairs us in a
 * room, both profiles show, the master player fetches the seven questions from rand_question and
 * sends them, both sides check they hold the same set and load its images, and GameActivity
 * opens. When nobody is found (the server says so, or the search time runs out) the match is
 * played against a Robot in RobotGameActivity. Back or the cancel button leaves the search.
 */
public class SearchUserActivity extends BaseFragmentActivity {

    final String LOG_TAG = SearchUserActivity.class.getSimpleName();
    /**
     * Intent extra key, written by createIntent and read in onCreate; an intent without it reads
     * category 0.
     */
    private static final String CAT_ID = "catId";
    /**
     * How long the search runs before the robot takes the opponent's place.
     */
    private static final long SEARCH_TIMEOUT = 30000;
    /**
     * Used twice: the master waits this long after sending its set before startGame, and both
     * sides wait this long after startGame before the first monitor poll.
     */
    private static final int START_GAME_DELAY = 1500;
    /**
     * Added to startGameDeadline. With startGame sent at t = 0, the first poll runs at 1.5 s and
     * polling goes on until 31.5 s, then the connection is checked.
     */
    private static final long ENEMY_WAIT_FINAL_DELAY = 30000;
    /**
     * Question requests pre-increment their counter against this, so 3 allows three requests in
     * all: counts 1 and 2 retry, count 3 shows the error dialog.
     */
    private static final int MAX_RETRIES = 3;
    /**
     * A question list of any other size counts as a failed request, both for a human match and for
     * the robot.
     */
    private final int questionCount = 7;

    /**
     * After readCategory this may be the league category's id rather than the id in the intent; it
     * is what the server, the questions and the game screens receive.
     */
    int categoryId;
    private boolean isRandomCategory;
    Profile myProfile;
    UserSerializer enemyUser;
    private int enemyId;
    String room;
    /**
     * isEnemyReady is only cleared in this class, and the monitor waits for it to turn true.
     * isDisconnected stops the monitor and drops a late profile answer. isReadyToStart turns true
     * once the opponent's profile is shown and gates the non-master's startGame. isRoundStarted is
     * passed on to GameActivity.
     */
    boolean isMaster, isEnemyFound, isEnemyReady, isMyReady, isRoundStarted, isDisconnected, isReadyToStart;
    boolean areImagesReady;
    /**
     * isStartingGame tells finish that a game screen takes over; isFinishing stops guarded
     * callbacks once leaving began; isRobotRequested blocks a second robot request and tells
     * finish the socket was already closed.
     */
    private boolean isStartingGame, isFinishing, isRobotRequested;
    /**
     * Set by the dialog's retry so that the dismiss which follows it does not cancel the search.
     */
    boolean isRetryRequested;
    /**
     * The master fills this object's list; the non-master replaces the whole object with the
     * master's set.
     */
    RandomQuestions myQuestions = new RandomQuestions();
    RandomQuestions enemyQuestions;
    /**
     * Time of the first monitor poll; the monitor gives up ENEMY_WAIT_FINAL_DELAY after it.
     */
    private long startGameDeadline;
    /**
     * Both counters go back to 0 when an error dialog is accepted, giving another round of tries.
     */
    int questionRetryCount, userInfoRetryCount;

    /**
     * Created with the activity on the UI thread, so everything posted here, and the image
     * receiver's results, run on that thread.
     */
    Handler handler = new Handler();
    /**
     * Each task posted through postTracked, kept once per instance, so removePendingRunnables can
     * cancel every pending post of it.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * Created once in onCreate; reusing the same instance for every post keeps it as a single
     * entry that removeCallbacks finds.
     */
    private Runnable pendingAction;
    /**
     * Same single-instance rule as pendingAction: the monitor reposts this object every 200 ms.
     */
    private Runnable monitorRunnable;
    private ValueAnimator searchAnimator;
    /**
     * Only the last dialog shown through this field is tracked, so dismissDialog closes that one.
     */
    private DialogFragment dialog;
    private SearchUserSocketListener socketListener;

    RelativeLayout userLayout, enemyLayout;
    private PicHolder userPicture, enemyPicture;
    private TextView userName, userLevel, enemyName, enemyLevel;
    private TextView categoryIcon, categoryText, searchingStatus, searchTimer;
    private ProgressView searchProgress;
    private MagicProgressCircle searchTimerProgress;

    /**
     * The category id is the only extra the search needs; the game screens later also receive this
     * intent itself.
     */
    public static Intent createIntent(Context context, int categoryId) {
        Intent intent = new Intent(context, SearchUserActivity.class);
        intent.putExtra(CAT_ID, categoryId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        // Keeps the screen lit during the up to 30 s search and the wait for the match.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        myProfile = AppDatabaseHelper.getInstance().getProfile();
        readCategory(getIntent().getIntExtra(CAT_ID, 0));
        pendingAction = SearchUserMethodRefPendingAction.create(this);
        monitorRunnable = SearchUserRefreshRunnable.create(this);
        socketListener = new SearchUserSocketListener(this);
        initViews();
        // The countdown starts for guests too; playWithRobot cancels it right away.
        startSearchTimer();
        // A guest holds no token for the game socket, so a guest plays against the robot.
        if (myProfile.isGuest()) {
            playWithRobot();
        } else {
            connectSocket();
        }
    }

    /**
     * A league category searches in its league category. A random category asks rand_question
     * for no category.
     */
    private void readCategory(int categoryId) {
        // Stored first, so if a lookup below throws, the intent's id is kept.
        this.categoryId = categoryId;
        try {
            Category category = AppDatabaseHelper.getInstance().getCategoryById(categoryId);
            // Example: an intent id whose category is a league with league id 40 leaves categoryId
            // 40, and the random flag is read from category 40.
            if (category.isLeague()) {
                this.categoryId = category.getCategoryLeague();
                category = AppDatabaseHelper.getInstance().getCategoryById(this.categoryId);
            }
            isRandomCategory = category.isRandomCategory();
        } catch (Exception e) {
            e.printStackTrace();
            isRandomCategory = false;
        }
    }

    private void initViews() {
        userLayout = (RelativeLayout) findViewById(R.id.searchUser_userLayout);
        enemyLayout = (RelativeLayout) findViewById(R.id.searchUser_enemyLayout);
        userPicture = (PicHolder) findViewById(R.id.searchUser_userPicture);
        userName = (TextView) findViewById(R.id.searchUser_userName);
        userLevel = (TextView) findViewById(R.id.searchUser_userLevel);
        enemyPicture = (PicHolder) findViewById(R.id.searchUser_enemyPicture);
        enemyName = (TextView) findViewById(R.id.searchUser_enemyName);
        enemyLevel = (TextView) findViewById(R.id.searchUser_enemyLevel);
        categoryIcon = (TextView) findViewById(R.id.searchUser_categoryIcon);
        categoryText = (TextView) findViewById(R.id.searchUser_categoryText);
        searchingStatus = (TextView) findViewById(R.id.searchUser_status);
        searchTimer = (TextView) findViewById(R.id.searchUser_timer);
        searchProgress = (ProgressView) findViewById(R.id.searchUser_progress);
        searchTimerProgress = (MagicProgressCircle) findViewById(R.id.searchUser_timerProgress);
        // The cancel button goes through handleClick to cancelSearch, the same path as back.
        findViewById(R.id.searchUser_cancel).setOnClickListener(SearchUserClickListener.create(this));

        ImageLoader.loadPicHolderDefault(this, userPicture, myProfile.avatarLink, myProfile.getSex());
        userName.setText(myProfile.getDisplayName());
        userLevel.setText(NumberFormatter.format(String.valueOf(myProfile.getLevel())));
        // Stays hidden until EnemySlideInListener shows it as the slide begins.
        enemyLayout.setVisibility(View.INVISIBLE);
        try {
            // Uses categoryId after readCategory, so a league category shows its league category's
            // icon and name.
            Category category = AppDatabaseHelper.getInstance().getCategoryById(categoryId);
            categoryIcon.setText(category.getIcon());
            categoryText.setText(getString(R.string.category_question, category.getName()));
        } catch (Exception e) {
            e.printStackTrace();
            // On failure only the icon gets a fallback; the category text keeps the layout's
            // value.
            categoryIcon.setText(getString(R.string.icon_cartooni_thunder));
        }
        searchingStatus.setText(getString(R.string.searching_opponent));
        searchProgress.start();
    }

    /**
     * The search countdown runs 1 to 0 over SEARCH_TIMEOUT. Its end (SearchTimeoutListener) gives
     * the match to the robot when nobody was found by then.
     */
    private void startSearchTimer() {
        // Cancelling a running countdown first means restartSearch never leaves two timers; the
        // old listener records the cancel and posts no timeout.
        cancelSearchTimer();
        // The value is the fraction of the search time left, from 1 down to 0.
        searchAnimator = ValueAnimator.ofFloat(1, 0);
        searchAnimator.addUpdateListener(SearchUserResultListener.create(this));
        searchAnimator.addListener(new SearchTimeoutListener(this));
        searchAnimator.setDuration(SEARCH_TIMEOUT).start();
    }

    private void updateSearchTimer(ValueAnimator animator) {
        // Example: 0.5 left gives 0.5 × 30000 / 1000 = 15 seconds; the int cast truncates, so 29.9
        // s shows 29.
        float left = (Float) animator.getAnimatedValue();
        searchTimerProgress.setPercent(left);
        searchTimer.setText(getString(R.string.secondLeft,
                NumberFormatter.format(String.valueOf((int) (left * SEARCH_TIMEOUT / 1000)))));
    }

    private void cancelSearchTimer() {
        if (searchAnimator != null) {
            searchAnimator.cancel();
        }
    }

    /**
     * Runs from the countdown's natural end; an opponent already found or a closing screen leaves
     * it without effect.
     */
    final void onSearchTimeout() {
        if (!isEnemyFound && !isFinishing) {
            Logger.debug(LOG_TAG, "nobody found in time");
            playWithRobot();
        }
    }

    /**
     * The token and the listener are set before connecting. A running service joins at once, a
     * new one joins from onStateChanged once it is connected.
     */
    final void connectSocket() {
        // Cleared so a new connection lets the monitor and the profile answer run again.
        isDisconnected = false;
        // Marks the user as in a game; finish clears it unless a game screen takes over.
        AppPreferences.setInGameActivity(this, true);
        // The socket uses the token without its prefix, while the REST calls here send
        // myProfile.getToken().
        GameSocketService.sessionToken = myProfile.getTokenWithoutPrefix();
        // Set before the service starts, so the first events of a new service reach this
        // activity's listener.
        GameSocketService.setListener(socketListener);
        if (GameSocketService.isRunning(this)) {
            joinGame();
        } else {
            GameSocketService.startService(this);
        }
    }

    /**
     * Asks the server for an opponent in this category; the user's level goes with it.
     */
    final void joinGame() {
        // Cleared before joining, so the countdown's end can still hand the match to the robot.
        isEnemyFound = false;
        GameSocketService.getInstance().joinGame(myProfile.getId(), categoryId, myProfile.getLevel());
    }

    /**
     * The server paired us with opponentId in room. The room is kept on the service too, which
     * sends every event of the match to it.
     */
    final void onEnemyFound(int opponentId, String room, boolean isMaster) {
        Logger.debug(LOG_TAG, "enemy found: " + opponentId + " in room: " + room);
        isDisconnected = false;
        isEnemyFound = true;
        this.isMaster = isMaster;
        this.enemyId = opponentId;
        this.room = room;
        // Stored on the service as well, since the service side addresses the match by this static
        // room.
        GameSocketService.roomName = room;
        // Cancelling records the cancel in SearchTimeoutListener, so the robot is no longer
        // started at the timer's end.
        cancelSearchTimer();
        searchingStatus.setText(getString(R.string.opponent_found));
        handler.post(SearchUserHideProgressRunnable.create(this));
        SoundPlayer.getInstance().play(R.raw.oponet_found, false);
    }

    final void requestUserInfo() {
        // Example of the retry rule in EnemyInfoCallback: the first two failures call this again,
        // the third shows the error dialog.
        NinjaApiClient.getMainInstance().getUserInfoForPlay(myProfile.getToken(), enemyId,
                new EnemyInfoCallback(this));
    }

    /**
     * The opponent's profile came: it slides in, the master fetches the questions, and the
     * non-master may now send startGame.
     */
    final void onEnemyInfo(UserSerializer profile) {
        enemyUser = profile;
        ImageLoader.loadPicHolderDefault(this, enemyPicture, enemyUser.getAvatarLink(), enemyUser.getSex());
        enemyName.setText(enemyUser.getDisplayName());
        // The opponent's level is derived from its rate, not read directly.
        enemyLevel.setText(NumberFormatter.format(String.valueOf(Profile.getLevel(enemyUser.getRate()))));
        // The panel starts one own width to the right and slides to its place; INVISIBLE still
        // keeps it laid out, so getWidth returns its real width.
        handler.post(SearchUserMethodRefLayout.create(this, enemyLayout, enemyLayout.getWidth(), 0));
        if (isMaster) {
            requestRandomQuestions();
        }
        // Set after the master's request so that the non-master's startGameIfReady polling can now
        // send startGame.
        isReadyToStart = true;
    }

    /**
     * Slides the layout from the given offset to its place.
     */
    private void moveLayout(RelativeLayout layout, float startX, float startY) {
        // Both axes animate from the given offset to 0, i.e. to the layout's own position.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(layout, "translationX", startX, 0),
                ObjectAnimator.ofFloat(layout, "translationY", startY, 0));
        animatorSet.addListener(new EnemySlideInListener(this));
        animatorSet.setDuration(500).start();
    }

    /**
     * Boxed so that a random category sends null instead of an id.
     */
    private Integer requestCategory() {
        return isRandomCategory ? null : categoryId;
    }

    /**
     * Only the master fetches the questions. It sends the set for the server's check and to the
     * opponent, then startGame follows.
     */
    final void requestRandomQuestions() {
        // The room goes with the request, so the set is requested for this match.
        NinjaApiClient.getMainInstance().getRandomWords(requestCategory(), room,
                new Callback<List<Question>>() {
                    @Override
                    public void success(List<Question> questions, Response response) {
                        // A null or short list goes through failure(null) and uses up one try just
                        // like a network error.
                        if (questions == null || questions.size() != questionCount) {
                            failure(null);
                        } else {
                            myQuestions.setQuestionList(questions);
                            isMyReady = true;
                            downloadQuestionImages(questions);
                            // The set goes to the server check after 250 ms and to the opponent at
                            // once; startGame follows 1.5 s later through invokeFollowUpAction.
                            dispatchRandomQuestions(myQuestions);
                            sendRandomWordsToEnemy(myQuestions);
                            postTracked(SearchUserMethodRefFollowUpAction.create(SearchUserActivity.this), START_GAME_DELAY);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Pre-increment: requests 1 and 2 failing retry, the third failure shows
                        // the dialog, whose retry resets the count.
                        if (++questionRetryCount < MAX_RETRIES) {
                            requestRandomQuestions();
                        } else {
                            showErrorDialog(R.string.error_in_getting_game_info);
                        }
                    }
                });
    }

    /**
     * Non-master: the master's set becomes ours. It is echoed for the check, its images are
     * fetched, and startGame is sent once the opponent's profile is shown.
     */
    final void onQuestionsFromMaster(RandomQuestions randomQuestions) {
        // The non-master reports ready as soon as the master's set arrives; the monitor still
        // waits for the opponent and the images.
        isMyReady = true;
        myQuestions = randomQuestions;
        dispatchRandomQuestions(randomQuestions);
        downloadQuestionImages(randomQuestions.getQuestionList());
        // After 1 s startGameIfReady runs, then repeats every 200 ms until the opponent's profile
        // has been shown.
        postTracked(pendingAction, 1000);
    }

    /**
     * Reached only through pendingAction, the non-master's path; it polls with no limit until
     * ready, cancelled or finished.
     */
    private void startGameIfReady() {
        if (isReadyToStart) {
            sendStartAndMonitor();
        } else {
            postTracked(pendingAction, 200);
        }
    }

    private void sendStartAndMonitor() {
        GameSocketService.getInstance().sendStartGame();
        // The first monitor poll is due at this time; ENEMY_WAIT_FINAL_DELAY is counted from it.
        startGameDeadline = System.currentTimeMillis() + START_GAME_DELAY;
        postTracked(monitorRunnable, START_GAME_DELAY);
    }

    /**
     * Polls every 200 ms until both sides hold the same set, the opponent sent startGame and the
     * images are in; then the match opens. After 30 s the connection is checked instead.
     */
    private void runStartGameMonitor() {
        // Returns without reposting, so polling ends for good until a new startGame starts it
        // again.
        if (isDisconnected || isFinishing) {
            return;
        }
        // All three must hold before the sets are compared; until then the poll only waits.
        if (isMyReady && isEnemyReady && areImagesReady) {
            if (areQuestionsSame()) {
                startGameActivity();
                return;
            }
            // On a mismatch the master sends its set again and keeps polling; the non-master just
            // waits for it.
            if (isMaster) {
                sendRandomWordsToEnemy(myQuestions);
            }
        }
        if (System.currentTimeMillis() < startGameDeadline + ENEMY_WAIT_FINAL_DELAY) {
            postTracked(monitorRunnable, 200);
        } else {
            // The wait ran out; ConnectionCheckListener shows the lost-connection dialog for
            // either outcome.
            checkInternetConnection();
        }
    }

    /**
     * False while the opponent's set is missing. Titles are compared position by position.
     */
    final boolean areQuestionsSame() {
        // The opponent's set must exist and have the same size before titles are compared.
        if (enemyQuestions == null || enemyQuestions.getQuestionList() == null
                || enemyQuestions.getQuestionList().size() != myQuestions.getQuestionList().size()) {
            return false;
        }
        for (int i = 0; i < myQuestions.getQuestionList().size(); i++) {
            // Example: two sets of 7 whose third titles differ return false at i = 2, and the
            // monitor goes on polling.
            if (!myQuestions.getQuestionList().get(i).getTitle()
                    .equals(enemyQuestions.getQuestionList().get(i).getTitle())) {
                return false;
            }
        }
        return true;
    }

    private void dispatchRandomQuestions(RandomQuestions randomQuestions) {
        // Each call posts a new runnable, so each gets its own tracked entry and is cancelled by
        // finish or a restart.
        postTracked(SearchUserMethodRefQuestions.create(randomQuestions), 250);
    }

    /**
     * Static so a posted runnable can send the set to the server for its check without holding the
     * activity.
     */
    public static void sendQuestions(RandomQuestions randomQuestions) {
        GameSocketService.getInstance().sendRandomWordsCheck(randomQuestions);
    }

    private void sendRandomWordsToEnemy(RandomQuestions randomQuestions) {
        GameSocketService.getInstance().sendRandomWordsToOpponent(randomQuestions);
    }

    /**
     * Questions with images are loaded by ImageDownloader before the match; with none, the images
     * count as ready at once.
     */
    final void downloadQuestionImages(List<Question> questionList) {
        List<Question> hasImage = new ArrayList<>();
        for (Question q : questionList) {
            // Only questions with a non-empty normal image are passed to the downloader.
            if (!TextUtils.isEmpty(q.getNormalImage())) {
                hasImage.add(q);
            }
        }
        if (hasImage.size() > 0) {
            // Example: 3 of 7 questions with images make a receiver that marks the images ready
            // when progress reaches 3.
            new QuestionImagesReceiver(this, hasImage).start();
        } else {
            areImagesReady = true;
        }
    }

    final void startGameActivity() {
        // Set before finish() so that the room and the socket stay for the game screen.
        isStartingGame = true;
        // The search screen's own intent goes along with the match data.
        Intent intent = GameActivity.createIntent(this, getIntent(), categoryId, myQuestions, enemyUser, isRoundStarted);
        // finish runs with isStartingGame set, so it keeps the room, the socket and the in-game
        // flag for GameActivity.
        finish();
        startActivity(intent);
    }

    /**
     * Nobody to play with: the socket is left, and a Robot opponent plays the category's questions.
     */
    final void playWithRobot() {
        // A second call, such as the countdown ending after the robot was already asked for, does
        // nothing.
        if (isRobotRequested || isFinishing) {
            return;
        }
        // Set before the request; a failure clears it so the error dialog's retry can ask again.
        isRobotRequested = true;
        cancelSearchTimer();
        // A guest never connected, so only a signed-in user leaves the room and closes the socket.
        if (!myProfile.isGuest()) {
            leaveRoom();
            disconnectSocket();
        }
        final UserSerializer robot = new Robot(this).getRobotInfo();
        // A robot match has no room, so null is sent for it.
        NinjaApiClient.getMainInstance().getRandomWords(requestCategory(), null, new Callback<List<Question>>() {
            @Override
            public void success(List<Question> questions, Response response) {
                // Unlike the master's request there is no retry count: a bad list goes straight to
                // the error dialog.
                if (questions == null || questions.size() != questionCount) {
                    failure(null);
                } else if (!isFinishing) {
                    RandomQuestions randomQuestions = new RandomQuestions();
                    randomQuestions.setQuestionList(questions);
                    // Set before finish so that finish neither leaves the room again nor clears
                    // the in-game flag.
                    isStartingGame = true;
                    startActivity(RobotGameActivity.createIntent(SearchUserActivity.this, getIntent(),
                            categoryId, randomQuestions, robot));
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Accepting the error dialog then reaches playWithRobot again, because
                // isEnemyFound is still false.
                isRobotRequested = false;
                showErrorDialog(R.string.error_in_getting_game_info);
            }
        });
    }

    final void checkInternetConnection() {
        // The result arrives on ConnectionCheckListener, which shows the lost-connection dialog
        // for both outcomes.
        AppUtils.checkConnection(new ConnectionCheckListener(this));
    }

    /**
     * Retrying searches again here; closing the dialog leaves.
     */
    final void showConnectionLostDialog() {
        // Cleared for each new dialog, so a retry from an earlier one cannot stop this dialog's
        // dismiss from leaving.
        isRetryRequested = false;
        dismissDialog();
        dialog = DialogFactory.showDialog(getSupportFragmentManager(), R.string.error,
                R.string.connection_lost_with_server_try_again, null, R.string.retry, false, false,
                new ConnectionLostDialogCallback(this));
    }

    /**
     * Retry searches again; a dismiss without a retry before it leaves the screen.
     */
    final void onConnectionDialogClosed(boolean retry) {
        if (retry) {
            restartSearch();
        } else if (!isRetryRequested) {
            cancelSearch();
        }
    }

    private void restartSearch() {
        // Cancels the pending start, the monitor and question sends of the old match before its
        // state is reset.
        removePendingRunnables();
        // The per-match flags and the opponent's set go back to their start values so the next
        // pairing begins clean.
        isEnemyFound = false;
        isMyReady = false;
        isEnemyReady = false;
        isReadyToStart = false;
        areImagesReady = false;
        enemyQuestions = null;
        room = null;
        enemyLayout.setVisibility(View.INVISIBLE);
        searchingStatus.setText(getString(R.string.searching_opponent));
        searchProgress.setVisibility(View.VISIBLE);
        searchProgress.start();
        // A new full 30 s countdown; the old one was cancelled without a timeout.
        startSearchTimer();
        // A running service joins at once; otherwise the service is started again.
        connectSocket();
    }

    private void showErrorDialog(int message) {
        dismissDialog();
        dialog = DialogFactory.showDialog(getSupportFragmentManager(), R.string.error, message,
                R.string.retry, null, false, false, new DialogCallback() {
                    @Override
                    public void onAccept() {
                        // Reset so the chosen step below gets a fresh set of tries.
                        questionRetryCount = 0;
                        userInfoRetryCount = 0;
                        // The step is chosen by how far the search got: no opponent means the
                        // robot request failed, no profile means the profile request failed, and
                        // the master repeats the question request. A non-master with a profile
                        // does nothing here.
                        if (!isEnemyFound) {
                            playWithRobot();
                        } else if (enemyUser == null) {
                            requestUserInfo();
                        } else if (isMaster) {
                            requestRandomQuestions();
                        }
                    }
                });
    }

    final void showUserLeft() {
        ToastMaker.showToast(this, getString(R.string.userLeftGame));
    }

    final void dismissDialog() {
        if (dialog != null) {
            // DialogFragment.dismiss can throw once the activity state is saved; the error is
            // printed and the reference is dropped anyway.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }

    /**
     * Expires the room we were paired in. Without a room there is nothing to leave.
     */
    final void leaveRoom() {
        try {
            // The service may not be running, in which case getInstance is null and nothing is
            // sent.
            if (!TextUtils.isEmpty(room) && GameSocketService.getInstance() != null) {
                GameSocketService.getInstance().sendExpireRoom(GameSocketService.sessionToken, myProfile.getId(), room, true);
                handler.post(SearchUserClearStateRunnable.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disconnectSocket() {
        GameSocketService.disconnectAndDestroy(this, 200);
    }

    /**
     * Back and the cancel button: an opponent already found hears the cancel, then the search
     * screen closes, leaving the room and the socket.
     */
    final void cancelSearch() {
        if (isFinishing) {
            return;
        }
        try {
            // Only a paired opponent is told; before pairing there is nobody to inform.
            if (isEnemyFound && GameSocketService.getInstance() != null) {
                GameSocketService.getInstance().sendCancelGame();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish does the rest: leaving the room, closing the socket and clearing the in-game
        // flag.
        finish();
    }

    @Override
    public void onBackPressed() {
        cancelSearch();
    }

    private void postTracked(Runnable task, long delay) {
        // Every call posts, even when the task is already listed; the list check only keeps one
        // entry per instance.
        handler.postDelayed(task, delay);
        // Example: monitorRunnable reposted 150 times stays a single entry, and one
        // removeCallbacks drops all its pending posts.
        if (!pendingRunnables.contains(task)) {
            pendingRunnables.add(task);
        }
    }

    private void removePendingRunnables() {
        // The list is kept; onDestroy clears it.
        for (Runnable runnable : pendingRunnables) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Hides the system bars again each time the window regains focus, for example after a
            // dialog closes.
            UiUtils.hideSystemUi(this);
        }
    }

    /**
     * Handing over to a game keeps the socket (GameActivity) or has already closed it (the robot);
     * every other exit leaves the room and closes the socket.
     */
    @Override
    public void finish() {
        // Set first, so the monitor, the countdown end and a late robot answer all see the screen
        // as closing.
        isFinishing = true;
        removePendingRunnables();
        cancelSearchTimer();
        dismissDialog();
        // A game screen taking over needs the room, the socket and the in-game flag as they are.
        if (!isStartingGame) {
            // Guests never connected, and the robot path already left the room and closed the
            // socket.
            if (!myProfile.isGuest() && !isRobotRequested) {
                leaveRoom();
                disconnectSocket();
            }
            AppPreferences.setInGameActivity(this, false);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removes untracked posts too, such as the profile, image and dialog runnables.
        handler.removeCallbacksAndMessages(null);
        pendingRunnables.clear();
        super.onDestroy();
    }

    /**
     * Static entry points that let the shim listeners and runnables reach private members.
     */
    public static void handleClick(SearchUserActivity activity, View view) {
        // The clicked view is not used; any click cancels.
        activity.cancelSearch();
    }

    public static void hideProgress(SearchUserActivity activity) {
        activity.searchProgress.stop();
        activity.searchProgress.setVisibility(View.GONE);
    }

    /**
     * The master's follow-up, run START_GAME_DELAY after its set was sent.
     */
    public static void invokeFollowUpAction(SearchUserActivity activity) {
        activity.sendStartAndMonitor();
    }

    public static void invokeMoveLayout(SearchUserActivity activity, RelativeLayout layout, float startX, float startY) {
        activity.moveLayout(layout, startX, startY);
    }

    /**
     * The non-master's repeated check for whether startGame may be sent.
     */
    public static void invokePendingAction(SearchUserActivity activity) {
        activity.startGameIfReady();
    }

    /**
     * Called on each frame of the countdown to redraw the circle and the seconds.
     */
    public static void onProgressEvent(SearchUserActivity activity, ValueAnimator animator) {
        activity.updateSearchTimer(animator);
    }

    /**
     * One poll of the start monitor.
     */
    public static void refreshResults(SearchUserActivity activity) {
        activity.runStartGameMonitor();
    }

    /**
     * Forgets the room kept for leaving it later.
     */
    public static void clearSearchState() {
        // Saving null as the room forgets it.
        AppPreferences.saveRoom(NinjaApp.getContext(), (String) null);
    }

    /**
     * End of SearchUserActivity's search countdown: the search time ran out. A cancelled countdown
     * ends here too, and is let go.
     */
    public static class SearchTimeoutListener extends AnimatorListenerAdapter {

        final SearchUserActivity activity;
        /**
         * Set on cancel, so the end callback that follows a cancel posts nothing; each countdown
         * has its own listener, so a new one starts unflagged.
         */
        private boolean cancelled;

        SearchTimeoutListener(SearchUserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!cancelled) {
                // Posted to the handler instead of acting inside the animator callback.
                activity.handler.post(SearchUserSearchTimeoutRunnable.create(activity));
            }
        }

        public static void invokeSearchTimeout(SearchUserActivity activity) {
            activity.onSearchTimeout();
        }
    }

    /**
     * Outcome of SearchUserActivity's connection check after the socket dropped. Either way the
     * search cannot go on, and the activity offers to search again.
     */
    public static class ConnectionCheckListener extends ConnectionListener {

        final SearchUserActivity activity;

        ConnectionCheckListener(SearchUserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onServerLost() {
            // runOnUiThread shows the dialog on the UI thread whichever thread reports the result.
            activity.runOnUiThread(SearchUserConnectionLostRunnable.create(activity));
        }

        @Override
        public void onOffline() {
            activity.runOnUiThread(SearchUserConnectionLostRunnable.create(activity));
        }

        public static void invokeConnectionLostDialog(SearchUserActivity activity) {
            activity.showConnectionLostDialog();
        }
    }

    /**
     * The found opponent's profile. A late answer after the socket dropped is not shown; a failed
     * request is tried three times before the error dialog.
     */
    public static class EnemyInfoCallback implements Callback<UserSerializer> {

        final SearchUserActivity activity;
        /**
         * Held between success and the posted runnable that hands it to onEnemyInfo.
         */
        private UserSerializer profile;

        EnemyInfoCallback(SearchUserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void success(UserSerializer profile, Response response) {
            // A profile arriving after the socket dropped leads to a connection check instead of
            // being shown.
            if (activity.isDisconnected) {
                Logger.debug(activity.LOG_TAG, "user info received but socket was disconnected");
                activity.checkInternetConnection();
            } else if (profile == null) {
                // A null profile goes through failure and uses up one try.
                failure(null);
            } else {
                this.profile = profile;
                activity.handler.post(SearchUserEnemyInfoRunnable.create(this));
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Shares the activity's counter: failures 1 and 2 request again, the third shows the
            // dialog.
            if (++activity.userInfoRetryCount < 3) {
                activity.requestUserInfo();
            } else {
                // The tracked dialog is closed first; this new dialog is not stored in the
                // activity's field.
                activity.dismissDialog();
                DialogFactory.showDialog(activity.getSupportFragmentManager(), R.string.error,
                        R.string.error_in_getting_enemy_info, R.string.retry, null, false, false, new DialogCallback() {
                            @Override
                            public void onAccept() {
                                // Reset so the retry gets three tries again.
                                activity.userInfoRetryCount = 0;
                                activity.requestUserInfo();
                            }
                        });
            }
        }

        public static void invokeEnemyInfo(EnemyInfoCallback owner) {
            owner.activity.onEnemyInfo(owner.profile);
        }
    }

    /**
     * The opponent's panel sliding in; the versus sound plays once it stands.
     */
    public static class EnemySlideInListener extends AnimatorListenerAdapter {

        final SearchUserActivity activity;

        EnemySlideInListener(SearchUserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Made visible only as the slide begins, so the panel never shows at its place before
            // moving.
            activity.enemyLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Posted so the versus sound plays after the slide, outside the animator callback.
            activity.handler.post(SearchUserVersusSoundRunnable.getInstance());
        }

        public static void playVersusSound() {
            SoundPlayer.getInstance().play(R.raw.vs, false);
        }
    }

    /**
     * Loads the images of the match questions through ImageDownloader and hears its progress: code
     * 120 with the running count, 230 on a failure, which offers to load them again.
     */
    public static class QuestionImagesReceiver extends ResultReceiver {

        final SearchUserActivity activity;
        final List<Question> questions;
        /**
         * Makes each failed round show a single error dialog; start clears it for the next round.
         */
        private boolean failed;

        QuestionImagesReceiver(SearchUserActivity activity, List<Question> questions) {
            // Results are delivered on the activity's handler, so the UI work below runs on the UI
            // thread.
            super(activity.handler);
            this.activity = activity;
            this.questions = questions;
        }

        void start() {
            failed = false;
            Intent intent = new Intent(activity, ImageDownloader.class);
            // The list built in downloadQuestionImages is an ArrayList, so the Serializable cast
            // holds.
            intent.putExtra("questoinList", (Serializable) questions);
            // The receiver passes itself, so ImageDownloader can report progress and failure back
            // here.
            intent.putExtra("receiver", this);
            activity.startService(intent);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == 120) {
                Logger.debug(activity.LOG_TAG, "receive image " + resultData.getInt("progress"));
                // Example: with 3 image questions, progress 1 and 2 are only logged and 3 marks
                // the images ready.
                if (resultData.getInt("progress") == questions.size()) {
                    activity.handler.post(SearchUserImagesReadyRunnable.create(this));
                }
            } else if (resultCode == 230 && !failed) {
                failed = true;
                activity.dismissDialog();
                DialogFactory.showDialog(activity.getSupportFragmentManager(), R.string.error,
                        R.string.error_in_receive_images, R.string.retry, null, false, false,
                        new ImagesRetryCallback(this));
            }
        }

        public static void markImagesReady(QuestionImagesReceiver owner) {
            owner.activity.areImagesReady = true;
        }
    }

    /**
     * The retry of a failed question image download.
     */
    public static class ImagesRetryCallback extends DialogCallback {

        final QuestionImagesReceiver receiver;

        ImagesRetryCallback(QuestionImagesReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public void onAccept() {
            // Posted so the download restarts outside the dialog callback; start clears the failed
            // flag.
            receiver.activity.handler.post(SearchUserImagesRetryRunnable.create(this));
        }

        public static void restartDownload(ImagesRetryCallback owner) {
            owner.receiver.start();
        }
    }

    /**
     * The lost-connection dialog of the search: retry searches again, closing it leaves.
     */
    public static class ConnectionLostDialogCallback extends DialogCallback {

        final SearchUserActivity activity;

        ConnectionLostDialogCallback(SearchUserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRetry() {
            // Set before the post, so the dismiss that follows the retry does not cancel the
            // search.
            activity.isRetryRequested = true;
            activity.handler.post(SearchUserRestartSearchRunnable.create(this));
        }

        @Override
        public void onDismiss() {
            // Without a retry first, this dismiss leaves the search screen.
            activity.onConnectionDialogClosed(false);
        }

        public static void invokeRestartSearch(ConnectionLostDialogCallback owner) {
            owner.activity.onConnectionDialogClosed(true);
        }
    }
}
