/*
 * Paints a rounded stroked path through the stored points in a single onDraw pass, with the color
 * and stroke width held in fields. The drawn flag guards the pass: it starts true, and painting
 * sets it back to true, so a path is drawn only after it has been cleared.
 */
package ir.talbetro.ninjaquiz.ui.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ir.talbetro.ninjaquiz.model.painting.SerializablePath;

import java.util.ArrayList;

import unnamed.Logger;

public class PreviewView extends RelativeLayout {

    private Context context;
    private ArrayList<float[]> points = new ArrayList<>();
    private boolean drawn = true;
    private int color, strokeWidth;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only draws while drawn is false. The points list must hold at least one point here,
        // because points.get(0) throws on an empty list.
        if (!drawn) {
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Rounds the sharp corners between path segments with a radius of 10 pixels.
            paint.setPathEffect(new CornerPathEffect(10));
            paint.setAntiAlias(true);
            SerializablePath path = new SerializablePath(false);
            // The path starts at the first point and then adds every point, the first one
            // included, and it is stroked after each addition, so earlier segments are painted
            // again on each pass through the loop.
            path.startWith(points.get(0)[0], points.get(0)[1]);
            for (float[] point : points) {
                Logger.log("Preview rootView", "point is x,y (" + point[0] + "," + point[1] + ")");
                path.addPoint(point[0], point[1]);
                canvas.drawPath(path, paint);
            }
            drawn = true;
        }


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
