/*
 * Runs a seven-round quiz match between the player and a computer opponent driven by Robot, from
 * the intro animations to the hand-off to ResultActivity. Each round follows a fixed chain: a
 * splash text fades out, showQuestion fills the question and reveals the four choices one after
 * another, beginRound starts the countdown and schedules the robot's answer, and advanceRound
 * closes the round once both sides have answered or timed out. Scores and the summed guess time
 * are held as NumberCodec-encoded strings and decoded only for arithmetic and display. Three paid
 * helps (regular, time and kori) are paid from local guest coins or through server calls. The
 * activity's Handler carries every delayed step, so finish and onDestroy clear its callbacks.
 */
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
import com.nineoldandroids.animation.ValueAnimator;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.Robot;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.CoinResponse;
import ir.talbetro.ninjaquiz.model.rest.Question;
import ir.talbetro.ninjaquiz.model.rest.RandomQuestions;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.model.store.UpdateStoreItemResponse;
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
import unnamed.DialogEvent;
import unnamed.InviteToPlayEvent;
import unnamed.ImageLoader;
import unnamed.InviteNotifications;
import unnamed.ApiErrorHelper;
import unnamed.NinjaApiClient;
import unnamed.RobotGameMethodRefStopClockSound;
import unnamed.RobotGameMethodRefDoNothing;
import unnamed.HelpLayoutClickFactory;
import unnamed.KoriHelpCancelClickFactory;
import unnamed.KoriLayoutCancelClickFactory;
import unnamed.KoriLayoutClickFactory;
import unnamed.KoriHelpClickFactory;
import unnamed.EnemyBarDelayFactory;
import unnamed.RobotGameMethodRefShowHelpEffect;
import unnamed.HideRoundTask;
import unnamed.ExitDialogTimeoutTask;
import unnamed.IntroPulseTask;
import unnamed.KoriLayoutPulseFactory;
import unnamed.KoriLayoutWobbleFactory;
import unnamed.RegularHelpClickFactory;
import unnamed.KoriLayoutHideFactory;
import unnamed.KoriHelpHideFactory;
import unnamed.TimeHelpHideFactory;
import unnamed.TimeHelpShowFactory;
import unnamed.HelpShowFactory;
import unnamed.HelpHideFactory;
import unnamed.TimeHelpLayoutClickFactory;
import unnamed.TimeHelpClickFactory;
import unnamed.KoriLayoutEnabledClickFactory;
import unnamed.KoriHelpEnabledClickFactory;
import unnamed.DialogFactory;
import unnamed.DialogCallback;
import unnamed.ToastMaker;
import unnamed.PlayInviteDialog;
import android.support.v4.content.ContextCompat;
import unnamed.SafeViewAnimations;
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
 * Handles clicks on the four choice views itself. The help controls get listeners built by the
 * factory classes, which reach the private methods through the static invoke methods at the end of
 * the class.
 */
