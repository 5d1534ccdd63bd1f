/*
 * Runnable that keeps one DialogActivity and, each time it runs, calls DialogActivity.closeDialog
 * on it; it fits anywhere a Runnable is accepted.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.DialogActivity;


public final class DialogCloseRunnable implements java.lang.Runnable {
	private final DialogActivity activity;

	private DialogCloseRunnable(DialogActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(DialogActivity activity) {
		return new DialogCloseRunnable(activity);
	}

	@Override
	public void run() {
		DialogActivity.closeDialog(activity);
	}
}
