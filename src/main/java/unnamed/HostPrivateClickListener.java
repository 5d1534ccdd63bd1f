package unnamed;

import android.view.View;

/**
 * Click listener that routes each click through DailyPrizeDialog.access$5300, passing the owner
 * and the clicked view.
 */
final class HostPrivateClickListener implements View.OnClickListener {
    private final DailyPrizeDialog owner;

    private HostPrivateClickListener(DailyPrizeDialog owner) {
        this.owner = owner;
    }

    public static View.OnClickListener createPrivateClickListener(DailyPrizeDialog owner) {
        return new HostPrivateClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        DailyPrizeDialog.access$5300(owner, view);
    }
}
