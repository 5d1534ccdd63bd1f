package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Forwards each click to GameActivity.onTimeHelpLayoutClick with the activity captured at creation
 * and the clicked view.
 */
public final class GameTimeHelpLayoutClickListener implements View.OnClickListener {
	private final GameActivity activity;

	private GameTimeHelpLayoutClickListener(GameActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(GameActivity activity) {
		return new GameTimeHelpLayoutClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		GameActivity.onTimeHelpLayoutClick(activity, view);
	}
}
