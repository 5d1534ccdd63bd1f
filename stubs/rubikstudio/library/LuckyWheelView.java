// Stand-in for the LuckyWheel library's LuckyWheelView (not served; the fork the code calls): a
// wheel of PrizeItem slices that spins to a chosen slice and then reports it.
package rubikstudio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import unnamed.PrizeItem;

public class LuckyWheelView extends View {

    /**
     * Hears the index of the slice the wheel stopped at.
     */
    public interface a {
        void a(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final RectF iconBounds = new RectF();
    private final Path pointer = new Path();
    private List<PrizeItem> items = new ArrayList<>();
    private a listener;
    private int darkColor = Color.DKGRAY;
    private int rounds = 5;
    /** Turn of the wheel in degrees, clockwise. */
    private float angle;
    private boolean spinning;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLuckyRoundItemSelectedListener(a listener) {
        this.listener = listener;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setLuckyWheelTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * Colour of the rim and the pointer.
     */
    public void setLuckyWheelBackgrouldDarkColor(int color) {
        darkColor = color;
        invalidate();
    }

    /**
     * Number of full turns a spin makes before it stops.
     */
    public void setRound(int rounds) {
        this.rounds = rounds;
    }

    /**
     * The slices, clockwise from the pointer at the top.
     */
    public void setData(List<PrizeItem> items) {
        this.items = items;
        angle = 0;
        invalidate();
    }

    /**
     * Spins the wheel until the slice at targetIndex is under the pointer, then reports its
     * 1-based position (targetIndex + 1) to the listener, as DailyPrizeDialog reads it.
     * Ignored while a spin runs or for an index outside the slices.
     */
    public void b(final int targetIndex) {
        if (spinning || targetIndex < 0 || targetIndex >= items.size()) {
            return;
        }
        spinning = true;
        float sweep = 360f / items.size();
        // Slice i is centred under the pointer when the wheel has turned back by its middle.
        float stop = ((-(targetIndex + 0.5f) * sweep) % 360 + 360) % 360;
        float start = angle % 360;
        float end = angle - start + rounds * 360 + stop;
        ValueAnimator animator = ValueAnimator.ofFloat(angle, end);
        animator.setDuration(1000L + rounds * 500L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            angle = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                spinning = false;
                angle = angle % 360;
                if (listener != null) {
                    listener.a(targetIndex + 1);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float rim = size / 40f;
        float radius = size / 2f - rim;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(darkColor);
        canvas.drawCircle(cx, cy, size / 2f, paint);
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        int count = items.size();
        float sweep = count == 0 ? 360 : 360f / count;
        for (int i = 0; i < count; i++) {
            PrizeItem item = items.get(i);
            // Canvas angles start at 3 o'clock; the pointer is at 12 o'clock (-90).
            float start = -90 + angle + i * sweep;
            paint.setColor(item.color);
            canvas.drawArc(bounds, start, sweep, true, paint);
            canvas.save();
            canvas.rotate(start + sweep / 2 + 90, cx, cy);
            if (item.icon != null) {
                float iconSize = radius / 5;
                iconBounds.set(cx - iconSize / 2, cy - radius * 0.55f - iconSize / 2, cx + iconSize / 2, cy - radius * 0.55f + iconSize / 2);
                canvas.drawBitmap(item.icon, null, iconBounds, null);
            }
            if (item.text != null) {
                textPaint.setTextSize(item.textSize);
                canvas.drawText(item.text, cx, cy - radius * 0.75f, textPaint);
            }
            canvas.restore();
        }
        pointer.reset();
        pointer.moveTo(cx - rim * 2, cy - radius - rim);
        pointer.lineTo(cx + rim * 2, cy - radius - rim);
        pointer.lineTo(cx, cy - radius + rim * 3);
        pointer.close();
        paint.setColor(darkColor);
        canvas.drawPath(pointer, paint);
    }
}