public class RobotGameActivity extends BaseFragmentActivity
        implements View.OnClickListener {

    /**
     * this delay is used for dismissing the exit confirm dialog on its own
     */
    private final int exitDialogDelay = 15 * 1000;
    /**
     * Raw sound resources. backgroundSound loops for the whole match, is paused during the kori
     * voice and in onPause, and is turned down to 0.3 while the answer effect plays.
     */
    private int backgroundSound = R.raw.match_background_sound;
    private int rightAnswerSound = R.raw.rightanswer_sound;
    private int clockSound = R.raw.clock_sound;

    /**
     * Used only in onWrongAnswer, and only when vibrateEnabled is true.
     */
    private Vibrator vibrator;
    private boolean vibrateEnabled;

    /**
     * Zero-based index into questions. initIntro sets it to -1, each advanceRound adds one, index
     * 6 is the doubled last round and 7 ends the game.
     */
    protected int roundIndex;
    /**
     * Running totals kept encoded with NumberCodec; every change decodes, adds and re-encodes, and
     * the labels are refreshed from these strings.
     */
    protected String userScoreEncoded;
    protected String enemyScoreEncoded;
    /**
     * Encoded sum of the per-round guess-time values added in revealAnswer. finishGame divides it
     * by seven for the average.
     */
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
    /**
     * Set from UiUtils in onCreate. When true, applySmallSizes and the two choice setups shrink
     * texts, pictures, timer, help icons and choice rows to the small dimension resources.
     */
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
    private MagicProgressCircle totalProgress;
    private MagicProgressCircle secondProgress;
    private MagicProgressCircle thirdProgress;
    private TextView timerText;
    /**
     * True from beginRound until the user answers or hideRoundUi runs; it gates onTimeout in the
     * countdown listener and the clock-sound stop.
     */
    protected boolean timerRunning;
    /**
     * Built fresh in showQuestion and only started in beginRound; applyTimeHelp lengthens it and
     * the round-closing sequence cancels it.
     */
    protected CountdownAnimation countdown;
    /**
     * Confirm dialog from showExitDialog, kept so finishGame and the timeout task can dismiss it.
     */
    private DialogFragment exitDialog;
    /**
     * Dialog event waiting to be shown; showPendingDialog shows it once and clears it.
     */
    private DialogEvent pendingDialog;
    private boolean largeScreen;
    /**
     * Per-choice flags for views that already show a final state: hidden by the regular help,
     * coloured as the answer, or coloured as a wrong pick. revealUnansweredChoices fades only
     * unflagged choices, markEnemyChoice does not recolour flagged ones, and resetRound clears all
     * four.
     */
    private boolean choice0Marked;
    private boolean choice1Marked;
    private boolean choice2Marked;
    private boolean choice3Marked;
    /**
     * Answer flags for each side. Whichever of onChoiceClicked, onTimeout or enemyAnswerTask runs
     * second finds the other flag set and closes the round; advanceRound clears both.
     */
    private boolean userAnswered;
    private boolean enemyAnswered;
    /**
     * Robot's answer delay in whole seconds, drawn in beginRound; applyEnemyScoreFor also scores
     * the robot from 10 minus this value.
     */
    private int enemyAnswerTime;

    /**
     * Data from others . . .
     */
    protected List<Question> questions;
    protected UserSerializer enemyInfo;
    /**
     * Text of the robot's pick, kept so a later user answer or timeout can still mark it on the
     * choices.
     */
    private String enemyAnswer;
    protected boolean backPressed, enemyBackPressed;
    /**
     * One encoded score per round, written only on the user's correct answers; the seven slots
     * match round indexes 0 to 6.
     */
    private String[] roundScores = new String[7];
    /**
     * Cache file paths of the per-round screenshots, handed to ResultActivity as an array in
     * finishGame.
     */
    private List<String> screenshotPaths = new ArrayList<>();
    protected int categoryId;
    private Category category;
    /**
     * Main-thread handler for every delayed step of the match; releaseResources removes all its
     * pending posts.
     */
    protected Handler handler = new Handler();
    private Runnable pendingTask;
    private Runnable otherPendingTask;
    /**
     * Runnables posted through postTracked; cancelTrackedTasks removes their pending posts when
     * the activity finishes.
     */
    private List<Runnable> trackedTasks = new ArrayList<>();
    private List<ValueAnimator> stoppables = new ArrayList<>();

    private Robot robot;
    private boolean helpsEnabled = true;


    /**
     * Index of the choice being revealed by showChoiceAndAdvance; revealChoicesDelayed resets it
     * to 0 before each reveal chain.
     */
    int choiceRevealIndex = 0;


    /**
     * Set while a coin or store request is in flight. Any help purchase tried meanwhile only shows
     * a wait toast, so two paid requests never overlap.
     */
    private boolean requestInProgress;
    /**
     * Compared in getRuneSoundRes and getRuneTitle; girlVoice selects the dokhtarune clips and any
     * other value the pesarune clips.
     */
    private final int boyVoice = 123; //just identifier
    private final int girlVoice = 124; //just identifier
    /**
     * Length of the kori voice clip as read from SoundPlayer right after it starts; animateKalkal
     * uses it as the animation duration.
     */
    private int kalkalDuration;
    /**
     * Guards wobbleKoriCoinCount so only one wobble chain runs at a time.
     */
    private boolean koriWobbleRunning;
    /**
     * True while the kori label offers a free use, from a special package or a stored kori count.
     * The wobble loop stops once this turns false.
     */
    private boolean koriFree = false;

    public RobotGameActivity() {
        backgroundSound = R.raw.match_background_sound;
    }

    /**
     * Fills the passed intent rather than a new one and points it at this class, so extras already
     * on it are kept. The three keys must match those read in loadIntentExtras and bindViews.
     */
    public static Intent createIntent(Context context, Intent intent, int categoryId,
                                      RandomQuestions questions, UserSerializer serializer) {
        intent.putExtra("questionList", questions);
        intent.putExtra("enemyInfo", serializer);
        intent.putExtra("categoryId", categoryId);
        intent.setClass(context, RobotGameActivity.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are loaded first because bindViews and setupChoices read enemyInfo, questions and
        // category.
        loadIntentExtras();

        //check the screen size of the device
        largeScreen = UiUtils.isLargeScreen(this);
        smallScreen = UiUtils.isSmallScreen(this);

        robot = new Robot(this);

        // Hide the title bar and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView follows requestWindowFeature because Android only accepts window features
        // before content is added.
        setContentView(R.layout.activity_game);

        //use the help costs stored in the preferences when there are any
        try {
            // Stored costs overwrite the static keys shared with GameActivity, so the labels in
            // bindViews and the purchase methods use them; an empty stored value keeps the current
            // key.
            if (!TextUtils.isEmpty(AppPreferences.getHelpCoinCount(this))) {
                GameActivity.helpCoinKey = AppPreferences.getHelpCoinCount(this);
            }
            if (!TextUtils.isEmpty(AppPreferences.getTimeHelpCoinCount(this))) {
                GameActivity.timeHelpCoinKey = AppPreferences.getTimeHelpCoinCount(this);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        // bindViews must run before initIntro, which resets the bound jumper bars and score
        // labels.
        bindViews();
        loadVibrateSetting();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        initIntro();

        // initState starts the intro and the match splash; that splash's end calls
        // advanceRound(true), which opens the first round.
        initState();
        AppPreferences.setResultUpdated(this, false);
        // Paired with the unregister in onDestroy, for the @Subscribe handlers below.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


    }


    /**
     * Loads the vibrate setting
     */
    public void loadVibrateSetting() {
        // Read once in onCreate; onWrongAnswer vibrates for 300 ms only when this is true.
        vibrateEnabled = AppPreferences.isVibrateAllowed(this);
    }

    private void loadIntentExtras() {
        try {
            // Any missing extra or wrong type is caught here; fields assigned before the failure
            // keep their values and currentQuestion then falls back to an empty Question.
            Bundle bundle = getIntent().getExtras();
            enemyInfo = (UserSerializer) bundle.getSerializable("enemyInfo");
            questions = ((RandomQuestions) bundle.getSerializable("questionList")).getQuestionList();
            categoryId = bundle.getInt("categoryId", 0);
            // The category supplies the per-round score used by computeRoundScore and the bar
            // scale in maxScore.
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
        // Help costs are stored encoded in GameActivity and decoded here only to format the label.
        helpCoinCount.setText(getString(R.string.coin_count, NumberFormatter.format(NumberCodec.decodeNumber(GameActivity.helpCoinKey))));

        timeHelpCoinCount = (TextView) findViewById(R.id.time_help_coin_count);
        timeHelpCoinCount.setText(getString(R.string.coin_count, NumberFormatter.format(NumberCodec.decodeNumber(GameActivity.timeHelpCoinKey))));

        koriCoinCount = (TextView) findViewById(R.id.kori_coin_count);
        // The kori label has three states, also rebuilt by enableKoriHelp and disableKoriHelp: a
        // special package or a stored kori count shows a highlighted free label that wobbles,
        // otherwise the coin cost is shown in white.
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
            koriCoinCount.setText(getString(R.string.coin_count, NumberFormatter.format(NumberCodec.decodeNumber(GameActivity.koriCoinKey))));
            this.koriFree = false;
        }


        userImage = (PicHolder) findViewById(R.id.matchActivity_userImage);
        enemyImage = (PicHolder) findViewById(R.id.matchActivity_enemyImage);
        userName = (TextView) findViewById(R.id.matchActivity_userName);
        enemyName = (TextView) findViewById(R.id.matchActivity_enemyName);
        userScoreLabel = (TextView) findViewById(R.id.matchActivity_userScore);
        enemyScoreLabel = (TextView) findViewById(R.id.matchActivity_enemyScore);
        // The choice component is inflated on its own and added to the root with the layout params
        // of the placeholder container, so it takes that container's place and size rules.
        choicesLayout = getLayoutInflater().inflate(R.layout.component_text_choices, null);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.matchActivity_choiceContainer)
                .getLayoutParams();

        rootLayout.addView(choicesLayout, lp);

        imageChoicesContainer = (RelativeLayout) findViewById(R.id.matchActivity_withImage_container);
        textChoicesContainer = (LinearLayout) findViewById(R.id.matchActivity_onlyText_container);
        // roundIndex still holds its default 0 here, because initIntro runs later, so this first
        // setup picks image or text mode from the first question.
        setupChoices();

        timerContainer = (RelativeLayout) findViewById(R.id.matchActivity_timer_container);
        totalProgress = (MagicProgressCircle) findViewById(R.id.matchActivity_total_progressWheel);
        secondProgress = (MagicProgressCircle) findViewById(R.id.matchActivity_second_progressWheel);
        thirdProgress = (MagicProgressCircle) findViewById(R.id.matchActivity_third_progressWheel);

        timerText = (TextView) findViewById(R.id.matchActivity_timer_text);
        splashText = (TextView) findViewById(R.id.matchActivity_splashText);
        splashText.setVisibility(View.GONE);

        // The timer and the user's total start hidden; revealHelpContainer and fadeInHeader bring
        // them in during the intro.
        timerContainer.setVisibility(View.INVISIBLE);
        userSumScore.setVisibility(View.INVISIBLE);
        // Each help control gets a listener from a factory; disableKoriHelp and enableKoriHelp
        // later swap the two kori listeners.
        helpLayout.setOnClickListener(HelpLayoutClickFactory.create(this));
        regularHelpButton.setOnClickListener(RegularHelpClickFactory.create(this));
        timeHelpLayout.setOnClickListener(TimeHelpLayoutClickFactory.create(this));
        timeHelpButton.setOnClickListener(TimeHelpClickFactory.create(this));
        koriLayout.setOnClickListener(KoriLayoutClickFactory.create(this));
        koriHelpButton.setOnClickListener(KoriHelpClickFactory.create(this));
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
        Profile profile1 = AppDatabaseHelper.getInstance().getProfile();
        ImageLoader.loadPicHolderDefault(this, userImage, profile1.avatarLink,
        	profile1.getSex());
        userName.setText(profile1.getDisplayName());
        enemyInfo = (UserSerializer) getIntent().getExtras().getSerializable("enemyInfo");
        ImageLoader
                .loadPicHolderDefault(this, enemyImage, enemyInfo.getAvatarLink(), enemyInfo.getSex());
        enemyName.setText(enemyInfo.getDisplayName());
        // Background music starts looping as soon as the views are bound.
        SoundPlayer.getInstance().playMusic(backgroundSound, true);

        koriTextContainer = ((RelativeLayout) findViewById(R.id.userKoriTextContainer));
        kalkalContainer = findViewById(R.id.user_kalkal_container);
        kalkalBackCircle = findViewById(R.id.user_kalkal_back_circle);
        kalkalBackCircleDark = findViewById(R.id.user_kalkal_back_circle_dark);
        kalkalRedCircle = findViewById(R.id.user_kalkal_red_circle);
        kalkalSpeaker = (TextView) findViewById(R.id.user_kalkal_speaker);
        koriText = (TextView) findViewById(R.id.userKoriText);

        // Small-screen sizing runs last because it touches nearly every view bound above.
        applySmallSizes();

    }

    /**
     * This and the five methods below each pulse one help layout through SafeViewAnimations and
     * pass it a callback built by a factory. They are private, so other classes reach them through
     * the invokeBind static methods at the end of the class.
     */
    private void bindHelpLayoutFirst(View view) {
        SafeViewAnimations.pulse(this.helpLayout, HelpHideFactory.create(this));
    }

    private void bindHelpLayoutSecond(View view) {
        SafeViewAnimations.pulse(this.helpLayout, HelpShowFactory.create(this));
    }

    private void bindTimeLayoutFirst(View view) {
        SafeViewAnimations.pulse(this.timeHelpLayout, TimeHelpShowFactory.create(this));
    }

    private void bindTimeLayoutSecond(View view) {
        SafeViewAnimations.pulse(this.timeHelpLayout, TimeHelpHideFactory.create(this));
    }

    private void bindKoriLayoutFirst(View view) {
        SafeViewAnimations.pulse(this.koriLayout, KoriLayoutHideFactory.create(this));
    }

    private void bindKoriLayoutSecond(View view) {
        SafeViewAnimations.pulse(this.koriLayout, KoriLayoutPulseFactory.create(this));
    }

    private void applySmallSizes() {
        // Text sizes use unit 1, TypedValue.COMPLEX_UNIT_DIP, so the numbers are dp; pictures,
        // timer and help icons take their pixel sizes from small dimension resources.
        if (this.smallScreen) {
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
            // The coin-count labels of all three helps move down by the same small top margin.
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

    /**
     * Binds choice0 to choice3 and the mark views to the image or text layout of the current
     * question, then disables the choices until beginRound enables them. It rebinds the fields on
     * every call, so resetRound recolours and hides the choices after calling it.
     */
    private void setupChoices() {
        if (hasQuestionImage()) {
            setupImageChoices();
        } else {
            setupTextChoices();
        }
        disableViews(this.choice0, this.choice1, this.choice2, this.choice3);
    }

    /**
     * Image mode shows the question picture above two rows of choices; the picture stays invisible
     * until fadeInQuestion fades it in.
     */
    private void setupImageChoices() {
        this.imageChoicesContainer.setVisibility(View.VISIBLE);
        this.textChoicesContainer.setVisibility(View.INVISIBLE);
        // The question picture is looked up in the inflated choicesLayout, while the buttons and
        // marks are looked up through the activity.
        this.questionImage = (ImageView) this.choicesLayout.findViewById(R.id.questionImage);
        this.questionImage.setVisibility(View.INVISIBLE);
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
        // Choices start invisible and disabled; showChoiceAndAdvance fades them in one by one.
        this.choice0.setVisibility(View.INVISIBLE);
        this.choice1.setVisibility(View.INVISIBLE);
        this.choice2.setVisibility(View.INVISIBLE);
        this.choice3.setVisibility(View.INVISIBLE);
    }

    /**
     * Text mode stacks the four choices in four rows and hides the image container.
     */
    private void setupTextChoices() {
        this.imageChoicesContainer.setVisibility(View.INVISIBLE);
        this.textChoicesContainer.setVisibility(View.VISIBLE);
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
        this.choice0.setVisibility(View.INVISIBLE);
        this.choice1.setVisibility(View.INVISIBLE);
        this.choice2.setVisibility(View.INVISIBLE);
        this.choice3.setVisibility(View.INVISIBLE);
    }

    private void initState() {
        startIntroAnimations();
        // nextStep 0 makes the splash end call advanceRound(true); timings are no start offset,
        // 0.5 s fade-in, 2 s hold and 0.5 s fade-out.
        showSplashText(getString(R.string.match_start), 0, 0, 500, 2000, 500);
    }

    /**
     * Chains two alpha animations on splashText: a fade-in after startOffset, then a second
     * animation that waits holdDuration and fades out. Its end hides the text and dispatches
     * nextStep: 0 calls advanceRound(true), 1 calls showQuestion, any other value does nothing.
     * For later rounds advanceRound passes offset 2500, fade-in 10, hold 2000 and fade-out 80, so
     * the question appears about 4.6 s after the call.
     */
    protected void showSplashText(String text, final int nextStep, int startOffset, final int fadeInDuration,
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
                // The fade-out starts from the fade-in's end callback, so the hold delay counts
                // from the moment the text is fully shown.
                RobotGameActivity.this.splashText.startAnimation(alphaAnimation2);
                alphaAnimation2.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        RobotGameActivity.this.splashText.setVisibility(View.GONE);
                        switch (nextStep) {
                            case 0:
                                RobotGameActivity.this.advanceRound(true);
                                return;
                            case 1:
                                RobotGameActivity.this.showQuestion();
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
        this.splashText.setVisibility(View.VISIBLE);
        this.splashText.startAnimation(alphaAnimation);
    }

    protected void showQuestion() {
        // A new 10000 ms countdown is built for each question on totalProgress and timerText, with
        // the clock-stop callback and a no-op; it only starts later, in beginRound.
        this.countdown = new CountdownAnimation(this.totalProgress, this.timerText, 10000,
                RobotGameMethodRefStopClockSound.create(this), RobotGameMethodRefDoNothing.getInstance());
        this.countdown.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A countdown end counts as a timeout only while timerRunning is set; answering
                // clears that flag first, so a finished or cancelled countdown after an answer
                // does not call onTimeout.
                if (RobotGameActivity.this.timerRunning) {
                    RobotGameActivity.this.onTimeout();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        Question question = currentQuestion();
        // U+200F is the Unicode right-to-left mark, prefixed so the title lays out right to left.
        this.questionText.setText("\u200f" + question.getTitle());
        // The sender line is filled only when the question names a sender; fadeInQuestion fades it
        // in only when it holds text.
        if (!TextUtils.isEmpty(question.getSenderName())) {
            this.questionSender.setText(getString(R.string.question_sender, question.getSenderName()));
        }
        // getShuffledChoices must return at least four entries; their order decides which of
        // choice0 to choice3 holds the answer this round.
        ArrayList<String> shuffledChoices = question.getShuffledChoices();
        this.choice0.setText(shuffledChoices.get(0));
        this.choice1.setText(shuffledChoices.get(1));
        this.choice2.setText(shuffledChoices.get(2));
        this.choice3.setText(shuffledChoices.get(3));
        // The choice area height depends on two flags, image or text mode and small or normal
        // screen, giving four dimension resources.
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
        // The question fades in at once, while the choices wait 1250 ms in revealChoicesDelayed.
        fadeInQuestion();
        revealChoicesDelayed();
    }

    /**
     * Handed to the countdown; stops the clock sound only while the timer still counts as running.
     */
    private void stopClockSound() {
        if (timerRunning) {
            SoundPlayer.getInstance().stopSound(clockSound);
        }
    }

    /**
     * No-op exposed through invokeDoNothing.
     */
    private static void doNothing() {
    }

    /**
     * Fades the question text in over 240 ms after 10 ms. Its start fades in the sender line when
     * it has text, and its end fades in the picture in image mode.
     */
    private void fadeInQuestion() {
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setStartOffset(10);
        alphaAnimation.setDuration(240);
        alphaAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // A failure in the sender fade is caught and logged, so the question animation
                // goes on.
                try {
                    if (!TextUtils.isEmpty(RobotGameActivity.this.questionSender.getText().toString())) {
                        YoYo.with(Techniques.FadeIn)
                                .withListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        RobotGameActivity.this.questionSender.setVisibility(View.VISIBLE);
                                    }

                                }).duration(500).playOn(questionSender);

                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (RobotGameActivity.this.hasQuestionImage()) {


                    YoYo.with(Techniques.FadeIn)
                            .withListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    RobotGameActivity.this.questionImage.setVisibility(View.VISIBLE);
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

    /**
     * After 1250 ms, resets choiceRevealIndex and starts the reveal chain at choice0.
     */
    private void revealChoicesDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                choiceRevealIndex = 0;
                RobotGameActivity.this.showChoiceAndAdvance(RobotGameActivity.this.getChoiceViews().get(0), false);
            }
        }, 1250);
    }

    /**
     * Fades one choice in over 500 ms, and each end starts the next until the last, whose end
     * calls beginRound. Trace for four choices: the first call has choice0 and last false; the
     * index then becomes 1 (4 == 2 is false), 2 (false), then 3 (4 == 4 is true). After choice3
     * fades in beginRound starts the timer, so the user cannot answer until all four are shown.
     */
    private void showChoiceAndAdvance(final View view, final boolean last) {
        YoYo.with(Techniques.FadeIn)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        if (last) {
                            beginRound();
                        } else {
                            choiceRevealIndex++;
                            List<View> choiceViews = RobotGameActivity.this.getChoiceViews();
                            RobotGameActivity.this.showChoiceAndAdvance(choiceViews.get(choiceRevealIndex),
                                    choiceViews.size() == choiceRevealIndex + 1);
                        }
                    }
                }).duration(500).playOn(view);
    }

    /**
     * Builds a new list on every call in the fixed order choice0 to choice3, so it reflects the
     * fields as setupChoices last bound them.
     */
    protected List<View> getChoiceViews() {
        List<View> choiseViews = new ArrayList<>();
        choiseViews.add(this.choice0);
        choiseViews.add(this.choice1);
        choiseViews.add(this.choice2);
        choiseViews.add(this.choice3);
        return choiseViews;
    }

    /**
     * Starts the answering phase: countdown, choices, the robot's delayed answer and every help
     * control. The regular and time help layouts and buttons are re-enabled here, because
     * resetRound only clears their disabled overlays.
     */
    protected void beginRound() {
        // The countdown runs on totalProgress, the same view it was built on in showQuestion.
        this.totalProgress.startAnimation(this.countdown);
        this.timerRunning = true;
        enableChoices();
        // The delay is drawn in seconds and posted in milliseconds; a delay of 4 posts
        // enemyAnswerTask 4000 ms after the countdown starts.
        enemyAnswerTime = robot.getRandomChooserTime();
        handler.postDelayed(enemyAnswerTask, enemyAnswerTime * 1000);
        helpLayout.setEnabled(true);
        regularHelpButton.setEnabled(true);
        timeHelpLayout.setEnabled(true);
        timeHelpButton.setEnabled(true);
        koriLayout.setEnabled(true);
        koriHelpButton.setEnabled(true);
        helpsEnabled = true;

    }

    /**
     * Plays the robot's turn: picks an answer by index from the question's list and scores or
     * flags it. It then closes the round if the user has already answered, or otherwise records
     * the robot's time on secondProgress.
     */
    protected Runnable enemyAnswerTask = new Runnable() {


        @Override
        public void run() {
            // creatQuestionArrayList must hold an entry at every index getRandomChoose can return.
            ArrayList<String> answerList = currentQuestion().creatQuestionArrayList();
            enemyAnswer = answerList.get(robot.getRandomChoose());
            checkEnemyAnswer(enemyAnswer, enemyAnswerTime);
            enemyAnswered = true;
            if (userAnswered) {//answered
                // secondProgress snapshots totalProgress at the first answer and thirdProgress at
                // the second; onChoiceClicked follows the same rule.
                thirdProgress.setPercent(totalProgress.getPercent());
                countdown.cancelCountdown();
                markEnemyChoice(enemyAnswer);
                // Same closing order as onChoiceClicked and onTimeout. markEnemyChoice runs before
                // revealUnansweredChoices so the flag it sets keeps the robot's pick from fading.
                revealUnansweredChoices();
                advanceRound(false);
            } else {//no answer
                secondProgress.setPercent(totalProgress.getPercent());
            }
            handler.removeCallbacksAndMessages(enemyAnswerTask);

        }
    };

    /**
     * Guests pay from the coin balance in the preferences and get the help at once when it covers
     * the cost. Signed-in users go through addUserCoin with the encoded cost, and the help is
     * applied only after a success whose coin field is a Double, once the local coin values are
     * updated from the response.
     */
    private void purchaseRegularHelpWithCoin() {
        if (AppDatabaseHelper.getInstance().getProfile().isGuest()) {
            // The stored key is decoded only for the comparison; subtractGuestCoin receives the
            // encoded key.
            if (AppPreferences.getGuestCoin(this) >= NumberCodec.decodeNumber(GameActivity.helpCoinKey)) {
                try {
                    ToastMaker.showToast(this, getString(R.string.getCoinAndHelpUser), Toast.LENGTH_LONG);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
                AppPreferences.subtractGuestCoin(this, GameActivity.helpCoinKey);
                SoundPlayer.getInstance().playOnce(R.raw.pay_coin, false);
                applyRegularHelp();
            } else {
                ToastMaker.showToast(this, getString(R.string.getCoinAfterGame));
            }
        } else {
            // requestInProgress is set before the call and cleared first in both callbacks, so any
            // response frees the next purchase.
            if (requestInProgress) {
                ToastMaker.showToast(this, getString(R.string.please_be_patient));
            } else {
                requestInProgress = true;


                NinjaApiClient.getMainInstance().addUserCoin(GameActivity.helpCoinKey, false, new Callback<CoinResponse>() {
                    @Override
                    public void success(CoinResponse coinResponse, Response response) {
                        requestInProgress = false;
                        // A response whose coin field is not a Double gets no toast, no coin
                        // update and no help.
                        if (coinResponse.coin instanceof Double) {
                            try {
                                ToastMaker.showToast(RobotGameActivity.this, getString(R.string.getCoinAndHelpUser), Toast.LENGTH_LONG);
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                            try {
                                // The coin update, sound and help share one try block, so an
                                // exception while updating coins also skips the help.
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
                        // Connection errors show the play-later message; any other error shows the
                        // server failure message.
                        if (ApiErrorHelper.isConnectionError(error)) {
                            try {
                                ToastMaker.showToast(RobotGameActivity.this, getString(R.string.getCoinAfterGame));
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        } else {
                            try {
                                ToastMaker.showToast(RobotGameActivity.this, getString(R.string.server_connecting_failed));
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Follows the same guest and server paths as the regular help, using the time-help cost and
     * applyTimeHelp.
     */
    private void purchaseTimeHelpWithCoin() {
        if (AppDatabaseHelper.getInstance().getProfile().isGuest()) {
            if (AppPreferences.getGuestCoin(this) >= NumberCodec.decodeNumber(GameActivity.timeHelpCoinKey)) {
                try {
                    // The toast shows the bonus seconds decoded from the same token that
                    // applyTimeHelp adds to the timer.
                    ToastMaker.showToast(this, getString(R.string.getCoinAndTime, NumberFormatter.format(String.valueOf(NumberCodec.decodeNumber("jFgA")))), Toast.LENGTH_LONG);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
                AppPreferences.subtractGuestCoin(this, GameActivity.timeHelpCoinKey);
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


                NinjaApiClient.getMainInstance().addUserCoin(GameActivity.timeHelpCoinKey, false, new Callback<CoinResponse>() {
                    @Override
                    public void success(CoinResponse coinResponse, Response response) {
                        requestInProgress = false;
                        if (coinResponse.coin instanceof Double) {
                            try {
                                ToastMaker.showToast(RobotGameActivity.this, getString(R.string.getCoinAndTime, NumberFormatter.format(String.valueOf(NumberCodec.decodeNumber("jFgA")))), Toast.LENGTH_LONG);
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
                                ToastMaker.showToast(RobotGameActivity.this, getString(R.string.getCoinAfterGame));
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        } else {
                            try {
                                ToastMaker.showToast(RobotGameActivity.this, getString(R.string.server_connecting_failed));
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Picks one of four ways to pay for kori: guest coins, an active golden package, a stored kori
     * count spent through the store endpoint, or a coin charge through addUserCoin. The last three
     * share the requestInProgress guard only where a request is made.
     */
    private void purchaseKoriHelp() {
        final Profile profile = AppDatabaseHelper.getInstance().getProfile();
        if (profile.isGuest()) {
            if (AppPreferences.getGuestCoin(this) >= NumberCodec.decodeNumber(GameActivity.koriCoinKey)) {
                try {
                    ToastMaker.showToast(this, getString(R.string.getCoinAndPlayKori), Toast.LENGTH_LONG);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
                AppPreferences.subtractGuestCoin(this, GameActivity.koriCoinKey);
                SoundPlayer.getInstance().playOnce(R.raw.pay_coin, false);
            } else {
                ToastMaker.showToast(this, getString(R.string.getCoinAfterGame));
            }
        } else {
            // A golden package time still in the future, compared against the current clock in
            // milliseconds, uses kori with no request and no coin charge.
            if (!profile.isGuest() && (profile.getGoldenPackageTimeLeft() - System.currentTimeMillis()) > 0) {
                ToastMaker.showToast(this, getString(R.string.getCoinAndPlayKori), Toast.LENGTH_LONG);
                useKoriHelp();

            } else {
                if (requestInProgress) {
                    ToastMaker.showToast(this, getString(R.string.please_be_patient));
                } else {
                    requestInProgress = true;
                    // A stored kori count is spent through the store endpoint, and the count in
                    // the response replaces the local one before useKoriHelp runs.
                    if (profile.getKoriCount() > 0) {
                        NinjaApiClient.getMainInstance().updateKoriStoreItem(new Callback<UpdateStoreItemResponse>() {
                            @Override
                            public void success(UpdateStoreItemResponse updateStoreItemResponse, Response response) {
                                requestInProgress = false;
                                try {
                                    ToastMaker.showToast(RobotGameActivity.this, getString(R.string.getCoinAndPlayKori), Toast.LENGTH_LONG);
                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }
                                try {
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

                                        // On a connection error the local kori count is set to
                                        // zero and the user is told more coins are needed.
                                        AppDatabaseHelper.getInstance().setKoriCount(0);
                                        ToastMaker.showToast(RobotGameActivity.this, getString(R.string.youNeedMoreCoin));
                                    } catch (Exception exp) {
                                        exp.printStackTrace();
                                    }
                                } else {
                                    try {
                                        ToastMaker.showToast(RobotGameActivity.this, getString(R.string.server_connecting_failed));
                                    } catch (Exception exp) {
                                        exp.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else {

                        // With no stored kori, the kori coin cost is charged the same way as the
                        // other helps.
                        NinjaApiClient.getMainInstance().addUserCoin(GameActivity.koriCoinKey, false, new Callback<CoinResponse>() {
                            @Override
                            public void success(CoinResponse coinResponse, Response response) {
                                requestInProgress = false;
                                if (coinResponse.coin instanceof Double) {
                                    try {
                                        ToastMaker.showToast(RobotGameActivity.this, getString(R.string.getCoinAndPlayKori), Toast.LENGTH_LONG);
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
                                        ToastMaker.showToast(RobotGameActivity.this, getString(R.string.getCoinAfterGame));
                                    } catch (Exception exp) {
                                        exp.printStackTrace();
                                    }
                                } else {
                                    try {
                                        ToastMaker.showToast(RobotGameActivity.this, getString(R.string.server_connecting_failed));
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
     * Locks kori until resetRound calls enableKoriHelp, draws a clip position and picks the girl
     * set when the opponent's sex code is 2, else the boy set. nextInt(11) gives 0 to 10, so
     * adding 1 gives 1 to 11; a roll of 4 picks clip 5 of the chosen set.
     */
    private void useKoriHelp() {
        disableKoriHelp();
        Random r = new Random();
        int randomPosition = r.nextInt(11) + 1; //[1-11]


        int sex = enemyInfo.getSex();
        if (sex == 2) {
            startHelpEffect(girlVoice, randomPosition);
        } else {

            startHelpEffect(boyVoice, randomPosition);
        }
    }

    /**
     * Pauses the music and fades out the user's picture at once, then shows the effect one second
     * later through a runnable built by RobotGameMethodRefShowHelpEffect.
     */
    protected void startHelpEffect(final int sex, final int randomPosition) {
        try {
            SoundPlayer.getInstance().pauseSound(backgroundSound);
            handler.postDelayed(RobotGameMethodRefShowHelpEffect.create(this, sex, randomPosition), 1000);
            fadeOutProfileImage();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Shows the caption, starts the matching voice clip without looping and reads its duration
     * right after, so the circle animation in animateKalkal lasts as long as the clip.
     */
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

    /**
     * Hides the user's picture during the kori effect; fadeInProfileImage restores it from
     * animateKalkal's end.
     */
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
     * Maps a voice identifier and a position from 1 to 11 to a raw clip: girlVoice picks the
     * dokhtarune set and any other value the pesarune set. Out-of-range positions give clip 1 in
     * both sets, through the initial value for girls and the default case for boys.
     */
    private int getRuneSoundRes(int sex, int randomPosition) {
        int randomPositionRune = R.raw.dokhtarune1;
        if (sex == girlVoice) {
            switch (randomPosition) {
                case 1:
                    randomPositionRune = R.raw.dokhtarune1;
                    break;
                case 2:
                    randomPositionRune = R.raw.dokhtarune2;
                    break;
                case 3:
                    randomPositionRune = R.raw.dokhtarune3;
                    break;
                case 4:
                    randomPositionRune = R.raw.dokhtarune4;
                    break;
                case 5:
                    randomPositionRune = R.raw.dokhtarune5;
                    break;
                case 6:
                    randomPositionRune = R.raw.dokhtarune6;
                    break;
                case 7:
                    randomPositionRune = R.raw.dokhtarune7;
                    break;
                case 8:
                    randomPositionRune = R.raw.dokhtarune8;
                    break;
                case 9:
                    randomPositionRune = R.raw.dokhtarune9;
                    break;
                case 10:
                    randomPositionRune = R.raw.dokhtarune10;
                    break;
                case 11:
                    randomPositionRune = R.raw.dokhtarune11;
                    break;
            }
        } else {
            switch (randomPosition) {

                case 1:
                    randomPositionRune = R.raw.pesarune1;
                    break;
                case 2:
                    randomPositionRune = R.raw.pesarune2;
                    break;
                case 3:
                    randomPositionRune = R.raw.pesarune3;
                    break;
                case 4:
                    randomPositionRune = R.raw.pesarune4;
                    break;
                case 5:
                    randomPositionRune = R.raw.pesarune5;
                    break;
                case 6:
                    randomPositionRune = R.raw.pesarune6;
                    break;
                case 7:
                    randomPositionRune = R.raw.pesarune7;
                    break;
                case 8:
                    randomPositionRune = R.raw.pesarune8;
                    break;
                case 9:
                    randomPositionRune = R.raw.pesarune9;
                    break;
                case 10:
                    randomPositionRune = R.raw.pesarune10;
                    break;
                case 11:
                    randomPositionRune = R.raw.pesarune11;
                    break;
                default:

                    randomPositionRune = R.raw.pesarune1;
                    break;
            }
        }
        return randomPositionRune;
    }

    /**
     * Same mapping as getRuneSoundRes but to string resources; both must keep the same numbering
     * so the caption matches the voice.
     */
    private String getRuneTitle(int sex, int randomPosition) {
        int rune = R.string.dokhtarune1;

        if (sex == girlVoice) {
            switch (randomPosition) {

                case 1:
                    rune = R.string.dokhtarune1;
                    break;
                case 2:
                    rune = R.string.dokhtarune2;
                    break;
                case 3:
                    rune = R.string.dokhtarune3;
                    break;
                case 4:
                    rune = R.string.dokhtarune4;
                    break;
                case 5:
                    rune = R.string.dokhtarune5;
                    break;
                case 6:
                    rune = R.string.dokhtarune6;
                    break;
                case 7:
                    rune = R.string.dokhtarune7;
                    break;
                case 8:
                    rune = R.string.dokhtarune8;
                    break;
                case 9:
                    rune = R.string.dokhtarune9;
                    break;
                case 10:
                    rune = R.string.dokhtarune10;
                    break;
                case 11:
                    rune = R.string.dokhtarune11;
                    break;
            }
        } else {
            switch (randomPosition) {
                case 1:
                    rune = R.string.pesarune1;
                    break;
                case 2:
                    rune = R.string.pesarune2;
                    break;
                case 3:
                    rune = R.string.pesarune3;
                    break;
                case 4:
                    rune = R.string.pesarune4;
                    break;
                case 5:
                    rune = R.string.pesarune5;
                    break;
                case 6:
                    rune = R.string.pesarune6;
                    break;
                case 7:
                    rune = R.string.pesarune7;
                    break;
                case 8:
                    rune = R.string.pesarune8;
                    break;
                case 9:
                    rune = R.string.pesarune9;
                    break;
                case 10:
                    rune = R.string.pesarune10;
                    break;
                case 11:
                    rune = R.string.pesarune11;
                    break;
                default:
                    rune = R.string.pesarune1;
                    break;
            }
        }
        return getString(rune);
    }


    /**
     * Scales the three circles together through 18 keyframes over the clip length with a linear
     * interpolator, so the pulses are evenly spaced; with a 3400 ms clip each of the 17 steps
     * lasts 200 ms. The end hides the container, resumes the music, restores the user's picture
     * and fades the caption out.
     */
    private void animateKalkal() {

        AnimatorSet animationBuilder = new AnimatorSet();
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
                SoundPlayer.getInstance().resumeSound(backgroundSound);
                fadeInProfileImage();
                fadeOutKalkal();
            }
        });
        animationBuilder.start();
    }

    /**
     * Sets the caption and bounces its container down into view over 500 ms; fadeOutKalkal hides
     * it again.
     */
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

    /**
     * Fades out only the caption container and sets it invisible when the 500 ms fade ends;
     * animateKalkal hides the circle container itself.
     */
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
     * this method disable two wrong answer
     */
    protected void applyRegularHelp() {
        // getHelp must return at least two entries, and any choice whose text equals either one is
        // hidden and flagged. With choices A, B, C, D and a help list of B and D, choice1 and
        // choice3 are hidden, leaving A and C.
        ArrayList<String> helpList = currentQuestion().getHelp();
        if (this.choice0.getText().toString().equals(helpList.get(0))
                || this.choice0.getText().toString().equals(helpList.get(1))) {
            this.choice0.setVisibility(View.INVISIBLE);
            this.choice0Marked = true;
        }
        if (this.choice1.getText().toString().equals(helpList.get(0))
                || this.choice1.getText().toString().equals(helpList.get(1))) {
            this.choice1.setVisibility(View.INVISIBLE);
            this.choice1Marked = true;
        }
        if (this.choice2.getText().toString().equals(helpList.get(0))
                || this.choice2.getText().toString().equals(helpList.get(1))) {
            this.choice2.setVisibility(View.INVISIBLE);
            this.choice2Marked = true;
        }
        if (this.choice3.getText().toString().equals(helpList.get(0))
                || this.choice3.getText().toString().equals(helpList.get(1))) {
            this.choice3.setVisibility(View.INVISIBLE);
            this.choice3Marked = true;
        }
        // Regular help is spent for this round; resetRound brings it back through
        // enableRegularHelp.
        disableRegularHelp();
        refreshKoriHelpState();
    }

    protected void applyTimeHelp() {
        // The countdown length becomes the decoded bonus seconds plus the base 10 seconds, in
        // milliseconds; the time help then locks for the rest of the round.
        countdown.setTotalSeconds(
                NumberCodec.decodeNumber("jFgA") * 1000 + 10 * 1000);
        disableTimeHelp();
    }

    private void enableRegularHelp() {
        regularHelpButton.setEnabled(true);
        regularHelpDisabled.setVisibility(View.INVISIBLE);
    }

    private void enableTimeHelp() {
        timeHelpButton.setEnabled(true);
        timeHelpDisabled.setVisibility(View.INVISIBLE);
    }

    private void disableRegularHelp() {
        helpLayout.setEnabled(false);
        regularHelpButton.setEnabled(false);
        regularHelpDisabled.setVisibility(View.VISIBLE);
    }

    protected void disableTimeHelp() {
        timeHelpLayout.setEnabled(false);
        timeHelpButton.setEnabled(false);
        timeHelpDisabled.setVisibility(View.VISIBLE);
    }

    /**
     * Besides greying kori out, swaps both kori listeners for the cancel versions and clears
     * koriFree, which ends the wobble loop on its next pass. The label is redrawn by the same
     * three-state rule as in bindViews but without restarting the wobble.
     */
    private void disableKoriHelp() {
        koriLayout.setEnabled(false);
        koriHelpButton.setEnabled(false);
        koriHelpDisabled.setVisibility(View.VISIBLE);
        koriHelpButton.setOnClickListener(KoriHelpCancelClickFactory.create(this));
        koriLayout.setOnClickListener(KoriLayoutCancelClickFactory.create(this));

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
            koriCoinCount.setText(getString(R.string.coin_count, NumberFormatter.format(NumberCodec.decodeNumber(GameActivity.koriCoinKey))));
        }
    }

    /**
     * Both this and koriUsedOnce show the same used-once toast.
     */
    private void koriUsedAgain(View view) {
        ToastMaker.showToast(this, getString(R.string.kori_used_once));
    }

    private void koriUsedOnce(View view) {
        ToastMaker.showToast(this, getString(R.string.kori_used_once));
    }

    /**
     * Called every round from resetRound: re-enables kori, installs the enabled listeners and
     * redraws the label from the profile; a free use sets koriFree and restarts the wobble.
     */
    private void enableKoriHelp() {
        koriLayout.setEnabled(true);
        koriHelpButton.setEnabled(true);
        koriHelpDisabled.setVisibility(View.INVISIBLE);
        koriLayout.setOnClickListener(KoriLayoutEnabledClickFactory.create(this));
        koriHelpButton.setOnClickListener(KoriHelpEnabledClickFactory.create(this));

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
            koriCoinCount.setText(getString(R.string.coin_count, NumberFormatter.format(NumberCodec.decodeNumber(GameActivity.koriCoinKey))));
            this.koriFree = false;
        }
    }

    /**
     * Pulses the kori layout and then runs the callback from KoriLayoutWobbleFactory.
     */
    private void koriUsedOnceHelper(View view) {
        SafeViewAnimations.pulse(this.koriLayout, KoriLayoutWobbleFactory.create(this));
    }

    private void bindKoriLayoutFourth(View view) {
        SafeViewAnimations.pulse(this.koriLayout, KoriHelpHideFactory.create(this));
    }

    /**
     * Keeps wobbling the kori cost while the free kori help can be used.
     */
    private void wobbleKoriCoinCount() {


        try {
            // The loop goes on only while the kori layout is enabled and a free use remains. Each
            // finished wobble clears the flag and calls this method again, so disabling kori or
            // clearing koriFree stops it after the current wobble.
            if (koriLayout.isEnabled() && this.koriFree) {
                if (!koriWobbleRunning) {
                    koriWobbleRunning = true;
                    SafeViewAnimations.wobble(koriCoinCount, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                koriWobbleRunning = false;
                                wobbleKoriCoinCount();
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }

                        }
                    });
                }


            } else {
                koriWobbleRunning = false;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }


    }

    private void refreshKoriHelpState() {
    }

    /**
     * Any failure, such as questions being null or the index out of range, is caught and replaced
     * by an empty Question, so callers always get an object.
     */
    protected Question currentQuestion() {

        try {

            return questions.get(this.roundIndex);
        } catch (Exception exp) {
            exp.printStackTrace();
            return new Question();
        }
    }

    /**
     * Index 6 is the seventh and last round: computeRoundScore doubles its score and advanceRound
     * shows the last-round splash for it.
     */
    protected boolean isLastRound() {
        return this.roundIndex == 6;
    }

    protected int roundNumber() {
        return this.roundIndex + 1;
    }

    /**
     * Image mode is chosen per question by a non-empty image field; setupChoices and showQuestion
     * both ask, so both must see the same roundIndex.
     */
    private boolean hasQuestionImage() {
        return !TextUtils.isEmpty(currentQuestion().getImage());
    }

    @Override
    public void onClick(View view) {
        // Only the choice views register this activity as their listener, so every click here is
        // an answer.
        onChoiceClicked(view);
    }

    /**
     * Locks all choices and help controls first so no second tap or purchase can follow the
     * answer. It then stops the clock sound, clears timerRunning so the countdown end is no longer
     * a timeout, and scores the pick.
     */
    private void onChoiceClicked(View view) {
        disableViews(this.choice0, this.choice1, this.choice2, this.choice3, helpLayout, timeHelpLayout,
                regularHelpButton, timeHelpButton, koriLayout, koriHelpButton);
        SoundPlayer.getInstance().stopSound(clockSound);
        this.timerRunning = false;
        this.userAnswered = true;
        checkChoice(view);
        if (enemyAnswered) {
            thirdProgress.setPercent(totalProgress.getPercent());
            countdown.cancelCountdown();
            markEnemyChoice(enemyAnswer);
            revealUnansweredChoices();
            advanceRound(false);
        } else {
            secondProgress.setPercent(totalProgress.getPercent());
        }
    }

    /**
     * Compares the tapped view's text with the answer; revealAnswer then highlights the right
     * choice and adds the guess time on both branches.
     */
    private void checkChoice(View view) {
        CharSequence charSequence = ((TextView) view).getText();
        if (currentQuestion().isAnswer(charSequence.toString())) {
            onCorrectAnswer();
        } else {
            onWrongAnswer(view);
        }
        revealAnswer(view);
    }

    /**
     * Scores the answer from the seconds left, grows the user's bars and animates a +N label. The
     * encoded total changes at once, while the shown total changes only when the label animation
     * ends.
     */
    private void onCorrectAnswer() {
        String computeRoundScore = computeRoundScore(countdown.getRemainingSeconds());
        this.roundScores[this.roundIndex] = computeRoundScore;
        // Music is turned down to 0.3 around the answer effect and set back to 0.5 afterwards.
        SoundPlayer.getInstance().setVolume(backgroundSound, 0.3f);
        SoundPlayer.getInstance().playEffect(rightAnswerSound, 1.0f, false, false);
        // applyEnemyScore animates the user's bars here, by the decoded round score.
        applyEnemyScore(NumberCodec.decodeNumber(computeRoundScore));
        SoundPlayer.getInstance().setVolume(backgroundSound, 0.5f);
        this.userAddScore
                .setText("+" + NumberFormatter.format(String.valueOf(NumberCodec.decodeNumber(computeRoundScore))));
        int decodeNumber = NumberCodec.decodeNumber(this.userScoreEncoded);
        this.userScoreEncoded = NumberCodec.encodeNumber(decodeNumber + NumberCodec.decodeNumber(computeRoundScore));
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(2000);
        animationSet.setStartOffset(300);
        animationSet.setInterpolator(new DecelerateInterpolator(4.0f));
        animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        // The label starts three times larger around its centre and 1.5 widths to the left, then
        // shrinks, slides right and one height down and fades out over 2 s after 0.3 s; fillAfter
        // keeps it faded.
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
                RobotGameActivity.this.userSumScore.setText(
                        NumberFormatter.format(NumberCodec.decodeNumber(RobotGameActivity.this.userScoreEncoded)));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.userAddScore.startAnimation(animationSet);
    }

    /**
     * Turns seconds left into an encoded score from the category score S. With 9 to 11 seconds
     * left the full S is given; otherwise S/2 plus seconds/10 of S/2, truncated. With S = 100, 5
     * seconds left gives 50 + (int)(0.5 × 50) = 75 and 0 seconds gives 50; in the last round these
     * double to 150 and 100. S/2 uses integer division, so S = 101 also gives halves of 50.
     */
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

    /**
     * Given a view, colours it red, finds and flags the matching choice by comparing texts and
     * shows the user's mark. With null, as from onTimeout, only the error flash and the vibration
     * happen. The flag keeps revealUnansweredChoices from fading the wrong pick.
     */
    private void onWrongAnswer(View view) {
        this.userJumperError.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(600);
        this.userJumperError.startAnimation(alphaAnimation);
        this.userJumperError.setVisibility(View.GONE);
        if (view != null) {
            ((TextView) view).setTextColor(-1);
            view.setBackgroundResource(R.drawable.list_item_bg_red);
            if (((TextView) view).getText().equals(this.choice0.getText())) {
                this.choice0Marked = true;
                this.userMark0.setVisibility(View.VISIBLE);
            } else if (((TextView) view).getText().equals(this.choice1.getText())) {
                this.choice1Marked = true;
                this.userMark1.setVisibility(View.VISIBLE);
            } else if (((TextView) view).getText().equals(this.choice2.getText())) {
                this.choice2Marked = true;
                this.userMark2.setVisibility(View.VISIBLE);
            } else if (((TextView) view).getText().equals(this.choice3.getText())) {
                this.choice3Marked = true;
                this.userMark3.setVisibility(View.VISIBLE);
            }
            view.setVisibility(View.VISIBLE);
        }
        if (this.vibrateEnabled) {
            // 300 ms vibration, only when the preference allows it.
            this.vibrator.vibrate(300);
        }
    }

    /**
     * Colours the correct choice green, makes it visible and flags it; if the tapped view holds
     * that text it also bounces it and shows the user's mark. A null view, as from onTimeout, only
     * highlights the answer. It then adds this round's guess-time value to guessTimeSum.
     */
    private void revealAnswer(View view) {
        String correctAnswer = this.questions.get(this.roundIndex).getAnswer();

        if (this.choice0.getText().toString().equals(correctAnswer)) {
            if (view != null && ((TextView) view).getText().equals(this.choice0.getText())) {
                animateQuestionItem(view);
                this.userMark0.setVisibility(View.VISIBLE);
            }
            // -1 is opaque white as an ARGB colour int.
            this.choice0.setTextColor(-1);
            this.choice0.setBackgroundResource(R.drawable.list_item_bg_green);
            this.choice0.setVisibility(View.VISIBLE);
            this.choice0Marked = true;
        } else if (this.choice1.getText().toString().equals(correctAnswer)) {
            if (view != null && ((TextView) view).getText().equals(this.choice1.getText())) {
                animateQuestionItem(view);
                this.userMark1.setVisibility(View.VISIBLE);

            }
            this.choice1.setTextColor(-1);
            this.choice1.setBackgroundResource(R.drawable.list_item_bg_green);
            this.choice1.setVisibility(View.VISIBLE);
            this.choice1Marked = true;
        } else if (this.choice2.getText().toString().equals(correctAnswer)) {
            if (view != null && ((TextView) view).getText().equals(this.choice2.getText())) {
                animateQuestionItem(view);
                this.userMark2.setVisibility(View.VISIBLE);
            }
            this.choice2.setTextColor(-1);
            this.choice2.setBackgroundResource(R.drawable.list_item_bg_green);
            this.choice2.setVisibility(View.VISIBLE);
            this.choice2Marked = true;
        } else if (this.choice3.getText().toString().equals(correctAnswer)) {
            if (view != null && ((TextView) view).getText().equals(this.choice3.getText())) {
                animateQuestionItem(view);
                this.userMark3.setVisibility(View.VISIBLE);
            }
            this.choice3.setTextColor(-1);
            this.choice3.setBackgroundResource(R.drawable.list_item_bg_green);
            this.choice3.setVisibility(View.VISIBLE);
            this.choice3Marked = true;
        }

        // The guess-time value is the absolute distance between the seconds left and a decoded
        // constant, so it is never negative; every round adds one value, timeouts included.
        int guessT = Math.abs(countdown.getRemainingSeconds() - NumberCodec.decodeNumber("wFyP#Gwle"));

        Logger.logDebug("guess Time : " + guessT);


        this.guessTimeSum = NumberCodec.encodeNumber(guessT + NumberCodec.decodeNumber(this.guessTimeSum));
    }


    /**
     * Grows userJumperJump from its current height by the score's share of the track: offset =
     * track height × score / maxScore. A 400 px track, score 75 and category score 100 (maximum
     * 800) give 400 × 75 / 800 = 37 px after integer division. A runnable from
     * EnemyBarDelayFactory gets the same offset 600 ms later, after the 400 ms jump.
     */
    private void applyEnemyScore(int score) {
        int top = ((FrameLayout.LayoutParams) this.userJumperJump.getLayoutParams()).height;
        final int offset = (userJumperBack.getHeight() * score) / maxScore();
        userJumperJump.startAnimation(new HeightAnimation(userJumperJump, top, top + offset, 400));
        handler.postDelayed(EnemyBarDelayFactory.create(this, offset), 600);
    }

    /**
     * Adds the offset to the height of the user's score bar; reached through
     * invokeExtendUserJumper.
     */
    private void extendUserJumper(int offset) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.userJumperScore.getLayoutParams();
        layoutParams.height += offset;
        this.userJumperScore.setLayoutParams(layoutParams);
    }


    /**
     * Closes the current round and opens the next: clears both answer flags, saves a screenshot
     * except before the first round, hides the round UI, then moves roundIndex on. At index 7 it
     * calls finishGame, otherwise the round splash ends in showQuestion. The first call comes from
     * the match splash with roundIndex -1, so it lands on 0 with a 500 ms offset instead of 2500.
     */
    protected void advanceRound(boolean firstRound) {
        this.enemyAnswered = false;
        this.userAnswered = false;
        if (!firstRound) {
            // The screenshot is taken before hideRoundUi, so it still shows the marked answers of
            // the round just played.
            saveScreenshot();
        }
        hideRoundUi();
        this.roundIndex++;
        int intSplashScreenMatchDuration = 2500;
        if (firstRound) {
            intSplashScreenMatchDuration = 500;
        }

        if (isGameOver()) {
            finishGame("");
        } else {
            // The splash shows roundIndex + 1, or the last-round text at index 6; its 2500 ms
            // offset equals the delay of the task queued in hideRoundUi.
            showSplashText(isLastRound() ? getString(R.string.lastRound)
                            : getString(R.string.round, NumberFormatter.format(String.valueOf(roundNumber()))), 1,
                    intSplashScreenMatchDuration, 10, 2000, 80);
        }
    }


    /**
     * roundIndex reaches 7 only after advanceRound has moved past the last question at index 6.
     */
    private boolean isGameOver() {
        return this.roundIndex == 7;
    }

    /**
     * Hides the error markers and schedules the round reset.
     */
    protected void hideRoundUi() {
        // Clearing timerRunning here keeps a late countdown end from calling onTimeout for a round
        // already closed.
        this.timerRunning = false;
        this.userJumperError.setVisibility(View.INVISIBLE);
        this.enemyJumperError.setVisibility(View.INVISIBLE);

        handler.postDelayed(HideRoundTask.create(this), 2500);
    }

    /**
     * Returns the round UI to its empty state: rings at zero, timer text 10, question text
     * cleared, choices rebound by setupChoices and recoloured, every mark hidden and every flag
     * cleared. setupChoices reads currentQuestion, so this must run only once roundIndex points at
     * the next question.
     */
    private void resetRound() {
        this.totalProgress.setPercent(0.0f);
        this.timerText.setText(NumberFormatter.format(String.valueOf(10)));
        this.secondProgress.setPercent(0.0f);
        this.thirdProgress.setPercent(0.0f);
        this.questionText.setText("");
        this.questionSender.setText("");
        this.questionSender.setVisibility(View.INVISIBLE);
        setupChoices();
        // -16777216 is opaque black, 0xFF000000.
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

        Logger.logInfo("RobotGameActivity", "hide triangle View #########");
        this.enemyMark0.setVisibility(View.INVISIBLE);

        this.enemyMark1.setVisibility(View.INVISIBLE);

        this.enemyMark2.setVisibility(View.INVISIBLE);

        this.enemyMark3.setVisibility(View.INVISIBLE);


        this.choice0Marked = false;
        this.choice1Marked = false;
        this.choice2Marked = false;
        this.choice3Marked = false;
        // Regular and time help become available again every round. Their layouts and buttons are
        // re-enabled in beginRound.
        enableRegularHelp();
        enableTimeHelp();
        disableViews(helpLayout, regularHelpButton, timeHelpLayout, timeHelpButton);
        // Kori is re-enabled every round, with its label and free state recalculated from the
        // profile.
        enableKoriHelp();
    }

    /**
     * Ends the match, passes every result to ResultActivity and finishes. The passed string is a
     * match log: empty after the last round, forceLoose when the user confirms leaving. The
     * average guess time is the encoded sum divided by seven with integer division, so a sum of 30
     * gives 4.
     */
    protected void finishGame(String str) {
        Logger.logInfo("RobotGameActivity",
                "finishGame(). backed=" + this.backPressed + " & matchLog=" + str);
        dismissExitSafely();
        // A total above maxScore is replaced by the zero token and a warning toast is shown.
        if (NumberCodec.decodeNumber(this.userScoreEncoded) > maxScore()) {
            this.userScoreEncoded = NumberCodec.getZeroToken();
            ToastMaker.showToast(this, getString(R.string.hecker_detection_text));
        }

        // average guess time over the seven rounds, kept encoded
        final String middleGuessTimeEncoded = NumberCodec.encodeNumber(
                NumberCodec.decodeNumber(guessTimeSum) / 7);

        // Question ids are collected in round order.
        int[] idList = new int[questions.size()];
        for (int i = 0; i < questions.size(); i++) {
            idList[i] = questions.get(i).getId();
        }
        // The last flag is true unless this object is a GameActivity.
        startActivity(
                ResultActivity.createIntent(this, this.categoryId, this.userScoreEncoded, middleGuessTimeEncoded,
                        this.enemyScoreEncoded, this.enemyInfo, str, this.backPressed, this.enemyBackPressed,
                        idList, this.screenshotPaths.toArray(new String[this.screenshotPaths.size()]), !(this instanceof GameActivity)));
        finish();
    }

    /**
     * this method will start confirm dialog for exiting game
     */
    private void showExitDialog() {


        // Shows a yes/no confirm whose accept sets backPressed and finishes with forceLoose; the
        // timeout task is then posted after exitDialogDelay and tracked so finish can cancel it.
        try {
            exitDialog = DialogFactory.showDialog(getSupportFragmentManager(),
                    R.string.exite_match, R.string.doyouwant_exit, R.string.yes, R.string.no, false,
                    false, new DialogCallback() {
                        @Override
                        public void onAccept() {
                            try {
                                backPressed = true;
                                finishGame("forceLoose");
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }

                    });
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        postTracked(ExitDialogTimeoutTask.create(this), exitDialogDelay);
    }

    /**
     * Dismisses only a visible dialog and then drops the reference; reached through
     * invokeDismissExitDialog.
     */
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

    /**
     * Duplicates are skipped, so the list holds each runnable once; removeCallbacks still removes
     * every pending post of that runnable.
     */
    private void trackTask(Runnable runnable) {
        if (!this.trackedTasks.contains(runnable)) {
            this.trackedTasks.add(runnable);
        }
    }

    /**
     * Posts and records the runnable so cancelTrackedTasks can remove it later.
     */
    protected void postTracked(Runnable runnable, long delayMillis) {
        this.handler.postDelayed(runnable, delayMillis);
        trackTask(runnable);
    }

    /**
     * Cancels all the postDelayed tasks that have impact on the UI.
     */
    protected void cancelTrackedTasks() {
        // The list is not cleared here; releaseResources clears it in onDestroy.
        for (Runnable runnable : this.trackedTasks) {
            this.handler.removeCallbacks(runnable);
        }
    }

    /**
     * Dismisses only a visible dialog; dismissAllowingStateLoss also works after the activity
     * state has been saved, when a plain dismiss would throw IllegalStateException.
     */
    protected void dismissDialog(DialogFragment dialog) {


        try {

            if (dialog != null && dialog.isVisible()) {
                Logger.logInfo("RobotGameActivity", "dialog dismissed . . . ");

                try {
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
     * Receives DialogEvent posts from the EventBus; PlayInviteDialog events are ignored and any
     * other dialog is stored and shown at once through showPendingDialog.
     */
    @Subscribe
    public void onDialogLost(DialogEvent dialogEvent) {
        if (!(dialogEvent.getFragment() instanceof PlayInviteDialog)) {
            this.pendingDialog = dialogEvent;
            try {
                showPendingDialog();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * Answers an incoming play invite with the friend-is-playing action, addressed by the inviting
     * friend's id and messaging id.
     */
    @Subscribe
    public void onInviteToPlayReceived(InviteToPlayEvent invite) {
        try {
            InviteNotifications
                    .sendActionCopy(invite.getFriendId(), "action_friend_is_playing", invite.getGcmId());
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Shows the stored dialog with its tag and clears the field whether or not the show succeeded,
     * so each event is shown at most once.
     */
    private void showPendingDialog() {
        if (this.pendingDialog != null) {
            try {
                this.pendingDialog.getFragment().show(getSupportFragmentManager(), this.pendingDialog.getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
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
        // Each resume restarts the music and sets the in-game flag; onPause undoes both.
        super.onResume();
        Logger.logInfo("RobotGameActivity", "onResume() called");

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
        // Pending dialogs are shown after resume, when fragment transactions are allowed again.
        showPendingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundPlayer.getInstance().pauseSound(backgroundSound);
        AppPreferences.setInGameActivity(this, false);

        // Screen-on and lock-screen window flags are cleared on pause and again in onDestroy.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

    }

    @Override
    public void finish() {
        Logger.logInfo("RobotGameActivity", "finish()");
        // Tracked tasks are cancelled and all sounds released before finishing; the remaining
        // handler posts are removed in releaseResources.
        cancelTrackedTasks();
        SoundPlayer.getInstance().releaseAll();
        super.finish();
    }

    @Override
    protected void onDestroy() {


        try {
            EventBus.getDefault().unregister(this);
            releaseResources();
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        } catch (Exception exp) {
            exp.printStackTrace();
        }

        super.onDestroy();

    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on the handler, including the
     * robot's answer and round tasks; each stoppable is cancelled in its own try block so one
     * failure does not stop the rest.
     */
    private void releaseResources() {
        try {
            handler.removeCallbacksAndMessages(null);
            this.trackedTasks.clear();
            otherPendingTask = null;
            pendingTask = null;
            if (stoppables != null && stoppables.size() > 0) {
                for (ValueAnimator stoppable : stoppables) {
                    try {
                        stoppable.cancel();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
                stoppables.clear();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        this.enemyBackPressed = bundle.getBoolean("enemyBackPressed");
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.logInfo("onWindowFocusChanged() called. hasFocues: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // System UI is hidden again whenever the window regains focus, keeping the match
        // fullscreen after dialogs or app switches.
        if (hasFocus) {
            UiUtils.hideSystemUi(this);
        }
    }

    /**
     * Starts from empty bars and zero totals; roundIndex -1 makes the first advanceRound(true)
     * land on index 0.
     */
    private void initIntro() {
        this.userJumperScore.getLayoutParams().height = 0;
        this.userJumperJump.getLayoutParams().height = 0;
        this.enemyJumperScore.getLayoutParams().height = 0;
        this.enemyJumperJump.getLayoutParams().height = 0;
        String zeroToken = NumberCodec.getZeroToken();
        this.guessTimeSum = zeroToken;
        this.enemyScoreEncoded = zeroToken;
        this.userScoreEncoded = zeroToken;
        this.userSumScore.setText(NumberFormatter.format(NumberCodec.decodeNumber(this.userScoreEncoded)));
        this.enemySumScore.setText(NumberFormatter.format(NumberCodec.decodeNumber(this.enemyScoreEncoded)));
        this.roundIndex = -1;
    }

    /**
     * All four intro steps start together; their own offsets and delays set the order on screen.
     */
    private void startIntroAnimations() {
        animateJumpersIn();
        animateProfilesIn();
        postDelayedIntro();
        fadeInHeader();
    }

    private void animateJumpersIn() {
        // Jumper bars slide 50 px in from the outer edges over 1.2 s.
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
        // The same animation instance drives both pictures, so they move in step.
        this.enemyImage.startAnimation(translateAnimation);
        this.enemyImage.setVisibility(View.VISIBLE);
    }

    private void postDelayedIntro() {
        // The intro task runs 600 ms in, when the header fade-in begins.
        handler.postDelayed(IntroPulseTask.create(this), 600);
    }

    /**
     * Fades the timer in.
     */
    private void revealHelpContainer() {
        // Reached through invokeShowTimerContainer; the container becomes visible as the 1200 ms
        // fade starts.
        YoYo.with(Techniques.FadeIn)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        timerContainer.setVisibility(View.VISIBLE);

                    }


                }).duration(1200).playOn(timerContainer);
    }

    private void fadeInHeader() {
        // One shared alpha animation, delayed 600 ms and lasting 1.2 s with fillAfter, so all
        // header views appear together and stay opaque.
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

    /**
     * Disables each given view; the views stay visible.
     */
    private void disableViews(View... viewArr) {
        for (View view : viewArr) {
            view.setEnabled(false);
        }
    }

    /**
     * Fades out every choice not flagged as marked, leaving the answer, any wrong picks and
     * help-hidden choices as they are.
     */
    protected void revealUnansweredChoices() {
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
        // The view is made invisible at once; the parent still draws a child with a running
        // animation, so it stays shown for 1.1 s, fades over 0.36 s and then stays hidden.
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setStartOffset(1100);
        alphaAnimation.setDuration(360);
        view.startAnimation(alphaAnimation);
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Enables and shows all four choices at the start of answering.
     */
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
     * Treats running out of time as a wrong answer with no pick: locks the controls, highlights
     * the answer, fades the rest, flashes the error and marks the user as answered. If the robot
     * has already answered the round closes here; otherwise enemyAnswerTask closes it when it
     * runs, because it finds userAnswered set.
     */
    protected void onTimeout() {
        disableViews(this.choice0, this.choice1, this.choice2, this.choice3, helpLayout, timeHelpLayout,
                regularHelpButton, timeHelpButton, koriLayout, koriHelpButton);
        revealAnswer(null);
        revealUnansweredChoices();
        onWrongAnswer(null);
        this.userAnswered = true;
        if (enemyAnswered) {
            countdown.cancelCountdown();
            markEnemyChoice(enemyAnswer);
            revealUnansweredChoices();
            advanceRound(false);
        }
    }

    /**
     * Saves a screenshot of the current UI.
     */
    protected void saveScreenshot() {
        // Copies the whole window's drawing cache into a new bitmap before turning the cache off,
        // since turning it off may recycle the cached bitmap. The copy is written as JPEG at
        // quality 90 to a timestamped file in the cache directory.
        View rootView = getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        String str = getCacheDir().getPath() + File.separator + "screenShot" + System.currentTimeMillis();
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
     * Scores or flags the robot's pick: a correct text adds a score from its delay and a wrong one
     * flashes the robot's error marker. The answer sound plays with the music at 0.3, and the
     * music is set to 0.5 afterwards.
     */
    public void checkEnemyAnswer(CharSequence replies, int elapsedTime) {

        Logger.logVerbose("RobotGameActivity", "check enemy answer . . .");
        SoundPlayer.getInstance().setVolume(backgroundSound, 0.3f);
        SoundPlayer.getInstance().playEffect(rightAnswerSound, 1.0f, false, false);

        if (currentQuestion().isAnswer(replies.toString())) {
            Logger.logVerbose("RobotGameActivity", "Enemy answer is correct");
            applyEnemyScoreFor(elapsedTime);
        } else {
            Logger.logVerbose("RobotGameActivity", "Enemy answer is wrong");
            showWrongEnemy();
        }
        SoundPlayer.getInstance().setVolume(backgroundSound, 0.5f);
    }

    /**
     * Applies score to the enemies panel
     */
    private void applyEnemyScoreFor(int elapsedTime) {
        // The robot's seconds left are 10 minus its delay; a 3 s delay with category score 100
        // gives computeRoundScore(7) = 50 + 35 = 85.
        showEnemyScore(computeRoundScore(10 - elapsedTime));
    }

    /**
     * Adds the encoded round score to the enemy's total, bars and panel.
     */
    protected void showEnemyScore(String computeRoundScore) {
        // The encoded total changes at once and the bars move, while the shown total changes when
        // the +N label animation ends; the label number here is not run through NumberFormatter.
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
                        NumberFormatter.format(NumberCodec.decodeNumber(RobotGameActivity.this.enemyScoreEncoded)));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.enemyAddScore.startAnimation(animationSet);
    }

    /**
     * Display wrong answer is selected by enemy and add the proper
     * animation for presenting it
     */
    protected void showWrongEnemy() {
        this.enemyJumperError.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(600);
        this.enemyJumperError.startAnimation(alphaAnimation);
        this.enemyJumperError.setVisibility(View.GONE);
    }

    /**
     * Marks the chosen button of the enemy
     */
    protected void markEnemyChoice(CharSequence charSequence) {
        // Finds the choice holding the robot's text. If it is already flagged, as the answer or
        // the user's wrong pick, only the robot's mark is shown; otherwise it is coloured green or
        // red by correctness, marked and flagged so revealUnansweredChoices leaves it.
        if (charSequence.equals(this.choice0.getText().toString())) {
            if (this.choice0Marked) {
                this.enemyMark0.setVisibility(View.VISIBLE);
            } else {
                if (currentQuestion().isAnswer(charSequence.toString())) {
                    this.choice0.setTextColor(-1);
                    this.choice0.setBackgroundResource(R.drawable.list_item_bg_green);
                } else {
                    this.choice0.setTextColor(-1);
                    this.choice0.setBackgroundResource(R.drawable.list_item_bg_red);
                }
                this.enemyMark0.setVisibility(View.VISIBLE);
                this.choice0Marked = true;
            }
        } else if (charSequence.equals(this.choice1.getText().toString())) {
            if (this.choice1Marked) {
                this.enemyMark1.setVisibility(View.VISIBLE);
            } else {
                if (currentQuestion().isAnswer(charSequence.toString())) {
                    this.choice1.setTextColor(-1);
                    this.choice1.setBackgroundResource(R.drawable.list_item_bg_green);
                } else {
                    this.choice1.setTextColor(-1);
                    this.choice1.setBackgroundResource(R.drawable.list_item_bg_red);
                }
                this.enemyMark1.setVisibility(View.VISIBLE);
                this.choice1Marked = true;
            }
        } else if (charSequence.equals(this.choice2.getText().toString())) {
            if (this.choice2Marked) {
                this.enemyMark2.setVisibility(View.VISIBLE);
            } else {
                if (currentQuestion().isAnswer(charSequence.toString())) {
                    this.choice2.setTextColor(-1);
                    this.choice2.setBackgroundResource(R.drawable.list_item_bg_green);
                } else {
                    this.choice2.setTextColor(-1);
                    this.choice2.setBackgroundResource(R.drawable.list_item_bg_red);
                }
                this.enemyMark2.setVisibility(View.VISIBLE);
                this.choice2Marked = true;
            }
        } else if (charSequence.equals(this.choice3.getText().toString())) {
            if (this.choice3Marked) {
                this.enemyMark3.setVisibility(View.VISIBLE);
            } else {
                if (currentQuestion().isAnswer(charSequence.toString())) {
                    this.choice3.setTextColor(-1);
                    this.choice3.setBackgroundResource(R.drawable.list_item_bg_green);
                } else {
                    this.choice3.setTextColor(-1);
                    this.choice3.setBackgroundResource(R.drawable.list_item_bg_red);
                }
                this.enemyMark3.setVisibility(View.VISIBLE);
                this.choice3Marked = true;
            }
        }
    }

    /**
     * Set an animation for moving up the enemies jumper
     */
    private void moveEnemyJumper(int score) {
        // Same bar maths as applyEnemyScore for the robot's side, with the score bar extended by
        // an inline runnable 600 ms later.
        int top = ((FrameLayout.LayoutParams) this.enemyJumperJump.getLayoutParams()).height;
        final int offset = (this.enemyJumperBack.getHeight() * score) / maxScore();
        this.enemyJumperJump.startAnimation(new HeightAnimation(this.enemyJumperJump, top, top + offset, 400));
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) enemyJumperScore
                        .getLayoutParams();
                layoutParams.height += offset;
                enemyJumperScore.setLayoutParams(layoutParams);
            }
        }, 600);
    }


    /**
     * animate the question that choose by players . . .
     *
     * @param view is the given View that answer is choosed for it
     */
    public void animateQuestionItem(View view) {
        // Squeezes the view to 80 percent and back over 250 ms.
        AnimatorSet animationBuilder = new AnimatorSet();
        animationBuilder.playTogether(ObjectAnimator.ofFloat(view, "scaleX", new float[]{1f, 0.8f, 1f}),
                ObjectAnimator.ofFloat(view, "scaleY", new float[]{1f, 0.8f, 1f})
        );

        animationBuilder.setDuration(250);

        animationBuilder.start();

    }

    /**
     * Eight category scores: six rounds at up to the full score plus a doubled last round add up
     * to 8 × S when getCategoryScore equals the decoded score used in computeRoundScore. The value
     * scales both bar sets and bounds the total checked in finishGame.
     */
    private int maxScore() {
        return this.category.getCategoryScore() * 8;
    }

    /**
     * The static bridges below let listeners and runnables built by the factory classes call
     * private methods of a given activity; several names lead to the same method.
     */
    public static void invokeStopClockSound(RobotGameActivity fragment) {
        fragment.stopClockSound();
    }

    public static void invokeResetRound(RobotGameActivity fragment) {
        fragment.resetRound();
    }

    public static void invokeDismissExitDialog(RobotGameActivity fragment) {
        fragment.dismissExitDialog();
    }

    public static void invokeShowTimerContainer(RobotGameActivity fragment) {
        fragment.revealHelpContainer();
    }

    public static void invokeKoriPurchase(RobotGameActivity fragment) {
        fragment.purchaseKoriHelp();
    }

    public static void invokeKoriPurchaseSecond(RobotGameActivity fragment) {
        fragment.purchaseKoriHelp();
    }

    public static void invokeKoriPurchaseThird(RobotGameActivity fragment) {
        fragment.purchaseKoriHelp();
    }

    public static void invokeKoriPurchaseFourth(RobotGameActivity fragment) {
        fragment.purchaseKoriHelp();
    }

    public static void invokeTimePurchase(RobotGameActivity fragment) {
        fragment.purchaseTimeHelpWithCoin();
    }

    public static void invokeTimePurchaseRetry(RobotGameActivity fragment) {
        fragment.purchaseTimeHelpWithCoin();
    }

    public static void invokeRegularPurchase(RobotGameActivity fragment) {
        fragment.purchaseRegularHelpWithCoin();
    }

    public static void invokeRegularPurchaseRetry(RobotGameActivity fragment) {
        fragment.purchaseRegularHelpWithCoin();
    }

    public static void invokeExtendUserJumper(RobotGameActivity fragment, int offset) {
        fragment.extendUserJumper(offset);
    }

    public static void invokeShowHelpEffect(RobotGameActivity robotGameActivity, int sex, int randomPosition) {
        robotGameActivity.showHelpEffect(sex, randomPosition);
    }

    public static void invokeBindHelpLayoutFirst(RobotGameActivity robotGameActivity, View view) {
        robotGameActivity.bindHelpLayoutFirst(view);
    }

    public static void invokeBindHelpLayoutSecond(RobotGameActivity robotGameActivity, View view) {
        robotGameActivity.bindHelpLayoutSecond(view);
    }


    public static void invokeBindTimeLayoutFirst(RobotGameActivity robotGameActivity, View view) {
        robotGameActivity.bindTimeLayoutFirst(view);
    }

    public static void invokeBindTimeLayoutSecond(RobotGameActivity robotGameActivity, View view) {
        robotGameActivity.bindTimeLayoutSecond(view);
    }

    public static void invokeBindKoriLayoutFirst(RobotGameActivity robotGameActivity, View view) {
        robotGameActivity.bindKoriLayoutFirst(view);
    }

    public static void invokeBindKoriLayoutSecond(RobotGameActivity robotGameActivity, View view) {
        robotGameActivity.bindKoriLayoutSecond(view);
    }

    public static void invokeKoriUsedOnce(RobotGameActivity robotGameActivity, View view) {
        robotGameActivity.koriUsedAgain(view);
    }

    public static void invokeKoriUsedAgain(RobotGameActivity robotGameActivity, View view) {
        robotGameActivity.koriUsedOnce(view);
    }

    public static void invokeBindKoriLayoutThird(RobotGameActivity robotGameActivity, View view) {
        robotGameActivity.koriUsedOnceHelper(view);
    }

    public static void invokeBindKoriLayoutFourth(RobotGameActivity robotGameActivity, View view) {
        robotGameActivity.bindKoriLayoutFourth(view);
    }

    public static void invokeDoNothing() {
        doNothing();
    }
}
