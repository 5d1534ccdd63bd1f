/*
 * Implements every GameEventListener callback with an empty body that ignores its arguments. A
 * receiver can subclass it and override only the events it handles.
 */
package unnamed;

import ir.talbetro.ninjaquiz.model.rest.RandomQuestions;
import ir.talbetro.ninjaquiz.model.websocket.GameEventFlag;
import ir.talbetro.ninjaquiz.model.websocket.UserAlive;

/**
 * The class is not abstract, so an instance can be passed directly where a listener is required
 * but no reaction to any event is wanted.
 */
public class DefaultGameEventListener implements GameEventListener {
    @Override
    public void onOpponentJoined(String frameId, int itemId, String joinerName) {
    }

    @Override
    public void onOpponentAnswered(String roundStatus, int roundId, String winnerName, int integerValue) {
    }

    @Override
    public void onStateChanged(boolean isAskingForSwapItem) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onUserAlive(UserAlive response, boolean isSelf) {
    }

    @Override
    public void onScoreUpdate(int score, int questionsCount) {
    }

    /**
     * Parameter names here differ from the interface's, but Java binds by position: the int is the
     * interface's score, the String its points and the boolean its questionsCount.
     */
    @Override
    public void onPlayerAnswer(int resultWordRequest, String score, boolean questionsCount) {
    }

    @Override
    public void onNextQuestions(RandomQuestions receivedWordList) {
    }

    @Override
    public void onQuestionsReceived(RandomQuestions receivedWordList) {
    }


    @Override
    public void onEnd() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onRoundEnd() {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onGameEvent(GameEventFlag gameEvent) {
    }
}
