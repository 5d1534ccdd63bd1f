package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


public final class GameNoOpCallback implements GameStopCallback {
	/**
	 * Single shared instance holding no activity; every onWarning calls the static
	 * GameActivity.onGameStopped.
	 */
	private static final GameNoOpCallback INSTANCE = new GameNoOpCallback();

	private GameNoOpCallback() {
	}

	public static GameStopCallback getInstance() {
		return INSTANCE;
	}

	@Override
	public void onWarning() {
		GameActivity.onGameStopped();
	}
}
