package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Each low-time notice is forwarded to GameActivity.stopClockSound for the activity
 * captured at creation.
 */
public final class GameLowTimeCallback implements GameStateCallback {
	private final GameActivity activity;

	private GameLowTimeCallback(GameActivity activity) {
		this.activity = activity;
	}

	public static GameStateCallback create(GameActivity activity) {
		return new GameLowTimeCallback(activity);
	}

	@Override
	public void onLowTime() {
		GameActivity.stopClockSound(activity);
	}
}
