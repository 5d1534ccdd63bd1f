/*
 * Click listener that keeps one GameActivity and, on each click, passes it and the clicked view to
 * the static GameActivity.onExitClick.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


public final class GameExitClickListener implements View.OnClickListener {
	private final GameActivity activity;

	private GameExitClickListener(GameActivity activity) {
		this.activity = activity;
	}

	/**
	 * The constructor is private, so this factory is the only way to build one.
	 */
	public static View.OnClickListener create(GameActivity activity) {
		return new GameExitClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		GameActivity.onExitClick(activity, view);
	}
}
