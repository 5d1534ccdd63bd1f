package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Row and column are fixed at creation; every run passes that same pair to
 * GameActivity.revealAnswer with the captured activity.
 */
public final class GameRunnableD implements java.lang.Runnable {
	private final GameActivity activity;
	private final int row;
	private final int column;

	private GameRunnableD(GameActivity activity, int row, int column) {
		this.activity = activity;
		this.row = row;
		this.column = column;
	}

	public static Runnable create(GameActivity activity, int row, int column) {
		return new GameRunnableD(activity, row, column);
	}

	@Override
	public void run() {
		GameActivity.revealAnswer(activity, row, column);
	}
}
