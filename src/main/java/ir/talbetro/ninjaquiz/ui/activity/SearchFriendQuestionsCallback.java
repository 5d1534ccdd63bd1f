package ir.talbetro.ninjaquiz.ui.activity;

/**
 * The activity's question-request callback, which SearchFriendInnerMethodRefSendStartAndMonitor
 * calls: once the master's questions are sent, it sends the start and watches for the game to
 * begin.
 */
public class SearchFriendQuestionsCallback {
    final SearchFriendActivity activity;

    SearchFriendQuestionsCallback(SearchFriendActivity activity) {
        this.activity = activity;
    }

    public static void invokeSendStartAndMonitor(SearchFriendQuestionsCallback target) {
        target.activity.sendStartGame();
        target.activity.startGameMonitor();
    }
}
