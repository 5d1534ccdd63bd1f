/*
 * Keeps RecyclerView items in one list, and addItems and clearItems change it and then refresh the
 * whole view. The constructor keeps the caller's list itself, so outside changes to that list show
 * up here, and a null list is allowed until addItems creates one.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base RecyclerView adapter backed by a list of items.
 */

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private List<T> items = new ArrayList<>();

    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    public void addItems(List<T> list) {
        // Null or empty input returns before notifying, so the view is not refreshed.
        if (list == null || list.size() == 0)
            return;
        if (items != null)
            items.addAll(list);
        else {
            items = new ArrayList<>();
            items.addAll(list);
        }

        notifyDataSetChanged();
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (items == null || items.size() == 0)
            return 0;
        else
            return items.size();
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
