package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Forwards each click to GameActivity.onHelpLayoutClick with the activity captured at creation
 * and the clicked view.
 */
public final class GameHelpLayoutClickListener implements View.OnClickListener {
	private final GameActivity activity;

	private GameHelpLayoutClickListener(GameActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(GameActivity activity) {
		return new GameHelpLayoutClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		GameActivity.onHelpLayoutClick(activity, view);
	}
}
