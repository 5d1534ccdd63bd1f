/*
 * Builds one row per item of a single store package: it refills the row's picture strip from
 * getImageUrls, then shows either a purchased label or the price with a buy button. Whether an
 * item is bought comes from a snapshot of the database's bought items, taken in the constructor
 * and taken again on each notifyDataSetChanged, so a purchase shows only after that call.
 * Subclasses change only which pictures a row shows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.BoughtItem;
import ir.talbetro.ninjaquiz.model.store.StoreItem;
import ir.talbetro.ninjaquiz.model.store.StorePackage;

import java.util.Collections;
import java.util.List;

/**
 * The items of a store package, one row each with its picture and price. A bought item shows as
 * bought; the buy button of any other reports the item to the listener.
 */
public class StoreItemsAdapter extends BaseAdapter {
    private final StorePackage storePackage;
    private final Context context;
    private final StoreDialogFragment.ItemActionListener listener;
    private List<BoughtItem> boughtItems;

    public StoreItemsAdapter(StorePackage storePackage, Context context, StoreDialogFragment.ItemActionListener listener) {
        this.storePackage = storePackage;
        this.context = context;
        this.listener = listener;
        // Snapshot read by isBought for every row; it goes stale until notifyDataSetChanged
        // reloads it.
        this.boughtItems = AppDatabaseHelper.getInstance().getAllBoughtItems();
    }

    public StoreItem[] getItems() {
        return storePackage.getItems();
    }

    /**
     * The pictures a row shows for the item.
     */
    protected List<String> getImageUrls(StoreItem item) {
        return Collections.singletonList(item.getImageUrl());
    }

    @Override
    public int getCount() {
        return getItems().length;
    }

    @Override
    public Object getItem(int position) {
        return getItems()[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the items themselves, not from their positions.
        return getItems()[position].getId();
    }

    /**
     * Reads the bought items again, so a purchase shows in the redrawn rows.
     */
    @Override
    public void notifyDataSetChanged() {
        boughtItems = AppDatabaseHelper.getInstance().getAllBoughtItems();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_store_item, parent, false);
        }
        final StoreItem item = getItems()[position];
        LinearLayout images = (LinearLayout) view.findViewById(R.id.storeItem_images);
        // A recycled row still holds the previous item's pictures; without clearing, new ones
        // would be added after them.
        images.removeAllViews();
        // 64dp in pixels, used as both width and height of each square picture.
        int size = AppUtils.dpToPx(context.getResources(), 64);
        for (String url : getImageUrls(item)) {
            ImageView image = new ImageView(context);
            images.addView(image, new LinearLayout.LayoutParams(size, size));
            ImageLoader.loadImageDefault(context, image, url);
        }
        TextView cost = (TextView) view.findViewById(R.id.storeItem_cost);
        TextView buyButton = (TextView) view.findViewById(R.id.storeItem_buy);
        if (isBought(item.getId())) {
            cost.setText(R.string.storeItem_purchased);
            buyButton.setVisibility(View.GONE);
        } else {
            // Either the free flag or a zero cost shows the free label; otherwise a cost such as
            // 1500 goes through NumberFormatter and into the coin_count string.
            cost.setText(item.isFree() || item.getCost() == 0 ? context.getString(R.string.free)
                    : context.getString(R.string.coin_count, NumberFormatter.formatNumber(item.getCost())));
            buyButton.setVisibility(View.VISIBLE);
            // The listener is set again on every bind because the row may have been recycled from
            // another position; it gets the position, -1 as its second argument, and the item.
            buyButton.setOnClickListener(v -> listener.onBuyRequested(position, -1, item));
        }
        return view;
    }

    /**
     * Linear scan of the snapshot by item id; an empty snapshot gives false.
     */
    private boolean isBought(int itemId) {
        for (BoughtItem boughtItem : boughtItems) {
            if (boughtItem.getItemId() == itemId) {
                return true;
            }
        }
        return false;
    }
}
