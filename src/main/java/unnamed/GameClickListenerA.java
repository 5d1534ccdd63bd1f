package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Forwards each click to GameActivity.onHintClick with the activity captured at creation and the
 * clicked view.
 */
public final class GameClickListenerA implements View.OnClickListener {
	private final GameActivity activity;

	private GameClickListenerA(GameActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(GameActivity activity) {
		return new GameClickListenerA(activity);
	}

	@Override
	public void onClick(View view) {
		GameActivity.onHintClick(activity, view);
	}
}
