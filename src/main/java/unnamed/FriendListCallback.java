/*
 * Handles the server's reply for one page of the friend list, writing the outcome straight into
 * the owning fragment's package-visible fields and views. On success it clears the loading flag
 * and stores the total friend count in the profile. It then appends the page to the list and to
 * the fragment's retained items, copies each friend into the local Friend table, advances
 * pageIndex, and turns paging off once pageIndex reaches the total page count. On failure it stops
 * paging; if the list is empty, it shows an error page whose retry button restarts loading from
 * page zero.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.Friend;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.FriendListResponse;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class FriendListCallback implements Callback<FriendListResponse> {
    /**
     * loadFriends creates a new callback for each request, and every branch below reads or changes
     * this fragment's views and fields directly.
     */
    final FriendListFragment fragment;

    FriendListCallback(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(FriendListResponse friendListResponse, Response response) {
        // All success handling lives in onFriendsLoaded.
        onFriendsLoaded(friendListResponse, response);
    }

    public void onFriendsLoaded(FriendListResponse friendListResponse, Response response) {
        // Clearing loading lets the next loadFriends call send a request, and clearing dataChanged
        // lets initViews reuse the retained items next time.
        fragment.loading = false;
        fragment.dataChanged = false;

        try {
            // A null data list leaves the views as they are, including any running progress
            // indicator; only the two flags above have changed.
            if (friendListResponse.getData() != null) {
                fragment.removeResultHeader();

                AppDatabaseHelper dbHelper = AppDatabaseHelper.getInstance();
                Profile userProfile = dbHelper.getProfile();
                // The server total is saved into the profile so addNewFriendToList can rebuild the
                // count header later without a request.
                userProfile.setFriendCount(friendListResponse.getTotalCount());

                dbHelper.updateProfile(userProfile);

                // With a total of zero the header stays removed, since removeResultHeader already
                // ran above.
                if (userProfile.getFriendCount() > 0) {
                    fragment.removeResultHeader();
                    fragment.showResultHeader(fragment.getString(R.string.friend_count_header,
                            NumberFormatter.format(String.valueOf(userProfile.getFriendCount()))));
                }

                fragment.hideProgress(fragment.loadingView);
                fragment.hideProgress(fragment.progressBar);
                fragment.resultList.setVisibility(View.VISIBLE);
                fragment.noDataPage.setVisibility(View.INVISIBLE);

                if (friendListResponse.getData() != null && friendListResponse.getData().size() != 0) {
                    fragment.resultList.onFinishLoading(true, friendListResponse.getData());
                    fragment.items.addAll(friendListResponse.getData());
                    // The table is cleared only for page zero, before pageIndex is incremented, so
                    // later pages add to the rows saved from earlier ones.
                    if (fragment.pageIndex == 0) {
                        dbHelper.clearTable(Friend.class);
                    }
                    fragment.showSearchContainer();
                    fragment.pageIndex++;

                    for (UserSerializer user : friendListResponse.getData()) {
                        Friend friend = new Friend(user.getId(), user.getFullName(),
                                user.getAvatarLink(), user.getStateAndTownName(),
                                user.getAge(), user.getSex());

                        dbHelper.saveFriend(friend);

                        // userCounter starts at 1 and keeps counting across pages; it only feeds
                        // this log line.
                        Logger.log("count : " + fragment.userCounter + " | user id : " + user.getId());
                        fragment.userCounter++;
                    }

                    // Example: with totalPage 3, the third page raises pageIndex to 3, and 3 <= 3
                    // stops paging.
                    if (friendListResponse.getTotalPage() <= fragment.pageIndex) {
                        fragment.resultList.setHasMoreItems(false);
                        fragment.hasMoreItems = false;
                    }

                } else {
                    // An empty first page means the user has no friends. showNoFriendState leaves
                    // the page invisible, so the visibility call must come after it.
                    if (fragment.pageIndex == 0) {
                        fragment.resultList.setHasMoreItems(false);
                        fragment.resultList.setVisibility(View.INVISIBLE);
                        fragment.showNoFriendState();
                        fragment.noDataPage.setVisibility(View.VISIBLE);
                    } else {
                        fragment.resultList.setHasMoreItems(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        fragment.loading = false;
        fragment.dataChanged = false;
        fragment.hideProgress(fragment.loadingView);
        fragment.hideProgress(fragment.progressBar);

        try {
            fragment.resultList.setHasMoreItems(false);
            // The error page replaces only an empty list; when rows are already shown, they stay
            // and only paging stops.
            if (fragment.resultList.getCount() == 0) {
                fragment.noDataPage.setVisibility(View.VISIBLE);
                fragment.noDataPage.setText(R.string.error_notification);
                fragment.noDataPage.setIconTypeface(Typeface.createFromAsset(fragment.getActivity().getAssets(),
                        fragment.getString(R.string.font_icon_fontawsome)));
                fragment.noDataPage.setIcon(R.string.icon_warning);
                fragment.noDataPage.setButtonText(fragment.getString(R.string.retry));
                // The retry button is attached only here, so it exists only on the error page.
                fragment.noDataPage.setButtonClickListener(view -> onRetry(view));
                fragment.noDataPage.hideSecondButton();
                fragment.noDataPage.showButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets to page zero, empties and rebinds the adapter, and re-enables paging. loadFriends
     * then shows the full-screen loader because pageIndex is 0, and the callback clears the Friend
     * table again.
     */
    final void onRetry(View view) {
        fragment.pageIndex = 0;
        fragment.adapter.clearUsers();
        fragment.resultList.setAdapter(fragment.adapter);
        fragment.resultList.setHasMoreItems(true);
        fragment.loadFriends();
    }
}
