// Stand-in for the paging ListView library (not served): a ListView that asks its Pagingable for
// the next page when it is scrolled to the end while more items may follow.
package com.paging.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

import unnamed.UserListAdapterBase;

public class PagingListView extends ListView {

    public interface Pagingable {
        void onLoadMoreItems();
    }

    /**
     * A Pagingable whose callback is named a().
     */
    public abstract static class a implements Pagingable {
        public abstract void a();

        @Override
        public void onLoadMoreItems() {
            a();
        }
    }

    private Pagingable pagingableListener;
    private boolean hasMoreItems;
    /** Set when a page was asked for, cleared when it arrives. */
    private boolean loading;

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!loading && hasMoreItems && pagingableListener != null
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loading = true;
                    pagingableListener.onLoadMoreItems();
                }
            }
        });
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public void setPagingableListener(Pagingable listener) {
        pagingableListener = listener;
    }

    /**
     * A page has arrived: its items are appended to the adapter, which must be a
     * UserListAdapterBase (header views allowed).
     */
    @SuppressWarnings("unchecked")
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        setHasMoreItems(hasMoreItems);
        loading = false;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (newItems != null && adapter instanceof UserListAdapterBase) {
            ((UserListAdapterBase<Object>) adapter).addMoreItems((List<Object>) newItems);
        }
    }

    /**
     * The same as onFinishLoading.
     */
    public void a(boolean hasMoreItems, List<?> newItems) {
        onFinishLoading(hasMoreItems, newItems);
    }
}
