/*
 * Binds a NoDataPage and a view into a Runnable so the pair can be posted or scheduled; running it
 * hands both to NoDataPage.dispatchPulse.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.customui.NoDataPage;

public final class NoDataPageRunnable implements Runnable {
    private final NoDataPage page;
    private final View view;

    private NoDataPageRunnable(NoDataPage page, View view) {
        this.page = page;
        this.view = view;
    }

    public static Runnable create(NoDataPage page, View view) {
        return new NoDataPageRunnable(page, view);
    }

    @Override
    public void run() {
        NoDataPage.dispatchPulse(this.page, this.view);
    }
}
