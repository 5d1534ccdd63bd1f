/*
 * Click listener that forwards two views to the owning CategoryPickerDialog's slideOutAndDismiss:
 * first the view bound when the listener was created, then the view that was actually clicked.
 */
package unnamed;

import android.view.View;

final class BoundViewClickListener implements View.OnClickListener {
    private final View boundView;
    private final CategoryPickerDialog owner;

    private BoundViewClickListener(CategoryPickerDialog owner, View view) {
        this.owner = owner;
        this.boundView = view;
    }

    public static View.OnClickListener create(CategoryPickerDialog owner, View view) {
        return new BoundViewClickListener(owner, view);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.owner.slideOutAndDismiss(this.boundView, view);
    }
}
