/*
 * Click listener that forwards taps on the wheel area to onWheelContainerClick on the dialog it
 * was created for.
 */
package unnamed;

import android.view.View;

final class WheelContainerClickListener implements View.OnClickListener {

	private final DailyPrizeDialog dialog;

	private WheelContainerClickListener(DailyPrizeDialog dialog) {
		this.dialog = dialog;
	}

	public static View.OnClickListener create(DailyPrizeDialog dialog) {
		return new WheelContainerClickListener(dialog);
	}

	@Override
	public void onClick(View view) {
		dialog.onWheelContainerClick(view);
	}
}
