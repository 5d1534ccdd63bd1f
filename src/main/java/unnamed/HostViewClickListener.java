/*
 * Click listener that passes each click, with the clicked view, to onSpinButtonClick on the dialog
 * given to createClickListener; it stores nothing else.
 */
package unnamed;

import android.view.View;

final class HostViewClickListener implements View.OnClickListener {
    private final DailyPrizeDialog owner;

    private HostViewClickListener(DailyPrizeDialog owner) {
        this.owner = owner;
    }

    public static View.OnClickListener createClickListener(DailyPrizeDialog owner) {
        return new HostViewClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onSpinButtonClick(view);
    }
}
