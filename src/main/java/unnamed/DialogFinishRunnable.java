/*
 * Runnable that keeps one DialogActivity and, each time it runs, calls DialogActivity.finishDialog
 * on it; it fits anywhere a Runnable is accepted.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.DialogActivity;


public final class DialogFinishRunnable implements java.lang.Runnable {
	private final DialogActivity activity;

	private DialogFinishRunnable(DialogActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(DialogActivity activity) {
		return new DialogFinishRunnable(activity);
	}

	@Override
	public void run() {
		DialogActivity.finishDialog(activity);
	}
}
