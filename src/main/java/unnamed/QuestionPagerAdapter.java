/*
 * Backs a ViewPager with one QuestionFragment per entry in questions, each set up with the shared
 * level and its own question string.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One QuestionFragment page per question string. A null questions array makes getCount throw.
 */
public class QuestionPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private int mode;
    private int level;
    private String[] questions;

    public QuestionPagerAdapter(FragmentManager fragmentManager, Context context, int mode, int level, String[] questions) {
        super(fragmentManager);

        this.context = context;
        this.mode = mode;
        this.level = level;
        this.questions = questions;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // later changes to level or questions do not reach pages already created.
        QuestionFragment fragment = new QuestionFragment();

        fragment.setDrawingIndex(level);
        fragment.setDrawingUrl(questions[position]);

        return fragment;
    }

    @Override
    public int getCount() {
        return questions.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Titles are 1-based: position 0 gets the fixed prefix followed by "1".
        return "سوال " + (position + 1);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being registered.
        if (observer != null) {
            super.registerDataSetObserver(observer);
        }
    }
}
