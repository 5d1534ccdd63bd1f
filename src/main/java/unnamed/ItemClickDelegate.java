package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes every list item click to the owner's onListItemClick, with position and row id unchanged.
 */
final class ItemClickDelegate implements AdapterView.OnItemClickListener {
    private final ItemListHandler owner;

    private ItemClickDelegate(ItemListHandler owner) {
        this.owner = owner;
    }

    public static AdapterView.OnItemClickListener create(ItemListHandler owner) {
        return new ItemClickDelegate(owner);
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        this.owner.onListItemClick(adapterView, view, i, j);
    }
}
