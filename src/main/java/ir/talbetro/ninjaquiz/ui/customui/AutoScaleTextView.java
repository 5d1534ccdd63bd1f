/*
 * Keeps its one line of text inside the width by measuring with a copy of its paint and lowering
 * the size one pixel at a time, refitting on each width change and on each setText(String) call.
 */
package ir.talbetro.ninjaquiz.ui.customui;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text view whose text shrinks, down to half its given size, until it fits the width.
 */
public class AutoScaleTextView extends TextView {
    private float maxTextSize;

    public AutoScaleTextView(Context context) {
        super(context);
        init();
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The starting size, in pixels, is whatever size the view has when built, XML attributes
        // included.
        maxTextSize = getTextSize();
        setSingleLine(true);
    }

    public void setText(String text) {
        super.setText(text);
        fitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(w);
    }

    private void fitText(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            return;
        }
        String text = getText().toString();
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Stops once size reaches half the maximum: from 40 px it goes down to 20 px at most, even
        // if the text still overflows.
        while (size > maxTextSize / 2 && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
