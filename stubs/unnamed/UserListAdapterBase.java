// Stand-in for the paging list library's PagingBaseAdapter (not served), under the name the code
// uses: the adapter whose items PagingListView pages in.
package unnamed;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class UserListAdapterBase<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }

    /**
     * Appends a loaded page and redraws the list.
     */
    public void addMoreItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }
}
