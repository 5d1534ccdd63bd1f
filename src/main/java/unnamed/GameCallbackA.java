package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Each state change notice is forwarded to GameActivity.onGameStateChanged for the activity
 * captured at creation.
 */
public final class GameCallbackA implements GameStateCallback {
	private final GameActivity activity;

	private GameCallbackA(GameActivity activity) {
		this.activity = activity;
	}

	public static GameStateCallback create(GameActivity activity) {
		return new GameCallbackA(activity);
	}

	@Override
	public void onLowTime() {
		GameActivity.onGameStateChanged(activity);
	}
}
