/*
 * Accepting the dialog posts a runnable built from this callback on ResultActivity's handler 500
 * ms later. callShowResult gives outside callers access to the private showResult, which opens the
 * result page.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import unnamed.DialogCallback;
import unnamed.ResultShowRunnable;

public class ResultDialogCallback extends DialogCallback {
	final ResultActivity activity;

	ResultDialogCallback(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccept() {
		activity.handler.postDelayed(ResultShowRunnable.create(this), 500);
	}

	private void showResult() {
		activity.showResultPage();
	}

	public static void callShowResult(ResultDialogCallback instance) {
		instance.showResult();
	}
}
