package unnamed;

/**
 * Listener for the two-button and styled dialogs that DialogFactory creates.
 */
public interface ExtendedDialogListener {

	/**
	 * Invoked when the dialog is confirmed.
	 */
	void onConfirm();

	/**
	 * Invoked when the dialog is cancelled.
	 */
	void onCancel();

	/**
	 * Invoked when the dialog is dismissed (closed).
	 */
	void onDismiss();

	/**
	 * Invoked when the dialog is opened.
	 */
	void onOpen();

	/**
	 * Invoked when the dialog is closed.
	 */
	void onClose();
}
