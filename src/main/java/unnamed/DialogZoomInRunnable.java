/*
 * Runnable that keeps one DialogActivity and, each time it runs, calls
 * DialogActivity.playDialogAnimation on it; it fits anywhere a Runnable is accepted.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.DialogActivity;


public final class DialogZoomInRunnable implements java.lang.Runnable {
	private final DialogActivity activity;

	private DialogZoomInRunnable(DialogActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(DialogActivity activity) {
		return new DialogZoomInRunnable(activity);
	}

	@Override
	public void run() {
		DialogActivity.playDialogAnimation(activity);
	}
}
