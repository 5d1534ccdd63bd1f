package unnamed;

/**
 * showSimpleDialog passes null for these callbacks, so a dialog may have none.
 */
public interface DialogCallbacks {

	/**
	 * Invoked when the dialog is cancelled.
	 */
	void onCancel();

	/**
	 * Invoked when the dialog is dismissed (closed).
	 */
	void onDismiss();

	/**
	 * Invoked when the dialog is accepted.
	 */
	void onAccept();

	/**
	 * Invoked when the dialog is retried.
	 */
	void onRetry();
}
