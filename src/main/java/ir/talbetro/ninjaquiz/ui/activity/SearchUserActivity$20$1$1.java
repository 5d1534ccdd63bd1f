package ir.talbetro.ninjaquiz.ui.activity;

import unnamed.DialogCallback;
import unnamed.SearchUserNestedRunnableTwentyInner;

/**
 * The retry of a failed question image download.
 */
public class SearchUserActivity$20$1$1 extends DialogCallback {

    final SearchUserActivity$20$1 receiver;

    SearchUserActivity$20$1$1(SearchUserActivity$20$1 receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onAccept() {
        receiver.activity.handler.post(SearchUserNestedRunnableTwentyInner.create(this));
    }

    public static void runCallback(SearchUserActivity$20$1$1 owner) {
        owner.receiver.start();
    }
}
