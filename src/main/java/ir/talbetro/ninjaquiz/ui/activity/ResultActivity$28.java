package ir.talbetro.ninjaquiz.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import unnamed.ResultRunnable24;

/**
 * Follows the page of the question screenshots; the report button reports that page's question.
 */
public class ResultActivity$28 implements ViewPager.OnPageChangeListener {

    final ResultActivity activity;
    private int page;

    ResultActivity$28(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        page = position;
        activity.handler.post(ResultRunnable24.create(this));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * After a report the button waits for another page.
     */
    private void reportPage(View view) {
        view.setEnabled(false);
        activity.reportQuestion(page);
    }

    public static void runResultTask24(ResultActivity$28 owner) {
        owner.activity.reportButton.setEnabled(true);
    }

    public static void onResultClick15(ResultActivity$28 owner, View view) {
        owner.reportPage(view);
    }
}
