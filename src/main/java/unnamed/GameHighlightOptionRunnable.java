/*
 * Runnable that keeps one GameActivity and an option index, and calls GameActivity.highlightOption
 * with both each time it runs.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


public final class GameHighlightOptionRunnable implements java.lang.Runnable {
	private final GameActivity activity;
	/**
	 * The index is fixed at creation, so repeated runs highlight the same option.
	 */
	private final int index;

	private GameHighlightOptionRunnable(GameActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	public static Runnable create(GameActivity activity, int index) {
		return new GameHighlightOptionRunnable(activity, index);
	}

	@Override
	public void run() {
		GameActivity.highlightOption(activity, index);
	}
}
