/*
 * Loads the pending friend requests through NinjaApiClient into RequestAdapter and shows a
 * spinner, then the rows, an empty page or an error page with a retry button. Tapping accept or
 * reject sends one request and, on success, updates the stored Profile counts and drops the row.
 * The adapter's users list, the loading view and the no-data page are shared by the callbacks, so
 * onCreateView must find the views before the first load starts. FriendsFragment hears about
 * accepted requests through FriendAddedEvent, and this fragment refreshes its badge directly in
 * the other cases.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.db.Friend;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.FriendRequestResponse;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.NoDataPage;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The requests tab of FriendsFragment: the friend requests sent to the user, each with its
 * message, to accept or reject. A row's picture or name opens the sender's profile.
 */
public class CompetitionFragment extends RankingPageFragment {

    private ListView listView;
    private ProgressView loadingView;
    private NoDataPage noDataPage;
    /**
     * Created with an empty list, so getCount is 0 until the first server answer arrives.
     */
    private RequestAdapter adapter = new RequestAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_requests, container, false);
        listView = (ListView) view.findViewById(R.id.resultList);
        loadingView = (ProgressView) view.findViewById(R.id.loading_screen);
        noDataPage = (NoDataPage) view.findViewById(R.id.noDataPage);
        noDataPage.setIconTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome)));
        noDataPage.hideSecondButton();
        noDataPage.setButtonText(getString(R.string.retry));
        // Retry runs the whole load again, which hides this page before the spinner starts.
        noDataPage.setButtonClickListener(v -> loadRequests());
        listView.setAdapter(adapter);
        // The list is fetched each time the view is created, not kept from an earlier view.
        loadRequests();
        return view;
    }

    /**
     * The server's list replaces the rows, and its size becomes the profile's request count.
     */
    private void loadRequests() {
        // Hides any earlier empty or error page so it does not sit over the spinner.
        noDataPage.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
        NinjaApiClient.getMainInstance().getFriendRequests(new Callback<List<UserSerializer>>() {
            @Override
            public void success(List<UserSerializer> users, Response response) {
                try {
                    hideLoading();
                    // A null body is treated as no requests, so the size and getCount calls below
                    // work and the empty page is shown.
                    adapter.users = users == null ? new ArrayList<>() : users;
                    adapter.notifyDataSetChanged();
                    // The stored count is overwritten with the server's, for example 3 rows give a
                    // count of 3, and refreshCount then shows it on the tab.
                    Profile profile = AppDatabaseHelper.getInstance().getProfile();
                    profile.setFriendRequestCount(adapter.users.size());
                    AppDatabaseHelper.getInstance().updateProfile(profile);
                    refreshCount();
                    showEmptyIfNoRows();
                } catch (Exception e) {
                    // Any exception in this update is printed and dropped, so the spinner may
                    // already be hidden while the rows stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    hideLoading();
                    // On failure the rows already in the adapter stay, and the error page with its
                    // retry button is shown over them.
                    noDataPage.setText(R.string.error_notification);
                    noDataPage.setIcon(R.string.icon_warning);
                    noDataPage.showButton();
                    noDataPage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void hideLoading() {
        loadingView.stop();
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showEmptyIfNoRows() {
        // This method only shows the page; loadRequests is what hides it again before each reload.
        if (adapter.getCount() == 0) {
            noDataPage.setText(R.string.no_friend_request);
            noDataPage.setIcon(R.string.icon_eye);
            noDataPage.hideButton();
            noDataPage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Accepting saves the friend locally, counts it on the profile and tells the friend list;
     * rejecting only drops the request. Either way the row goes once the server has confirmed.
     */
    private void answerRequest(final UserSerializer user, final boolean accept) {
        // The loading dialog blocks further taps until one of the two callbacks dismisses it.
        final DialogFragment dialog = DialogFactory.showLoadingDialog(getFragmentManager());
        Callback<FriendRequestResponse> callback = new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse response, Response response2) {
                try {
                    dialog.dismiss();
                    AppDatabaseHelper dbHelper = AppDatabaseHelper.getInstance();
                    Profile profile = dbHelper.getProfile();
                    // Math.max keeps the count at 0 or more; a stored 0 stays 0 instead of
                    // becoming -1.
                    profile.setFriendRequestCount(Math.max(0, profile.getFriendRequestCount() - 1));
                    if (accept) {
                        dbHelper.saveFriend(new Friend(user.getId(), user.getFullName(), user.getAvatarLink(),
                                user.getStateAndTownName(), user.getAge(), user.getSex()));
                        profile.setFriendCount(profile.getFriendCount() + 1);
                    }
                    dbHelper.updateProfile(profile);
                    dbHelper.deleteTypeThreeNotifications(user.getId());
                    // Removes the same object that getView bound to this row's buttons.
                    adapter.users.remove(user);
                    adapter.notifyDataSetChanged();
                    showEmptyIfNoRows();
                    // FriendsFragment subscribes to FriendAddedEvent and refreshes its badge from
                    // the profile, so only the reject path calls refreshCount here.
                    if (accept) {
                        EventBus.getDefault().post(new FriendAddedEvent(user));
                    } else {
                        refreshCount();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dialog.dismiss();
                    // Nothing stored or shown changes on failure, so the row stays and can be
                    // answered again.
                    ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Both calls share one callback; the captured accept flag decides whether a friend is
        // saved.
        if (accept) {
            NinjaApiClient.getMainInstance().approveFriendship(user.getId(), callback);
        } else {
            NinjaApiClient.getMainInstance().rejectFriendship(user.getId(), callback);
        }
    }

    /**
     * The tab's badge shows the profile's request count.
     */
    private void refreshCount() {
        // Outside FriendsFragment there is no badge, and nothing is refreshed.
        if (getParentFragment() instanceof FriendsFragment) {
            ((FriendsFragment) getParentFragment()).refreshFriendCount();
        }
    }

    /**
     * As a page of FriendsFragment it keeps the screen's title.
     */
    @Override
    public String getTitle2() {
        return NinjaApp.getInstance().getApplicationContext().getString(R.string.friends);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    class RequestAdapter extends BaseAdapter {
        /**
         * Package-private so the load callback can replace the whole list and answerRequest can
         * remove from it.
         */
        List<UserSerializer> users = new ArrayList<>();

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The user's id serves as the row id.
            return users.get(position).getId();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused, so every view and listener below is set again to avoid
            // keeping an earlier user's data.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_friend_request, parent, false);
            }
            final UserSerializer user = users.get(position);
            PicHolder avatar = (PicHolder) view.findViewById(R.id.userImage);
            TextView name = (TextView) view.findViewById(R.id.userName);
            TextView message = (TextView) view.findViewById(R.id.invitation_message);
            ImageLoader.loadPicHolderDefault(getActivity(), avatar, user.getAvatarLink(), user.getSex());
            name.setText(user.getDisplayName());
            message.setText(user.getInvitationMessage());
            // TextUtils.isEmpty also treats null as empty; GONE lets the row shrink when there is
            // no message.
            message.setVisibility(TextUtils.isEmpty(user.getInvitationMessage()) ? View.GONE : View.VISIBLE);
            View.OnClickListener openProfile = v -> ((MainActivity) getActivity()).openProfileById(false, user.getId());
            avatar.setOnClickListener(openProfile);
            name.setOnClickListener(openProfile);
            // Each listener captures the user bound at this position, so a recycled row always
            // answers for the user it now shows.
            view.findViewById(R.id.btnAccept).setOnClickListener(v -> answerRequest(user, true));
            view.findViewById(R.id.btnReject).setOnClickListener(v -> answerRequest(user, false));
            return view;
        }
    }
}
