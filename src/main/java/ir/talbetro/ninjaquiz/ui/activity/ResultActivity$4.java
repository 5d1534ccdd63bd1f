package ir.talbetro.ninjaquiz.ui.activity;

import ir.talbetro.ninjaquiz.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ResultRunnable22;

/**
 * Reply to a question report; either way a toast tells the outcome.
 */
public class ResultActivity$4 implements Callback<Object> {

    final ResultActivity activity;

    ResultActivity$4(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Object result, Response response) {
        activity.handler.post(ResultRunnable22.create(this, activity.getString(R.string.question_reported)));
    }

    @Override
    public void failure(RetrofitError error) {
        activity.handler.post(ResultRunnable22.create(this, activity.getString(R.string.server_connecting_failed)));
    }

    public static void runResultTask22(ResultActivity$4 owner, String message) {
        owner.activity.showToast(message);
    }
}
