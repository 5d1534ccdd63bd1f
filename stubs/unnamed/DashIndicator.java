// Stand-in for the farzadfarazmand slider library's dash indicator (not served), under the name the
// code uses: a short thin stroke, twice as wide as the indicator size.
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

public class DashIndicator extends DotIndicator {

    public DashIndicator(Context context, int indicatorSize, boolean mustAnimateChange) {
        super(context, indicatorSize, mustAnimateChange);
    }

    @Override
    protected int indicatorWidth() {
        return indicatorSize * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updatePaint();
        float thickness = getHeight() / 3f;
        canvas.drawRect(0, (getHeight() - thickness) / 2, getWidth(), (getHeight() + thickness) / 2, paint);
    }
}
