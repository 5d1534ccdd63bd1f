package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Forwards each click to GameActivity.onKoriLayoutClick with the activity captured at creation
 * and the clicked view.
 */
public final class GameKoriLayoutClickListener implements View.OnClickListener {
	private final GameActivity activity;

	private GameKoriLayoutClickListener(GameActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(GameActivity activity) {
		return new GameKoriLayoutClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		GameActivity.onKoriLayoutClick(activity, view);
	}
}
