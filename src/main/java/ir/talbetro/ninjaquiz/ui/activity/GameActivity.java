package ir.talbetro.ninjaquiz.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.CoinResponse;
import ir.talbetro.ninjaquiz.model.rest.Question;
import ir.talbetro.ninjaquiz.model.rest.RandomQuestions;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.model.store.UpdateStoreItemResponse;
import ir.talbetro.ninjaquiz.model.websocket.CancelGame;
import ir.talbetro.ninjaquiz.model.websocket.GameEventFlag;
import ir.talbetro.ninjaquiz.model.websocket.UserAlive;
import ir.talbetro.ninjaquiz.service.gamesocket.GameSocketService;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import android.support.v4.app.DialogFragment;
import unnamed.HeightAnimation;
import unnamed.CountdownAnimation;
import unnamed.AppDatabaseHelper;
import unnamed.DefaultGameEventListener;
import unnamed.DialogEvent;
import unnamed.InviteToPlayEvent;
import unnamed.ImageLoader;
import unnamed.InviteNotifications;
import unnamed.ApiErrorHelper;
import unnamed.NinjaApiClient;
import unnamed.GameCallbackA;
import unnamed.GameNoOpCallback;
import unnamed.GameClickListenerA;
import unnamed.GameClickListenerB;
import unnamed.GameClickListenerC;
import unnamed.GameRunnableA;
import unnamed.GameRunnableB;
import unnamed.GameRunnableC;
import unnamed.GameRunnableD;
import unnamed.GameRunnableE;
import unnamed.GameRunnableF;
import unnamed.GameRunnableG;
import unnamed.GameRunnableH;
import unnamed.GameRunnableI;
import unnamed.GameRunnableJ;
import unnamed.DialogFactory;
import unnamed.DialogCallback;
import unnamed.ToastMaker;
import unnamed.PlayInviteDialog;
import android.support.v4.content.ContextCompat;
import unnamed.ViewAnimations2;
import unnamed.NumberCodec;
import unnamed.NumberFormatter;
import unnamed.Logger;
import unnamed.SoundPlayer;
import unnamed.AppPreferences;
import unnamed.BazaarBilling;
import unnamed.UiUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Seven-round quiz match against another player over the game socket, on the board of
 * RobotGameActivity. Each round starts once both players are ready (GameActivity$25 polls for
 * that), each answer is sent as a userChoice event, and the opponent's answers, helps, kori and
 * connection changes arrive through GameActivity$28. A round closes when both answers are in.
 */
