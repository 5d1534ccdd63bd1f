package ir.talbetro.ninjaquiz.ui.activity;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.service.gamesocket.GameSocketService;

import unnamed.DialogFactory;
import unnamed.ToastMaker;
import unnamed.Logger;

public class GameActivity$25 implements Runnable {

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
