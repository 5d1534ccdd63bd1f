/*
 * Lists the users the player has blocked in a paging list, fifteen per request, and lets each row
 * open that user's profile or unblock them. The outer field items is the list that the inner
 * adapter reads and removes from, and page is the next page to request. Both go into the saved
 * state; when the restored list is non-empty they are reused, so the screen comes back without a
 * network call. loadBlockedUsers drives the loading, empty and error states of noDataPage, and the
 * paging listener asks for further pages through loadNextPage. A row's menu button leads through a
 * choice dialog to onMenuItemSelected.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.paging.listview.PagingListView;
import com.rey.material.widget.ProgressView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.rest.FriendListResponse;
import ir.talbetro.ninjaquiz.model.rest.FriendRequestResponse;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.NoDataPage;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BlockedUsersFragment extends RankingPageFragment {

    private PagingListView listView;
    private BlockedUserAdapter adapter;
    private ProgressView loadingIndicator;
    private NoDataPage noDataPage;
    /**
     * Zero-based index of the next page to fetch; it stays 0 until a page with data arrives, and
     * that 0 marks the first load for both loadBlockedUsers and loadNextPage.
     */
    private int page = 0;
    /**
     * Shared with BlockedUserAdapter, whose count, rows and removals all go through this field.
     */
    private List<UserSerializer> items = new ArrayList<>();

    public BlockedUsersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_block, container, false);
        if (savedInstanceState != null) {
            items = (List<UserSerializer>) savedInstanceState.getSerializable("listItem");
            // The saved page is kept only with a non-empty list; otherwise page stays 0 and the
            // first page is requested again.
            if (items.size() > 0)
                page = savedInstanceState.getInt("page");

        }
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).showCloseButton();
        initViews(view);
        return view;
    }

    @Override
    public String getTitle2() {
        return NinjaApp.getInstance().getString(R.string.blockedUser);
    }

    @Override
    public String getSubtitle() {
        return getTitle2();
    }

    private void initViews(View rootView) {
        loadingIndicator = (ProgressView) rootView.findViewById(R.id.loading_screen);
        noDataPage = (NoDataPage) rootView.findViewById(R.id.noDataPage);
        // These settings describe the empty-list state; the failure path overwrites the text and
        // icon, and removeItem sets them again when the last row goes.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome));
        noDataPage.setIconTypeface(typeFace);
        noDataPage.setIcon(R.string.icon_eye);
        noDataPage.setText(R.string.visit_is_empty);
        noDataPage.startButtonAnimation();
        noDataPage.hideButton();
        noDataPage.setButtonClickListener(BlockedRetryClickListener.create(this));

        listView = (PagingListView) rootView.findViewById(R.id.resultList);
        adapter = new BlockedUserAdapter();
        listView.setAdapter(adapter);
        // Paging requests arrive through BlockedUsersPagingListener, which calls loadNextPage.
        listView.setPagingableListener(BlockedUsersPagingListener.create(this));

        // A restored list is shown at once, with more items assumed, so paging resumes from the
        // restored page.
        if (items.size() > 0) {
            try {
                adapter = new BlockedUserAdapter();
                hideProgress(loadingIndicator);
                listView.setAdapter(adapter);
                listView.setHasMoreItems(true);
                listView.setVisibility(View.VISIBLE);
                noDataPage.setVisibility(View.INVISIBLE);
                listView.onFinishLoading(true, items);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loadBlockedUsers();
        }
    }

    void onRetryClick(View v) {
        loadBlockedUsers();
    }

    /**
     * Ignored while page is 0, so paging can't start a second first-page request alongside the one
     * from initViews or retry.
     */
    final void loadNextPage() {
        if (page > 0)
            loadBlockedUsers();
    }

    private void showProgress(final ProgressView progressView) {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
            progressView.start();
        }

    }

    private void hideProgress(final ProgressView progressView) {
        if (progressView != null) {
            progressView.stop();
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadBlockedUsers() {
        // When checkLoggedIn returns false, nothing is requested and the screen is left unchanged.
        if (((MainActivity) getActivity()).checkLoggedIn()) {
            // The full-screen spinner is used only for the first page; later pages load beneath
            // the list.
            if (page == 0) {
                noDataPage.setVisibility(View.INVISIBLE);
                showProgress(loadingIndicator);
                listView.setVisibility(View.VISIBLE);
            }
            NinjaApiClient.getMainInstance().getBlockList(page, 15, new retrofit.Callback<FriendListResponse>() {
                @Override
                public void success(FriendListResponse friendResponse, Response response) {
                    try {
                        // A null data list leaves the screen as it was.
                        if (friendResponse.getData() != null) {
                            hideProgress(loadingIndicator);
                            listView.setVisibility(View.VISIBLE);
                            noDataPage.setVisibility(View.INVISIBLE);
                            if (friendResponse.getData() != null && friendResponse.getData().size() != 0) {
                                listView.onFinishLoading(true, friendResponse.getData());
                                // Example: with getTotalPage 3, the third successful page moves
                                // page from 2 to 3, and 3 <= 3 turns paging off.
                                page++;
                                if (friendResponse.getTotalPage() <= page) {
                                    listView.setHasMoreItems(false);
                                }
                            } else if (page == 0) {
                                noDataPage.setVisibility(View.VISIBLE);
                                noDataPage.hideButton();
                            } else {
                                // An empty later page ends paging.
                                listView.setHasMoreItems(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    hideProgress(loadingIndicator);
                    try {
                        // Any failure turns paging off; retry is offered only when the list is
                        // empty, and it requests the same page again because page was not
                        // advanced.
                        listView.setHasMoreItems(false);
                        if (listView.getCount() == 0) {
                            noDataPage.setVisibility(View.VISIBLE);
                            noDataPage.setText(R.string.error_notification);
                            noDataPage.setIcon(R.string.icon_warning);
                            noDataPage.startButtonAnimation();
                            noDataPage.setButtonText(getString(R.string.retry));
                            noDataPage.showButton();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * position is the row index at the time the menu was opened; after a successful call that
     * index is removed from items.
     */
    private void unblockUser(final int position, int id) {
        // The loading dialog covers the screen until the server answers, and both outcomes dismiss
        // it.
        final DialogFragment dialog = DialogFactory.showLoadingDialog(getFragmentManager());
        NinjaApiClient.getMainInstance().unBlockFriend(id, new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse response, Response response2) {
                try {
                    dismissDialog(dialog);
                    adapter.removeItem(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(dialog);
                    // On failure the row stays and only a toast reports it.
                    ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void dismissDialog(DialogFragment dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        items = adapter.getItems();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            ((MainActivity) getActivity()).hideBackButtonBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // These keys must match the ones read in onCreateView.
        state.putInt("page", page);
        try {
            // If the list can't be cast to Serializable, the exception is printed and only page is
            // saved.
            state.putSerializable("listItem", (Serializable) adapter.getItems());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the fragment's items directly, so any change to that list shows after
     * notifyDataSetChanged.
     */
    public class BlockedUserAdapter extends UserListAdapterBase<UserSerializer> {
        @Override
        public Object getItem(int i) {
            return getUser(i);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public UserSerializer getUser(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the users' ids.
            return items.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BlockedUserViewHolder holder = null;
            // Rows are recycled: a new row is inflated and its views cached in a holder stored as
            // its tag, and a reused row takes its holder back from that tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.row_blocked_user, parent, false);
                holder = new BlockedUserViewHolder();
                holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.parent);
                holder.userImage = (PicHolder) convertView.findViewById(R.id.userImage);
                holder.usernameView = (TextView) convertView.findViewById(R.id.username);
                holder.rippleView = (com.rey.material.widget.TextView) convertView.findViewById(R.id.txtRipple);

                convertView.setTag(holder);
            } else {
                holder = (BlockedUserViewHolder) convertView.getTag();
            }

            final UserSerializer item = getUser(position);
            holder.usernameView.setText(item.getDisplayName());
            ImageLoader.loadPicHolderDefault(getActivity(), holder.userImage, item.getAvatarLink(), item.getSex());

            // A new listener is made on every bind, so a recycled row reports its current position
            // and user, not those of the row it showed before.
            holder.rippleView.setOnClickListener(BlockedUserMenuClickListener.create(this, position, item));

            return convertView;
        }

        final void onMenuClick(int position, UserSerializer item, View v) {
            showUserMenu(position, item);
        }

        public void showUserMenu(final int position, final UserSerializer user) {

            // This local list shadows the fragment's items; its order matters because
            // onMenuItemSelected switches on the chosen index: 0 opens the profile, 1 unblocks.
            List<String> items = new ArrayList<String>();
            items.add(getString(R.string.see_user_profile));
            items.add(getResources().getString(R.string.dialog_unblock));

            DialogFactory.showChoiceDialog(getFragmentManager(), getString(R.string.what_do_u_want_to_do), items, BlockedUserItemClickListener.create(this, user, position));
        }

        final void onMenuItemSelected(UserSerializer user, int position, AdapterView<?> view, View s, int n, long l) {
            switch (n) {
                case 0:
                    ((MainActivity) getActivity()).openProfileById(false, user.getId());
                    break;
                case 1:
                    unblockUser(position, user.getId());
                default:
                    break;
            }
        }

        public List<UserSerializer> getItems() {
            return items;
        }

        /**
         * An out-of-range position throws inside the try; the exception is printed and the list is
         * left unchanged.
         */
        public void removeItem(int pos) {
            try {
                items.remove(pos);
                // When unblocking empties the list, the empty page shows again, with the icon and
                // text restored in case a failed load had replaced them with the warning.
                if (items.size() == 0) {

                    Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome));
                    noDataPage.setIconTypeface(typeFace);
                    noDataPage.setIcon(R.string.icon_eye);
                    noDataPage.setText(R.string.visit_is_empty);
                    noDataPage.startButtonAnimation();
                    noDataPage.hideButton();
                    noDataPage.setVisibility(View.VISIBLE);
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class BlockedUserViewHolder {
            RelativeLayout parentLayout;
            PicHolder userImage;
            TextView usernameView;
            com.rey.material.widget.TextView rippleView;
        }
    }

}
