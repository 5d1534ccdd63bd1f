/*
 * Shows five navigation rows, four of them carrying values read from AppDatabaseHelper, and routes
 * a selected row's tag to the matching MainActivity screen. buildItems rebuilds pageItems, which a
 * PageListAdapter displays; the adapter's FriendsTabClickListener calls back into onTagSelected.
 * The rows are rebuilt on setMenuVisibility(true) and, while menuVisible is true, on each
 * CounterUpdateEvent from the default EventBus. The fragment joins that bus in onCreate or
 * onViewCreated and leaves it in onDestroyView.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.PageListItem;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FriendsTabFragment extends Fragment {
    /**
     * These tags must stay final with literal initializers. That makes them compile-time
     * constants, which the string switch in onTagSelected needs as case labels.
     */
    private final String friendsTag = "FRIENDS_TAG";
    private final String messagesTag = "MESSAGES_TAG";
    private final String friendRequestTag = "FRIEND_REQUEST_TAG";
    private final String profileTag = "PROFILE_TAG";
    private final String notificationTag = "NOTIFICATION_TAG";
    private List<PageListItem> pageItems = new ArrayList<>();
    private PageListAdapter adapter;
    private ListView pageList;
    /**
     * Last value passed to setMenuVisibility. It gates the event-driven refresh so that only a
     * visible page rebuilds its rows.
     */
    private boolean menuVisible;

    public FriendsTabFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroyView calls EventBus.getDefault().unregister(this) for this same object.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_friend, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageList = (ListView) view.findViewById(R.id.pageList);
        setupToolbar(view);
        // Registration is repeated here because onDestroyView unregisters while the fragment
        // instance can survive to create a new view. The isRegistered check matters because
        // EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        setupAdapter();
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.mainToolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        TextView mToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        mToolbarTitle.setText(getString(R.string.titleـfriends));
        TextView backBtn = (TextView) toolbar.findViewById(R.id.backBtn);
        TextView questionBtn = (TextView) toolbar.findViewById(R.id.questionBtn);
        backBtn.setVisibility(View.INVISIBLE);
        questionBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Any exception from the database reads or adapter setup is printed and swallowed, which
     * leaves the list without a new adapter.
     */
    private void setupAdapter() {
        try {
            buildItems();
            adapter = new PageListAdapter(getActivity(), pageItems, FriendsTabClickListener.create(this));
            pageList.setAdapter(adapter);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns a new list to pageItems instead of clearing the old one, so a list the adapter
     * already holds is not changed here. The (int) cast narrows the result of countUnviewedChats.
     */
    private List<PageListItem> buildItems() {
        pageItems = new ArrayList<>();
        pageItems.add(new PageListItem(getString(R.string.icon_cartooni_notification), R.color.app_green4, getString(R.string.notifications), AppDatabaseHelper.getInstance().getNotificationStateTwoCount(), 0, notificationTag));

        pageItems.add(new PageListItem(getString(R.string.icon_cartooni_message3), R.color.category_blue2, getString(R.string.messages), (int) AppDatabaseHelper.getInstance().countUnviewedChats(), 0, messagesTag));
        pageItems.add(new PageListItem(getString(R.string.icon_cartooni_friends), R.color.app_orange, getString(R.string.friends_list), 0, AppDatabaseHelper.getInstance().countFriends(), 0, friendsTag));
        pageItems.add(new PageListItem(getString(R.string.icon_cartooni_friend_invite), R.color.badge_red, getString(R.string.friends_request_list), AppDatabaseHelper.getInstance().getProfile().getFriendRequestCount(), 0, 0, friendRequestTag));
        pageItems.add(new PageListItem(getString(R.string.icon_cartooni_avatar), R.color.app_pink, getString(R.string.my_profile), 0, 0, 0, profileTag));
        return pageItems;
    }

    /**
     * Called through FriendsTabClickListener. number is ignored and an unknown tag does nothing.
     * The host must be a MainActivity or the cast throws. The notification and message rows both
     * call openMessages and differ only in its second argument.
     */
    final void onTagSelected(String tag, int number) {
        switch (tag) {
            case friendRequestTag:
                ((MainActivity) getActivity()).openFriendRequestsFragment(false);
                break;
            case friendsTag:
                ((MainActivity) getActivity()).openFriendsListFragment();
                break;
            case profileTag:
                ((MainActivity) getActivity()).openProfileFragment(false);
                break;
            case notificationTag:
                ((MainActivity) getActivity()).openMessages(false, true);
                break;

            case messagesTag:
                ((MainActivity) getActivity()).openMessages(false, false);
                break;

        }
    }

    @Subscribe
    public void updateNotificationCounter(CounterUpdateEvent event) {
        try {
            if (menuVisible) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // menuVisible is checked when the event arrives, not when this
                            // Runnable runs. The adapter is cleared first and then given the
                            // freshly built list.
                            adapter.clearPages();
                            pageItems = buildItems();
                            adapter.setPages(pageItems);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            EventBus.getDefault().unregister(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setMenuVisibility(final boolean isVisible) {
        // Stored first so that updateNotificationCounter sees the latest visibility. When this
        // runs before onViewCreated, adapter is still null and only pageItems is rebuilt;
        // setupAdapter builds the rows again later.
        this.menuVisible = isVisible;
        super.setMenuVisibility(isVisible);
        try {
            if (this.menuVisible) {
                // A fragment has been selected.
                try {
                    buildItems();
                    if (adapter != null) {
                        adapter.clearPages();
                        adapter.setPages(pageItems);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
