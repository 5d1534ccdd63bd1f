package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Captures level, row, column, label and count when created; run passes those stored values to
 * showQuestion even if the activity's state has changed since.
 */
public final class GameRunnableC implements java.lang.Runnable {
	private final GameActivity activity;
	private final int level;
	private final int row;
	private final int column;
	private final String label;
	private final int count;

	private GameRunnableC(GameActivity activity, int level, int row, int column, String label, int count) {
		this.activity = activity;
		this.level = level;
		this.row = row;
		this.column = column;
		this.label = label;
		this.count = count;
	}

	public static Runnable create(GameActivity activity, int level, int row, int column, String label, int count) {
		return new GameRunnableC(activity, level, row, column, label, count);
	}

	@Override
	public void run() {
		GameActivity.showQuestion(activity, level, row, column, label, count);
	}
}
