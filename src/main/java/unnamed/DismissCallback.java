package unnamed;

/**
 * Told when an AchievementDialog is dismissed.
 */
public interface DismissCallback {

	void onDismiss();
}
