package unnamed;

import android.view.View;

/**
 * Click listener that forwards every click, with the clicked view, to the owner's onSpinClick.
 */
final class HostButtonClickListener implements View.OnClickListener {
    private final DailyPrizeDialog owner;

    private HostButtonClickListener(DailyPrizeDialog owner) {
        this.owner = owner;
    }

    public static View.OnClickListener createButtonClickListener(DailyPrizeDialog owner) {
        return new HostButtonClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onSpinClick(view);
    }
}
