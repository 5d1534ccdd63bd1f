package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Calls GameActivity.finishRound on the captured activity each time it runs; it carries no other
 * state.
 */
public final class GameRunnableI implements java.lang.Runnable {
	private final GameActivity activity;

	private GameRunnableI(GameActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(GameActivity activity) {
		return new GameRunnableI(activity);
	}

	@Override
	public void run() {
		GameActivity.finishRound(activity);
	}
}
