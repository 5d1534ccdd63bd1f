package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;

import java.lang.invoke.LambdaForm$Hidden;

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
	@LambdaForm$Hidden
	public void run() {
		GameActivity.showNextQuestion(activity);
	}
}
