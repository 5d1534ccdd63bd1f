package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Calls GameActivity.resetRound on the captured activity each time it runs; it carries no
 * other state.
 */
public final class GameResetRoundRunnable implements java.lang.Runnable {
	private final GameActivity activity;

	private GameResetRoundRunnable(GameActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(GameActivity activity) {
		return new GameResetRoundRunnable(activity);
	}

	@Override
	public void run() {
		GameActivity.resetRound(activity);
	}
}
