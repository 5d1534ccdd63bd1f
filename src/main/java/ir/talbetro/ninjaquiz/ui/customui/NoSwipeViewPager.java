/*
 * A ViewPager that ignores touch swipes until setPagingEnabled(true) is called. While paging is
 * off, both touch handlers return false, so drags neither scroll nor steal events from children.
 * Switching pages from code with setCurrentItem still works.
 */
package ir.talbetro.ninjaquiz.ui.customui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSwipeViewPager extends ViewPager {
    private boolean pagingEnabled = false;

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    public void setPagingEnabled(boolean b) {
        pagingEnabled = b;
    }
}
