package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Calls GameActivity.showRoundResult on the captured activity each time it runs; it carries no
 * other state.
 */
public final class GameRunnableB implements java.lang.Runnable {
	private final GameActivity activity;

	private GameRunnableB(GameActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(GameActivity activity) {
		return new GameRunnableB(activity);
	}

	@Override
	public void run() {
		GameActivity.showRoundResult(activity);
	}
}
