/*
 * Relays the paging list's request for more items to the fragment's loadNextPage, which ignores it
 * until a first page has loaded.
 */
package unnamed;

import com.paging.listview.PagingListView;


final class BlockedUsersPagingListener implements PagingListView.Pagingable {
    private final BlockedUsersFragment fragment;

    private BlockedUsersPagingListener(BlockedUsersFragment fragment) {
        this.fragment = fragment;
    }

    public static PagingListView.Pagingable create(BlockedUsersFragment fragment) {
        return new BlockedUsersPagingListener(fragment);
    }

    @Override
    public void onLoadMoreItems() {
        fragment.loadNextPage();
    }
}
