package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.DialogActivity;


/**
 * Runnable that calls DialogActivity.finishDialog for the activity captured at creation, each time
 * it runs.
 */
public final class DialogRunnableD implements java.lang.Runnable {
	private final DialogActivity activity;

	private DialogRunnableD(DialogActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(DialogActivity activity) {
		return new DialogRunnableD(activity);
	}

	@Override
	public void run() {
		DialogActivity.finishDialog(activity);
	}
}
