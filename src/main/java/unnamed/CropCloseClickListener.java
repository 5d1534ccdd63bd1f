package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.CropActivity;


/**
 * Forwards each click to CropActivity.dispatchClose with the activity captured at creation and the
 * clicked view.
 */
public final class CropCloseClickListener implements View.OnClickListener {
	private final CropActivity activity;

	private CropCloseClickListener(CropActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(CropActivity activity) {
		return new CropCloseClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		CropActivity.dispatchClose(activity, view);
	}
}
