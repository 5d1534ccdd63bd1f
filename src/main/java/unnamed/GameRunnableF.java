package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Calls GameActivity.updateTimer on the captured activity each time it runs; it carries no other
 * state.
 */
public final class GameRunnableF implements java.lang.Runnable {
	private final GameActivity activity;

	private GameRunnableF(GameActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(GameActivity activity) {
		return new GameRunnableF(activity);
	}

	@Override
	public void run() {
		GameActivity.updateTimer(activity);
	}
}
