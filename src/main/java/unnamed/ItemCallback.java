package unnamed;

/**
 * Callback interface for item dialog.
 */
public interface ItemCallback {
	/**
	 * Implementations are passed to DialogFactory.showListDialog, which hands them to the dialog
	 * it shows.
	 */
	void onResult(String badgeUrl, String avatarUrl, int correctPercent, String note, String noteKey, String dialogTag);

	void onDismiss();
}
