package ir.talbetro.ninjaquiz.ui.activity;

/**
 * The activity's question-request callback under its compiled name, which
 * SearchFriendInnerMethodRefSendStartAndMonitor names: once the master's questions are sent, it
 * sends the start and watches for the game to begin.
 */
public class SearchFriendActivity$3 {
    final SearchFriendActivity activity;

    SearchFriendActivity$3(SearchFriendActivity activity) {
        this.activity = activity;
    }

    public static void invokeSendStartAndMonitor(SearchFriendActivity$3 target) {
        target.activity.sendStartGame();
        target.activity.startGameMonitor();
    }
}
