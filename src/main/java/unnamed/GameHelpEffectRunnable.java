package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Sex and random position are fixed at creation; every run passes that same pair to
 * GameActivity.showHelpEffect with the captured activity.
 */
public final class GameHelpEffectRunnable implements java.lang.Runnable {
	private final GameActivity activity;
	private final int sex;
	private final int randomPosition;

	private GameHelpEffectRunnable(GameActivity activity, int sex, int randomPosition) {
		this.activity = activity;
		this.sex = sex;
		this.randomPosition = randomPosition;
	}

	public static Runnable create(GameActivity activity, int sex, int randomPosition) {
		return new GameHelpEffectRunnable(activity, sex, randomPosition);
	}

	@Override
	public void run() {
		GameActivity.showHelpEffect(activity, sex, randomPosition);
	}
}
