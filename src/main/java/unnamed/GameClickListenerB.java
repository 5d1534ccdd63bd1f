package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Forwards each click to GameActivity.onSkipClick with the activity captured at creation and the
 * clicked view.
 */
public final class GameClickListenerB implements View.OnClickListener {
	private final GameActivity activity;

	private GameClickListenerB(GameActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(GameActivity activity) {
		return new GameClickListenerB(activity);
	}

	@Override
	public void onClick(View view) {
		GameActivity.onSkipClick(activity, view);
	}
}
