package unnamed;

import android.view.View;

/**
 * Forwards clicks, with the clicked view, to SpecialPackageDialog.setupPopupButton of the dialog
 * captured at creation.
 */
final class ViewClickHandler implements View.OnClickListener {
    private final SpecialPackageDialog target;

    private ViewClickHandler(SpecialPackageDialog target) {
        this.target = target;
    }

    public static View.OnClickListener create(SpecialPackageDialog target) {
        return new ViewClickHandler(target);
    }

    @Override
    public void onClick(View view) {
        this.target.setupPopupButton(view);
    }
}
