package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.CropActivity;


/**
 * Forwards each click to CropActivity.dispatchRotate with the activity captured at creation and the
 * clicked view.
 */
public final class CropRotateClickListener implements View.OnClickListener {
	private final CropActivity activity;

	private CropRotateClickListener(CropActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(CropActivity activity) {
		return new CropRotateClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		CropActivity.dispatchRotate(activity, view);
	}
}
