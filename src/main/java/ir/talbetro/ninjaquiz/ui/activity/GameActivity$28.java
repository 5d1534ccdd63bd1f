package ir.talbetro.ninjaquiz.ui.activity;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.websocket.CancelGame;
import ir.talbetro.ninjaquiz.model.websocket.GameEventFlag;
import ir.talbetro.ninjaquiz.model.websocket.UserAlive;
import ir.talbetro.ninjaquiz.service.gamesocket.GameSocketService;

import unnamed.DefaultGameEventListener;
import unnamed.DialogFactory;
import unnamed.Logger;

public class GameActivity$28 extends DefaultGameEventListener {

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
