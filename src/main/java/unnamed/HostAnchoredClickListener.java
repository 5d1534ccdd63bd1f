package unnamed;

import android.view.View;

/**
 * Click listener bound to one fixed anchor view; every click passes that anchor and the clicked
 * view to slideOutDismiss.
 */
final class HostAnchoredClickListener implements View.OnClickListener {
    private final DailyPrizeDialog owner;
    private final View anchor;

    private HostAnchoredClickListener(DailyPrizeDialog owner, View anchor) {
        this.owner = owner;
        this.anchor = anchor;
    }

    public static View.OnClickListener createAnchoredClickListener(DailyPrizeDialog owner, View anchor) {
        return new HostAnchoredClickListener(owner, anchor);
    }

    @Override
    public void onClick(View view) {
        owner.slideOutDismiss(anchor, view);
    }
}
