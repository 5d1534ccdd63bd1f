// Stand-in for the farzadfarazmand slider library's indicator view (not served), under the name
// the code uses: one slide's mark in PagerIndicator; this base draws only its background.
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

public class IndicatorView extends android.view.View {
    /** Scale of a mark that is not highlighted. */
    private static final float DIMMED_SCALE = 0.75f;
    protected final int indicatorSize;
    protected boolean highlighted;
    private boolean mustAnimateChange;

    public IndicatorView(Context context, int indicatorSize, boolean mustAnimateChange) {
        super(context);
        this.indicatorSize = indicatorSize;
        this.mustAnimateChange = mustAnimateChange;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth(), indicatorSize);
        params.setMargins(indicatorSize / 2, indicatorSize / 2, indicatorSize / 2, indicatorSize / 2);
        setLayoutParams(params);
        setScaleX(DIMMED_SCALE);
        setScaleY(DIMMED_SCALE);
    }

    protected int indicatorWidth() {
        return indicatorSize;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        float scale = highlighted ? 1f : DIMMED_SCALE;
        if (mustAnimateChange) {
            animate().scaleX(scale).scaleY(scale).setDuration(200).start();
        } else {
            setScaleX(scale);
            setScaleY(scale);
        }
        invalidate();
    }

    public void setMustAnimateChange(boolean mustAnimateChange) {
        this.mustAnimateChange = mustAnimateChange;
    }
}
