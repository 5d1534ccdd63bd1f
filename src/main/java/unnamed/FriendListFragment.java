/*
 * Shows the user's friends as a paged list with a search box and a count header. When the view is
 * created, it either redisplays items kept from a previous view or starts loading from page zero.
 * loadFriends sends one page request at a time, guarded by the loading flag, and
 * FriendListCallback appends the results, saves them to the local Friend table and advances
 * pageIndex. Typing in the search box queries that local table rather than the server, replacing
 * the list with the matches and turning paging off. EventBus events either add a newly added
 * friend to the list or mark the kept items stale so the next view reloads them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.paging.listview.PagingListView;
import com.rey.material.widget.ProgressView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.db.Friend;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.NoDataPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FriendListFragment extends RankingPageFragment {
    /**
     * views
     */
    ProgressView loadingView;
    /**
     * Small progress view used for pages after the first; loadingView covers the screen for page
     * zero.
     */
    ProgressView progressBar;
    NoDataPage noDataPage;
    /**
     * This list carries headerContainer as a header row, which shifts item positions by one in
     * openFriendProfile.
     */
    PagingListView resultList;
    private LinearLayout searchContainer;
    private EditText searchEditText;
    /**
     * Added to the list once in initViews. showResultHeader and removeResultHeader swap its
     * children, never the header itself.
     */
    private RelativeLayout headerContainer;
    FriendListAdapter adapter;
    /**
     * paging and retained list state
     */
    private final int pageSize = 15;
    /**
     * Zero-based index of the next page to request, raised only after a non-empty page. A value of
     * zero also selects the full-screen loader and the clearing of the Friend table.
     */
    int pageIndex = 0;
    /**
     * List kept across view recreation: the callback appends to it, onPause replaces it with the
     * adapter's users, and onCreateView restores it from saved state.
     */
    List<UserSerializer> items = new ArrayList<>();
    /**
     * Becomes false once the callback receives the last page; it is passed on when the kept items
     * are redisplayed, so paging stays off.
     */
    boolean hasMoreItems = true;
    /**
     * Set by a CommandEvent. While true, initViews ignores the kept items and reloads; the
     * callback clears it again.
     */
    boolean dataChanged = false;
    /**
     * True while a text view sits in the header container.
     */
    private boolean headerShown = false;
    /**
     * Selects the toolbar setup, the title, and the back-button cleanup in onDestroyView; it has
     * to be set before onCreateView runs.
     */
    private boolean fromMainMenu = false;

    /**
     * Marks the fragment as opened from the main menu
     */
    public void setFromMainMenu(boolean fromMainMenu) {
        this.fromMainMenu = fromMainMenu;
    }

    /**
     * Search box TextWatcher
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text searches only the locally stored Friend rows that earlier server
            // pages saved.
            if (s.toString().length() > 0) {
                AppDatabaseHelper dbHelper = AppDatabaseHelper.getInstance();
                List<Friend> res = dbHelper.searchFriends(s.toString());
                if (res != null && res.size() > 0) {
                    // Search results turn server paging off so unfiltered pages are not appended.
                    showFriends(res, false);
                    String searchText = s.toString();
                    String subStr;
                    // Queries shorter than six characters are quoted whole, while longer ones keep
                    // five characters plus an ellipsis. For example, "alexander" becomes
                    // "alexa..." in quotes.
                    if (searchText.length() < 6) {
                        subStr = "\"" + searchText + "\"";
                    } else {
                        subStr = "\"" + searchText.substring(0, 5) + "...\"";
                    }
                    // The header reads as the formatted count, then the result label, then the
                    // quoted query.
                    subStr = NumberFormatter.format(String.valueOf(res.size()) + " ")
                            + getString(R.string.search_result_count) + subStr;

                    removeResultHeader();
                    showResultHeader(subStr);
                } else {
                    // When nothing matches, the no-match page without buttons covers the list; the
                    // adapter keeps its previous rows underneath.
                    noDataPage.hideButton();
                    noDataPage.hideSecondButton();
                    noDataPage.setText(R.string.no_friend_found_with_name);
                    noDataPage.setIconTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                            getString(R.string.font_icon_fontawsome)));
                    noDataPage.setIcon(R.string.icon_warning);
                    noDataPage.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.INVISIBLE);
                }

            } else {
                // Clearing the text restores every stored friend from the local table, with paging
                // still off, rather than refetching from the server.
                AppDatabaseHelper dbHelper = AppDatabaseHelper.getInstance();
                List<Friend> res = dbHelper.getAllFriends();
                if (res.size() > 0) {
                    showFriends(res, false);

                    removeResultHeader();
                    showResultHeader(getString(R.string.friend_count_header, NumberFormatter.format(String.valueOf(res.size()))));
                } else {
                    // With no stored friends, the search box is hidden too, and the no-friend page
                    // is shown instead.
                    removeResultHeader();
                    searchContainer.setVisibility(View.INVISIBLE);
                    resultList.setVisibility(View.INVISIBLE);
                    showNoFriendState();
                    noDataPage.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the kept list, paging flag and page index, so initViews can redisplay them
        // without a request when the list is non-empty.
        if (savedInstanceState != null) {
            items = (List<UserSerializer>) savedInstanceState.getSerializable("listItem");
            hasMoreItems = savedInstanceState.getBoolean("hasMoreItem");
            pageIndex = savedInstanceState.getInt("pageIndex", pageIndex);
        }

        View view = inflater.inflate(R.layout.fragment_friend_list, container, false);
        if (fromMainMenu) {
            ((MainActivity)getActivity()).showToolbar();
            ((MainActivity)getActivity()).showCloseButton();
        }
        // EventBus rejects a second registration of the same subscriber, so the check stops
        // repeated onCreateView calls from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        loadingView = (ProgressView) view.findViewById(R.id.loading_screen);

        adapter = new FriendListAdapter(getActivity());

        resultList = (PagingListView) view.findViewById(R.id.resultList);

        try {
            // The header is added before setAdapter below, the order that older Android list views
            // require for header rows.
            headerContainer = new RelativeLayout(getActivity());

            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            headerContainer.setLayoutParams(lp);
            headerContainer.setGravity(RelativeLayout.CENTER_IN_PARENT);
            resultList.addHeaderView(headerContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultList.setAdapter(adapter);

        resultList.setOnItemClickListener(this::openFriendProfile);

        progressBar = (ProgressView) view.findViewById(R.id.horizontalProgressBar);
        noDataPage = (NoDataPage) view.findViewById(R.id.noDataPage);

        // The paging list calls loadMore when it needs the next page.
        resultList.setPagingableListener(this::loadMore);

        searchContainer = (LinearLayout) view.findViewById(R.id.searchContainer);
        searchEditText = (EditText) view.findViewById(R.id.edtSearchFriends);
        searchEditText.addTextChangedListener(searchWatcher);

        /**
         * consume cached data
         */
        if (items.size() > 0 && !dataChanged) {
            // Redisplays the kept items in a single onFinishLoading call. pageIndex keeps its
            // restored value, so the next loadMore continues from the following page.
            try {
                adapter.clearUsers();
                resultList.setAdapter(adapter);

                resultList.setHasMoreItems(true);
                resultList.setVisibility(View.VISIBLE);

                noDataPage.setVisibility(View.INVISIBLE);

                hideProgress(progressBar);
                hideProgress(loadingView);

                resultList.onFinishLoading(hasMoreItems, items);
                showSearchContainer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {        /**
         * load the first page from server
         */
            pageIndex = 0;
            // Either nothing is kept or the data is stale, so the list starts empty and page zero
            // is requested.
            adapter.clearUsers();
            adapter.notifyDataSetChanged();
            resultList.setAdapter(adapter);
            resultList.setHasMoreItems(true);
            loadFriends();

        }
    }

    /**
     * Push list item to open user profile
     */
    final void openFriendProfile(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Positions count the header row, so subtracting one gives the adapter index; for
            // example, the first friend at position 1 maps to index 0.
            if (resultList.getHeaderViewsCount() > 0) {
                ((MainActivity)getActivity()).openProfileById(false, adapter.getUserAt(position - 1).getId());
            } else {
                ((MainActivity)getActivity()).openProfileById(false, adapter.getUserAt(position).getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load more items while pagination permitted
     */
    final void loadMore() {
        // Paging calls are ignored until the first page has arrived (pageIndex 0), so they cannot
        // duplicate the initial request. After the last page, hasMoreItems stops them.
        if (pageIndex > 0) {
            if (hasMoreItems) {
                loadFriends();
            }
        }
    }

    /**
     * Displays no friend state when there is no friend
     */
    final void showNoFriendState() {
        // The page is styled for the no-friend case but left invisible; each caller makes it
        // visible afterwards.
        noDataPage.startButtonAnimation();
        noDataPage.startSecondButtonAnimation();
        noDataPage.setText(R.string.no_friend);
        noDataPage.setIconTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_material)));
        noDataPage.setIcon(R.string.icon_material_friend);
        noDataPage.setButtonText(getString(R.string.find_friend));
        noDataPage.setButtonBackground(R.drawable.popup_btn_green_bg);
        noDataPage.setPulseAnimation(noDataPage.getButton());
        noDataPage.setSecondButtonStyle(getResources(), getResources().getColor(R.color.gray135));
        noDataPage.setVisibility(View.INVISIBLE);
        noDataPage.setButtonClickListener(this::toggleMainLoading);
    }

    /**
     * Handles the find friend button shown when there is no friend
     */
    private void toggleMainLoading(View view) {
        ((MainActivity)getActivity()).openSearchForFriends(true);
    }

    final void showSearchContainer() {
        try {
            // The fade plays only when the box is hidden, and visibility is set as the animation
            // starts so the box fades in instead of popping in.
            if (searchContainer.getVisibility() != View.VISIBLE) {
                YoYo.with(Techniques.FadeIn).withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        try {
                            searchContainer.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).duration(500L).playOn(searchContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends friend list to list view
     */
    private void showFriends(List<Friend> friends, boolean hasMore) {
        try {
            // Friend rows are converted into the serializer type the adapter holds. The adapter is
            // emptied and rebound so the list is replaced rather than appended; this local list
            // shadows the items field and leaves it unchanged.
            List<UserSerializer> items = new ArrayList<>();
            for (Friend friend : friends) {
                items.add(friend.convertFriendModel());
            }
            adapter.clearUsers();
            resultList.setAdapter(adapter);
            resultList.setVisibility(View.VISIBLE);
            noDataPage.setVisibility(View.INVISIBLE);
            resultList.onFinishLoading(hasMore, items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Displays message on header of list
     */
    void showResultHeader(String text) {
        // Null or empty text adds nothing and leaves headerShown unchanged.
        if (!TextUtils.isEmpty(text)) {
            try {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View headerView = inflater.inflate(R.layout.header_friend_list, null);

                // Each call adds another child, so callers run removeResultHeader first to keep a
                // single header view; notifying the adapter makes the list remeasure the header.
                headerContainer.setGravity(Gravity.CENTER);
                headerContainer.addView(headerView);

                adapter.notifyDataSetChanged();
                TextView txtTotalCount = (TextView) headerView.findViewById(R.id.txtTotalCount);
                txtTotalCount.setText(text);
                headerShown = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Remove list header
     */
    final void removeResultHeader() {
        try {
            // Only the container's children are cleared; the container stays attached as the list
            // header.
            if (resultList.getHeaderViewsCount() > 0) {
                try {
                    headerContainer.removeAllViews();
                    adapter.notifyDataSetChanged();
                    headerShown = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Push new user to list
     */
    @Subscribe
    public void addNewFriendToList(FriendAddedEvent event) {
        try {
            // The adapter is null before initViews has run, so events arriving then are ignored.
            if (adapter != null && event.getUser() != null) {
                adapter.addUser(event.getUser());

                resultList.setVisibility(View.VISIBLE);
                showSearchContainer();
                noDataPage.setVisibility(View.INVISIBLE);

                // The header is rebuilt from the stored profile count; this handler does not
                // change that count itself.
                removeResultHeader();

                Profile userProfile = AppDatabaseHelper.getInstance().getProfile();
                if (userProfile.getFriendCount() > 0) {
                    showResultHeader(getString(R.string.friend_count_header, NumberFormatter.format(String.valueOf(userProfile.getFriendCount()))));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void friendListChanged(CommandEvent event) {
        try {
            // This only marks the kept items stale; the reload happens on the next initViews.
            if (event.getCommand() == 238/*data change command*/) {
                Logger.log("Data changed , must be load again . . .");
                dataChanged = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The adapter's current users, which may be search results, become the items
            // redisplayed by the next view.
            items = adapter.getUsers();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so the next view creation registers again.
        EventBus.getDefault().unregister(this);
        try {
            if (fromMainMenu) {
                ((MainActivity)getActivity()).hideBackButtonBackground();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // The cast needs the adapter's list to be Serializable; if it throws, the catch skips
            // all three values.
            outState.putSerializable("listItem", (Serializable) adapter.getUsers());
            outState.putBoolean("hasMoreItem", hasMoreItems);
            outState.putInt("pageIndex", pageIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTitle2() {
        return fromMainMenu ? NinjaApp.getInstance().getApplicationContext().getString(R.string.friends_list) : NinjaApp.getInstance().getApplicationContext().getString(R.string.friends);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    /**
     * True from sending a request until the callback runs, so only one page request is in flight
     * at a time.
     */
    boolean loading = false;
    int userCounter = 1;

    /**
     * load friends from server
     */
    final void loadFriends() {
        // Without a login, no request is sent and loading stays false.
        if (((MainActivity)getActivity()).checkLoggedIn()) {
            if (!loading) {
                loading = true;
                // Page zero hides the no-data page and shows the full-screen loader; later pages
                // show the small bar under the list.
                if (pageIndex == 0) {
                    noDataPage.setVisibility(View.INVISIBLE);
                    showProgress(loadingView);
                } else {
                    showProgress(progressBar);
                }
                NinjaApiClient.getMainInstance().getFriendsList(pageIndex, pageSize, new FriendListCallback(FriendListFragment.this));
            }
        }
    }

    private void showProgress(ProgressView progressView) {
        try {
            progressView.setVisibility(View.VISIBLE);
            progressView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the animation before hiding the view; any failure is caught, so callers continue.
     */
    void hideProgress(ProgressView progressView) {
        try {
            progressView.stop();
            progressView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
