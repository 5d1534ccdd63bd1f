package ir.talbetro.ninjaquiz.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.RandomQuestions;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.model.websocket.CancelGame;
import ir.talbetro.ninjaquiz.model.websocket.GameEventFlag;
import ir.talbetro.ninjaquiz.model.websocket.UserAlive;
import ir.talbetro.ninjaquiz.service.gamesocket.GameSocketService;

import java.util.List;

import android.support.v4.app.DialogFragment;
import unnamed.CountdownAnimation;
import unnamed.DefaultGameEventListener;
import unnamed.GameLowTimeCallback;
import unnamed.GameNoOpCallback;
import unnamed.GameShowRoundResultRunnable;
import unnamed.GameRoundSplashRunnable;
import unnamed.GameExtendTimerRunnable;
import unnamed.GameMarkEnemyOptionRunnable;
import unnamed.GameHighlightOptionRunnable;
import unnamed.GameFinishRoundRunnable;
import unnamed.DialogFactory;
import unnamed.DialogCallback;
import unnamed.ToastMaker;
import unnamed.NumberCodec;
import unnamed.NumberFormatter;
import unnamed.Logger;
import unnamed.SoundPlayer;
import unnamed.AppPreferences;

/**
 * Seven-round quiz match against another player over the game socket, on the board and with the
 * rules of RobotGameActivity: this class holds only what the online match does otherwise. Each
 * round starts once both players are ready (StartRoundMonitor polls for that), each answer is sent
 * as a userChoice event, and the opponent's answers, helps, kori and connection changes arrive
 * through MatchSocketListener in place of the robot. A round closes when both answers are in.
 */
public class GameActivity extends RobotGameActivity {

    /**
     * Encoded coin costs of the three helps. The help and time-help costs are replaced by the
     * values the splash response stored in the preferences, when there are any.
     */
    public static String helpCoinKey = NumberCodec.encodeNumber(20);
    public static String timeHelpCoinKey = NumberCodec.encodeNumber(15);
    public static String koriCoinKey = NumberCodec.encodeNumber(10);

    final String logTag = GameActivity.class.getSimpleName();

    /**
     * The board's handler, under the name the socket listeners use.
     */
    final Handler uiHandler = handler;

    /**
     * The rings of the round: its time, the first answer and the second answer.
     */
    MagicProgressCircle totalProgressWheel;
    MagicProgressCircle secondProgressWheel;
    MagicProgressCircle thirdProgressWheel;
    RoundTimer roundTimer;

    /**
     * The opponent's help marks: the toast and one icon per help type.
     */
    View helpToast;
    View regularCarrotIcon;
    View timeCarrotIcon;
    private TextView connectionBanner;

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
     * Start-round handshake, polled by startRunnable (StartRoundMonitor).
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
     * Fills the given intent with RobotGameActivity's extras and returns it. isRoundStarted tells
     * that the opponent's startRound flag already came while searching.
     */
    public static Intent createIntent(Context context, Intent intent, int categoryId, RandomQuestions questions,
                                      UserSerializer enemy, boolean isRoundStarted) {
        intent.putExtra("isRoundStarted", isRoundStarted);
        return RobotGameActivity.createIntent(context, intent, categoryId, questions, enemy)
                .setClass(context, GameActivity.class);
    }

    /**
     * RobotGameActivity builds the board and starts the intro; the online match adds the
     * opponent's marks over it and listens to the game socket.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startRoundReceived = getIntent().getBooleanExtra("isRoundStarted", false);
        totalProgressWheel = (MagicProgressCircle) findViewById(R.id.matchActivity_total_progressWheel);
        secondProgressWheel = (MagicProgressCircle) findViewById(R.id.matchActivity_second_progressWheel);
        thirdProgressWheel = (MagicProgressCircle) findViewById(R.id.matchActivity_third_progressWheel);
        // The opponent's help marks and the connection banner lie over the board.
        ((RelativeLayout) findViewById(R.id.rootLayout)).addView(
                getLayoutInflater().inflate(R.layout.component_game_events, null),
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
        helpToast = findViewById(R.id.enemyHelpToast);
        regularCarrotIcon = findViewById(R.id.enemyRegularHelpIcon);
        timeCarrotIcon = findViewById(R.id.enemyTimeHelpIcon);
        connectionBanner = (TextView) findViewById(R.id.gameConnectionBanner);

        startRunnable = new StartRoundMonitor(this);
        GameSocketService.setListener(new MatchSocketListener(this));
    }

    /**
     * The match-start splash ends here: the first round waits for the opponent to be ready too.
     */
    @Override
    protected void advanceRound(boolean firstRound) {
        waitForRound();
    }

    /**
     * The question shows as in RobotGameActivity, with the round timer in place of its countdown.
     */
    @Override
    protected void showQuestion() {
        super.showQuestion();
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
        this.countdown = this.roundTimer;
    }

    /**
     * Starts the answering phase as RobotGameActivity does, but the robot's answer that it posts
     * is taken back: the opponent's answer comes from the server.
     */
    @Override
    protected void beginRound() {
        super.beginRound();
        handler.removeCallbacks(enemyAnswerTask);
    }

