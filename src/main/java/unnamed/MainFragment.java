/*
 * Hosts a five-page, non-swiping pager under a custom bottom bar, and keeps the bar's highlight, a
 * friend-notification counter and a wobbling fourth-tab icon in step with the selected page.
 * Button clicks, through the small listener classes, and TabChangeEvent posts both end in
 * switchTabInternal, which dims the old tab, lights the new one, tells MainActivity the page type
 * and moves the pager. activeTab is the single record of the selected page. pendingFirstArg and
 * pendingSecondArg carry store arguments until TabPagerAdapter builds page 4. Call setActiveTab or
 * setActiveTabWithArgs before the view is created.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rey.material.widget.FloatingActionButton;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.NoSwipeViewPager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends RankingPageFragment {
   private LinearLayout bottomBarContainer;

   private RelativeLayout firstBottomBtn;

   private RelativeLayout secondBottomBtn;
   private RelativeLayout thirdBottomBtn;
   private RelativeLayout fourthBottomBtn;
   private TextView fourthBottomBtnIcon;
   private TextView floatingBottomIcon;
   private TextView firstBottomBtnText;

   private TextView secondBottomBtnText;
   private TextView thirdBottomBtnText;
   private TextView fourthBottomBtnText;
   private TextView floatingBottomBtnText;

   private TextView friendNotificationCounter;
   private FloatingActionButton floatingBottomFab;
   private int previousTab;
   /**
    * Holds a page index, not button order: first=0, second=1, floating=2, third=3, fourth=4. It
    * starts at 2, so the floating button's page opens unless setActiveTab changes it before
    * onCreateView.
    */
   private int activeTab = 2;
   /**
    * True while a wobble of the fourth icon is in flight, which stops refreshNotificationBadge
    * from starting a second chain.
    */
   private boolean refreshScheduled = false ;
   private NoSwipeViewPager viewPager;
   /**
    * Store arguments, where -1 means none; TabPagerAdapter reads both and resets them to -1 when
    * it builds page 4.
    */
   private int pendingFirstArg = -1;
   private int pendingSecondArg = -1;
   private TextView firstBottomBtnIcon;
   private TextView secondBottomBtnIcon;
   private TextView thirdBottomBtnIcon;

   public MainFragment() {
   }

   public MainFragment setActiveTab(int tab) {
      this.activeTab = tab;
      return this;
   }

   /**
    * Only affects the first page shown if called before the view is created; the two args reach
    * the store only when the adapter builds page 4.
    */
   public MainFragment setActiveTabWithArgs(int tab, int firstArg, int secondArg) {
      this.activeTab = tab;
      this.pendingFirstArg = firstArg;
      this.pendingSecondArg = secondArg;
      return this;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_main, container, false);
      ((MainActivity)this.getActivity()).hideToolbar();
      // EventBus rejects a second registration of the same subscriber, so this guard keeps
      // repeated onCreateView calls from throwing.
      if(!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }

      this.setUpViews(view);
      return view;
   }

   private void setUpViews(View view) {
      this.viewPager = (NoSwipeViewPager)view.findViewById(R.id.main_viewPager);
      this.viewPager.setAdapter(new MainFragment.TabPagerAdapter(this.getChildFragmentManager()));
      // The pager is moved to activeTab directly rather than through switchTabInternal, so
      // MainActivity.setPageType is not called for this initial page.
      this.viewPager.setCurrentItem(this.activeTab);
      // findViews must run before highlightTab and refreshNotificationBadge, which dereference the
      // icon and label fields it fills.
      this.findViews(view);
      this.highlightTab(this.activeTab);
      this.refreshNotificationBadge();
   }

   private void findViews(View view) {
      this.bottomBarContainer = (LinearLayout)view.findViewById(R.id.bottomBar_container);
      this.firstBottomBtn = (RelativeLayout)view.findViewById(R.id.firstBottomBtn);
      this.secondBottomBtn = (RelativeLayout)view.findViewById(R.id.secondBottomBtn);
      this.thirdBottomBtn = (RelativeLayout)view.findViewById(R.id.thirdBottomBtn);
      this.fourthBottomBtn = (RelativeLayout)view.findViewById(R.id.fourthBottomBtn);
      this.firstBottomBtnIcon = (TextView)view.findViewById(R.id.firstBottomBtnIcon);
      this.secondBottomBtnIcon = (TextView)view.findViewById(R.id.secondBottomBtnIcon);
      this.thirdBottomBtnIcon = (TextView)view.findViewById(R.id.thirdBottomBtnIcon);
      this.fourthBottomBtnIcon = (TextView)view.findViewById(R.id.fourthBottomBtnIcon);
      this.floatingBottomIcon = (TextView)view.findViewById(R.id.floatingBottomIcon);
      this.firstBottomBtnText = (TextView)view.findViewById(R.id.firstBottomBtnText);
      this.secondBottomBtnText = (TextView)view.findViewById(R.id.secondBottomBtnText);
      this.thirdBottomBtnText = (TextView)view.findViewById(R.id.thirdBottomBtnText);
      this.fourthBottomBtnText = (TextView)view.findViewById(R.id.fourthBottomBtnText);
      this.floatingBottomBtnText = (TextView)view.findViewById(R.id.floatingBottomBtnText);
      this.friendNotificationCounter = (TextView)view.findViewById(R.id.friend_notification_counter);
      // INVISIBLE rather than GONE keeps the badge's layout space when the unread count is zero,
      // so the bar does not shift when it reappears.
      if(AppDatabaseHelper.getInstance().getTotalUnreadCount() > 0) {
         this.friendNotificationCounter.setVisibility(View.VISIBLE);
         this.friendNotificationCounter.setText(NumberFormatter.format(AppDatabaseHelper.getInstance().getTotalUnreadCount()));
      } else {
         this.friendNotificationCounter.setVisibility(View.INVISIBLE);
      }

      this.floatingBottomFab = (FloatingActionButton)view.findViewById(R.id.floatingBottomFab);
      // The third button maps to page 3 and the fourth to page 4 because the floating button owns
      // page 2.
      this.firstBottomBtn.setOnClickListener(MainFragmentFirstTabClickListener.create(this));
      this.secondBottomBtn.setOnClickListener(MainFragmentSecondTabClickListener.create(this));
      this.thirdBottomBtn.setOnClickListener(MainFragmentThirdTabClickListener.create(this));
      this.fourthBottomBtn.setOnClickListener(MainFragmentFourthTabClickListener.create(this));
      this.floatingBottomFab.setOnClickListener(MainFragmentFloatingTabClickListener.create(this));
   }

   final void onFirstTabClick(View view) {
      this.switchTab(this.firstBottomBtnIcon, this.firstBottomBtnText, 0);
   }

   final void onSecondTabClick(View view) {
      this.switchTab(this.secondBottomBtnIcon, this.secondBottomBtnText, 1);
   }

   final void onThirdTabClick(View view) {
      this.switchTab(this.thirdBottomBtnIcon, this.thirdBottomBtnText, 3);
   }

   final void onFourthTabClick(View view) {
      this.switchTab(this.fourthBottomBtnIcon, this.fourthBottomBtnText, 4);
   }

   final void onFloatingTabClick(View view) {
      this.switchTab(this.floatingBottomIcon, this.floatingBottomBtnText, 2);
   }

   /**
    * Only lights the given tab and never dims the others, so it relies on the layout's initial
    * styling; in this class it is called only from setUpViews.
    */
   private void highlightTab(int tab) {
      switch(tab) {
      case 0:
         this.firstBottomBtnIcon.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.white));
         this.firstBottomBtnText.setVisibility(View.VISIBLE);
         break;
      case 1:
         this.secondBottomBtnIcon.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.white));
         this.secondBottomBtnText.setVisibility(View.VISIBLE);
         break;
      case 2:
         this.floatingBottomIcon.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.white));
         this.floatingBottomBtnText.setVisibility(View.VISIBLE);
         break;
      case 3:
         this.thirdBottomBtnIcon.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.white));
         this.thirdBottomBtnText.setVisibility(View.VISIBLE);
         break;
      case 4:
         this.fourthBottomBtnIcon.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.white));
         this.fourthBottomBtnText.setVisibility(View.VISIBLE);
      }

   }

   private void switchTab(TextView icon, TextView label, int tab) {
      this.switchTabInternal(icon, label, tab, -1, -1);
   }

   private void switchTabInternal(TextView icon, TextView label, int tab, int firstArg, int secondArg) {
      // Selecting the tab that is already active does nothing, so repeated clicks neither reload
      // the page nor notify MainActivity.
      if(this.activeTab != tab) {
         this.previousTab = this.activeTab;
         // Dims the old tab's icon and hides its label before the new tab is lit. When switching
         // from 2 to 4, refreshNotificationBadge runs here while fourthBottomBtnText is still
         // GONE, so one wobble may start; its next tick then finds the label visible and stops.
         switch(this.previousTab) {
         case 0:
            this.firstBottomBtnIcon.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.white_trans_heavy3));
            this.firstBottomBtnText.setVisibility(View.GONE);
            this.refreshNotificationBadge();
            break;
         case 1:
            this.secondBottomBtnIcon.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.white_trans_heavy3));
            this.secondBottomBtnText.setVisibility(View.GONE);
            this.refreshNotificationBadge();
            break;
         case 2:
            this.floatingBottomIcon.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.white_trans_heavy3));
            this.floatingBottomBtnText.setVisibility(View.GONE);
            this.refreshNotificationBadge();
            break;
         case 3:
            this.thirdBottomBtnIcon.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.white_trans_heavy3));
            this.thirdBottomBtnText.setVisibility(View.GONE);
            this.refreshNotificationBadge();
            break;
         case 4:
            this.fourthBottomBtnIcon.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.white_trans_heavy3));
            this.fourthBottomBtnText.setVisibility(View.GONE);
            this.refreshNotificationBadge();
         }

         // activeTab must be updated before setPageType and setCurrentItem, since both receive it.
         this.activeTab = tab;
         ((MainActivity)this.getActivity()).setPageType(this.activeTab);
         icon.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.white));
         label.setVisibility(View.VISIBLE);
         this.viewPager.setCurrentItem(this.activeTab);
      }

   }

   /**
    * Wobbles the fourth icon while the fourth tab's label is not VISIBLE (0), that is, while that
    * tab is not selected. The callback passed to wobble runs onRefreshTick, which clears the flag
    * and re-enters here, so the wobble repeats for as long as wobble invokes it and the fourth tab
    * stays unselected. Selecting that tab makes the next check reset the flag and end the chain.
    */
   private void refreshNotificationBadge() {
      try {
         if(this.fourthBottomBtnText.getVisibility() != 0) {
            if(!this.refreshScheduled) {
               this.refreshScheduled = true;
               SafeViewAnimations.wobble(this.fourthBottomBtnIcon, MainFragmentRefreshRunnable.create(this));
            }
         } else {
            this.refreshScheduled = false;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Entry point for MainFragmentRefreshRunnable; the flag is cleared first so the re-check may
    * schedule the next wobble.
    */
   final void onRefreshTick() {
      try {
         this.refreshScheduled = false;
         this.refreshNotificationBadge();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * EventBus delivers on the posting thread by default, so the counter update is moved to the UI
    * thread. If the fragment is detached, getActivity() returns null and the resulting exception
    * is only logged.
    */
   @Subscribe
   public void updateNotificationCounter(ProfileUpdatedEvent event) {
      try {
         this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
               int count;
               if((count = AppDatabaseHelper.getInstance().getTotalUnreadCount()) > 0) {
                  MainFragment.this.friendNotificationCounter.setVisibility(View.VISIBLE);
                  MainFragment.this.friendNotificationCounter.setText(NumberFormatter.format(count));
               } else {
                  MainFragment.this.friendNotificationCounter.setVisibility(View.INVISIBLE);
               }

            }
         });
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The pending args are stored before switching so TabPagerAdapter can read them if it builds
    * page 4. A tab outside 0-4, or the tab already active, changes no page and leaves the args
    * pending.
    */
   @Subscribe
   public void changeActiveTab(TabChangeEvent event) {
      this.pendingFirstArg = event.getFirstArg();
      this.pendingSecondArg = event.getSecondArg();
      switch(event.getTab()) {
      case 0:
         this.switchTab(this.firstBottomBtnIcon, this.firstBottomBtnText, 0);
         break;
      case 1:
         this.switchTab(this.secondBottomBtnIcon, this.secondBottomBtnText, 1);
         break;
      case 2:
         this.switchTab(this.floatingBottomIcon, this.floatingBottomBtnText, 2);
         break;
      case 3:
         this.switchTab(this.thirdBottomBtnIcon, this.thirdBottomBtnText, 3);
         break;
      case 4:
         this.switchTab(this.fourthBottomBtnIcon, this.fourthBottomBtnText, 4);
      }

   }

   /**
    * onCreateView hides the toolbar only when the view is built; this repeats it on every resume
    * and logs a failure instead of throwing.
    */
   @Override
   public void onResume() {
      super.onResume();

      try {
         ((MainActivity)this.getActivity()).hideToolbar();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public String getTitle2() {
      return "";
   }

   @Override
   public String getSubtitle() {
      return null;
   }

   /**
    * Pairs with the registration in onCreateView, so a destroyed view no longer receives
    * ProfileUpdatedEvent or TabChangeEvent.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();

      try {
         EventBus.getDefault().unregister(this);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Pages are created fresh for each call of getItem(). Only position 4 takes the pending args.
    */
   class TabPagerAdapter extends FragmentPagerAdapter {
      public TabPagerAdapter(FragmentManager fragmentManager) {
         super(fragmentManager);
      }

      @Override
      public Fragment getItem(int position) {
         Object fragment;
         switch(position) {
         case 0:
            fragment = new SettingsTabFragment();
            break;
         case 1:
            fragment = new RankingTabFragment();
            break;
         case 2:
            fragment = new HomeFragment();
            break;
         case 3:
            fragment = new FriendsTabFragment();
            break;
         // FragmentPagerAdapter calls getItem only for a position with no fragment yet, so args
         // set after page 4 exists are not applied to it and stay pending.
         case 4:
            ((StoreFragment)(fragment = new StoreFragment())).setSelectedTab(MainFragment.this.pendingFirstArg);
            ((StoreFragment)fragment).setSelectedPosition(MainFragment.this.pendingSecondArg);
            ((StoreFragment)fragment).setForceRefresh(true);
            // Resetting here means a later rebuild of page 4 without a new request starts from -1
            // again.
            MainFragment.this.pendingSecondArg = -1;
            MainFragment.this.pendingFirstArg = -1;
            break;
         default:
            // Not reached while getCount returns 5; any other position gets a blank Fragment.
            fragment = new Fragment();
         }

         return (Fragment)fragment;
      }

      /**
       * Must stay 5 to match positions 0-4 in getItem and the tab indices used by
       * switchTabInternal.
       */
      @Override
      public int getCount() {
         return 5;
      }
   }
}
