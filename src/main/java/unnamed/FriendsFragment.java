/*
 * Shows a two-page pager inside MainActivity: friend requests (a CompetitionFragment) at position
 * 0 and the friend list at position 1, with a count badge on the first tab. The pending request
 * count is read from the stored profile into friendRequestCount. That one value picks the opening
 * tab and fills the badge, and it is read again on resume and on each FriendAddedEvent. The
 * fragment listens on the default EventBus from onCreateView to onDestroyView, and a
 * TabChangeEvent moves the pager to the tab it names.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FriendsFragment extends RankingPageFragment {
    private ViewPager pager;
    private SmartTabLayout tabLayout;
    private int friendRequestCount;
    public int selectedTab = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_messages, container, false);

        // Any failure in this setup, such as the host not being a MainActivity, is only printed,
        // and the view is returned anyway, possibly with no pager adapter.
        try {
            ((MainActivity) getActivity()).showToolbar();
            ((MainActivity) getActivity()).showCloseButton();
            ((MainActivity) getActivity()).hideActionbarShadow();

            // The count must be read before updateSelectedTab, which chooses from it. On the first
            // creation tabLayout is still null here, so only the field is set.
            refreshFriendCount();
            updateSelectedTab();

            pager = (ViewPager) rootView.findViewById(R.id.pager);
            tabLayout = (SmartTabLayout) rootView.findViewById(R.id.tabIndicator);
            final Typeface tabTypeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_iransans));
            // The tab view is made by hand so that each tab carries a count text in the app font.
            // The font is loaded from assets once and shared by all tabs.
            tabLayout.setCustomTabView((container1, position, adapter) -> createTabView(tabTypeface, container1, position, adapter));

            pager.setAdapter(new FriendsPagerAdapter(getChildFragmentManager()));
            pager.setOnPageChangeListener(pageChangeListener);
            tabLayout.setViewPager(pager);
            // This comes after setViewPager, so the tab strip follows the opening page.
            pager.setCurrentItem(selectedTab);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        return rootView;
    }

    final View createTabView(Typeface tabTypeface, ViewGroup container1, int position, PagerAdapter adapter) {
        LayoutInflater inflater = LayoutInflater.from(container1.getContext());
        View tabView = inflater.inflate(R.layout.custom_tab, container1, false);
        TextView tabTitle = (TextView) tabView.findViewById(R.id.tabText);
        tabTitle.setTypeface(tabTypeface);
        tabTitle.setText(adapter.getPageTitle(position));
        TextView countText = (TextView) tabView.findViewById(R.id.tabCount);
        countText.setTypeface(tabTypeface);
        // Tab 0 shows the request count only when it is above zero; tab 1 never shows a count.
        switch (position) {
            case 0:
                // friend requests
                if (friendRequestCount > 0) {
                    countText.setText(NumberFormatter.format(String.valueOf(friendRequestCount)));
                } else {
                    countText.setVisibility(View.INVISIBLE);
                }
                break;

            case 1:
                countText.setVisibility(View.INVISIBLE);
                break;
        }

        return tabView;
    }


    //__________________________________________________________________________________________________________________ eventbus
    // update the count on tabs only
    @Subscribe
    public void updateRequestCounts(FriendAddedEvent addedEvent) {
        try {
            // EventBus delivers on the posting thread by default. Posting to tabLayout moves the
            // reread and the badge update onto the main thread. If the view is gone, tabLayout is
            // null and the exception is caught.
            tabLayout.post(() -> refreshFriendCount());

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Subscribe
    public void switchTab(TabChangeEvent tabSwitchEvent) {
        try {
            // pager stays null if view setup failed before it was found.
            if (pager != null) pager.setCurrentItem(tabSwitchEvent.getTab());
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            refreshFriendCount();
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a destroyed view gets no more events.
        EventBus.getDefault().unregister(this);
        try {
            ((MainActivity) getActivity()).hideBackButtonBackground();
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }
    }

    //__________________________________________________________________________________________________________________ title
    @Override
    public String getTitle2() {
        return NinjaApp.getInstance().getApplicationContext().getString(R.string.friends);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    //__________________________________________________________________________________________________________________ count
    final void refreshFriendCount() {
        try {
            // If the profile cannot be read, the exception is caught and the previous count stays.
            friendRequestCount = AppDatabaseHelper.getInstance().getProfile().getFriendRequestCount();
            updateTabCounts();
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }
    }

    private void updateTabCounts() {
        // Does nothing until the tab strip has been built, so it is safe to call before
        // setViewPager.
        if (tabLayout != null && tabLayout.getChildCount() > 0) {
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                View view = tabLayout.getTabAt(i);
                TextView countText = (TextView) view.findViewById(R.id.tabCount);
                switch (i) {
                    case 0:
                        if (friendRequestCount > 0) {
                            countText.setVisibility(View.VISIBLE);
                            countText.setText(NumberFormatter.format(String.valueOf(friendRequestCount)));
                        } else {
                            countText.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 1:
                        countText.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }
    }

    private void updateSelectedTab() {
        // For example, a count of 3 opens the requests tab (0), while a count of 0 opens the
        // friend list (1).
        if (friendRequestCount > 0) {
            selectedTab = 0;
        } else {
            selectedTab = 1;
        }
    }

    /**
     * Each newly selected page resets MainActivity's toolbar state and keeps the tab strip shown.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            ((MainActivity) getActivity()).hideSelectedToolbar();
            ((MainActivity) getActivity()).hideActionbarShadow();
            ((MainActivity) getActivity()).hideMoreOptionMenuImmediately();
            tabLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int pageState) {

        }
    };


    class FriendsPagerAdapter extends FragmentPagerAdapter {

        public FriendsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            RankingPageFragment fragment;
            switch (position) {
                case 0:
                    fragment = new CompetitionFragment();
                    break;
                case 1:
                    fragment = new FriendListFragment();
                    break;
                // Positions other than 0 and 1 fall back to the friend list, though getCount only
                // yields those two.
                default:
                    fragment = new FriendListFragment();
                    break;
            }
            return fragment;
        }


        @Override
        public int getCount() {
            // Must stay equal to the number of cases handled in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An unknown position gets an empty title rather than null.
            String tabTitle = "";

            switch (position) {
                case 0:
                    tabTitle = getString(R.string.friends_requests);
                    break;
                case 1:
                    tabTitle = getString(R.string.friends_list);
                    break;
            }
            return tabTitle;
        }
    }


}
