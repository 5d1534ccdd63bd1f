package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Forwards each click to GameActivity.onRemoveOptionsClick with the activity captured at creation
 * and the clicked view.
 */
public final class GameClickListenerC implements View.OnClickListener {
	private final GameActivity activity;

	private GameClickListenerC(GameActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(GameActivity activity) {
		return new GameClickListenerC(activity);
	}

	@Override
	public void onClick(View view) {
		GameActivity.onRemoveOptionsClick(activity, view);
	}
}
