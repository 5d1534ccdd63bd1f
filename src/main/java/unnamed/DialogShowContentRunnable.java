/*
 * Runnable that keeps one DialogActivity and, each time it runs, calls
 * DialogActivity.showDialogContent on it; it fits anywhere a Runnable is accepted.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.DialogActivity;


public final class DialogShowContentRunnable implements java.lang.Runnable {
	private final DialogActivity activity;

	private DialogShowContentRunnable(DialogActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(DialogActivity activity) {
		return new DialogShowContentRunnable(activity);
	}

	@Override
	public void run() {
		DialogActivity.showDialogContent(activity);
	}
}
