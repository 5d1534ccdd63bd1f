package unnamed;

/**
 * Interface for handling five event outcomes.
 */
public interface FiveEventListener {

	/**
	 * Invoked when the event is confirmed with show.
	 */
	void onShow();

	/**
	 * Invoked when the event is confirmed with hide.
	 */
	void onHide();

	/**
	 * Invoked when the event is confirmed with tap.
	 */
	void onTap();

	/**
	 * Invoked when the event is confirmed with swipe.
	 */
	void onSwipe();

	/**
	 * Invoked when the event is confirmed with close.
	 */
	void onClose();
}
