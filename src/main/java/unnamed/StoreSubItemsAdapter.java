package unnamed;

import android.content.Context;

import ir.talbetro.ninjaquiz.model.store.StoreItem;
import ir.talbetro.ninjaquiz.model.store.StorePackage;
import ir.talbetro.ninjaquiz.model.store.StoreSubItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a package whose items hold several pictures: each row shows all of them and buys
 * the item whole.
 */
public class StoreSubItemsAdapter extends StoreItemsAdapter {

    public StoreSubItemsAdapter(StorePackage storePackage, Context context, StoreDialogFragment.ItemActionListener listener) {
        super(storePackage, context, listener);
    }

    @Override
    protected List<String> getImageUrls(StoreItem item) {
        List<String> urls = new ArrayList<>();
        for (StoreSubItem subItem : item.getSubItems()) {
            urls.add(subItem.getImageUrl());
        }
        return urls;
    }
}
