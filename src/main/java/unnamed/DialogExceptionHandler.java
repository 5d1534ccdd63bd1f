/*
 * Uncaught-exception handler that passes the failing thread and throwable, with the DialogActivity
 * captured at creation, to DialogActivity.onUncaughtException.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.DialogActivity;


public final class DialogExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final DialogActivity activity;

	private DialogExceptionHandler(DialogActivity activity) {
		this.activity = activity;
	}

	/**
	 * The handler does nothing until it is installed on a thread or set as the default handler.
	 */
	public static Thread.UncaughtExceptionHandler create(DialogActivity activity) {
		return new DialogExceptionHandler(activity);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		DialogActivity.onUncaughtException(activity, thread, throwable);
	}
}
