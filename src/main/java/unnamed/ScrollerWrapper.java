package unnamed;

/**
 * The scroller that a fling of a zoomed image runs on; OverScrollerImpl backs it with an
 * OverScroller.
 */
public abstract class ScrollerWrapper {

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
                               int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
