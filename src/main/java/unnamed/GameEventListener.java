/*
 * Callback contract for game session events: opponent activity, score and answer updates, question
 * delivery, and lifecycle changes such as start, pause, resume, end, cancel, timeout and
 * disconnect. DefaultGameEventListener gives every method an empty body, so receivers override
 * only what they need.
 */
package unnamed;

import ir.talbetro.ninjaquiz.model.rest.RandomQuestions;
import ir.talbetro.ninjaquiz.model.websocket.GameEventFlag;
import ir.talbetro.ninjaquiz.model.websocket.UserAlive;

public interface GameEventListener {
    void onOpponentJoined(String frameId, int itemId, String joinerName);

    void onOpponentAnswered(String roundStatus, int roundId, String winnerName, int integerValue);

    void onStateChanged(boolean isAskingForSwapItem);

    void onGameEvent(GameEventFlag gameEvent);

    void onStart();

    void onUserAlive(UserAlive response, boolean isSelf);

    void onScoreUpdate(int score, int questionsCount);

    void onPlayerAnswer(int score, String points, boolean questionsCount);

    void onNextQuestions(RandomQuestions receivedWordList);

    void onQuestionsReceived(RandomQuestions receivedWordList);

    void onDisconnect();

    void onMessage(String message);

    void onError(String error);

    void onPause();

    void onResume();

    void onEnd();

    void onCancel();

    void onTimeout();

    void onRoundEnd();

    void onReady();
}
