package unnamed;

import android.view.View;

/**
 * Forwards clicks to SpecialPackageDialog.handleViewClick along with the clicked view and the
 * dialog captured at creation.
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
        SpecialPackageDialog.handleViewClick(this.target, view);
    }
}
