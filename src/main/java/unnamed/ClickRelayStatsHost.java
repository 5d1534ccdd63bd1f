/*
 * Turns a click into a call to CompleteInfoDialog.onSubmit, passing along the clicked view,
 * through the create factory.
 */
package unnamed;

import android.view.View;

final class ClickRelayStatsHost implements View.OnClickListener {
    private final CompleteInfoDialog host;

    private ClickRelayStatsHost(CompleteInfoDialog host) {
        this.host = host;
    }

    /**
     * Returns the relay typed as a plain listener, so the caller only sees View.OnClickListener.
     */
    public static View.OnClickListener create(CompleteInfoDialog host) {
        return new ClickRelayStatsHost(host);
    }

    @Override
    public void onClick(View view) {
        host.onSubmit(view);
    }
}
