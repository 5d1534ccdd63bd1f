/*
 * Runnable that keeps one GameActivity and, each time it runs, calls GameActivity.showRoundResult
 * on it; it fits anywhere a Runnable is accepted.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


public final class GameShowRoundResultRunnable implements java.lang.Runnable {
	private final GameActivity activity;

	private GameShowRoundResultRunnable(GameActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(GameActivity activity) {
		return new GameShowRoundResultRunnable(activity);
	}

	@Override
	public void run() {
		GameActivity.showRoundResult(activity);
	}
}