public class GameActivity extends BaseFragmentActivity
        implements View.OnClickListener {

    /**
     * Encoded coin costs of the three helps. The help and time-help costs are replaced by the
     * values the splash response stored in the preferences, when there are any.
     */
    public static String helpCoinKey = NumberCodec.encodeNumber(20);
    public static String timeHelpCoinKey = NumberCodec.encodeNumber(15);
    public static String koriCoinKey = NumberCodec.encodeNumber(10);

    final String logTag = GameActivity.class.getSimpleName();

    /**
     * this delay is used for dismissing the exit confirm dialog on its own
     */
    private final int exitDialogDelay = 15 * 1000;
    private int backgroundSound = R.raw.match_background_sound;
    private int rightAnswerSound = R.raw.rightanswer_sound;
    private int clockSound = R.raw.clock_sound;

    private Vibrator vibrator;
    private boolean vibrateEnabled;

    /**
     * Index of the current round, -1 before the first one.
     */
    int questionIndex;
    /**
     * Our encoded total, sent with every choice.
     */
    String userScore;
    private String enemyScoreEncoded;
    private String guessTimeSum = NumberCodec.getZeroToken();
    private PicHolder userImage;
    private PicHolder enemyImage;
    private TextView splashText;
    private TextView userSumScore;
    private TextView enemySumScore;
    private TextView userAddScore;
    private TextView enemyAddScore;
    private TextView questionText;
    private TextView questionSender;
    private TextView userName;
    private TextView enemyName;
    private TextView userScoreLabel;
    private TextView enemyScoreLabel;
    private TextView choice1;
    private TextView choice2;
    private TextView choice3;
    private TextView choice0;
    private TextView userMark1;
    private TextView userMark2;
    private TextView userMark3;
    private TextView userMark0;
    private TextView enemyMark1;
    private TextView enemyMark2;
    private TextView enemyMark3;
    private TextView enemyMark0;
    private View helpLayout;
    private View timeHelpLayout;
    private View koriLayout;
    private AppCompatImageView regularHelpButton;
    private AppCompatImageView timeHelpButton;
    private AppCompatImageView koriHelpButton;
    private View regularHelpDisabled;
    private View timeHelpDisabled;
    private View koriHelpDisabled;
    private TextView helpCoinCount;
    private TextView timeHelpCoinCount;
    private TextView koriCoinCount;
    private View userJumperBack;
    private View userJumperJump;
    private View userJumperScore;
    public boolean smallScreen;
    private View userJumperError;
    private View enemyJumperBack;
    private View enemyJumperJump;
    private View enemyJumperScore;
    private View enemyJumperError;
    private ImageView questionImage;
    private FrameLayout userJumperContainer;
    private FrameLayout enemyJumperContainer;
    private RelativeLayout rootLayout;
    private View choicesLayout;
    private RelativeLayout imageChoicesContainer;
    private LinearLayout textChoicesContainer;
    private FrameLayout timeHelpContainer;
    private FrameLayout regularHelpContainer;
    private FrameLayout koriHelpContainer;
    private LinearLayout imageRowTop;
    private LinearLayout imageRowBottom;
    private RelativeLayout textRowOne;
    private RelativeLayout textRowTwo;
    private RelativeLayout textRowThree;
    private RelativeLayout textRowFour;
    private RelativeLayout koriTextContainer;
    private View kalkalBackCircle;
    private View kalkalBackCircleDark;
    private View kalkalRedCircle;
    private View kalkalContainer;
    private TextView kalkalSpeaker;
    private TextView koriText;
    private RelativeLayout timerContainer;
    MagicProgressCircle totalProgressWheel;
    MagicProgressCircle secondProgressWheel;
    MagicProgressCircle thirdProgressWheel;
    private TextView timerText;
    private boolean timerRunning;
    RoundTimer roundTimer;
    private DialogFragment exitDialog;
    private DialogEvent pendingDialog;
    private boolean choice0Marked;
    private boolean choice1Marked;
    private boolean choice2Marked;
    private boolean choice3Marked;

    /**
     * The opponent's help marks: the toast and one icon per help type.
     */
    View helpToast;
    View regularCarrotIcon;
    View timeCarrotIcon;
    private TextView connectionBanner;

    private List<Question> questions;
    UserSerializer enemyInfo;
    private boolean backPressed;
    boolean enemyBackPressed;
    /**
     * One entry per round, indexed by questionIndex. Only correct user answers write to it.
     */
    private String[] roundScores = new String[7];
    private List<String> screenshotPaths = new ArrayList<>();
    int categoryId;
    private Category category;
    Handler uiHandler = new Handler();
    private List<Runnable> trackedTasks = new ArrayList<>();

    /**
     * Round state. The answers of both sides; a round closes once both are in.
     */
    String userChoice = "";
    String enemyChoice = "";
    boolean userChoiceSent;
    boolean enemyChoiceReceived;
    private boolean roundFinished;
    boolean enemyFinished;
    private boolean gameFinished;

    /**
     * Start-round handshake, polled by startRunnable (GameActivity$25).
     */
    Runnable startRunnable;
    Runnable endRunnable;
    private boolean waitingForRound;
    long lastWaitStartTime;
    boolean enemyReady;
    boolean enemyLeftRound;
    boolean startRoundReceived;
    boolean connectingMessageShown;
    boolean waitDialogShown;
    boolean waitedTooLong;
    DialogFragment waitingDialog;

    /**
     * Connection state of both sides.
     */
    DialogFragment connectionDialog;
    boolean myConnectionOnline = true;
    boolean enemyConnectionOnline = true;
    boolean myConnectionWasOffline;
    boolean connectionLostHandled;
    boolean waitingForEnemyDialogShown;

    /**
     * Position in the choice reveal chain, shared across animation callbacks.
     */
    int choiceRevealIndex = 0;

    private boolean requestInProgress;
    /**
     * These ids, not the profile's sex value, are what startHelpEffect and the rune lookups
     * receive as sex. The kori event carries them to the opponent.
     */
    private final int boyVoice = 123; //just identifier
    private final int girlVoice = 124; //just identifier
    private static final int[] GIRL_RUNE_SOUNDS = {R.raw.dokhtarune1, R.raw.dokhtarune2, R.raw.dokhtarune3,
            R.raw.dokhtarune4, R.raw.dokhtarune5, R.raw.dokhtarune6, R.raw.dokhtarune7, R.raw.dokhtarune8,
            R.raw.dokhtarune9, R.raw.dokhtarune10, R.raw.dokhtarune11};
    private static final int[] BOY_RUNE_SOUNDS = {R.raw.pesarune1, R.raw.pesarune2, R.raw.pesarune3,
            R.raw.pesarune4, R.raw.pesarune5, R.raw.pesarune6, R.raw.pesarune7, R.raw.pesarune8,
            R.raw.pesarune9, R.raw.pesarune10, R.raw.pesarune11};
    private static final int[] GIRL_RUNE_TITLES = {R.string.dokhtarune1, R.string.dokhtarune2, R.string.dokhtarune3,
            R.string.dokhtarune4, R.string.dokhtarune5, R.string.dokhtarune6, R.string.dokhtarune7,
            R.string.dokhtarune8, R.string.dokhtarune9, R.string.dokhtarune10, R.string.dokhtarune11};
    private static final int[] BOY_RUNE_TITLES = {R.string.pesarune1, R.string.pesarune2, R.string.pesarune3,
            R.string.pesarune4, R.string.pesarune5, R.string.pesarune6, R.string.pesarune7, R.string.pesarune8,
            R.string.pesarune9, R.string.pesarune10, R.string.pesarune11};
    private int kalkalDuration;
    private boolean koriWobbleRunning;
    private boolean koriFree = false;

    /**
     * Fills the given intent and returns it. isRoundStarted tells that the opponent's startRound
     * flag already came while searching.
     */
    public static Intent createIntent(Context context, Intent intent, int categoryId, RandomQuestions questions,
                                      UserSerializer enemy, boolean isRoundStarted) {
        intent.putExtra("questionList", questions);
        intent.putExtra("enemyInfo", enemy);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("isRoundStarted", isRoundStarted);
        intent.setClass(context, GameActivity.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntentExtras();
        smallScreen = UiUtils.isSmallScreen(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);

        try {
            if (!TextUtils.isEmpty(AppPreferences.getHelpCoinCount(this))) {
                helpCoinKey = AppPreferences.getHelpCoinCount(this);
            }
            if (!TextUtils.isEmpty(AppPreferences.getTimeHelpCoinCount(this))) {
                timeHelpCoinKey = AppPreferences.getTimeHelpCoinCount(this);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        bindViews();
        vibrateEnabled = AppPreferences.isVibrateAllowed(this);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        initIntro();

        startRunnable = new GameActivity$25(this);
        GameSocketService.setListener(new GameActivity$28(this));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The match-start splash ends by calling waitForRound().
        initState();
        AppPreferences.setResultUpdated(this, false);
    }

    private void loadIntentExtras() {
        try {
            Bundle bundle = getIntent().getExtras();
            enemyInfo = (UserSerializer) bundle.getSerializable("enemyInfo");
            questions = ((RandomQuestions) bundle.getSerializable("questionList")).getQuestionList();
            categoryId = bundle.getInt("categoryId", 0);
            startRoundReceived = bundle.getBoolean("isRoundStarted", false);
            category = AppDatabaseHelper.getInstance().getCategoryById(categoryId);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);

        userSumScore = (TextView) findViewById(R.id.matchActivity_userSumScore);
        userAddScore = (TextView) findViewById(R.id.matchActivity_userAddScore);
        enemySumScore = (TextView) findViewById(R.id.matchActivity_enemySumScore);
        enemyAddScore = (TextView) findViewById(R.id.matchActivity_enemyAddScore);
        questionText = (TextView) findViewById(R.id.matchActivity_question);
        questionSender = (TextView) findViewById(R.id.matchActivity_question_sender);

        regularHelpContainer = (FrameLayout) findViewById(R.id.regular_help_container);
        timeHelpContainer = (FrameLayout) findViewById(R.id.time_help_container);
        koriHelpContainer = (FrameLayout) findViewById(R.id.kori_help_container);
        helpLayout = findViewById(R.id.matchActivity_help_Layout);
        timeHelpLayout = findViewById(R.id.matchActivity_time_help_Layout);
        koriLayout = findViewById(R.id.matchActivity_kori_Layout);

        regularHelpButton = ((AppCompatImageView) findViewById(R.id.regular_help_btn));
        timeHelpButton = ((AppCompatImageView) findViewById(R.id.time_help_btn));
        koriHelpButton = ((AppCompatImageView) findViewById(R.id.kori_help_btn));

        regularHelpDisabled = findViewById(R.id.regular_help_disable);
        timeHelpDisabled = findViewById(R.id.time_help_disable);
        koriHelpDisabled = findViewById(R.id.kori_help_disable);

        helpCoinCount = (TextView) findViewById(R.id.help_coin_count);
        helpCoinCount.setText(getString(R.string.coin_count, NumberFormatter.format(NumberCodec.decodeNumber(helpCoinKey))));
        timeHelpCoinCount = (TextView) findViewById(R.id.time_help_coin_count);
        timeHelpCoinCount.setText(getString(R.string.coin_count, NumberFormatter.format(NumberCodec.decodeNumber(timeHelpCoinKey))));
        koriCoinCount = (TextView) findViewById(R.id.kori_coin_count);
        enableKoriHelp();

        userImage = (PicHolder) findViewById(R.id.matchActivity_userImage);
        enemyImage = (PicHolder) findViewById(R.id.matchActivity_enemyImage);
        userName = (TextView) findViewById(R.id.matchActivity_userName);
        enemyName = (TextView) findViewById(R.id.matchActivity_enemyName);
        userScoreLabel = (TextView) findViewById(R.id.matchActivity_userScore);
        enemyScoreLabel = (TextView) findViewById(R.id.matchActivity_enemyScore);
        choicesLayout = getLayoutInflater().inflate(R.layout.component_text_choices, null);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.matchActivity_choiceContainer)
                .getLayoutParams();
        rootLayout.addView(choicesLayout, lp);
        // The opponent's help marks and the connection banner lie over the board.
        rootLayout.addView(getLayoutInflater().inflate(R.layout.component_game_events, null),
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
        helpToast = findViewById(R.id.enemyHelpToast);
        regularCarrotIcon = findViewById(R.id.enemyRegularHelpIcon);
        timeCarrotIcon = findViewById(R.id.enemyTimeHelpIcon);
        connectionBanner = (TextView) findViewById(R.id.gameConnectionBanner);

        imageChoicesContainer = (RelativeLayout) findViewById(R.id.matchActivity_withImage_container);
        textChoicesContainer = (LinearLayout) findViewById(R.id.matchActivity_onlyText_container);
        setupChoices();

        timerContainer = (RelativeLayout) findViewById(R.id.matchActivity_timer_container);
        totalProgressWheel = (MagicProgressCircle) findViewById(R.id.matchActivity_total_progressWheel);
        secondProgressWheel = (MagicProgressCircle) findViewById(R.id.matchActivity_second_progressWheel);
        thirdProgressWheel = (MagicProgressCircle) findViewById(R.id.matchActivity_third_progressWheel);

        timerText = (TextView) findViewById(R.id.matchActivity_timer_text);
        splashText = (TextView) findViewById(R.id.matchActivity_splashText);
        splashText.setVisibility(View.GONE);

        timerContainer.setVisibility(View.INVISIBLE);
        userSumScore.setVisibility(View.INVISIBLE);
        helpLayout.setOnClickListener(GameClickListenerC.create(this));
        regularHelpButton.setOnClickListener(GameClickListenerC.create(this));
        timeHelpLayout.setOnClickListener(GameClickListenerA.create(this));
        timeHelpButton.setOnClickListener(GameClickListenerA.create(this));
        userJumperContainer = (FrameLayout) findViewById(R.id.user_jumperBarContainer);
        userJumperContainer.setVisibility(View.INVISIBLE);
        userJumperBack = findViewById(R.id.user_jumperBarBack);
        userJumperJump = findViewById(R.id.user_jumperBarJump);
        userJumperScore = findViewById(R.id.user_jumperBarScore);
        userJumperError = findViewById(R.id.user_jumperBarError);
        enemyJumperContainer = (FrameLayout) findViewById(R.id.enemy_jumperBarContainer);
        enemyJumperContainer.setVisibility(View.INVISIBLE);
        enemyJumperBack = findViewById(R.id.enemy_jumperBarBack);
        enemyJumperJump = findViewById(R.id.enemy_jumperBarJump);
        enemyJumperScore = findViewById(R.id.enemy_jumperBarScore);
        enemyJumperError = findViewById(R.id.enemy_jumperBarError);

        userImage.setBackground(R.drawable.round_white);
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        ImageLoader.loadPicHolderDefault(this, userImage, profile.avatarLink, profile.getSex());
        userName.setText(profile.getDisplayName());
        ImageLoader.loadPicHolderDefault(this, enemyImage, enemyInfo.getAvatarLink(), enemyInfo.getSex());
        enemyName.setText(enemyInfo.getDisplayName());
        SoundPlayer.getInstance().playMusic(backgroundSound, true);

        koriTextContainer = ((RelativeLayout) findViewById(R.id.userKoriTextContainer));
        kalkalContainer = findViewById(R.id.user_kalkal_container);
        kalkalBackCircle = findViewById(R.id.user_kalkal_back_circle);
        kalkalBackCircleDark = findViewById(R.id.user_kalkal_back_circle_dark);
        kalkalRedCircle = findViewById(R.id.user_kalkal_red_circle);
        kalkalSpeaker = (TextView) findViewById(R.id.user_kalkal_speaker);
        koriText = (TextView) findViewById(R.id.userKoriText);

        applySmallSizes();
    }

    private void applySmallSizes() {
        if (this.smallScreen) {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so these sizes are in dp.
            this.userSumScore.setTextSize(1, 13.0f);
            this.enemySumScore.setTextSize(1, 13.0f);
            this.userScoreLabel.setTextSize(1, 12.0f);
            this.enemyScoreLabel.setTextSize(1, 12.0f);
            this.userName.setTextSize(1, 13.0f);
            this.enemyName.setTextSize(1, 13.0f);
            this.questionSender.setTextSize(1, 10.0f);
            int intMatchProfileSmallSize = getResources()
                    .getDimensionPixelSize(R.dimen.match_userProfile_small_size);
            this.userImage.getLayoutParams().height = intMatchProfileSmallSize;
            this.userImage.getLayoutParams().width = intMatchProfileSmallSize;
            this.enemyImage.getLayoutParams().height = intMatchProfileSmallSize;
            this.enemyImage.getLayoutParams().width = intMatchProfileSmallSize;
            int intMatchTimerSmallSize = getResources()
                    .getDimensionPixelSize(R.dimen.match_timerWheel_small_size);
            this.timerContainer.getLayoutParams().width = intMatchTimerSmallSize;
            this.timerContainer.getLayoutParams().height = intMatchTimerSmallSize;
            this.timerText.setTextSize(1, 13.0f);
            int gameHelpIconSmallSize = getResources()
                    .getDimensionPixelSize(R.dimen.game_help_small_icon_size);
            this.regularHelpContainer.getLayoutParams().width = gameHelpIconSmallSize;
            this.regularHelpContainer.getLayoutParams().height = gameHelpIconSmallSize;
            this.timeHelpContainer.getLayoutParams().width = gameHelpIconSmallSize;
            this.timeHelpContainer.getLayoutParams().height = gameHelpIconSmallSize;
            this.koriHelpContainer.getLayoutParams().width = gameHelpIconSmallSize;
            this.koriHelpContainer.getLayoutParams().height = gameHelpIconSmallSize;
            ((TextView) findViewById(R.id.regular_help_text)).setTextSize(1, 10.0f);
            ((TextView) findViewById(R.id.regular_kori_text)).setTextSize(1, 10.0f);
            ((TextView) findViewById(R.id.time_help_text)).setTextSize(1, 10.0f);
            this.helpCoinCount.setTextSize(1, 9.0f);
            this.timeHelpCoinCount.setTextSize(1, 9.0f);
            this.koriCoinCount.setTextSize(1, 9.0f);
            int gameHelpCoinCountSmallMargin = getResources()
                    .getDimensionPixelSize(R.dimen.game_help_coin_count_small_margin);
            ((RelativeLayout.LayoutParams) this.timeHelpCoinCount.getLayoutParams())
                    .setMargins(0, gameHelpCoinCountSmallMargin, 0, 0);
            ((RelativeLayout.LayoutParams) this.helpCoinCount.getLayoutParams())
                    .setMargins(0, gameHelpCoinCountSmallMargin, 0, 0);
            ((RelativeLayout.LayoutParams) ((LinearLayout) findViewById(R.id.koriCoinCountContainer))
                    .getLayoutParams())
                    .setMargins(0, gameHelpCoinCountSmallMargin, 0, 0);
        }
    }

    private void setupChoices() {
        if (hasQuestionImage()) {
            setupImageChoices();
        } else {
            setupTextChoices();
        }
    }

    private void setupImageChoices() {
        // 0 is View.VISIBLE and 4 is View.INVISIBLE. The unused container keeps its space but is
        // hidden.
        this.imageChoicesContainer.setVisibility(0);
        this.textChoicesContainer.setVisibility(4);
        this.questionImage = (ImageView) this.choicesLayout.findViewById(R.id.questionImage);
        this.questionImage.setVisibility(4);
        this.choice0 = (TextView) findViewById(R.id.image_chooseBtn_0);
        this.choice1 = (TextView) findViewById(R.id.image_chooseBtn_1);
        this.choice2 = (TextView) findViewById(R.id.image_chooseBtn_2);
        this.choice3 = (TextView) findViewById(R.id.image_chooseBtn_3);
        this.userMark0 = (TextView) findViewById(R.id.image_chooseBtn_0_yourChoose);
        this.userMark1 = (TextView) findViewById(R.id.image_chooseBtn_1_yourChoose);
        this.userMark2 = (TextView) findViewById(R.id.image_chooseBtn_2_yourChoose);
        this.userMark3 = (TextView) findViewById(R.id.image_chooseBtn_3_yourChoose);
        this.enemyMark0 = (TextView) findViewById(R.id.image_chooseBtn_0_enemyChoose);
        this.enemyMark1 = (TextView) findViewById(R.id.image_chooseBtn_1_enemyChoose);
        this.enemyMark2 = (TextView) findViewById(R.id.image_chooseBtn_2_enemyChoose);
        this.enemyMark3 = (TextView) findViewById(R.id.image_chooseBtn_3_enemyChoose);
        this.imageRowTop = (LinearLayout) findViewById(R.id.question_image_row_top);
        this.imageRowBottom = (LinearLayout) findViewById(R.id.question_image_row_bottom);
        if (this.smallScreen) {
            int chooseSmallRowHeight = getResources()
                    .getDimensionPixelSize(R.dimen.choose_small_row_height);
            this.imageRowTop.getLayoutParams().height = chooseSmallRowHeight;
            this.imageRowBottom.getLayoutParams().height = chooseSmallRowHeight;
        }
        this.choice0.setOnClickListener(this);
        this.choice1.setOnClickListener(this);
        this.choice2.setOnClickListener(this);
        this.choice3.setOnClickListener(this);
        // Choices start hidden, and showChoiceAndAdvance reveals them one at a time.
        this.choice0.setVisibility(4);
        this.choice1.setVisibility(4);
        this.choice2.setVisibility(4);
        this.choice3.setVisibility(4);
    }

    private void setupTextChoices() {
        this.imageChoicesContainer.setVisibility(4);
        this.textChoicesContainer.setVisibility(0);
        this.choice0 = (TextView) findViewById(R.id.text_chooseBtn_0);
        this.choice1 = (TextView) findViewById(R.id.text_chooseBtn_1);
        this.choice2 = (TextView) findViewById(R.id.text_chooseBtn_2);
        this.choice3 = (TextView) findViewById(R.id.text_chooseBtn_3);
        this.userMark0 = (TextView) findViewById(R.id.text_chooseBtn_0_yourChoose);
        this.userMark1 = (TextView) findViewById(R.id.text_chooseBtn_1_yourChoose);
        this.userMark2 = (TextView) findViewById(R.id.text_chooseBtn_2_yourChoose);
        this.userMark3 = (TextView) findViewById(R.id.text_chooseBtn_3_yourChoose);
        this.enemyMark0 = (TextView) findViewById(R.id.text_chooseBtn_0_enemyChoose);
        this.enemyMark1 = (TextView) findViewById(R.id.text_chooseBtn_1_enemyChoose);
        this.enemyMark2 = (TextView) findViewById(R.id.text_chooseBtn_2_enemyChoose);
        this.enemyMark3 = (TextView) findViewById(R.id.text_chooseBtn_3_enemyChoose);
        this.textRowOne = (RelativeLayout) findViewById(R.id.question_text_row_one);
        this.textRowTwo = (RelativeLayout) findViewById(R.id.question_text_row_two);
        this.textRowThree = (RelativeLayout) findViewById(R.id.question_text_row_three);
        this.textRowFour = (RelativeLayout) findViewById(R.id.question_text_row_four);
        if (this.smallScreen) {
            int chooseSmallRowHeight = getResources()
                    .getDimensionPixelSize(R.dimen.choose_small_row_height);
            this.textRowOne.getLayoutParams().height = chooseSmallRowHeight;
            this.textRowTwo.getLayoutParams().height = chooseSmallRowHeight;
            this.textRowThree.getLayoutParams().height = chooseSmallRowHeight;
            this.textRowFour.getLayoutParams().height = chooseSmallRowHeight;
        }
        this.choice0.setOnClickListener(this);
        this.choice1.setOnClickListener(this);
        this.choice2.setOnClickListener(this);
        this.choice3.setOnClickListener(this);
        this.choice0.setVisibility(4);
        this.choice1.setVisibility(4);
        this.choice2.setVisibility(4);
        this.choice3.setVisibility(4);
    }

    private void initState() {
        startIntroAnimations();
        showSplashText(getString(R.string.match_start), 0, 0, 500, 2000, 500);
    }

    /**
     * Fades the text in, holds it, fades it out, then runs nextStep: 0 waits for the opponent to
     * start the first round, 1 shows the current question, and any other value does nothing.
     */
    private void showSplashText(String text, final int nextStep, int startOffset, final int fadeInDuration,
                                final int holdDuration, final int fadeOutDuration) {
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setStartOffset((long) startOffset);
        alphaAnimation.setDuration((long) fadeInDuration);
        alphaAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation2.setStartOffset((long) holdDuration);
                alphaAnimation2.setDuration((long) fadeOutDuration);
                GameActivity.this.splashText.startAnimation(alphaAnimation2);
                alphaAnimation2.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Set to GONE after the fade so the splash does not cover the board once
                        // its animation ends.
                        GameActivity.this.splashText.setVisibility(View.GONE);
                        switch (nextStep) {
                            case 0:
                                GameActivity.this.waitForRound();
                                return;
                            case 1:
                                GameActivity.this.showQuestion();
                                return;
                            default:
                                return;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.splashText.setText(text);
        this.splashText.setVisibility(0);
        this.splashText.startAnimation(alphaAnimation);
    }

    private void showQuestion() {
        // A fresh roundTimer for each question. 10000 matches the 10 shown by resetRound and the 10
        // * 1000 base in updateTimer. It only starts in beginRound, after all choices are shown.
        this.roundTimer = new RoundTimer();
        this.roundTimer.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Also reached when the timer is cancelled or forced to finish.
                GameActivity.this.onRoundTimerEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        Question question = currentQuestion();
        // The leading U+200F right-to-left mark makes the title lay out right to left even when it
        // starts with digits or Latin text.
        this.questionText.setText("\u200f" + question.getTitle());
        // Otherwise the sender text stays empty, and fadeInQuestion uses that to skip fading the
        // sender in.
        if (!TextUtils.isEmpty(question.getSenderName())) {
            this.questionSender.setText(getString(R.string.question_sender, question.getSenderName()));
        }
        // Exactly four entries are read, so a question with fewer choices throws here.
        ArrayList<String> shuffledChoices = question.getShuffledChoices();
        this.choice0.setText(shuffledChoices.get(0));
        this.choice1.setText(shuffledChoices.get(1));
        this.choice2.setText(shuffledChoices.get(2));
        this.choice3.setText(shuffledChoices.get(3));
        if (hasQuestionImage()) {
            int dimensionPixelSize = getResources()
                    .getDimensionPixelSize(R.dimen.app_listItem_radius);

            ImageLoader.displayUniversalImage(this, this.questionImage, currentQuestion().getNormalImage(),
                    Integer.valueOf(R.drawable.default_question_image), null, dimensionPixelSize);

            if (this.smallScreen) {
                this.choicesLayout.getLayoutParams().height = getResources()
                        .getDimensionPixelSize(R.dimen.choose_layout_small_height_imageMode);
            } else {
                this.choicesLayout.getLayoutParams().height = getResources()
                        .getDimensionPixelSize(R.dimen.choose_layout_height_imageMode);
            }
        } else if (this.smallScreen) {
            this.choicesLayout.getLayoutParams().height = getResources()
                    .getDimensionPixelSize(R.dimen.game_choose_small_container);
        } else {
            this.choicesLayout.getLayoutParams().height = getResources()
                    .getDimensionPixelSize(R.dimen.game_choose_container);
        }
        fadeInQuestion();
        revealChoicesDelayed();
    }

    private void stopClockSound() {
        if (timerRunning) {
            SoundPlayer.getInstance().stopSound(clockSound);
        }
    }

    private void fadeInQuestion() {
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setStartOffset(10);
        alphaAnimation.setDuration(240);
        alphaAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                try {
                    if (!TextUtils.isEmpty(GameActivity.this.questionSender.getText().toString())) {
                        YoYo.with(Techniques.FadeIn)
                                .withListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        GameActivity.this.questionSender.setVisibility(View.VISIBLE);
                                    }

                                }).duration(500).playOn(questionSender);

                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (GameActivity.this.hasQuestionImage()) {


                    YoYo.with(Techniques.FadeIn)
                            .withListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    GameActivity.this.questionImage.setVisibility(View.VISIBLE);
                                }

                            }).duration(500).playOn(questionImage);


                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.questionText.startAnimation(alphaAnimation);
    }

    private void revealChoicesDelayed() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reset here because showChoiceAndAdvance keeps its position in this field across
                // animation callbacks.
                choiceRevealIndex = 0;
                // The first call passes last = false, so the chain needs at least two choice
                // views.
                GameActivity.this.showChoiceAndAdvance(GameActivity.this.getChoiceViews().get(0), false);
            }
        }, 1250);
    }

    private void showChoiceAndAdvance(final View view, final boolean last) {
        YoYo.with(Techniques.FadeIn)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // last is true only for the final view, so beginRound runs once, after the
                        // fourth fade-in.
                        if (last) {
                            uiHandler.post(GameRunnableA.create(GameActivity.this));
                        } else {
                            choiceRevealIndex++;
                            List<View> choiceViews = GameActivity.this.getChoiceViews();
                            GameActivity.this.showChoiceAndAdvance(choiceViews.get(choiceRevealIndex),
                                    choiceViews.size() == choiceRevealIndex + 1);
                        }
                    }
                }).duration(500).playOn(view);
    }

    private List<View> getChoiceViews() {
        List<View> choiseViews = new ArrayList<>();
        choiseViews.add(this.choice0);
        choiseViews.add(this.choice1);
        choiseViews.add(this.choice2);
        choiseViews.add(this.choice3);
        return choiseViews;
    }

    /**
     * Starts the answering phase: the round timer, the choices and every help control.
     */
    private void beginRound() {
        this.totalProgressWheel.startAnimation(this.roundTimer);
        this.timerRunning = true;
        enableChoices();
        helpLayout.setEnabled(true);
        regularHelpButton.setEnabled(true);
        timeHelpLayout.setEnabled(true);
        timeHelpButton.setEnabled(true);
        koriLayout.setEnabled(true);
        koriHelpButton.setEnabled(true);
    }

    /**
     * The round's countdown. forceFinish ends it at once and closes the round as its end does,
     * even when the countdown has already run out.
     */
    class RoundTimer extends CountdownAnimation {
        RoundTimer() {
            super(totalProgressWheel, timerText, 10000, GameCallbackA.create(GameActivity.this),
                    GameNoOpCallback.getInstance());
        }

        void forceFinish() {
            cancelCountdown();
            onRoundTimerEnd();
        }
    }

    /**
     * Runs when the round timer ends or is forced to. An unanswered round counts as a timeout. The
     * round closes once our answer is sent and the opponent's has come.
     */
    private void onRoundTimerEnd() {
        if (timerRunning) {
            onTimeout();
        }
        if (userChoiceSent && enemyChoiceReceived && !roundFinished) {
            roundFinished = true;
            uiHandler.post(GameRunnableI.create(this));
        }
    }

    private void purchaseRegularHelpWithCoin() {
        if (AppDatabaseHelper.getInstance().getProfile().isGuest()) {
            // The stored cost is encoded. It is decoded for this comparison but passed encoded to
            // subtractGuestCoin.
            if (AppPreferences.getGuestCoin(this) >= NumberCodec.decodeNumber(helpCoinKey)) {
                try {
                    ToastMaker.showToast(this, getString(R.string.getCoinAndHelpUser), Toast.LENGTH_LONG);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
                AppPreferences.subtractGuestCoin(this, helpCoinKey);
                SoundPlayer.getInstance().playOnce(R.raw.pay_coin, false);
                applyRegularHelp();
            } else {
                ToastMaker.showToast(this, getString(R.string.getCoinAfterGame));
            }
        } else {
            // requestInProgress is shared by all three help purchases, so one pending request
            // blocks the others until its success or failure clears it.
            if (requestInProgress) {
                ToastMaker.showToast(this, getString(R.string.please_be_patient));
            } else {
                requestInProgress = true;


                NinjaApiClient.getMainInstance().addUserCoin(helpCoinKey, false, new Callback<CoinResponse>() {
                    @Override
                    public void success(CoinResponse coinResponse, Response response) {
                        requestInProgress = false;
                        // If coin is anything other than a Double, no local coin update and no
                        // help follow.
                        if (coinResponse.coin instanceof Double) {
                            try {
                                ToastMaker.showToast(GameActivity.this, getString(R.string.getCoinAndHelpUser), Toast.LENGTH_LONG);
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                            try {
                                // Local coins are set from the server response rather than
                                // subtracted here.
                                AppDatabaseHelper.getInstance().updateCoins(BazaarBilling.getCoinValue(coinResponse), coinResponse.getTimedCoin());

                                SoundPlayer.getInstance().playOnce(R.raw.pay_coin, false);

                                applyRegularHelp();
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        requestInProgress = false;
                        // Connection errors and other failures get different toasts. In both cases
                        // no help is applied.
                        if (ApiErrorHelper.isConnectionError(error)) {
                            try {
                                ToastMaker.showToast(GameActivity.this, getString(R.string.getCoinAfterGame));
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        } else {
                            try {
                                ToastMaker.showToast(GameActivity.this, getString(R.string.server_connecting_failed));
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    private void purchaseTimeHelpWithCoin() {
        if (AppDatabaseHelper.getInstance().getProfile().isGuest()) {
            if (AppPreferences.getGuestCoin(this) >= NumberCodec.decodeNumber(timeHelpCoinKey)) {
                try {
                    ToastMaker.showToast(this, getString(R.string.getCoinAndTime, NumberFormatter.format(String.valueOf(NumberCodec.decodeNumber("jFgA")))), Toast.LENGTH_LONG);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
                AppPreferences.subtractGuestCoin(this, timeHelpCoinKey);
                SoundPlayer.getInstance().playOnce(R.raw.pay_coin, false);

                applyTimeHelp();
            } else {
                ToastMaker.showToast(this, getString(R.string.getCoinAfterGame));
            }
        } else {
            if (requestInProgress) {
                ToastMaker.showToast(this, getString(R.string.please_be_patient));
            } else {
                requestInProgress = true;


                NinjaApiClient.getMainInstance().addUserCoin(timeHelpCoinKey, false, new Callback<CoinResponse>() {
                    @Override
                    public void success(CoinResponse coinResponse, Response response) {
                        requestInProgress = false;
                        if (coinResponse.coin instanceof Double) {
                            try {
                                ToastMaker.showToast(GameActivity.this, getString(R.string.getCoinAndTime, NumberFormatter.format(String.valueOf(NumberCodec.decodeNumber("jFgA")))), Toast.LENGTH_LONG);
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                            try {
                                AppDatabaseHelper.getInstance().updateCoins(BazaarBilling.getCoinValue(coinResponse), coinResponse.getTimedCoin());

                                SoundPlayer.getInstance().playOnce(R.raw.pay_coin, false);

                                applyTimeHelp();
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        requestInProgress = false;
                        if (ApiErrorHelper.isConnectionError(error)) {
                            try {
                                ToastMaker.showToast(GameActivity.this, getString(R.string.getCoinAfterGame));
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        } else {
                            try {
                                ToastMaker.showToast(GameActivity.this, getString(R.string.server_connecting_failed));
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    private void purchaseKoriHelp() {
        final Profile profile = AppDatabaseHelper.getInstance().getProfile();
        if (profile.isGuest()) {
            if (AppPreferences.getGuestCoin(this) >= NumberCodec.decodeNumber(koriCoinKey)) {
                try {
                    ToastMaker.showToast(this, getString(R.string.getCoinAndPlayKori), Toast.LENGTH_LONG);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
                AppPreferences.subtractGuestCoin(this, koriCoinKey);
                SoundPlayer.getInstance().playOnce(R.raw.pay_coin, false);
            } else {
                ToastMaker.showToast(this, getString(R.string.getCoinAfterGame));
            }
        } else {
            // getGoldenPackageTimeLeft is compared with the current epoch milliseconds, so it is
            // treated as an end time, not a remaining duration.
            if (!profile.isGuest() && (profile.getGoldenPackageTimeLeft() - System.currentTimeMillis()) > 0) {
                ToastMaker.showToast(this, getString(R.string.getCoinAndPlayKori), Toast.LENGTH_LONG);
                useKoriHelp();

            } else {
                if (requestInProgress) {
                    ToastMaker.showToast(this, getString(R.string.please_be_patient));
                } else {
                    requestInProgress = true;
                    if (profile.getKoriCount() > 0) {
                        NinjaApiClient.getMainInstance().updateKoriStoreItem(new Callback<UpdateStoreItemResponse>() {
                            @Override
                            public void success(UpdateStoreItemResponse updateStoreItemResponse, Response response) {
                                requestInProgress = false;
                                try {
                                    ToastMaker.showToast(GameActivity.this, getString(R.string.getCoinAndPlayKori), Toast.LENGTH_LONG);
                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }
                                try {
                                    // The new kori count comes from the server response.
                                    AppDatabaseHelper.getInstance().setKoriCount(updateStoreItemResponse.getKoriCount());
                                    useKoriHelp();
                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                requestInProgress = false;
                                if (ApiErrorHelper.isConnectionError(error)) {
                                    try {

                                        // On a connection error the local kori count is set to 0.
                                        AppDatabaseHelper.getInstance().setKoriCount(0);
                                        ToastMaker.showToast(GameActivity.this, getString(R.string.youNeedMoreCoin));
                                    } catch (Exception exp) {
                                        exp.printStackTrace();
                                    }
                                } else {
                                    try {
                                        ToastMaker.showToast(GameActivity.this, getString(R.string.server_connecting_failed));
                                    } catch (Exception exp) {
                                        exp.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else {

                        NinjaApiClient.getMainInstance().addUserCoin(koriCoinKey, false, new Callback<CoinResponse>() {
                            @Override
                            public void success(CoinResponse coinResponse, Response response) {
                                requestInProgress = false;
                                if (coinResponse.coin instanceof Double) {
                                    try {
                                        ToastMaker.showToast(GameActivity.this, getString(R.string.getCoinAndPlayKori), Toast.LENGTH_LONG);
                                    } catch (Exception exp) {
                                        exp.printStackTrace();
                                    }
                                    try {
                                        AppDatabaseHelper.getInstance().updateCoins(BazaarBilling.getCoinValue(coinResponse), coinResponse.getTimedCoin());

                                        SoundPlayer.getInstance().playOnce(R.raw.pay_coin, false);

                                        useKoriHelp();
                                    } catch (Exception exp) {
                                        exp.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                requestInProgress = false;

                                if (ApiErrorHelper.isConnectionError(error)) {

                                    try {
                                        ToastMaker.showToast(GameActivity.this, getString(R.string.getCoinAfterGame));
                                    } catch (Exception exp) {
                                        exp.printStackTrace();
                                    }
                                } else {
                                    try {
                                        ToastMaker.showToast(GameActivity.this, getString(R.string.server_connecting_failed));
                                    } catch (Exception exp) {
                                        exp.printStackTrace();
                                    }
                                }
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * The voice follows the opponent's profile: sex 2 picks the girl voice. The opponent hears
     * the same phrase through the playKori event.
     */
    private void useKoriHelp() {
        disableKoriHelp();
        int randomPosition = new Random().nextInt(11) + 1; //[1-11]
        int voice = enemyInfo.getSex() == 2 ? girlVoice : boyVoice;
        startHelpEffect(voice, randomPosition);
        try {
            GameSocketService.getInstance().sendPlayKori(voice, randomPosition);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * The opponent played kori: its phrase and clip play here too.
     */
    void startRoundTransition(int voice, int randomPosition) {
        startHelpEffect(voice, randomPosition);
    }

    private void startHelpEffect(final int sex, final int randomPosition) {
        try {
            SoundPlayer.getInstance().pauseSound(backgroundSound);
            uiHandler.postDelayed(GameRunnableD.create(this, sex, randomPosition), 1000);
            fadeOutProfileImage();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void showHelpEffect(final int sex, int randomPosition) {
        try {
            String rune = getRuneTitle(sex, randomPosition);
            showKoriText(rune);

            int randomPositionRune = getRuneSoundRes(sex, randomPosition);

            SoundPlayer.getInstance().playMusic(randomPositionRune, false);
            kalkalDuration = SoundPlayer.getInstance().getDuration();
            kalkalContainer.setVisibility(View.VISIBLE);
            animateKalkal();
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    private void fadeOutProfileImage() {
        try {
            YoYo.with(Techniques.FadeOut).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {


                    try {
                        userImage.setVisibility(View.INVISIBLE);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }

                }
            }).duration(500).playOn(userImage);
        } catch (Exception exp) {
            exp.printStackTrace();
        }


    }

    private void fadeInProfileImage() {
        try {
            YoYo.with(Techniques.FadeIn).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        userImage.setVisibility(View.VISIBLE);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }

                }
            }).duration(500).playOn(userImage);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Maps a voice id and a position from 1 to 11 to a clip. Any id other than girlVoice is the
     * boy voice, and a position out of range falls back to the first clip.
     */
    private int getRuneSoundRes(int sex, int randomPosition) {
        int[] sounds = sex == girlVoice ? GIRL_RUNE_SOUNDS : BOY_RUNE_SOUNDS;
        return randomPosition >= 1 && randomPosition <= sounds.length ? sounds[randomPosition - 1] : sounds[0];
    }

    /**
     * Same mapping as getRuneSoundRes, for the string shown in the kori text box.
     */
    private String getRuneTitle(int sex, int randomPosition) {
        int[] titles = sex == girlVoice ? GIRL_RUNE_TITLES : BOY_RUNE_TITLES;
        return getString(randomPosition >= 1 && randomPosition <= titles.length ? titles[randomPosition - 1] : titles[0]);
    }

    private void animateKalkal() {

        AnimatorSet animationBuilder = new AnimatorSet();
        // 18 keyframes, the same 9-value pattern twice, spread evenly over the clip's length by
        // the linear interpolator. A 3400 ms clip gives 17 steps of 200 ms each.
        float[] scaleArray = new float[]{1.1f, 0.8f, 1.2f, 1f, 0.9f, 1.1f, 0.9f, 1.1f, 1f, 1.1f, 0.8f, 1.2f, 1f, 0.9f, 1.1f, 0.9f, 1.1f, 1f};
        animationBuilder
                .playTogether(ObjectAnimator.ofFloat(kalkalBackCircle, "scaleX", scaleArray),
                        ObjectAnimator.ofFloat(kalkalBackCircle, "scaleY", scaleArray),

                        ObjectAnimator.ofFloat(kalkalBackCircleDark, "scaleX", scaleArray),
                        ObjectAnimator.ofFloat(kalkalBackCircleDark, "scaleY", scaleArray),

                        ObjectAnimator.ofFloat(kalkalRedCircle, "scaleX", scaleArray),
                        ObjectAnimator.ofFloat(kalkalRedCircle, "scaleY", scaleArray));
        animationBuilder.setDuration(Math.round(kalkalDuration));
        animationBuilder.setInterpolator(new LinearInterpolator());
        animationBuilder.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                kalkalSpeaker.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                kalkalContainer.setVisibility(View.INVISIBLE);
                // The background music paused in startHelpEffect resumes only when this animation
                // ends.
                SoundPlayer.getInstance().resumeSound(backgroundSound);
                fadeInProfileImage();
                fadeOutKalkal();
            }
        });
        animationBuilder.start();
    }

    private void showKoriText(String text) {
        try {
            this.koriText.setText(text);
            YoYo.with(Techniques.BounceInDown).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        koriTextContainer.setVisibility(View.VISIBLE);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }

                }
            }).duration(500).playOn(koriTextContainer);
        } catch (Exception exp) {
            exp.printStackTrace();
        }


    }

    private void fadeOutKalkal() {
        try {
            YoYo.with(Techniques.FadeOut).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        koriTextContainer.setVisibility(View.INVISIBLE);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }

                }
            }).duration(500).playOn(koriTextContainer);
        } catch (Exception exp) {
            exp.printStackTrace();
        }


    }

    /**
     * Hides two wrong answers, and tells the opponent that the regular help was used.
     */
    private void applyRegularHelp() {
        ArrayList<String> helpList = currentQuestion().getHelp();
        List<View> choiceViews = getChoiceViews();
        int first = -1;
        int second = -1;
        for (int i = 0; i < choiceViews.size(); i++) {
            String text = ((TextView) choiceViews.get(i)).getText().toString();
            if (text.equals(helpList.get(0))) {
                first = i;
            } else if (text.equals(helpList.get(1))) {
                second = i;
            }
        }
        uiHandler.post(GameRunnableE.create(this, first, second));
        disableRegularHelp();
        refreshKoriHelpState();
        sendUseHelp("typeRegular");
    }

    /**
     * Hides the choices at the two indexes and marks them, so revealUnansweredChoices leaves them
     * alone. An index of -1 is skipped.
     */
    private void hideAnswer(int first, int second) {
        List<View> choiceViews = getChoiceViews();
        for (int index : new int[]{first, second}) {
            if (index >= 0 && index < choiceViews.size()) {
                choiceViews.get(index).setVisibility(View.INVISIBLE);
                setChoiceMarked(index);
            }
        }
    }

    private void setChoiceMarked(int index) {
        switch (index) {
            case 0:
                this.choice0Marked = true;
                break;
            case 1:
                this.choice1Marked = true;
                break;
            case 2:
                this.choice2Marked = true;
                break;
            case 3:
                this.choice3Marked = true;
                break;
        }
    }

    private void applyTimeHelp() {
        updateTimer();
        disableTimeHelp();
        sendUseHelp("typeTime");
    }

    /**
     * Gives the running round timer the time help's extra seconds on top of the 10 s base.
     */
    private void updateTimer() {
        if (timerRunning && roundTimer != null) {
            roundTimer.setTotalSeconds(NumberCodec.decodeNumber("jFgA") * 1000 + 10 * 1000);
        }
    }

    /**
     * The opponent used the time help: our round timer gets the same extra time.
     */
    void restartTimer() {
        uiHandler.post(GameRunnableF.create(this));
    }

    private void sendUseHelp(String type) {
        try {
            GameSocketService.getInstance().sendUseHelp(type);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Fades both views in, and out again two seconds later.
     */
    void fadeInPair(final View first, final View second) {
        for (final View view : new View[]{first, second}) {
            YoYo.with(Techniques.FadeIn).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.INVISIBLE);
                        }
                    }, 2000);
                }
            }).duration(500).playOn(view);
        }
    }

    private void enableRegularHelp() {
        regularHelpButton.setEnabled(true);
        regularHelpDisabled.setVisibility(4);
    }

    private void enableTimeHelp() {
        timeHelpButton.setEnabled(true);
        timeHelpDisabled.setVisibility(4);
    }

    private void disableRegularHelp() {
        helpLayout.setEnabled(false);
        regularHelpButton.setEnabled(false);
        regularHelpDisabled.setVisibility(0);
    }

    private void disableTimeHelp() {
        timeHelpLayout.setEnabled(false);
        timeHelpButton.setEnabled(false);
        timeHelpDisabled.setVisibility(0);
    }

    /**
     * Besides disabling, this swaps both kori listeners for one that only says the kori was used,
     * until the next enableKoriHelp.
     */
    private void disableKoriHelp() {
        koriLayout.setEnabled(false);
        koriHelpButton.setEnabled(false);
        koriHelpDisabled.setVisibility(0);
        View.OnClickListener koriUsed = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastMaker.showToast(GameActivity.this, getString(R.string.kori_used_once));
            }
        };
        koriHelpButton.setOnClickListener(koriUsed);
        koriLayout.setOnClickListener(koriUsed);

        this.koriFree = false;
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        if (profile.isSpecialPackageEnabled()) {
            koriCoinCount.setText(getString(R.string.kori_special_package));
            koriCoinCount.setBackgroundResource(R.drawable.kori_free_bg);
            koriCoinCount.setTextColor(ContextCompat.getColor(this, R.color.black_shiny));
        } else if (profile.getKoriCount() > 0) {
            koriCoinCount.setText(getString(R.string.kori_free, NumberFormatter.format(profile.getKoriCount())));
            koriCoinCount.setBackgroundResource(R.drawable.kori_free_bg);
            koriCoinCount.setTextColor(ContextCompat.getColor(this, R.color.black_shiny));
        } else {
            koriCoinCount.setBackgroundResource(0);
            koriCoinCount.setTextColor(ContextCompat.getColor(this, R.color.white));
            koriCoinCount.setText(getString(R.string.coin_count, NumberFormatter.format(NumberCodec.decodeNumber(koriCoinKey))));
        }
    }

    private void enableKoriHelp() {
        koriLayout.setEnabled(true);
        koriHelpButton.setEnabled(true);
        koriHelpDisabled.setVisibility(4);
        koriLayout.setOnClickListener(GameClickListenerB.create(this));
        koriHelpButton.setOnClickListener(GameClickListenerB.create(this));

        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        if (profile.isSpecialPackageEnabled()) {
            koriCoinCount.setText(getString(R.string.kori_special_package));
            koriCoinCount.setBackgroundResource(R.drawable.kori_free_bg);
            koriCoinCount.setTextColor(ContextCompat.getColor(this, R.color.black_shiny));
            this.koriFree = true;
            wobbleKoriCoinCount();
        } else if (profile.getKoriCount() > 0) {
            koriCoinCount.setText(getString(R.string.kori_free, NumberFormatter.format(profile.getKoriCount())));
            koriCoinCount.setBackgroundResource(R.drawable.kori_free_bg);
            koriCoinCount.setTextColor(ContextCompat.getColor(this, R.color.black_shiny));
            this.koriFree = true;
            wobbleKoriCoinCount();
        } else {
            koriCoinCount.setBackgroundResource(0);
            koriCoinCount.setTextColor(ContextCompat.getColor(this, R.color.white));
            koriCoinCount.setText(getString(R.string.coin_count, NumberFormatter.format(NumberCodec.decodeNumber(koriCoinKey))));
            this.koriFree = false;
        }
    }

    private void wobbleKoriCoinCount() {


        try {
            if (koriLayout.isEnabled() && this.koriFree) {
                // koriWobbleRunning keeps a single loop alive even when enableKoriHelp calls this
                // again mid-wobble.
                if (!koriWobbleRunning) {
                    koriWobbleRunning = true;
                    ViewAnimations2.wobble(koriCoinCount, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Cleared before recursing so the check above lets this same loop
                                // continue.
                                koriWobbleRunning = false;
                                wobbleKoriCoinCount();
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }

                        }
                    });
                }


            } else {
                // Resetting the flag lets a later enableKoriHelp start a new loop.
                koriWobbleRunning = false;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }


    }

    private void refreshKoriHelpState() {
    }

    private Question currentQuestion() {

        try {

            return questions.get(this.questionIndex);
        } catch (Exception exp) {
            exp.printStackTrace();
            return new Question();
        }
    }

    private boolean isLastRound() {
        return this.questionIndex == 6;
    }

    private int roundNumber() {
        return this.questionIndex + 1;
    }

    private boolean hasQuestionImage() {
        return !TextUtils.isEmpty(currentQuestion().getImage());
    }

    @Override
    public void onClick(View view) {
        onChoiceClicked(view);
    }

    /**
     * Handles a tap on any of the four choices: scores it, sends it, and closes the round when the
     * opponent has already answered.
     */
    private void onChoiceClicked(View view) {
        disableViews(this.choice0, this.choice1, this.choice2, this.choice3, helpLayout, timeHelpLayout,
                regularHelpButton, timeHelpButton, koriLayout, koriHelpButton);
        SoundPlayer.getInstance().stopSound(clockSound);
        this.timerRunning = false;
        checkChoice(view);
        sendChoice(((TextView) view).getText().toString(), roundTimer.getRemainingSeconds());
        if (enemyChoiceReceived) {
            thirdProgressWheel.setPercent(totalProgressWheel.getPercent());
            roundTimer.forceFinish();
        } else {
            secondProgressWheel.setPercent(totalProgressWheel.getPercent());
        }
    }

    private void sendChoice(String choice, int time) {
        this.userChoice = choice;
        this.userChoiceSent = true;
        sendUserChoice(choice, time, userScore, questionIndex);
    }

    /**
     * Sends our answer of the round as a userChoice event. Nothing is sent before we answered.
     */
    void sendUserChoice(String choice, int time, String score, int round) {
        if (!userChoiceSent) {
            return;
        }
        try {
            GameSocketService.getInstance().sendUserChoice(choice, time, score, round);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void checkChoice(View view) {
        CharSequence charSequence = ((TextView) view).getText();
        if (currentQuestion().isAnswer(charSequence.toString())) {
            onCorrectAnswer();
        } else {
            onWrongAnswer(view);
        }
        revealAnswer(view);
    }

    private void onCorrectAnswer() {
        String computeRoundScore = computeRoundScore(roundTimer.getRemainingSeconds());
        this.roundScores[this.questionIndex] = computeRoundScore;
        SoundPlayer.getInstance().setVolume(backgroundSound, 0.3f);
        SoundPlayer.getInstance().playEffect(rightAnswerSound, 1.0f, false, false);
        // growUserJumper grows the user's jumper bars by this score.
        growUserJumper(NumberCodec.decodeNumber(computeRoundScore));
        SoundPlayer.getInstance().setVolume(backgroundSound, 0.5f);
        this.userAddScore
                .setText("+" + NumberFormatter.format(String.valueOf(NumberCodec.decodeNumber(computeRoundScore))));
        int decodeNumber = NumberCodec.decodeNumber(this.userScore);
        this.userScore = NumberCodec.encodeNumber(decodeNumber + NumberCodec.decodeNumber(computeRoundScore));
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(2000);
        animationSet.setStartOffset(300);
        animationSet.setInterpolator(new DecelerateInterpolator(4.0f));
        animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        // The values are relative to the label (type 1). The +N shrinks from 3x about its centre
        // while sliding in from 1.5 widths to the left and moving one height down, fading out over
        // 2000 ms.
        animationSet.addAnimation(
                new ScaleAnimation(3.0f, 1.0f, 3.0f, 1.0f, 1, 0.5f, 1, 0.5f));
        animationSet.addAnimation(new TranslateAnimation(1, -1.5f, 1, 0.0f, 1, 0.0f, 1, 1.0f));
        // fillAfter keeps the label in its faded end state until the next animation on it.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                GameActivity.this.userSumScore.setText(
                        NumberFormatter.format(NumberCodec.decodeNumber(GameActivity.this.userScore)));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.userAddScore.startAnimation(animationSet);
    }

    private String computeRoundScore(int remainingSeconds) {
        String categoryScore;

        if (Math.abs(remainingSeconds - 10) <= 1) {
            categoryScore = category.getCategoryScoreEncoded();
        } else {
            int half = NumberCodec.decodeNumber(category.getCategoryScoreEncoded()) / 2;
            categoryScore = NumberCodec.encodeNumber(half + (int) ((remainingSeconds / 10f) * (NumberCodec
                    .decodeNumber(category.getCategoryScoreEncoded()) / 2)));
        }
        if (isLastRound()) {
            categoryScore = NumberCodec.encodeNumber(NumberCodec.decodeNumber(categoryScore) * 2);
        }
        return categoryScore;
    }

    private void onWrongAnswer(View view) {
        this.userJumperError.setVisibility(0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(600);
        this.userJumperError.startAnimation(alphaAnimation);
        this.userJumperError.setVisibility(8);
        if (view != null) {
            ((TextView) view).setTextColor(-1);
            view.setBackgroundResource(R.drawable.list_item_bg_red);
            if (((TextView) view).getText().equals(this.choice0.getText())) {
                this.choice0Marked = true;
                this.userMark0.setVisibility(0);
            } else if (((TextView) view).getText().equals(this.choice1.getText())) {
                this.choice1Marked = true;
                this.userMark1.setVisibility(0);
            } else if (((TextView) view).getText().equals(this.choice2.getText())) {
                this.choice2Marked = true;
                this.userMark2.setVisibility(0);
            } else if (((TextView) view).getText().equals(this.choice3.getText())) {
                this.choice3Marked = true;
                this.userMark3.setVisibility(0);
            }
            view.setVisibility(0);
        }
        if (this.vibrateEnabled) {
            this.vibrator.vibrate(300);
        }
    }

    private void revealAnswer(View view) {
        String correctAnswer = this.questions.get(this.questionIndex).getAnswer();

        if (this.choice0.getText().toString().equals(correctAnswer)) {
            if (view != null && ((TextView) view).getText().equals(this.choice0.getText())) {
                animateQuestionItem(view);
                this.userMark0.setVisibility(0);
            }
            // -1 is 0xFFFFFFFF, opaque white.
            this.choice0.setTextColor(-1);
            this.choice0.setBackgroundResource(R.drawable.list_item_bg_green);
            this.choice0.setVisibility(0);
            this.choice0Marked = true;
        } else if (this.choice1.getText().toString().equals(correctAnswer)) {
            if (view != null && ((TextView) view).getText().equals(this.choice1.getText())) {
                animateQuestionItem(view);
                this.userMark1.setVisibility(0);

            }
            this.choice1.setTextColor(-1);
            this.choice1.setBackgroundResource(R.drawable.list_item_bg_green);
            this.choice1.setVisibility(0);
            this.choice1Marked = true;
        } else if (this.choice2.getText().toString().equals(correctAnswer)) {
            if (view != null && ((TextView) view).getText().equals(this.choice2.getText())) {
                animateQuestionItem(view);
                this.userMark2.setVisibility(0);
            }
            this.choice2.setTextColor(-1);
            this.choice2.setBackgroundResource(R.drawable.list_item_bg_green);
            this.choice2.setVisibility(0);
            this.choice2Marked = true;
        } else if (this.choice3.getText().toString().equals(correctAnswer)) {
            if (view != null && ((TextView) view).getText().equals(this.choice3.getText())) {
                animateQuestionItem(view);
                this.userMark3.setVisibility(0);
            }
            this.choice3.setTextColor(-1);
            this.choice3.setBackgroundResource(R.drawable.list_item_bg_green);
            this.choice3.setVisibility(0);
            this.choice3Marked = true;
        }

        // The distance between the seconds left and a fixed decoded value is added to
        // guessTimeSum, which stays encoded. Timeouts add to it too.
        int guessT = Math.abs(roundTimer.getRemainingSeconds() - NumberCodec.decodeNumber("wFyP#Gwle"));

        Logger.logDebug("guess Time : " + guessT);


        this.guessTimeSum = NumberCodec.encodeNumber(guessT + NumberCodec.decodeNumber(this.guessTimeSum));
    }

    /**
     * Grows the user's jump bar by this score's share of the back bar, then the score bar.
     */
    private void growUserJumper(int score) {
        int top = ((FrameLayout.LayoutParams) this.userJumperJump.getLayoutParams()).height;
        final int offset = (userJumperBack.getHeight() * score) / maxScore();
        userJumperJump.startAnimation(new HeightAnimation(userJumperJump, top, top + offset, 400));
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                extendUserJumper(offset);
            }
        }, 600);
    }

    private void extendUserJumper(int offset) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.userJumperScore.getLayoutParams();
        layoutParams.height += offset;
        this.userJumperScore.setLayoutParams(layoutParams);
    }

    /**
     * Both answers are in: the opponent's pick is marked, then the round's result shows.
     */
    private void finishRound() {
        SoundPlayer.getInstance().stopSound(clockSound);
        List<View> choiceViews = getChoiceViews();
        for (int i = 0; i < choiceViews.size(); i++) {
            if (((TextView) choiceViews.get(i)).getText().toString().equals(enemyChoice)) {
                uiHandler.post(GameRunnableG.create(this, i));
            }
        }
        uiHandler.post(GameRunnableB.create(this));
    }

    /**
     * The choices nobody marked fade, the round is kept in a screenshot and the board is cleared;
     * then the match ends after the last round, or waits for the opponent to start the next one.
     */
    private void showRoundResult() {
        revealUnansweredChoices();
        saveScreenshot();
        hideRoundUi();
        if (isLastRound()) {
            finishGame("");
        } else {
            waitForRound();
        }
    }

    /**
     * Tells the opponent we are ready and polls until the opponent is too.
     */
    private void waitForRound() {
        waitingForRound = true;
        try {
            GameSocketService.getInstance().sendGameFlag(GameEventFlag.startRound);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        lastWaitStartTime = System.currentTimeMillis();
        connectingMessageShown = false;
        waitDialogShown = false;
        postTrackedDelayed(startRunnable, 200);
    }

    /**
     * Both players are ready: the next round begins, with its splash when withSplash is set. After
     * the seventh round the match ends.
     */
    void startNextRound(boolean withSplash) {
        waitingForRound = false;
        this.questionIndex++;
        this.userChoiceSent = false;
        this.enemyChoiceReceived = false;
        this.roundFinished = false;
        this.userChoice = "";
        this.enemyChoice = "";
        if (questionIndex >= questions.size()) {
            finishGame("");
        } else if (withSplash) {
            String text = isLastRound() ? getString(R.string.lastRound)
                    : getString(R.string.round, NumberFormatter.format(String.valueOf(roundNumber())));
            uiHandler.post(GameRunnableC.create(this, 1, questionIndex == 0 ? 500 : 2500, 2000, text, 80));
        } else {
            showQuestion();
        }
    }

    private void hideRoundUi() {
        // Clearing timerRunning keeps a roundTimer that ends later from triggering onTimeout.
        this.timerRunning = false;
        this.userJumperError.setVisibility(View.INVISIBLE);
        this.enemyJumperError.setVisibility(View.INVISIBLE);

        // This task is not tracked, so finish() does not cancel it. onDestroy removes it
        // along with every other pending post.
        uiHandler.postDelayed(GameRunnableJ.create(this), 2500);
    }

    private void resetRound() {
        this.totalProgressWheel.setPercent(0.0f);
        this.timerText.setText(NumberFormatter.format(String.valueOf(10)));
        this.secondProgressWheel.setPercent(0.0f);
        this.thirdProgressWheel.setPercent(0.0f);
        this.questionText.setText("");
        this.questionSender.setText("");
        this.questionSender.setVisibility(View.INVISIBLE);
        setupChoices();
        // -16777216 is 0xFF000000, opaque black.
        this.choice0.setTextColor(-16777216);
        this.choice1.setTextColor(-16777216);
        this.choice2.setTextColor(-16777216);
        this.choice3.setTextColor(-16777216);
        this.choice0.setBackgroundResource(R.drawable.list_item_bg_white_selector);
        this.choice1.setBackgroundResource(R.drawable.list_item_bg_white_selector);
        this.choice2.setBackgroundResource(R.drawable.list_item_bg_white_selector);
        this.choice3.setBackgroundResource(R.drawable.list_item_bg_white_selector);
        this.choice0.setVisibility(View.INVISIBLE);
        this.choice1.setVisibility(View.INVISIBLE);
        this.choice2.setVisibility(View.INVISIBLE);
        this.choice3.setVisibility(View.INVISIBLE);
        this.userMark0.setVisibility(View.INVISIBLE);
        this.userMark1.setVisibility(View.INVISIBLE);
        this.userMark2.setVisibility(View.INVISIBLE);
        this.userMark3.setVisibility(View.INVISIBLE);

        Logger.logInfo(logTag, "hide triangle View #########");
        this.enemyMark0.setVisibility(View.INVISIBLE);

        this.enemyMark1.setVisibility(View.INVISIBLE);

        this.enemyMark2.setVisibility(View.INVISIBLE);

        this.enemyMark3.setVisibility(View.INVISIBLE);


        // Cleared so revealUnansweredChoices and markEnemyChoice treat every choice as untouched.
        this.choice0Marked = false;
        this.choice1Marked = false;
        this.choice2Marked = false;
        this.choice3Marked = false;
        // Regular and time help become available again every round. Their layouts are re-enabled
        // in beginRound.
        enableRegularHelp();
        enableTimeHelp();
        enableKoriHelp();
    }

    /**
     * Leaves for ResultActivity with both encoded totals, the encoded average guess time and the
     * screenshot paths, after closing the game socket. matchLog tells how the match ended.
     */
    private void finishGame(String matchLog) {
        if (gameFinished) {
            return;
        }
        gameFinished = true;
        Logger.logInfo(logTag, "finishGame(). backed=" + this.backPressed + " & matchLog=" + matchLog);
        dismissExitSafely();
        dismissDialog(waitingDialog);
        cancelTrackedTasks();
        if (NumberCodec.decodeNumber(this.userScore) > maxScore()) {
            this.userScore = NumberCodec.getZeroToken();
            ToastMaker.showToast(this, getString(R.string.hecker_detection_text));
        }
        final String middleGuessTimeEncoded = NumberCodec.encodeNumber(
                NumberCodec.decodeNumber(guessTimeSum) / 7);
        int[] idList = new int[questions.size()];
        for (int i = 0; i < questions.size(); i++) {
            idList[i] = questions.get(i).getId();
        }
        try {
            GameSocketService.getInstance().sendEndGame();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        GameSocketService.disconnectAndDestroy(this, 200);
        startActivity(
                ResultActivity.createIntent(this, this.categoryId, this.userScore, middleGuessTimeEncoded,
                        this.enemyScoreEncoded, this.enemyInfo, matchLog, this.backPressed, this.enemyBackPressed,
                        idList, this.screenshotPaths.toArray(new String[this.screenshotPaths.size()]), false));
        finish();
    }

    /**
     * The opponent never got ready: a new search starts in the same category.
     */
    void finishGame2(int categoryId) {
        startActivity(SearchUserActivity.createIntent(this, categoryId));
    }

    /**
     * this method will start confirm dialog for exiting game
     */
    private void showExitDialog() {
        try {
            exitDialog = DialogFactory.showDialog(getSupportFragmentManager(),
                    R.string.exite_match, R.string.doyouwant_exit, R.string.yes, R.string.no, false,
                    false, new DialogCallback() {
                        @Override
                        public void onAccept() {
                            try {
                                // The opponent hears the back button, then the match ends as lost.
                                backPressed = true;
                                GameSocketService.getInstance().sendCancelGame();
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                            finishGame("forceLoose");
                        }

                    });
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        postTracked(new Runnable() {
            @Override
            public void run() {
                dismissExitDialog();
            }
        }, exitDialogDelay);
    }

    private void dismissExitDialog() {


        try {
            if (exitDialog != null && exitDialog.isVisible()) {
                exitDialog.dismiss();
                exitDialog = null;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }


    }

    private void trackTask(Runnable runnable) {
        if (!this.trackedTasks.contains(runnable)) {
            this.trackedTasks.add(runnable);
        }
    }

    private void postTracked(Runnable runnable, long delayMillis) {
        this.uiHandler.postDelayed(runnable, delayMillis);
        trackTask(runnable);
    }

    void postTrackedDelayed(Runnable runnable, int delayMillis) {
        postTracked(runnable, delayMillis);
    }

    void cancelRunnable(Runnable runnable) {
        if (runnable != null) {
            this.uiHandler.removeCallbacks(runnable);
        }
    }

    private void cancelTrackedTasks() {
        // removeCallbacks drops every pending post of each runnable, however many times it was
        // posted.
        for (Runnable runnable : this.trackedTasks) {
            this.uiHandler.removeCallbacks(runnable);
        }
    }

    private void dismissDialog(DialogFragment dialog) {


        try {

            if (dialog != null && dialog.isVisible()) {
                Logger.logInfo(logTag, "dialog dismissed . . . ");

                try {
                    // dismissAllowingStateLoss lets the dialog close after the state has been
                    // saved, where dismiss would throw.
                    dialog.dismissAllowingStateLoss();
                } catch (IllegalStateException exp) {
                    exp.printStackTrace();
                }


            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    private void dismissExitSafely() {
        try {
            dismissDialog(exitDialog);
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    /**
     * The opponent never answered the start-round handshake in time.
     */
    void sendWaitedTooLongEvent() {
        try {
            GameSocketService.getInstance().sendGameFlag(GameEventFlag.waitedTooLong);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    void pauseWebSocket() {
        if (GameSocketService.getInstance() != null) {
            GameSocketService.getInstance().pause();
        }
    }

    /**
     * Shows the text in the connection banner for the given milliseconds.
     */
    void showToastOnUi(final String text, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connectionBanner.setText(text);
                connectionBanner.setVisibility(View.VISIBLE);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideConnectionBanner();
                    }
                }, duration);
            }
        });
    }

    void hideConnectionBanner() {
        connectionBanner.setVisibility(View.GONE);
    }

    /**
     * Our socket dropped: the banner says so until it comes back.
     */
    void onWeakInternet() {
        connectionBanner.setText(getString(R.string.weak_internet_connection));
        connectionBanner.setVisibility(View.VISIBLE);
    }

    void onInternetReconnected() {
        hideConnectionBanner();
        if (myConnectionWasOffline) {
            myConnectionWasOffline = false;
            ToastMaker.showToast(this, getString(R.string.internet_reconnected));
        }
    }

    /**
     * While offline (false) the start-round monitor is stopped, so it cannot give up on the
     * opponent; resumeGameFlow starts it again.
     */
    void refreshOnFocus(boolean monitorRounds) {
        if (!monitorRounds) {
            cancelRunnable(startRunnable);
        }
    }

    /**
     * After a reconnect: a pending start-round handshake is sent and polled again.
     */
    void resumeGameFlow() {
        if (waitingForRound && !gameFinished) {
            waitForRound();
        }
    }

    /**
     * The opponent's answer of a round: its score change shows at once, and the pick is marked
     * when the round closes. A repeat or an answer of another round is ignored.
     */
    void handleEnemyChoice(String choice, int time, String scoreSum, int round) {
        if (round != questionIndex || enemyChoiceReceived) {
            return;
        }
        SoundPlayer.getInstance().setVolume(backgroundSound, 0.3f);
        SoundPlayer.getInstance().playEffect(rightAnswerSound, 1.0f, false, false);
        int roundScore = NumberCodec.decodeNumber(scoreSum) - NumberCodec.decodeNumber(enemyScoreEncoded);
        if (roundScore > 0 && currentQuestion().isAnswer(choice)) {
            applyEnemyScoreFor(roundScore);
        } else {
            showWrongEnemy();
        }
        SoundPlayer.getInstance().setVolume(backgroundSound, 0.5f);
    }

    /**
     * We lost the connection: the match ends with the scores as they stand.
     */
    void onMyConnectionLost() {
        if (connectionLostHandled || gameFinished) {
            return;
        }
        connectionLostHandled = true;
        cancelRunnable(startRunnable);
        // The next search leaves this room first.
        AppPreferences.setLastGameBroken(this, true);
        AppPreferences.saveRoom(this, GameSocketService.roomName);
        pauseWebSocket();
        showEndDialog(R.string.youLostConnection, "myConnectionLost");
    }

    void onEnemyLostConnection() {
        showEndDialog(R.string.enemyLostConnection, "enemyLostConnection");
    }

    void onEnemyLeft() {
        showEndDialog(R.string.userLeftGame, "enemyLeft");
    }

    /**
     * Tells why the match ends; closing the dialog leaves for the result.
     */
    private void showEndDialog(int message, final String matchLog) {
        if (gameFinished) {
            return;
        }
        cancelTrackedTasks();
        this.timerRunning = false;
        dismissDialog(connectionDialog);
        dismissDialog(waitingDialog);
        try {
            connectionDialog = DialogFactory.showDialog(getSupportFragmentManager(), R.string.match_ended,
                    message, R.string.ok, null, false, false, new DialogCallback() {
                        @Override
                        public void onAccept() {
                            finishGame(matchLog);
                        }

                        @Override
                        public void onDismiss() {
                            finishGame(matchLog);
                        }
                    });
        } catch (Exception exp) {
            exp.printStackTrace();
            finishGame(matchLog);
        }
    }

    @Subscribe
    public void onDialogLost(DialogEvent dialogEvent) {
        // Invite dialogs are ignored. Any other lost dialog is kept and shown right away, and
        // shown again from onPostResume if it is still pending.
        if (!(dialogEvent.getFragment() instanceof PlayInviteDialog)) {
            this.pendingDialog = dialogEvent;
            try {
                showPendingDialog();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onInviteToPlayReceived(InviteToPlayEvent invite) {
        try {
            InviteNotifications
                    .sendActionCopy(invite.getFriendId(), "action_friend_is_playing", invite.getGcmId());
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void showPendingDialog() {
        if (this.pendingDialog != null) {
            try {
                this.pendingDialog.getFragment().show(getSupportFragmentManager(), this.pendingDialog.getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when show threw, so a failed dialog is not retried.
            this.pendingDialog = null;
        }
    }

    /**
     * Asks the user to confirm leaving the match.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundPlayer.getInstance().resumeSound(backgroundSound);
        try {
            AppPreferences.setInGameActivity(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // At this point fragment state is no longer saved, so a dialog kept while paused can be
        // shown.
        showPendingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundPlayer.getInstance().pauseSound(backgroundSound);
        AppPreferences.setInGameActivity(this, false);
    }

    @Override
    public void finish() {
        Logger.logInfo(logTag, "finish()");
        cancelTrackedTasks();
        SoundPlayer.getInstance().releaseAll();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            uiHandler.removeCallbacksAndMessages(null);
            this.trackedTasks.clear();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // getBoolean returns false when the key is absent, so enemyBackPressed stays false unless
        // the bundle carries it.
        this.enemyBackPressed = bundle.getBoolean("enemyBackPressed");
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.logInfo("onWindowFocusChanged() called. hasFocues: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Re-hides the system bars each time focus returns, for example after a dialog or the
            // notification shade.
            UiUtils.hideSystemUi(this);
        }
    }

    private void initIntro() {
        // Bars start empty, and every score offset is added to these heights. questionIndex -1 makes
        // the first startNextRound land on question 0.
        this.userJumperScore.getLayoutParams().height = 0;
        this.userJumperJump.getLayoutParams().height = 0;
        this.enemyJumperScore.getLayoutParams().height = 0;
        this.enemyJumperJump.getLayoutParams().height = 0;
        String zeroToken = NumberCodec.getZeroToken();
        this.guessTimeSum = zeroToken;
        this.enemyScoreEncoded = zeroToken;
        this.userScore = zeroToken;
        this.userSumScore.setText(NumberFormatter.format(NumberCodec.decodeNumber(this.userScore)));
        this.enemySumScore.setText(NumberFormatter.format(NumberCodec.decodeNumber(this.enemyScoreEncoded)));
        this.questionIndex = -1;
    }

    private void startIntroAnimations() {
        animateJumpersIn();
        animateProfilesIn();
        postDelayedIntro();
        fadeInHeader();
    }

    private void animateJumpersIn() {
        Animation translateAnimation = new TranslateAnimation(-50.0f, 0.0f, 0.0f, 0.0f);
        translateAnimation.setDuration(1200);
        this.userJumperContainer.startAnimation(translateAnimation);
        this.userJumperContainer.setVisibility(View.VISIBLE);
        translateAnimation = new TranslateAnimation(50.0f, 0.0f, 0.0f, 0.0f);
        translateAnimation.setDuration(1200);
        this.enemyJumperContainer.startAnimation(translateAnimation);
        this.enemyJumperContainer.setVisibility(View.VISIBLE);
    }

    private void animateProfilesIn() {
        Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, -100.0f, 0.0f);
        translateAnimation.setDuration(1200);
        this.userImage.startAnimation(translateAnimation);
        this.userImage.setVisibility(View.VISIBLE);
        this.enemyImage.startAnimation(translateAnimation);
        this.enemyImage.setVisibility(View.VISIBLE);
    }

    private void postDelayedIntro() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                revealHelpContainer();
            }
        }, 600);
    }

    private void revealHelpContainer() {
        YoYo.with(Techniques.FadeIn)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        timerContainer.setVisibility(View.VISIBLE);

                    }


                }).duration(1200).playOn(timerContainer);
    }

    private void fadeInHeader() {
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setStartOffset(600);
        alphaAnimation.setDuration(1200);
        alphaAnimation.setFillAfter(true);
        this.userSumScore.startAnimation(alphaAnimation);
        this.userSumScore.setVisibility(View.VISIBLE);
        this.enemySumScore.startAnimation(alphaAnimation);
        this.enemySumScore.setVisibility(View.VISIBLE);
        this.helpLayout.startAnimation(alphaAnimation);
        this.timeHelpLayout.startAnimation(alphaAnimation);
        this.koriLayout.startAnimation(alphaAnimation);
        this.userName.startAnimation(alphaAnimation);
        this.enemyName.startAnimation(alphaAnimation);
        this.userScoreLabel.startAnimation(alphaAnimation);
        this.enemyScoreLabel.startAnimation(alphaAnimation);
    }

    private void disableViews(View... viewArr) {
        for (View view : viewArr) {
            view.setEnabled(false);
        }
    }

    private void revealUnansweredChoices() {
        if (!this.choice0Marked) {
            fadeOutView(this.choice0);
        }
        if (!this.choice1Marked) {
            fadeOutView(this.choice1);
        }
        if (!this.choice2Marked) {
            fadeOutView(this.choice2);
        }
        if (!this.choice3Marked) {
            fadeOutView(this.choice3);
        }
    }

    private void fadeOutView(View view) {
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setStartOffset(1100);
        alphaAnimation.setDuration(360);
        view.startAnimation(alphaAnimation);
        view.setVisibility(View.INVISIBLE);
    }

    private void enableChoices() {
        this.choice0.setEnabled(true);
        this.choice1.setEnabled(true);
        this.choice2.setEnabled(true);
        this.choice3.setEnabled(true);
        this.choice0.setVisibility(View.VISIBLE);
        this.choice1.setVisibility(View.VISIBLE);
        this.choice2.setVisibility(View.VISIBLE);
        this.choice3.setVisibility(View.VISIBLE);
    }

    /**
     * Runs when the round timer ends while unanswered: a wrong answer with no pick, sent as an
     * empty choice.
     */
    private void onTimeout() {
        disableViews(this.choice0, this.choice1, this.choice2, this.choice3, helpLayout, timeHelpLayout,
                regularHelpButton, timeHelpButton, koriLayout, koriHelpButton);
        this.timerRunning = false;
        revealAnswer(null);
        onWrongAnswer(null);
        sendChoice("", 0);
    }

    private void saveScreenshot() {
        // Captures the decor view through its drawing cache as a JPEG at quality 90 in the cache
        // directory. The file name carries the current time in ms and has no extension.
        View rootView = getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        // Copied before the cache is turned off, since disabling it lets the view drop the cached
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        String str = getCacheDir().getPath() + File.separator + "screenShot" + System.currentTimeMillis();
        // The path is recorded before the file is written, so it stays in the list even if writing
        // throws.
        this.screenshotPaths.add(str);
        File file = new File(str);
        try {
            OutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the opponent's round score to its panel.
     */
    private void applyEnemyScoreFor(int roundScore) {
        String computeRoundScore = NumberCodec.encodeNumber(roundScore);
    
        this.enemyScoreEncoded = NumberCodec
                .encodeNumber(NumberCodec.decodeNumber(this.enemyScoreEncoded) + NumberCodec.decodeNumber(computeRoundScore));
        moveEnemyJumper(NumberCodec.decodeNumber(computeRoundScore));
        this.enemyAddScore.setText("+" + NumberCodec.decodeNumber(computeRoundScore));
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(2000);
        animationSet.setStartOffset(300);
        animationSet.setInterpolator(new DecelerateInterpolator(4.0f));
        animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        animationSet.addAnimation(
                new ScaleAnimation(3.0f, 1.0f, 3.0f, 1.0f, 1, 0.5f, 1, 0.5f));
        animationSet.addAnimation(new TranslateAnimation(1, -1.5f, 1, 0.0f, 1, 0.0f, 1, 1.0f));
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enemySumScore.setText(
                        NumberFormatter.format(NumberCodec.decodeNumber(GameActivity.this.enemyScoreEncoded)));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.enemyAddScore.startAnimation(animationSet);
    }

    private void showWrongEnemy() {
        this.enemyJumperError.setVisibility(0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(600);
        this.enemyJumperError.startAnimation(alphaAnimation);
        this.enemyJumperError.setVisibility(8);
    }

    /**
     * Marks the opponent's pick, the choice at index.
     */
    private void selectOption(int index) {
        markEnemyChoice(((TextView) getChoiceViews().get(index)).getText().toString());
        uiHandler.post(GameRunnableH.create(this, index));
    }

    private void markEnemyChoice(CharSequence charSequence) {
        if (charSequence.equals(this.choice0.getText().toString())) {
            if (this.choice0Marked) {
                this.enemyMark0.setVisibility(0);
            } else {
                if (currentQuestion().isAnswer(charSequence.toString())) {
                    this.choice0.setTextColor(-1);
                    this.choice0.setBackgroundResource(R.drawable.list_item_bg_green);
                } else {
                    this.choice0.setTextColor(-1);
                    this.choice0.setBackgroundResource(R.drawable.list_item_bg_red);
                }
                this.enemyMark0.setVisibility(0);
                this.choice0Marked = true;
            }
        } else if (charSequence.equals(this.choice1.getText().toString())) {
            if (this.choice1Marked) {
                this.enemyMark1.setVisibility(0);
            } else {
                if (currentQuestion().isAnswer(charSequence.toString())) {
                    this.choice1.setTextColor(-1);
                    this.choice1.setBackgroundResource(R.drawable.list_item_bg_green);
                } else {
                    this.choice1.setTextColor(-1);
                    this.choice1.setBackgroundResource(R.drawable.list_item_bg_red);
                }
                this.enemyMark1.setVisibility(0);
                this.choice1Marked = true;
            }
        } else if (charSequence.equals(this.choice2.getText().toString())) {
            if (this.choice2Marked) {
                this.enemyMark2.setVisibility(0);
            } else {
                if (currentQuestion().isAnswer(charSequence.toString())) {
                    this.choice2.setTextColor(-1);
                    this.choice2.setBackgroundResource(R.drawable.list_item_bg_green);
                } else {
                    this.choice2.setTextColor(-1);
                    this.choice2.setBackgroundResource(R.drawable.list_item_bg_red);
                }
                this.enemyMark2.setVisibility(0);
                this.choice2Marked = true;
            }
        } else if (charSequence.equals(this.choice3.getText().toString())) {
            if (this.choice3Marked) {
                this.enemyMark3.setVisibility(0);
            } else {
                if (currentQuestion().isAnswer(charSequence.toString())) {
                    this.choice3.setTextColor(-1);
                    this.choice3.setBackgroundResource(R.drawable.list_item_bg_green);
                } else {
                    this.choice3.setTextColor(-1);
                    this.choice3.setBackgroundResource(R.drawable.list_item_bg_red);
                }
                this.enemyMark3.setVisibility(0);
                this.choice3Marked = true;
            }
        }
    }

    private void moveEnemyJumper(int score) {
        // Same growth rule as growUserJumper, applied to the opponent's bars. The score bar follows
        // 600 ms later, after the 400 ms jump animation.
        int top = ((FrameLayout.LayoutParams) this.enemyJumperJump.getLayoutParams()).height;
        final int offset = (this.enemyJumperBack.getHeight() * score) / maxScore();
        this.enemyJumperJump.startAnimation(new HeightAnimation(this.enemyJumperJump, top, top + offset, 400));
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) enemyJumperScore
                        .getLayoutParams();
                layoutParams.height += offset;
                enemyJumperScore.setLayoutParams(layoutParams);
            }
        }, 600);
    }

    public void animateQuestionItem(View view) {
        // Squeezes the view to 80% and back over 250 ms.
        AnimatorSet animationBuilder = new AnimatorSet();
        animationBuilder.playTogether(ObjectAnimator.ofFloat(view, "scaleX", new float[]{1f, 0.8f, 1f}),
                ObjectAnimator.ofFloat(view, "scaleY", new float[]{1f, 0.8f, 1f})
        );

        animationBuilder.setDuration(250);

        animationBuilder.start();

    }

    private int maxScore() {
        return this.category.getCategoryScore() * 8;
    }

    /**
     * Static entry points that take the activity as an explicit argument and call its members.
     */
    public static void startRound(GameActivity activity) {
        activity.beginRound();
    }

    public static void showRoundResult(GameActivity activity) {
        activity.showRoundResult();
    }

    public static void showQuestion(GameActivity activity, int nextStep, int startOffset, int holdDuration,
                                    String text, int fadeOutDuration) {
        activity.showSplashText(text, nextStep, startOffset, 10, holdDuration, fadeOutDuration);
    }

    public static void revealAnswer(GameActivity activity, int sex, int randomPosition) {
        activity.showHelpEffect(sex, randomPosition);
    }

    public static void hideAnswer(GameActivity activity, int first, int second) {
        activity.hideAnswer(first, second);
    }

    public static void updateTimer(GameActivity activity) {
        activity.updateTimer();
    }

    public static void selectOption(GameActivity activity, int index) {
        activity.selectOption(index);
    }

    public static void highlightOption(GameActivity activity, int index) {
        activity.animateQuestionItem(activity.getChoiceViews().get(index));
    }

    public static void finishRound(GameActivity activity) {
        activity.finishRound();
    }

    public static void showNextQuestion(GameActivity activity) {
        activity.resetRound();
    }

    public static void onHintClick(GameActivity activity, View view) {
        ViewAnimations2.pulse(activity.timeHelpLayout, new Runnable() {
            @Override
            public void run() {
                activity.purchaseTimeHelpWithCoin();
            }
        });
    }

    public static void onSkipClick(GameActivity activity, View view) {
        ViewAnimations2.pulse(activity.koriLayout, new Runnable() {
            @Override
            public void run() {
                activity.purchaseKoriHelp();
            }
        });
    }

    public static void onRemoveOptionsClick(GameActivity activity, View view) {
        ViewAnimations2.pulse(activity.helpLayout, new Runnable() {
            @Override
            public void run() {
                activity.purchaseRegularHelpWithCoin();
            }
        });
    }

    public static void onExitClick(GameActivity activity, View view) {
        activity.showExitDialog();
    }

    public static void onGameStateChanged(GameActivity activity) {
        activity.stopClockSound();
    }

    public static void onGameStopped() {
    }

    static class GameActivity$25 implements Runnable {

      final GameActivity activity;

      GameActivity$25(GameActivity activity) {
        this.activity = activity;
      }

      /**
       * Polled every 200 ms while waiting for a round to start. The wait is measured from
       * lastWaitStartTime, so that must be reset before each post.
       */
      @Override public void run() {
        Logger.debug("Start round Monitor Running . . .");
        // enemyReady is set by the waitedTooLong game event, so here it means the wait already failed.
        if (activity.enemyReady) {
          activity.onMyConnectionLost();
        } else {
          long currentTime = System.currentTimeMillis();
          if (activity.enemyLeftRound || activity.startRoundReceived) {
            Logger.debug(
                activity.logTag, "both I & enemy are ready. starting the match");
            activity.hideConnectionBanner();
            activity.dismissDialog(activity.waitingDialog);
            Logger.debug("Match2player", "on Game start receive");
            // Flags are cleared only after starting, so the next round has to receive a fresh signal.
            // Cancelling stops the polling.
            activity.startNextRound(true);
            activity.enemyLeftRound = false;
            activity.startRoundReceived = false;
            activity.waitDialogShown = false;
            activity.cancelRunnable(this);
          } else if (currentTime - activity.lastWaitStartTime < 30 * 1000) {
            // After 2 s show the "connecting" toast once. It lasts 30 s, covering the rest of the wait
            // window.
            if ((currentTime - activity.lastWaitStartTime) > 2000
                && !activity.connectingMessageShown) {
              activity.connectingMessageShown = true;
              activity.showToastOnUi(activity.getString(R.string.connecting_to_enemy), 1000 * 30);
            }
            // Reposted before the dialog attempt, so a failing dialog does not stop the polling.
            activity.postTrackedDelayed(this, 200);
            // After 15 s, show the cancellable waiting dialog once per wait.
            if ((currentTime - activity.lastWaitStartTime) > 15000
                && !activity.waitDialogShown) {
              activity.waitDialogShown = true;

              try {
                activity.waitingDialog = DialogFactory.showCancellableDialog(
                    activity.getSupportFragmentManager(), R.string.waiting_for_opponent,
                    R.string.please_be_patient, 1000 * 15);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          } else {
            // Opponent never became ready: expire the room and leave shortly after
            activity.waitedTooLong = true;
            // No repost on this branch, so polling ends after 30 s.
            activity.sendWaitedTooLongEvent();
            GameSocketService.getInstance().expireRoom(false);
            activity.uiHandler.postDelayed(() -> showOpponentLostAndExit(), 1000);
          }
        }
      }

      private void showOpponentLostAndExit() {
        // Finishes first. The toast still uses the activity as its context.
        activity.finish();
        try {
          activity.finishGame2(activity.categoryId);
          ToastMaker.showToast(activity, R.string.opponent_lost_researching_user);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    static class GameActivity$28 extends DefaultGameEventListener {

      final GameActivity activity;

      GameActivity$28(GameActivity activity) {
        this.activity = activity;
      }

      @Override public void onStart() {
        Logger.debug("onUser Reconnected");
        handleReconnected();
      }

      @Override public void onMessage(String msg) {
      }

      @Override public void onError(String error) {
        // Only these two codes are handled; any other error string is ignored.
        switch (error) {
          case "typeRegular":
            activity.fadeInPair(activity.helpToast, activity.regularCarrotIcon);
            break;
          case "typeTime":
            activity.fadeInPair(activity.helpToast, activity.timeCarrotIcon);
            // The time-type case also restarts the round timer.
            activity.restartTimer();
            break;
        }
      }

      @Override public void onGameEvent(GameEventFlag flag) {
        Logger.debug(activity.logTag, "onGameFlagRecieved: " + flag.toString());
        switch (flag) {
          // Both flags are only set here. The start-round monitor reads them on its next 200 ms poll:
          // enemyReady leads to onMyConnectionLost, and enemyLeftRound starts the round.
          case waitedTooLong:
            activity.enemyReady = true;
            break;
          case startRound:
            activity.enemyLeftRound = true;
            break;
        }
      }

      @Override public void onScoreUpdate(int userScore, int enemyScore) {
        activity.startRoundTransition(userScore, enemyScore);
      }

      @Override public void onReady() {
        // Runs the reconnect path if either side was marked offline.
        if (!activity.enemyConnectionOnline || !activity.myConnectionOnline) {
          Logger.debug("onPingReceived");
          handleReconnected();
        }
        // Lets the start-round monitor begin the round.
        activity.enemyLeftRound = true;
        Logger.debug(activity.logTag, "ping received , enemy is ready . . . ");
        if (activity.connectionDialog != null) {
          activity.dismissDialog(activity.connectionDialog);
        }
        activity.hideConnectionBanner();
      }

      @Override public void onTimeout() {
        Logger.debug(activity.logTag, "onEndRoundReceived . . . ");
        activity.enemyFinished = true;
      }

      @Override public void onResume() {
        // The socket is paused before the duplicate-account dialog. Confirming logs out.
        activity.pauseWebSocket();
        activity.dismissDialog(activity.connectionDialog);
        try {
          activity.connectionDialog = DialogFactory.showDialog(activity.getSupportFragmentManager(),
              Integer.valueOf(R.string.illegal_login), Integer.valueOf(
                  R.string.user_account_is_duplicated), Integer.valueOf(R.string.ok), null, false,
              false, new GameActivity$28$1(this));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onOpponentAnswered(String answer, int value, String score, int questionIndex)  {

        Logger.info(activity.logTag, "enemy choice received . . .");
        activity.handleEnemyChoice(answer, value, score, questionIndex);

        activity.enemyChoiceReceived = true;
        activity.enemyChoice = answer;
        // If our choice was already sent, both have answered. Filling the third wheel and forcing the
        // timer to finish ends the round early.
        if (activity.userChoiceSent) {
          //stimulate round finish
          activity.thirdProgressWheel.setPercent(
              activity.totalProgressWheel.getPercent());
          activity.roundTimer.forceFinish();
        } else {
          // Otherwise only the opponent's progress wheel records the current time.
          activity.secondProgressWheel.setPercent(
              activity.totalProgressWheel.getPercent());
        }
      }

      @Override
      public void onStateChanged(boolean connected) {
        activity.connectionLostHandled = false;
        Logger.debug("onConnected");
        if (!connected) {
          activity.hideConnectionBanner();
          activity.resumeGameFlow();
        }
        // Rejoins whether or not connected. Banner hiding and resuming happen only when connected is
        // false.
        GameSocketService.getInstance().rejoinGame();
      }

      @Override
      public void onRoundEnd() {
        Logger.debug("onDisconnected()");
        activity.myConnectionWasOffline = true;
        activity.myConnectionOnline = false;
        // Left false so checkReconnectTimeout fires after 50 s. handleReconnected sets it true and
        // cancels endRunnable.
        activity.waitingForEnemyDialogShown = false;
        Logger.debug(activity.logTag, "isReconnected : " + activity.waitingForEnemyDialogShown);
        activity.refreshOnFocus(false);
        activity.dismissDialog(activity.connectionDialog);
        activity.onWeakInternet();
        // Give up if the connection has not come back within 50 seconds
        activity.endRunnable = () -> checkReconnectTimeout();
        activity.postTrackedDelayed(activity.endRunnable, 1000 * 50);
      }

      private void checkReconnectTimeout() {
        if (!activity.waitingForEnemyDialogShown){
          activity.onMyConnectionLost();
        }
      }

      @Override public void onUserAlive(UserAlive flag, boolean reconnect) {
        Logger.debug("Other user is Alive");
        try {
          activity.hideConnectionBanner();
          activity.sendUserChoice(activity.userChoice,0,activity.userScore,activity.questionIndex);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      public void handleReconnected() {
        Logger.debug("onReconnected()");
        activity.connectionLostHandled = false;
        activity.waitingForEnemyDialogShown = true;
        Logger.debug(activity.logTag, "isReconnected : " + activity.waitingForEnemyDialogShown);
        if (activity.startRunnable != null) {
          // Cancels both pending timeouts so a stale one cannot end the game after recovery.
          activity.cancelRunnable(activity.startRunnable);
        }
        if (activity.endRunnable != null) {
          activity.cancelRunnable(activity.endRunnable);
        }
        activity.onInternetReconnected();
        activity.resumeGameFlow();
        activity.myConnectionOnline = true;
        activity.enemyConnectionOnline = true;
        // Resends our current choice with value 0, then announces we are alive.
        activity.sendUserChoice(activity.userChoice,0,activity.userScore,activity.questionIndex);
        GameSocketService.getInstance().sendUserAlive();
      }

      @Override
      public void onOpponentJoined(String cause, int userId, String page) {
        Logger.debug(activity.logTag," End Game");
        Logger.debug(activity.logTag,"enemy user id  is "+ userId);
        Logger.debug(activity.logTag,"end game target page"+ page);

        // -1 applies to any opponent. Otherwise only the current enemy's id is accepted, and with no
        // enemyInfo only -1 passes.
        if (userId == -1 || (activity.enemyInfo != null && userId == activity.enemyInfo.id)) {
          if (cause.equals(CancelGame.EndCause.userBackButton.toString())) {
            activity.enemyBackPressed = true;
            activity.onEnemyLeft();
          } else if (cause.equals(
              CancelGame.EndCause.aliveCheckTimeOutUserCause.toString())) {

            activity.onMyConnectionLost();
            Logger.debug("onDisconnect", "1974 , called");
          } else {
            activity.onEnemyLostConnection();
          }
          // The socket is paused for every accepted end cause.
          activity.pauseWebSocket();
        }
      }
    }

    static class GameActivity$28$1 extends DialogCallback {
      final GameActivity$28 parent;

      GameActivity$28$1(GameActivity$28 parent) {
        this.parent = parent;
      }

      @Override public void onAccept() {
        try {
          // Logs out, then restarts at SplashActivity.
          Profile.logOut();
          parent.activity.finish();
          Intent startActivity = new Intent(parent.activity, SplashActivity.class);
          // CLEAR_TASK with NEW_TASK leaves SplashActivity alone on the stack, so Back cannot return
          // to the game.
          startActivity.addFlags(
              Intent.FLAG_ACTIVITY_CLEAR_TASK
                  | Intent.FLAG_ACTIVITY_CLEAR_TOP
                  | Intent.FLAG_ACTIVITY_NEW_TASK);
          parent.activity.startActivity(startActivity);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
}