    /**
     * The round's countdown. forceFinish ends it at once and closes the round as its end does,
     * even when the countdown has already run out.
     */
    class RoundTimer extends CountdownAnimation {
        RoundTimer() {
            super(totalProgressWheel, (TextView) findViewById(R.id.matchActivity_timer_text), 10000,
                    GameLowTimeCallback.create(GameActivity.this), GameNoOpCallback.getInstance());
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
            uiHandler.post(GameFinishRoundRunnable.create(this));
        }
    }

    /**
     * An unanswered round is a wrong answer with no pick, sent as an empty choice.
     */
    @Override
    protected void onTimeout() {
        super.onTimeout();
        this.timerRunning = false;
        sendChoice("", 0);
    }

    /**
     * The choices nobody marked fade when the round's result shows, after the opponent's pick is
     * marked, not already at a timeout.
     */
    @Override
    protected void revealUnansweredChoices() {
        if (roundFinished) {
            super.revealUnansweredChoices();
        }
    }

    /**
     * Our kori: its phrase and clip also play for the opponent, through the playKori event.
     */
    @Override
    protected void startHelpEffect(int sex, int randomPosition) {
        super.startHelpEffect(sex, randomPosition);
        try {
            GameSocketService.getInstance().sendPlayKori(sex, randomPosition);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * The opponent played kori: its phrase and clip play here too.
     */
    void playEnemyKori(int voice, int randomPosition) {
        super.startHelpEffect(voice, randomPosition);
    }

    /**
     * Hides two wrong answers, and tells the opponent that the regular help was used.
     */
    @Override
    protected void applyRegularHelp() {
        super.applyRegularHelp();
        sendUseHelp("typeRegular");
    }

    @Override
    protected void applyTimeHelp() {
        extendTimer();
        disableTimeHelp();
        sendUseHelp("typeTime");
    }

    /**
     * Gives the running round timer the time help's extra seconds on top of the 10 s base.
     */
    private void extendTimer() {
        if (timerRunning && roundTimer != null) {
            roundTimer.setTotalSeconds(NumberCodec.decodeNumber("jFgA") * 1000 + 10 * 1000);
        }
    }

    /**
     * The opponent used the time help: our round timer gets the same extra time.
     */
    void restartTimer() {
        uiHandler.post(GameExtendTimerRunnable.create(this));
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

    /**
     * A tap is scored as in RobotGameActivity, then sent; the round closes when the opponent has
     * already answered. The second ring keeps the round's first answer, which may be the
     * opponent's.
     */
    @Override
    public void onClick(View view) {
        float firstAnswer = secondProgressWheel.getPercent();
        super.onClick(view);
        sendChoice(((TextView) view).getText().toString(), roundTimer.getRemainingSeconds());
        if (enemyChoiceReceived) {
            secondProgressWheel.setPercent(firstAnswer);
            thirdProgressWheel.setPercent(totalProgressWheel.getPercent());
            roundTimer.forceFinish();
        }
    }

    private void sendChoice(String choice, int time) {
        this.userChoice = choice;
        this.userChoiceSent = true;
        sendUserChoice(choice, time, userScoreEncoded, roundIndex);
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

    /**
     * Both answers are in: the opponent's pick is marked, then the round's result shows.
     */
    private void finishRound() {
        SoundPlayer.getInstance().stopSound(R.raw.clock_sound);
        List<View> choiceViews = getChoiceViews();
        for (int i = 0; i < choiceViews.size(); i++) {
            if (((TextView) choiceViews.get(i)).getText().toString().equals(enemyChoice)) {
                uiHandler.post(GameMarkEnemyOptionRunnable.create(this, i));
            }
        }
        uiHandler.post(GameShowRoundResultRunnable.create(this));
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
        this.roundIndex++;
        this.userChoiceSent = false;
        this.enemyChoiceReceived = false;
        this.roundFinished = false;
        this.userChoice = "";
        this.enemyChoice = "";
        if (roundIndex >= questions.size()) {
            finishGame("");
        } else if (withSplash) {
            String text = isLastRound() ? getString(R.string.lastRound)
                    : getString(R.string.round, NumberFormatter.format(String.valueOf(roundNumber())));
            uiHandler.post(GameRoundSplashRunnable.create(this, 1, roundIndex == 0 ? 500 : 2500, 2000, text, 80));
        } else {
            showQuestion();
        }
    }

    /**
     * Closes the game socket before RobotGameActivity leaves for ResultActivity. After the exit
     * dialog the opponent first hears the back button.
     */
    @Override
    protected void finishGame(String matchLog) {
        if (gameFinished) {
            return;
        }
        gameFinished = true;
        dismissDialog(waitingDialog);
        cancelTrackedTasks();
        if (backPressed) {
            try {
                GameSocketService.getInstance().sendCancelGame();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        try {
            GameSocketService.getInstance().sendEndGame();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        GameSocketService.disconnectAndDestroy(this, 200);
        super.finishGame(matchLog);
    }

    /**
     * The opponent never got ready: a new search starts in the same category.
     */
    void startNewSearch(int categoryId) {
        startActivity(SearchUserActivity.createIntent(this, categoryId));
    }

    void postTrackedDelayed(Runnable runnable, int delayMillis) {
        postTracked(runnable, delayMillis);
    }

    void cancelRunnable(Runnable runnable) {
        if (runnable != null) {
            this.uiHandler.removeCallbacks(runnable);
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
     * The opponent's answer of a round: its score change, the difference of the total it sent,
     * shows at once, and the pick is marked when the round closes. A repeat or an answer of
     * another round is ignored.
     */
    void handleEnemyChoice(String choice, int time, String scoreSum, int round) {
        if (round != roundIndex || enemyChoiceReceived) {
            return;
        }
        SoundPlayer.getInstance().setVolume(R.raw.match_background_sound, 0.3f);
        SoundPlayer.getInstance().playEffect(R.raw.rightanswer_sound, 1.0f, false, false);
        int roundScore = NumberCodec.decodeNumber(scoreSum) - NumberCodec.decodeNumber(enemyScoreEncoded);
        if (roundScore > 0 && currentQuestion().isAnswer(choice)) {
            showEnemyScore(NumberCodec.encodeNumber(roundScore));
        } else {
            showWrongEnemy();
        }
        SoundPlayer.getInstance().setVolume(R.raw.match_background_sound, 0.5f);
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

    /**
     * Marks the opponent's pick, the choice at index.
     */
    private void markEnemyOption(int index) {
        markEnemyChoice(((TextView) getChoiceViews().get(index)).getText().toString());
        uiHandler.post(GameHighlightOptionRunnable.create(this, index));
    }

    /**
     * Static entry points that take the activity as an explicit argument and call its members;
     * those that the online match shares with the robot's go to RobotGameActivity's.
     */
    public static void startRound(GameActivity activity) {
        activity.beginRound();
    }

    public static void showRoundResult(GameActivity activity) {
        activity.showRoundResult();
    }

    public static void showRoundSplash(GameActivity activity, int nextStep, int startOffset, int holdDuration,
                                       String text, int fadeOutDuration) {
        activity.showSplashText(text, nextStep, startOffset, 10, holdDuration, fadeOutDuration);
    }

    public static void showHelpEffect(GameActivity activity, int sex, int randomPosition) {
        invokeShowHelpEffect(activity, sex, randomPosition);
    }

    /**
     * Hides the choices at the two indexes. An index of -1 is skipped.
     */
    public static void hideChoices(GameActivity activity, int first, int second) {
        List<View> choiceViews = activity.getChoiceViews();
        for (int index : new int[]{first, second}) {
            if (index >= 0 && index < choiceViews.size()) {
                choiceViews.get(index).setVisibility(View.INVISIBLE);
            }
        }
    }

    public static void extendTimer(GameActivity activity) {
        activity.extendTimer();
    }

    public static void markEnemyOption(GameActivity activity, int index) {
        activity.markEnemyOption(index);
    }

    public static void highlightOption(GameActivity activity, int index) {
        activity.animateQuestionItem(activity.getChoiceViews().get(index));
    }

    public static void finishRound(GameActivity activity) {
        activity.finishRound();
    }

    public static void resetRound(GameActivity activity) {
        invokeResetRound(activity);
    }

    public static void onTimeHelpLayoutClick(GameActivity activity, View view) {
        invokeBindTimeLayoutFirst(activity, view);
    }

    public static void onKoriLayoutClick(GameActivity activity, View view) {
        invokeBindKoriLayoutFirst(activity, view);
    }

    public static void onHelpLayoutClick(GameActivity activity, View view) {
        invokeBindHelpLayoutFirst(activity, view);
    }

    public static void onExitClick(GameActivity activity, View view) {
        activity.onBackPressed();
    }

    public static void stopClockSound(GameActivity activity) {
        invokeStopClockSound(activity);
    }

    public static void onGameStopped() {
    }

    static class StartRoundMonitor implements Runnable {

      final GameActivity activity;

      StartRoundMonitor(GameActivity activity) {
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
          activity.startNewSearch(activity.categoryId);
          ToastMaker.showToast(activity, R.string.opponent_lost_researching_user);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    static class MatchSocketListener extends DefaultGameEventListener {

      final GameActivity activity;

      MatchSocketListener(GameActivity activity) {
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
        activity.playEnemyKori(userScore, enemyScore);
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
              false, new DuplicateLoginCallback(this));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onOpponentAnswered(String answer, int value, String score, int questionIndex)  {

        Logger.info(activity.logTag, "enemy choice received . . .");
        if (questionIndex != activity.roundIndex) {
          return;
        }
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
          activity.sendUserChoice(activity.userChoice,0,activity.userScoreEncoded,activity.roundIndex);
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
        activity.sendUserChoice(activity.userChoice,0,activity.userScoreEncoded,activity.roundIndex);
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

    static class DuplicateLoginCallback extends DialogCallback {
      final MatchSocketListener parent;

      DuplicateLoginCallback(MatchSocketListener parent) {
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
