package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * The two choice indexes are fixed at creation; every run passes that same pair to
 * GameActivity.hideChoices with the captured activity.
 */
public final class GameHideChoicesRunnable implements java.lang.Runnable {
	private final GameActivity activity;
	private final int first;
	private final int second;

	private GameHideChoicesRunnable(GameActivity activity, int first, int second) {
		this.activity = activity;
		this.first = first;
		this.second = second;
	}

	public static Runnable create(GameActivity activity, int first, int second) {
		return new GameHideChoicesRunnable(activity, first, second);
	}

	@Override
	public void run() {
		GameActivity.hideChoices(activity, first, second);
	}
}
