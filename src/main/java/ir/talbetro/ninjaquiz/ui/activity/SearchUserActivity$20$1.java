package ir.talbetro.ninjaquiz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.Question;
import ir.talbetro.ninjaquiz.service.ImageDownloader;

import java.io.Serializable;
import java.util.List;

import unnamed.DialogFactory;
import unnamed.Logger;
import unnamed.SearchUserNestedRunnableTwenty;

/**
 * Loads the images of the match questions through ImageDownloader and hears its progress: code
 * 120 with the running count, 230 on a failure, which offers to load them again.
 */
public class SearchUserActivity$20$1 extends ResultReceiver {

    final SearchUserActivity activity;
    final List<Question> questions;
    private boolean failed;

    SearchUserActivity$20$1(SearchUserActivity activity, List<Question> questions) {
        super(activity.handler);
        this.activity = activity;
        this.questions = questions;
    }

    void start() {
        failed = false;
        Intent intent = new Intent(activity, ImageDownloader.class);
        intent.putExtra("questoinList", (Serializable) questions);
        intent.putExtra("receiver", this);
        activity.startService(intent);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == 120) {
            Logger.debug(activity.LOG_TAG, "receive image " + resultData.getInt("progress"));
            if (resultData.getInt("progress") == questions.size()) {
                activity.handler.post(SearchUserNestedRunnableTwenty.create(this));
            }
        } else if (resultCode == 230 && !failed) {
            failed = true;
            activity.dismissDialog();
            DialogFactory.showDialog(activity.getSupportFragmentManager(), R.string.error,
                    R.string.error_in_receive_images, R.string.retry, null, false, false,
                    new SearchUserActivity$20$1$1(this));
        }
    }

    public static void runCallback(SearchUserActivity$20$1 owner) {
        owner.activity.areImagesReady = true;
    }
}
