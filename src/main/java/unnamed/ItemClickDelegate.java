package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes every list item click to onCategorySelected, with position and row id unchanged.
 */
final class ItemClickDelegate implements AdapterView.OnItemClickListener {
    private final CategoryPickerDialog owner;

    private ItemClickDelegate(CategoryPickerDialog owner) {
        this.owner = owner;
    }

    public static AdapterView.OnItemClickListener create(CategoryPickerDialog owner) {
        return new ItemClickDelegate(owner);
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        this.owner.onCategorySelected(adapterView, view, i, j);
    }
}
