package ir.talbetro.ninjaquiz.ui.activity;

import ir.talbetro.ninjaquiz.model.rest.RandomQuestions;
import ir.talbetro.ninjaquiz.model.websocket.GameEventFlag;
import ir.talbetro.ninjaquiz.service.gamesocket.GameSocketService;

import unnamed.AppPreferences;
import unnamed.DefaultGameEventListener;
import unnamed.Logger;
import unnamed.SearchUserCancelSearchRunnable;
import unnamed.SearchUserPlayWithRobotRunnable;
import unnamed.SearchUserRequestUserInfoRunnable;
import unnamed.SearchUserShowUserLeftRunnable;

/**
 * SearchUserActivity's game socket listener: the join, the found opponent or nobody, the shared
 * question set and the opponent's startGame.
 */
public class SearchUserSocketListener extends DefaultGameEventListener {

    final SearchUserActivity activity;

    SearchUserSocketListener(SearchUserActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on every (re)connect. A room left over from a broken game is left before the join.
     */
    @Override
    public void onStateChanged(boolean restarted) {
        Logger.debug(activity.LOG_TAG, "connected to socket");
        activity.isDisconnected = false;
        GameSocketService.getInstance().setReconnecting(false);
        if (AppPreferences.isLastGameBroken(activity)) {
            String brokenRoom = AppPreferences.getRoom(activity);
            if (brokenRoom != null) {
                GameSocketService.getInstance().sendExpireRoom(GameSocketService.sessionToken,
                        activity.myProfile.getId(), brokenRoom, true);
            }
            AppPreferences.setLastGameBroken(activity, false);
        }
        if (!activity.isEnemyFound) {
            activity.joinGame();
        }
    }

    /**
     * foundUser: the server paired us; the opponent's profile is asked for 250 ms later.
     */
    @Override
    public void onPlayerAnswer(int opponentId, String room, boolean isMaster) {
        activity.onEnemyFound(opponentId, room, isMaster);
        activity.handler.postDelayed(SearchUserRequestUserInfoRunnable.create(activity), 250);
    }

    /**
     * The join was answered with no_user_found: the robot plays instead.
     */
    @Override
    public void onEnd() {
        activity.runOnUiThread(SearchUserPlayWithRobotRunnable.create(activity));
    }

    /**
     * userNotFound: the opponent we were paired with is gone.
     */
    @Override
    public void onPause() {
        activity.runOnUiThread(SearchUserShowUserLeftRunnable.create(this));
        activity.runOnUiThread(SearchUserCancelSearchRunnable.create(activity));
    }

    /**
     * The opponent cancelled before the match began.
     */
    @Override
    public void onOpponentJoined(String cause, int userId, String page) {
        if (activity.isEnemyFound) {
            onPause();
        }
    }

    /**
     * Our socket dropped.
     */
    @Override
    public void onRoundEnd() {
        activity.isDisconnected = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.checkInternetConnection();
            }
        });
    }

    @Override
    public void onQuestionsReceived(RandomQuestions randomQuestions) {
        activity.enemyQuestions = randomQuestions;
    }

    @Override
    public void onNextQuestions(RandomQuestions randomQuestions) {
        activity.onQuestionsFromMaster(randomQuestions);
    }

    @Override
    public void onGameEvent(GameEventFlag flag) {
        switch (flag) {
            case startGame:
                activity.isEnemyReady = true;
                break;
            case startRound:
                activity.isRoundStarted = true;
                break;
            default:
                break;
        }
    }

    public static void invokeRequestUserInfo(SearchUserActivity activity) {
        activity.requestUserInfo();
    }

    public static void invokePlayWithRobot(SearchUserActivity activity) {
        activity.playWithRobot();
    }

    public static void invokeCancelSearch(SearchUserActivity activity) {
        activity.cancelSearch();
    }

    public static void invokeShowUserLeft(SearchUserSocketListener owner) {
        owner.activity.showUserLeft();
    }
}
