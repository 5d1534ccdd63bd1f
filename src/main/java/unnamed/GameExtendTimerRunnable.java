package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Calls GameActivity.extendTimer on the captured activity each time it runs; it carries no other
 * state.
 */
public final class GameExtendTimerRunnable implements java.lang.Runnable {
	private final GameActivity activity;

	private GameExtendTimerRunnable(GameActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(GameActivity activity) {
		return new GameExtendTimerRunnable(activity);
	}

	@Override
	public void run() {
		GameActivity.extendTimer(activity);
	}
}
