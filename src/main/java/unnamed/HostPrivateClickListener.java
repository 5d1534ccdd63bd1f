package unnamed;

import android.view.View;

/**
 * Click listener that routes each click through DailyPrizeDialog.onCloseClick, passing the
 * clicked view.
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
        owner.onCloseClick(view);
    }
}
