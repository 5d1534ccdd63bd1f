/*
 * Handles the server's reply when ResultActivity sends results along with a message. Success marks
 * the data as sent, hides progress and posts a runnable built from this callback and the message
 * to the activity's handler. callShowMessage gives such callers access to showMessage. Failure
 * hides progress and offers a retry dialog.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.ResultResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.DialogCallback;
import unnamed.DialogFactory;
import unnamed.ResultSendMessageRunnable;

public class ResultSendCallback implements Callback {
	final ResultActivity activity;
	final boolean retry;
	final String message;

	ResultSendCallback(ResultActivity activity, String text, boolean again) {
		this.activity = activity;
		message = text;
		retry = again;
	}

	@Override
	public void success(Object results, Response response) {
		handleResponse((ResultResponse)results, (Response)response);
	}

	public void handleResponse(ResultResponse results, Response response) {
		try {
			// dataSent is set first, so it stays true even if hideProgress or the post throws.
			activity.dataSent = true;
			activity.hideProgress();
			activity.handler.post(ResultSendMessageRunnable.create(this, message));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showMessage(String message) {
		activity.showMessage(message, false);
	}

	@Override
	public void failure(RetrofitError error) {
		try {
			activity.hideProgress();
			// Accepting the retry dialog calls sendResults again with the same retry flag this
			// callback was built with.
			DialogFactory.showInfoDialog(activity.getSupportFragmentManager(), activity
					.getString(R.string.errorInSendingData), activity
					.getString(R.string.server_connecting_failed), "", activity
					.getString(R.string.retry), 0, false, new DialogCallback() {
				@Override
				public void onAccept() {
					activity.sendResults(retry);
				}
			});
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void callShowMessage(ResultSendCallback instance, String message) {
		instance.showMessage(message);
	}
}
