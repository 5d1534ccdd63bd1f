package unnamed;

/**
 * Interface for handling two action outcomes.
 */
public interface TwoActionListener {

	/**
	 * Invoked when the action is confirmed with yes.
	 */
	void onYes();

	/**
	 * Invoked when the action is confirmed with no.
	 */
	void onNo();
}
