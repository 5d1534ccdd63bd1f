/*
 * Implements the ScrollerWrapper operations by forwarding each one to a single OverScroller built
 * from the given context. Subclasses can reach that scroller through the protected field.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class OverScrollerImpl extends ScrollerWrapper {
    private boolean needsFinish = false;

    protected final OverScroller scroller;

    public OverScrollerImpl(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // When needsFinish is set, one extra computeScrollOffset call advances the scroller before
        // the call whose result is returned. The flag is then cleared, so this happens only once.
        if (needsFinish) {
            scroller.computeScrollOffset();
            needsFinish = false;
        }
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
                      int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }
}
