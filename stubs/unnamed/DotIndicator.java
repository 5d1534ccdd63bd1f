// Stand-in for the farzadfarazmand slider library's dot indicator (not served), under the name the
// code uses: a round mark, white when highlighted and faint otherwise.
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DotIndicator extends IndicatorView {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotIndicator(Context context, int indicatorSize, boolean mustAnimateChange) {
        super(context, indicatorSize, mustAnimateChange);
    }

    protected void updatePaint() {
        paint.setColor(highlighted ? Color.WHITE : Color.argb(128, 255, 255, 255));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updatePaint();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
