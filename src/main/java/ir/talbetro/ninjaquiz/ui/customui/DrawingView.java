/*
 * Records each touch gesture as a stroke: ACTION_DOWN opens a new path with its own paint, moves
 * extend it, ACTION_UP ends it, and every handled change redraws the view. Strokes are kept in two
 * parallel lists drawn in order, so later strokes cover earlier ones. handleClick is called with a
 * chosen swatch to set the colour the next stroke takes.
 */
package ir.talbetro.ninjaquiz.ui.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import ir.talbetro.ninjaquiz.model.painting.SerializablePath;

import java.util.ArrayList;
import java.util.List;

/**
 * A canvas drawn on with a finger, one smoothed stroke per touch, in the colour picked last from
 * a palette of colour swatches.
 */
public class DrawingView extends View {
    /**
     * paths and paints pair up by index; each ACTION_DOWN appends to both, so their sizes stay
     * equal.
     */
    private final List<SerializablePath> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private SerializablePath currentPath;
    private int color = Color.BLACK;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new SerializablePath(true);
                currentPath.startWith(event.getX(), event.getY());
                // The colour is copied into this stroke's own paint, so picking a new colour later
                // leaves drawn strokes as they were.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(color);
                paint.setStyle(Paint.Style.STROKE);
                // Width is 8 dp in pixels: at density 2.0 it is 16 px.
                paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paths.add(currentPath);
                paints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.addPoint(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                currentPath.finishWith(event.getX(), event.getY());
                break;
            default:
                // Other actions, such as a second finger or a cancel, are not handled and cause no
                // redraw.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    /**
     * A click on a swatch of the palette: its background colour becomes the brush colour, and
     * the palette and the overlay behind it close.
     */
    public static void handleClick(DrawingView drawingView, RelativeLayout palette, View overlay, View swatch) {
        if (swatch.getBackground() instanceof ColorDrawable) {
            drawingView.color = ((ColorDrawable) swatch.getBackground()).getColor();
        }
        palette.setVisibility(GONE);
        overlay.setVisibility(GONE);
    }
}
