/*
 * Hosts a two-page pager with the chat list and the notifications list under a tab strip, and
 * opens on the page given to setSelectedTab. Both child pages share one SelectionListener. Each of
 * its callbacks calls setSelecting, which hides the tab strip and turns off paging while true, and
 * shows the strip and turns paging back on while false.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.NoSwipeViewPager;

/**
 * Two tabs: 0 is the chat list, 1 is the notifications inbox. While either list is in selection
 * mode the tab strip hides and the pager stays on its page, so the selection toolbar acts on the
 * list that shows.
 */
public class MessagesFragment extends RankingPageFragment {

    /**
     * ChatListFragment and NotificationFragment report their selection mode through this.
     */
    public interface SelectionListener {
        void onSelectionStarted();

        void onSelectionUpdated();

        void onSelectionEnded();

        void onSelectionExited();

        void onSelectionReset();

        void onListReloaded();
    }

    /**
     * A NoSwipeViewPager, so that paging can be switched off while a list is in selection mode.
     */
    private NoSwipeViewPager pager;
    private SmartTabLayout tabLayout;
    /**
     * Read only in onCreateView, so setSelectedTab has to be called before the view is created. It
     * defaults to the chat list.
     */
    private int selectedTab = 0;

    /**
     * onSelectionStarted and onSelectionExited pass true to setSelecting, and the other four
     * callbacks pass false.
     */
    private SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onSelectionStarted() {
            setSelecting(true);
        }

        // ChatListFragment reports a started selection under this name.
        @Override
        public void onSelectionExited() {
            setSelecting(true);
        }

        @Override
        public void onSelectionUpdated() {
            setSelecting(false);
        }

        @Override
        public void onSelectionEnded() {
            setSelecting(false);
        }

        @Override
        public void onSelectionReset() {
            setSelecting(false);
        }

        @Override
        public void onListReloaded() {
            setSelecting(false);
        }
    };

    public MessagesFragment setSelectedTab(int tab) {
        selectedTab = tab;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_play, container, false);
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).showCloseButton();
        ((MainActivity) getActivity()).hideActionbarShadow();

        pager = (NoSwipeViewPager) rootView.findViewById(R.id.pager);
        tabLayout = (SmartTabLayout) rootView.findViewById(R.id.tabIndicator);
        // The child fragment manager ties both pages to this fragment's lifecycle rather than the
        // activity's.
        pager.setAdapter(new MessagesPagerAdapter(getChildFragmentManager()));
        pager.setPagingEnabled(true);
        // The tab strip takes its titles from the adapter's getPageTitle, so the adapter is set
        // before binding.
        tabLayout.setViewPager(pager);
        // The start page is selected after binding, so the tab strip also marks it.
        pager.setCurrentItem(selectedTab);
        return rootView;
    }

    private void setSelecting(boolean selecting) {
        // pager and tabLayout are null until onCreateView runs. A callback that arrives earlier is
        // caught and printed.
        try {
            tabLayout.setVisibility(selecting ? View.GONE : View.VISIBLE);
            pager.setPagingEnabled(!selecting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTitle2() {
        return getString(R.string.messages);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    /**
     * Page 0 is ChatListFragment and page 1 NotificationFragment, each told of the selection
     * listener.
     */
    class MessagesPagerAdapter extends FragmentPagerAdapter {

        MessagesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives a NotificationFragment, and getCount limits the
            // positions to 0 and 1. The two page types take the listener through differently named
            // setters.
            if (position == 0) {
                ChatListFragment fragment = new ChatListFragment();
                fragment.setListener(selectionListener);
                return fragment;
            }
            NotificationFragment fragment = new NotificationFragment();
            fragment.setSelectionListener(selectionListener);
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The first tab reuses the fragment's own messages title string.
            return getString(position == 0 ? R.string.messages : R.string.notifications);
        }
    }
}
