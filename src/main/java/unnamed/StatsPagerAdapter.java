/*
 * Provides a two-page FragmentPagerAdapter of rankings. Page 0 shows totalList and page 1 shows
 * lastMonthList, each in a new ResultRankingFragment with a matching string title.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;

import java.util.ArrayList;
import java.util.List;

public class StatsPagerAdapter extends FragmentPagerAdapter {

    private List<UserSerializer> totalList = new ArrayList<>();
    private List<UserSerializer> lastMonthList = new ArrayList<>();

    private Context context;

    public StatsPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    /**
     * The references are swapped without notifyDataSetChanged. FragmentPagerAdapter calls getItem
     * only for positions with no existing fragment, so this must run before the pager first
     * creates its pages for them to receive the lists.
     */
    public void setLists(List<UserSerializer> totalList, List<UserSerializer> lastMonthList) {
        this.totalList = totalList;
        this.lastMonthList = lastMonthList;
    }

    @Override
    public Fragment getItem(int position) {

        ResultRankingFragment rankingFragment = new ResultRankingFragment();
        Fragment fragment = rankingFragment;

        switch (position) {

            case 0:
                rankingFragment.setUsers(totalList);
                break;

            case 1:
                rankingFragment.setUsers(lastMonthList);
                break;

            // Any other position gets an empty plain Fragment.
            default:
                fragment = new Fragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Positions other than 0 and 1 get an empty title.
        String text = "";

        switch (position) {

            case 0:
                text = context.getString(R.string.total);
                break;

            case 1:
                text = context.getString(R.string.in_last_month_2);
                break;
        }

        return text;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being registered.
        if (observer != null) {
            super.registerDataSetObserver(observer);
        }
    }
}
