package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.CropActivity;


/**
 * Forwards each click to CropActivity.dispatchCrop with the activity captured at creation and the
 * clicked view.
 */
public final class CropConfirmClickListener implements View.OnClickListener {
	private final CropActivity activity;

	private CropConfirmClickListener(CropActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(CropActivity activity) {
		return new CropConfirmClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		CropActivity.dispatchCrop(activity, view);
	}
}
