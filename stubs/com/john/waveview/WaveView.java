// Stand-in for WaveView (not served; the fork with setGradient): a wave that fills the view from
// the bottom up to the progress.
package com.john.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /** 0 to 100. */
    private int progress;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(33, 150, 243));
    }

    /**
     * Percent of the height that is filled; values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * Fills the wave with a vertical gradient from topColor at the top of the view to bottomColor
     * at the given height.
     */
    public void setGradient(int height, int topColor, int bottomColor) {
        paint.setShader(new LinearGradient(0, 0, 0, Math.max(1, height), topColor, bottomColor, Shader.TileMode.CLAMP));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (progress == 0 || width == 0) {
            return;
        }
        float level = height * (1 - progress / 100f);
        // The wave's height shrinks to nothing as the view fills, and it moves along as it rises.
        float amplitude = Math.min(height / 20f, height - level) * (1 - progress / 100f);
        double shift = progress / 100.0 * 4 * Math.PI;
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x < width + 4; x += 4) {
            int px = Math.min(x, width);
            path.lineTo(px, level + amplitude * (float) Math.sin(2 * Math.PI * px / width + shift));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
