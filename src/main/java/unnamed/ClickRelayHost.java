/*
 * Turns a click into a call to CompleteInfoDialog.validateAndSubmit, passing along the clicked
 * view, through the create factory.
 */
package unnamed;

import android.view.View;

final class ClickRelayHost implements View.OnClickListener {
    private final CompleteInfoDialog host;

    private ClickRelayHost(CompleteInfoDialog host) {
        this.host = host;
    }

    /**
     * Returns the relay typed as a plain listener, so the caller only sees View.OnClickListener.
     */
    public static View.OnClickListener create(CompleteInfoDialog host) {
        return new ClickRelayHost(host);
    }

    @Override
    public void onClick(View view) {
        host.validateAndSubmit(view);
    }
}
