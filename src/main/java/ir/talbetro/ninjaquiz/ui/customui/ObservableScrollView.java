/*
 * A ScrollView that reports each scroll-position change to one optional listener, passing the new
 * and old x and y. Moving from y 0 to y 30 gives the listener y=30 and oldy=0.
 */
package ir.talbetro.ninjaquiz.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    /**
     * Holds one listener at a time; setting another replaces it, and null stops the callbacks.
     */
    private OnScrollListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent runs first, so the view's own scroll handling is done before the listener is
        // told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }

    public static interface OnScrollListener {
        public void onScroll(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
