/*
 * Runnable that keeps one GameActivity and, each time it runs, calls GameActivity.startRound on
 * it; it fits anywhere a Runnable is accepted.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


public final class GameStartRoundRunnable implements java.lang.Runnable {
	private final GameActivity activity;

	private GameStartRoundRunnable(GameActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(GameActivity activity) {
		return new GameStartRoundRunnable(activity);
	}

	@Override
	public void run() {
		GameActivity.startRound(activity);
	}
}
