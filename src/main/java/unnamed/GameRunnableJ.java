package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Calls GameActivity.showNextQuestion on the captured activity each time it runs; it carries no
 * other state.
 */
public final class GameRunnableJ implements java.lang.Runnable {
	private final GameActivity activity;

	private GameRunnableJ(GameActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(GameActivity activity) {
		return new GameRunnableJ(activity);
	}

	@Override
	public void run() {
		GameActivity.showNextQuestion(activity);
	}
}
