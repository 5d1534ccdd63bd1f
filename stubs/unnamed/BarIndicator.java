// Stand-in for the farzadfarazmand slider library's bar indicator (not served), under the name the
// code uses: a square mark.
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

public class BarIndicator extends DotIndicator {

    public BarIndicator(Context context, int indicatorSize, boolean mustAnimateChange) {
        super(context, indicatorSize, mustAnimateChange);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updatePaint();
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
