// Stand-in for the farzadfarazmand slider library's line indicator (not served), under the name the
// code uses: a long thin stroke, four times as wide as the indicator size.
package unnamed;

import android.content.Context;

public class LineIndicator extends DashIndicator {

    public LineIndicator(Context context, int indicatorSize, boolean mustAnimateChange) {
        super(context, indicatorSize, mustAnimateChange);
    }

    @Override
    protected int indicatorWidth() {
        return indicatorSize * 4;
    }
}
