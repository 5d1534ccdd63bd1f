/*
 * Lets a user search for other users by keyword and shows the results page by page in a list. When
 * the search box accepts a keyword, the paging state is reset and searchUsers is called; its
 * callback appends each returned page, advances page and switches between the list, a full-screen
 * loader, a result-count header and a no-data panel, and loadMore fetches the later pages. The
 * fields items, page and searchQuery carry the results across view recreation: they are filled
 * from onPause or the saved-state bundle and replayed in initViews. The loading flag keeps a
 * second search from starting while one is in flight, and closing the box navigates away through
 * MainActivity.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.paging.listview.PagingListView;
import com.rey.material.widget.ProgressView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.SearchUserResponse;
import ir.talbetro.ninjaquiz.model.rest.SearchUserSerializer;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.AnimatedSearchBox;
import ir.talbetro.ninjaquiz.ui.customui.NoDataPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchForFriendsFragment extends RankingPageFragment {

    private AnimatedSearchBox searchBox;
    private PagingListView listView;
    private ProgressView loadingView;
    private RelativeLayout headerContainer;
    private ProgressView horizontalProgress;
    private NoDataPage noDataPage;
    private UserSearchAdapter adapter;
    private RelativeLayout searchContainer;
    private View headerView;
    /**
     * Total number of hits reported by the server, set only from a response whose page number is 0
     * and shown in the list header.
     */
    private int totalCount;
    /**
     * Zero-based index of the next page to request: each new search resets it to 0, and each
     * non-empty page sets it to the server's page number plus one, so after pages 0 and 1 arrive
     * it is 2.
     */
    private int page;
    /**
     * Last keyword accepted by validateQuery; retrySearch and loadMore reuse it, and onSearch
     * compares new keywords against it to refuse an unchanged search.
     */
    private String searchQuery;
    /**
     * Passed as the page size in every searchUser request.
     */
    private final int pageSize = 15;
    /**
     * Keywords shorter than this are refused: "ab" fails, "abc" passes.
     */
    private final int minQueryLength = 3;
    /**
     * Set only when onSearch starts a search and cleared by both request callbacks; while it is
     * true onSearch ignores new keywords. retrySearch and loadMore do not read it.
     */
    private boolean loading = false;
    /**
     * Users to replay into the list when the view is rebuilt, taken from the bundle in
     * onCreateView or from the adapter in onPause.
     */
    private List<SearchUserSerializer> items = new ArrayList<SearchUserSerializer>();
    /**
     * Chooses which screen closeSearch returns to; closeSearch sets it back to false after each
     * use.
     */
    private boolean backToMain = false;

    /**
     * Takes effect only if called before the box closes, because closeSearch reads the flag and
     * then clears it.
     */
    public void setBackToMain(boolean backToMain) {
        this.backToMain = backToMain;
    }

    public SearchForFriendsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_search_for_friends, container, false);
        // Restoring must happen before initViews, which replays items when the list is non-empty.
        // The keys match those written in onSaveInstanceState; totalCount is not among them.
        if (savedInstanceState != null) {
            items = (List<SearchUserSerializer>) savedInstanceState.getSerializable("listItem");
            page = savedInstanceState.getInt("page");
            searchQuery = savedInstanceState.getString("searchQuery");
        }
        ((MainActivity) getActivity()).hideToolbar();
        ((MainActivity) getActivity()).hideActionbarShadow();
        // initViews must run before showSearchContainer, which reads searchContainer and items.
        initViews(view);
        showSearchContainer();
        return view;
    }

    private void initViews(View view) {

        loadingView = (ProgressView) view.findViewById(R.id.loading_screen);
        searchContainer = (RelativeLayout) view.findViewById(R.id.search_container);
        searchBox = (AnimatedSearchBox) view.findViewById(R.id.searchBox);
        adapter = new UserSearchAdapter(getActivity(), getFragmentManager());
        listView = (PagingListView) view.findViewById(R.id.commentsList);

        horizontalProgress = (ProgressView) view.findViewById(R.id.horizontalProgressBar);

        noDataPage = (NoDataPage) view.findViewById(R.id.noDataPage);
        // The panel starts as a search hint with its button hidden; the failure callback of
        // searchUsers later changes its text and icon, and shows the button in one case.
        noDataPage.startButtonAnimation();
        noDataPage.setText(R.string.search_for_friend_description);
        noDataPage.setTextColor(getResources().getColor(R.color.gray190));
        noDataPage.setIconTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome)));
        noDataPage.setIcon(R.string.icon_search);
        noDataPage.setIconColor(getResources().getColor(R.color.black_transparent_40));
        noDataPage.setButtonText(getString(R.string.retry));
        noDataPage.hideButton();
        noDataPage.setVisibility(View.VISIBLE);
        // Retry repeats the last searchQuery from page 0; only the generic failure branch of
        // searchUsers makes this button visible.
        noDataPage.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retrySearch(v);
            }
        });

        searchBox.reset();
        searchBox.setOnSearchListener(new AnimatedSearchBox.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                try {
                    if (!loading) {
                        // Repeating the same keyword only shows a toast that quotes it; no request
                        // is sent.
                        if (!TextUtils.isEmpty(searchQuery) && searchQuery.equals(keyword)) {
                            ToastMaker.showToast(getActivity(), getString(R.string.search_user_word_not_changed, "\"" + searchQuery + "\""));
                        } else {
                            // page must be 0 before searchUsers runs so that the full-screen
                            // loader and the page-0 error handling apply; setHasMoreItems(true)
                            // reopens paging that an earlier empty page or failure turned off.
                            if (validateQuery(keyword)) {
                                loading = true;
                                searchQuery = keyword;
                                page = 0;
                                adapter.clear();
                                listView.setAdapter(adapter);
                                listView.setHasMoreItems(true);
                                removeResultHeader();
                                searchUsers(searchQuery);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOpen() {

            }

            // Closing the box leaves this screen through closeSearch.
            @Override
            public void onClose() {
                try {
                    closeSearch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The callback forwards to loadMore, which requests nothing until a first page has raised
        // page above 0.
        listView.setPagingableListener(new PagingListView.a() {
            @Override
            public void a() {
                loadMore();
            }
        });

        // The header container is added once, here, before this class sets any adapter; on older
        // Android versions ListView throws if addHeaderView is called after setAdapter. After
        // this, showResultCount and removeResultHeader fill and empty the container instead of
        // adding or removing headers.
        try {
            headerContainer = new RelativeLayout(getActivity());
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            headerContainer.setLayoutParams(params);
            headerContainer.setGravity(RelativeLayout.CENTER_IN_PARENT);
            listView.addHeaderView(headerContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replays the users kept from an earlier view of this fragment without a network call.
        // page and searchQuery keep their kept values, so loadMore carries on from the next page.
        // showResultCount draws the header only when totalCount is above 0, and totalCount is not
        // part of the saved bundle.
        if (items.size() > 0) {
            try {
                adapter.clear();
                listView.setAdapter(adapter);
                listView.setHasMoreItems(true);
                removeResultHeader();
                listView.setVisibility(View.VISIBLE);
                noDataPage.setVisibility(View.INVISIBLE);
                showResultCount(totalCount);
                horizontalProgress.stop();
                hideLoading();
                listView.setVisibility(View.VISIBLE);
                loadingView.stop();
                listView.a(true, items);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs the same reset as onSearch, but keeps the current query and leaves the loading flag
     * unchanged.
     */
    private void retrySearch(View v) {
        page = 0;
        adapter.clear();
        listView.setAdapter(adapter);
        listView.setHasMoreItems(true);
        removeResultHeader();
        searchUsers(searchQuery);
    }

    /**
     * page is 0 both before the first page arrives and right after a new search resets it, so
     * paging calls in that window are dropped; any other time the next page of the current query
     * is fetched.
     */
    final void loadMore() {
        if (page > 0)
            searchUsers(searchQuery);
    }

    /**
     * When results were kept, the container appears at once; otherwise it slides in after 600 ms.
     * animateSearchBoxIn starts the slide at the container's negative height, and getHeight
     * returns 0 until the view has been laid out.
     */
    private void showSearchContainer() {
        if (items != null && items.size() > 0) {
            searchContainer.setVisibility(View.VISIBLE);
        } else {
            searchContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateSearchBoxIn();
                }
            }, 600);
        }
    }

    /**
     * Slides the container down from one full height above its place to its place in 300 ms with
     * an overshoot; for example, a 120 px container moves from translationY -120 to 0. The
     * container becomes visible when the animation starts, and the search box opens only when it
     * ends.
     */
    final void animateSearchBoxIn() {
        try {
            ObjectAnimator animator = ObjectAnimator.ofFloat(searchContainer, "translationY", -searchContainer.getHeight(), 0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator tween) {
                    try {
                        searchContainer.setVisibility(View.VISIBLE);
                        ((MainActivity) getActivity()).hideActionbarShadow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator tween) {
                    try {
                        ((MainActivity) getActivity()).showActionbarShadowDelayed();
                        try{
                            searchBox.show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animator.setInterpolator(new OvershootInterpolator());
            animator.setDuration(300).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the container and clears the activity's back listener, then leaves through the main
     * screen or the previous screen according to backToMain.
     */
    private void closeSearch() {
        try {
            searchContainer.setVisibility(View.INVISIBLE);
            ((MainActivity) getActivity()).hideActionbarShadow();
            ((MainActivity) getActivity()).setBackListener(null);
            if (backToMain)
                ((MainActivity)getActivity()).backToMainScreen();
            else
                ((MainActivity) getActivity()).backToPreviousScreen();
            // The next close goes to backToPreviousScreen again unless setBackToMain(true) is
            // called first.
            backToMain = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a count above 0 this inflates a new header into headerContainer; onSearch, retrySearch
     * and the restore path in initViews empty the container first. A query shorter than 6
     * characters is quoted whole, and a longer one is cut to its first 5 plus an ellipsis: "bob"
     * stays "bob" and "alexander" becomes "alexa...". A count of 0 adds nothing.
     */
    private void showResultCount(int totalCount) {
        if (totalCount > 0) {
            try {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                headerView = inflater.inflate(R.layout.header_search_list, null);
                headerContainer.setGravity(Gravity.CENTER);
                headerContainer.addView(headerView);
                adapter.notifyDataSetChanged();
                TextView txtTotalCount = (TextView) headerView.findViewById(R.id.txtTotalCount);
                if (searchQuery.length() < 6) {
                    txtTotalCount.setText(NumberFormatter.format(String.valueOf(totalCount) + " ") + getString(R.string.search_result_count) + "\"" + searchQuery + "\"");
                } else {
                    String shortQuery = searchQuery.substring(0, 5);
                    txtTotalCount.setText(NumberFormatter.format(String.valueOf(totalCount) + " ") + getString(R.string.search_result_count) + "\"" + shortQuery + "...\"");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * headerContainer is itself the list's only header, so this empties the container (removing
     * the count line) while the container stays attached to the list.
     */
    private void removeResultHeader() {
        try {
            if (listView.getHeaderViewsCount() > 0) {
                try {
                    headerContainer.removeAllViews();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every resume starts with the box collapsed and the adapter's profileOpened flag set to
     * false.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            searchBox.collapse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (adapter != null)
                adapter.profileOpened = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the adapter's users into items so that a later onCreateView on this same instance can
     * replay them in initViews.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            items = adapter.getUsers();
            try {
                searchBox.collapse();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            ((MainActivity) getActivity()).setBackListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends nothing unless MainActivity reports a logged-in user. Page 0 gets the full-screen
     * loader and a 500 ms fade-in of the list, later pages get the horizontal bar; then the box
     * collapses and pageSize users are requested at index page.
     */
    private void searchUsers(final String input) {
        if (((MainActivity) getActivity()).checkLoggedIn()) {
            if (page == 0) {
                noDataPage.setVisibility(View.INVISIBLE);
                showLoading();
                YoYo.with(Techniques.FadeIn).duration(500).playOn(listView);
            } else
                horizontalProgress.start();
            searchBox.collapse();
            NinjaApiClient.getMainInstance().searchUser(input, pageSize, page, new Callback<SearchUserResponse>() {
                @Override
                public void success(SearchUserResponse searchUserResponse, Response response) {
                    try {
                        // Only the first page supplies the total, so totalCount and the header are
                        // set only in that case.
                        if (searchUserResponse.getPageNumber() == 0) {
                            totalCount = searchUserResponse.getTotalCount();
                            listView.setVisibility(View.VISIBLE);
                            noDataPage.setVisibility(View.INVISIBLE);
                            showResultCount(totalCount);
                        }
                        // A null data list stops the indicators and ends the request without
                        // changing page or the no-data panel.
                        if(searchUserResponse.getData() == null) {
                            horizontalProgress.stop();
                            hideLoading();
                            loading = false;
                            return;
                        }
                        horizontalProgress.stop();
                        hideLoading();
                        listView.setVisibility(View.VISIBLE);
                        loadingView.stop();
                        // A non-empty page is appended, and page becomes the server's page number
                        // plus one: a response for page 2 sets page to 3, so the next loadMore
                        // asks for page 3.
                        if (searchUserResponse.getData() != null && searchUserResponse.getData().size() != 0) {
                            listView.a(true, searchUserResponse.getData());
                            page = searchUserResponse.getPageNumber();
                            Logger.log("page : "+page);
                            page++;
                            Logger.log("page : "+page);
                        } else {
                            // An empty first page means nothing matched, so the not-found panel is
                            // shown; an empty later page ends paging through
                            // setHasMoreItems(false).
                            if (page == 0) {
                                noDataPage.setVisibility(View.VISIBLE);
                                noDataPage.setText(getString(R.string.not_found_search_user,"\"" + input + "\""));
                                noDataPage.hideButton();
                            } else {
                                listView.setHasMoreItems(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This is reset after the try so that an exception while updating the views
                    // still lets onSearch accept the next keyword.
                    loading = false;
                }

                @Override
                public void failure(RetrofitError error) {
                    // Every failure stops the indicators, but only a first-page failure changes
                    // the panel; when a later page fails, the list is left as it is.
                    try {
                        loading = false;
                        hideLoading();
                        horizontalProgress.stop();
                        if (page == 0) {
                            // Not found, too many results and a token failure each show a warning
                            // panel and a toast with the button hidden; any other error shows the
                            // generic message with the retry button, which runs retrySearch.
                            if (ApiErrorHelper.isNotFound(error)) {
                                try {
                                    listView.setHasMoreItems(false);
                                    noDataPage.setVisibility(View.VISIBLE);
                                    noDataPage.setText(getString(R.string.not_found_search_user, "\"" + input + "\""));
                                    noDataPage.setIcon(R.string.icon_warning);
                                    noDataPage.hideButton();
                                    showToast(getString(R.string.not_found_search_user, "\"" + input + "\""));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (ApiErrorHelper.isTooManyResults(error)) {
                                try {
                                    listView.setHasMoreItems(false);
                                    noDataPage.setVisibility(View.VISIBLE);
                                    noDataPage.setText(R.string.too_many_search_result);
                                    noDataPage.setIcon(R.string.icon_warning);
                                    noDataPage.hideButton();
                                    showToast(getString(R.string.too_many_search_result));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (ApiErrorHelper.isTokenFailed(error)) {
                                listView.setHasMoreItems(false);
                                noDataPage.setVisibility(View.VISIBLE);
                                noDataPage.setText(R.string.chatTokenFailed);
                                noDataPage.setIcon(R.string.icon_warning);
                                noDataPage.hideButton();
                                showToast(getString(R.string.chatTokenFailed));
                            } else {
                                try {
                                    listView.setHasMoreItems(false);
                                    noDataPage.setVisibility(View.VISIBLE);
                                    noDataPage.setText(R.string.error_notification);
                                    noDataPage.setIcon(R.string.icon_warning);
                                    noDataPage.setButtonText(getString(R.string.retry));
                                    noDataPage.showButton();
                                    showToast(getString(R.string.error_notification));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    private void showToast(String text) {
        try {
            ToastMaker.showToast(getActivity(), text, Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty keyword only marks the box invalid; a keyword of 1 or 2 characters also shows a
     * toast. Any exception leaves the result false, so the search is refused.
     */
    private boolean validateQuery(String keyword) {
        boolean success = false;
        try {
            if (TextUtils.isEmpty(keyword)) {
                searchBox.showInvalid();
            } else if (keyword.length() < minQueryLength) {
                showToast(getString(R.string.too_many_search_result));
                searchBox.showInvalid();
            } else {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    private void showLoading() {
        try {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideLoading() {
        loadingView.stop();
        try {
            loadingView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The soft keyboard is hidden through the search box's window token; searchBox is null if
     * onCreateView never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (searchBox != null){
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This page supplies neither a title nor a subtitle.
     */
    @Override
    public String getTitle2() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    /**
     * Writes the three values that onCreateView reads back. The adapter's list is cast to
     * Serializable, and any exception is caught and printed, which leaves the remaining keys
     * unwritten.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putSerializable("listItem", (Serializable) adapter.getUsers());
            outState.putInt("page", page);
            outState.putString("searchQuery", searchQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
