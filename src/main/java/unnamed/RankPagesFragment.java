/*
 * Ranking screen with a ViewPager of two pages, overall and last month, under a styled tab strip.
 * Each onResume posts a ShowTabsRunnable to a Handler with a 600 ms delay, which slides the tabs
 * in. onPause slides them out and removes pending posts, so a scheduled show cannot fire after the
 * pause. The lastMonthOnly flag must be set through setLastMonthOnly before the adapter creates
 * its pages, because it is read in getItem.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

public class RankPagesFragment extends RankingPageFragment {

    private SmartTabLayout tabLayout;
    /**
     * Passed to both pages as their scroll-to-me flag, not used to choose which page opens.
     */
    private boolean lastMonthOnly = false;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * posted runnables run there.
     */
    private Handler handler = new Handler();
    private View shadowView;

    /**
     * Returns this so the call can be chained when the fragment is created.
     */
    public RankPagesFragment setLastMonthOnly(boolean value) {
        lastMonthOnly = value;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rank_pages, container, false);

        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).hideActionbarShadow();

        ViewPager mViewPager = (ViewPager) view.findViewById(R.id.rankPager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        mViewPager.setAdapter(new RankPagerAdapter(getChildFragmentManager()));
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.global_padding));
        tabLayout = (SmartTabLayout) view.findViewById(R.id.tabIndicator);
        tabLayout.setViewPager(mViewPager);
        // Always opens on page 0, the overall ranking.
        mViewPager.setCurrentItem(0);

        // Shown after the slide-in ends and hidden when the slide-out starts.
        shadowView = view.findViewById(R.id.actionbarShadow);

        // Runs after setViewPager, which fills the tab strip with one view per page that styleTabs
        // then walks.
        styleTabs();
        return view;
    }

    @Override
    public String getTitle2() {
        // Uses the application context so the title can be read even without an attached activity.
        return NinjaApp.getInstance().getApplicationContext().getString(R.string.rank);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleShowTabs();
    }

    @Override
    public void onPause() {
        try {
            // The hide animation starts before pending posts are removed, and
            // removeCallbacksAndMessages(null) clears every pending post, including a show not yet
            // run.
            hideTabs();
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Repeated here in case a post was added after onPause.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleShowTabs() {
        // With a 600 ms delay, a pause within that window cancels the show entirely.
        handler.postDelayed(ShowTabsRunnable.create(this), 600);
    }

    /**
     * Package-private so ShowTabsRunnable can call it.
     */
    final void showTabs() {
        YoYo.with(Techniques.SlideInDown)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        tabLayout.setVisibility(View.VISIBLE);
                        // The animation can start after the fragment has lost its activity, hence
                        // the null check.
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).hideActionbarShadow();

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The shadow appears only after the 250 ms slide-in, so it does not show
                        // above tabs still moving.
                        shadowView.setVisibility(View.VISIBLE);
                    }
                })
                .duration(250)
                .playOn(tabLayout);
    }

    private void hideTabs() {
        YoYo.with(Techniques.SlideOutUp)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        shadowView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        tabLayout.setVisibility(View.INVISIBLE);
                    }
                })
                .duration(150)
                .playOn(tabLayout);
    }

    private void styleTabs() {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_iransans));

        // Sizes are raw pixels and are applied with COMPLEX_UNIT_PX, so they are not scaled a
        // second time.
        float tabTextSize = getResources().getDimensionPixelSize(R.dimen.tab_text_size);
        if (UiUtils.isSmallScreen(getActivity()))
            tabTextSize = getResources().getDimensionPixelSize(R.dimen.textsize_smaller);
        // Used for titles of 8 or more characters regardless of screen size.
        float smalTextSize = getResources().getDimensionPixelSize(R.dimen.textsize_smallest);

        // The tab strip is the first child of the tab layout, and its children are the individual
        // tab views.
        ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
                ((TextView) view).setTextColor(getResources().getColor(R.color.white));
                // A 5-character title gets tabTextSize, or textsize_smaller on small screens; a
                // 12-character title gets textsize_smallest.
                if (((TextView) view).getText().toString().length() < 8)
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                else
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, smalTextSize);
            }
        }

    }

    class RankPagerAdapter extends FragmentPagerAdapter {

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            Fragment frg;

            // mode 0: overall ranking, mode 1: last month
            switch (position) {
                case 0:
                    // Position 0 uses mode 0 and position 1 uses mode 1. Any other position falls
                    // back to mode 0, but getCount returns 2, so only 0 and 1 are requested.
                    frg = new GeneralRankingFragment().setMode(0).setScrollToMe(lastMonthOnly);
                    break;
                case 1:
                    frg = new GeneralRankingFragment().setMode(1).setScrollToMe(lastMonthOnly);
                    break;
                default:
                    frg = new GeneralRankingFragment().setMode(0).setScrollToMe(lastMonthOnly);
                    break;
            }
            return frg;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 or 1 gets an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = getString(R.string.total);
                    break;
                case 1:
                    title = getString(R.string.in_last_month);
                    break;

            }

            return title;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
