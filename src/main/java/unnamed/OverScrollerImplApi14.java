/*
 * Variant for ICE_CREAM_SANDWICH and later whose computeScrollOffset queries the OverScroller
 * directly, skipping the parent's needsFinish step.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class OverScrollerImplApi14 extends OverScrollerImpl {

    public OverScrollerImplApi14(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        boolean result = scroller.computeScrollOffset();
        return result;
    }
}
