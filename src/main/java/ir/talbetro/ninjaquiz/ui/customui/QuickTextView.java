/*
 * Draws one string itself with a TextPaint that uses a font from the app's assets, and centers it
 * in the view. The paint copies the TextView's color and size once, at construction. setQuickText
 * stores the string, sizes the view to the text on its first call and redraws on later calls.
 * onDraw does not call the superclass, so only this string is painted, and a text set through
 * setText is not shown.
 */
package ir.talbetro.ninjaquiz.ui.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;

public class QuickTextView extends TextView {
    private TextPaint textPaint;
    private String text;
    private Rect textBounds;

    private int viewWidth, viewHeight;

    public QuickTextView(Context context) {
        // Every constructor sets up textPaint.
        super(context);
        initPaint(context);
    }

    public QuickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public QuickTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        // Color and size are copied once here, so a later setTextColor or setTextSize does not
        // reach the paint. If loading fails, the exception is printed, textPaint stays null, and
        // the later calls then fail inside their own catch blocks and draw nothing.
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_digital_clock));
            textPaint = new TextPaint();
            textPaint.setTypeface(typeface);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(getTextColors().getDefaultColor());
            textPaint.setTextSize(getTextSize());
            textPaint.setAntiAlias(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setQuickText(String text) {
        try {
            this.text = text;
            textBounds = new Rect();
            textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);

            // Only the first call sizes the view, to the text bounds plus padding; bounds of 80x30
            // with padding 4 on each side give 88x38. Later calls only redraw, so a longer text
            // keeps the first size.
            if (viewWidth == 0 || viewHeight == 0) {
                viewHeight = textBounds.height() + getPaddingTop() + getPaddingBottom();
                viewWidth = textBounds.width() + getPaddingLeft() + getPaddingRight();

                setHeight(viewHeight);
                setWidth(viewWidth);
                requestLayout();
            } else {
                invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (text != null) {
                // x centers the text bounds horizontally using integer math, and the baseline goes
                // at (height + bounds height) / 2; for an 88x38 view with 80x30 bounds that is x 4
                // and baseline 34, and descenders extend below it.
                canvas.drawText(text, (getWidth() - textBounds.width()) / 2, (getHeight() + textBounds.height()) / 2, textPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
