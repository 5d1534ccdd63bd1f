/*
 * Adapts a NoDataPage into a View.OnClickListener: each click is forwarded, together with the
 * clicked view, to NoDataPage.dispatchButtonClick for the page given to create.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.customui.NoDataPage;

public final class NoDataPageClickListener implements View.OnClickListener {
    private final NoDataPage page;

    private NoDataPageClickListener(NoDataPage page) {
        this.page = page;
    }

    public static View.OnClickListener create(NoDataPage page) {
        return new NoDataPageClickListener(page);
    }

    @Override
    public void onClick(View view) {
        NoDataPage.dispatchButtonClick(this.page, view);
    }
}
