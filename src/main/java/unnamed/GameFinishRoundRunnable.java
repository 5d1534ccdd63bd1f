/*
 * Runnable that keeps one GameActivity and, each time it runs, calls GameActivity.finishRound on
 * it; it fits anywhere a Runnable is accepted.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


public final class GameFinishRoundRunnable implements java.lang.Runnable {
	private final GameActivity activity;

	private GameFinishRoundRunnable(GameActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(GameActivity activity) {
		return new GameFinishRoundRunnable(activity);
	}

	@Override
	public void run() {
		GameActivity.finishRound(activity);
	}
}
