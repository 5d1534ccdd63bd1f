/*
 * Draws a ring gauge made of an optional rim with two shadow circles, a progress arc, a filled
 * inner circle and centered multi-line text. The constructor reads the XML attributes, and
 * onSizeChanged then builds the rectangles in setupBounds and the paints in setupPaints. Because
 * those are the only places where the fields reach the drawing objects, most setters take effect
 * only at the next size change. While not spinning, the arc sweeps progress degrees clockwise from
 * the top; while spinning, a Handler loop moves a fixed-length segment around the ring and redraws
 * on each message.
 */
package ir.talbetro.ninjaquiz.ui.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import ir.talbetro.ninjaquiz.R;

import unnamed.NumberFormatter;

public class ProgressWheel extends View {

    /* Sizes (with defaults) */
    private int circleRadius = 80;
    /**
     * Length in degrees of the moving segment drawn while spinning.
     */
    private int barLength = 60;
    private int barWidth = 20;
    private int rimWidth = 20;
    private int textSize = 20;

    /* Padding (with defaults) */
    private int paddingTop = 5;
    private int paddingBottom = 5;
    private int paddingLeft = 5;
    private int paddingRight = 5;
    private int topOffset = 5;
    private int bottomOffset = 5;
    private int leftOffset = 5;
    private int rightOffset = 5;

    /* Colors (with defaults) */
    private int barColor = 0xAA000000;
    private int shadowColor = 0xAA000000;
    /**
     * Alpha is zero, so the inner circle stays invisible unless a color is set in XML.
     */
    private int circleColor = 0x00000000;
    private int rimColor = 0xAADDDDDD;
    private int textColor = 0xFF000000;

    /* Paints */
    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint textPaint = new Paint();
    private Paint shadowPaint = new Paint();

    /* Rectangles */
    private RectF outerRect = new RectF();
    private RectF barRect = new RectF();
    private RectF outerRimRect = new RectF();
    private RectF innerRimRect = new RectF();

    /* Animation */
    // Degrees the bar advances per step while spinning
    private int spinSpeed = 2;
    // The number of milliseconds to wait in between each draw
    private int delayMillis = 0;
    /**
     * While not spinning this is the sweep from the top in degrees; while spinning it is the start
     * offset of the segment.
     */
    int progress = 0;    // The current sweep of the bar, in degrees


    /* Other */
    private int viewWidth = 0;
    private int viewHeight = 0;

    //The constructor for the ProgressWheel
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel));
        // The font path comes from a string resource and is loaded from the app's assets.
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_iransans)));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // Bounds come before paints, and both must be ready before invalidate triggers onDraw.
        setupBounds();
        setupPaints();
        invalidate();
    }

    private void setupPaints() {
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(this.barWidth);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(this.rimWidth);

        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        shadowPaint.setColor(shadowColor);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(shadowWidth);

    }

    private void setupBounds() {
        // Width should equal to Height, find the min value to setup the circle
        int minValue = Math.min(viewWidth, viewHeight);

        // Calc the Offset if needed
        int xOffset = viewWidth - minValue;
        int yOffset = viewHeight - minValue;

        // Add the offset
        topOffset = paddingTop + yOffset / 2;
        bottomOffset = paddingBottom + yOffset / 2;
        leftOffset = paddingLeft + xOffset / 2;
        rightOffset = paddingRight + xOffset / 2;

        // The right and bottom edges come from the layout params, not from the measured size, so
        // the wheel needs a fixed width and height in its layout params; match_parent or
        // wrap_content would give negative edges.
        outerRect = new RectF(leftOffset,
                topOffset,
                getLayoutParams().width - rightOffset,
                getLayoutParams().height - bottomOffset);

        // Insets the bar path by barWidth. For a fixed 200x200 view with padding 5 and barWidth
        // 20, barRect is (25,25,175,175).
        barRect = new RectF(leftOffset + barWidth,
                topOffset + barWidth,
                getLayoutParams().width - rightOffset - barWidth,
                getLayoutParams().height - bottomOffset - barWidth);

        // The inner and outer rim rectangles sit half a rim width plus half a shadow width on each
        // side of the bar path, so the shadow strokes line the rim's edges; with rimWidth 20 and
        // shadowWidth 0 they are (35,35,165,165) and (15,15,185,185).
        innerRimRect = new RectF(barRect.left + rimWidth / 2.0f + shadowWidth / 2.0f,
                barRect.top + rimWidth / 2.0f + shadowWidth / 2.0f,
                barRect.right - rimWidth / 2.0f - shadowWidth / 2.0f,
                barRect.bottom - rimWidth / 2.0f - shadowWidth / 2.0f);

        outerRimRect = new RectF(barRect.left - rimWidth / 2.0f - shadowWidth / 2.0f,
                barRect.top - rimWidth / 2.0f - shadowWidth / 2.0f,
                barRect.right + rimWidth / 2.0f + shadowWidth / 2.0f,
                barRect.bottom + rimWidth / 2.0f + shadowWidth / 2.0f);

        // With the 200x200 example, outerRadius = (200 - 5 - 20) / 2 = 87 using integer division,
        // and circleRadius = 87 - 20 + 1 = 68, which overwrites any value given to
        // setCircleRadius.
        outerRadius = (getLayoutParams().width - rightOffset - (barWidth)) / 2;
        circleRadius = outerRadius - barWidth + 1;
    }

    //Reads the attributes specified in the XML file so that they can be used in the wheel.
    private void readAttributes(TypedArray typedArray) {
        //Sets the values of the fields to the values from the XML file
        barWidth = (int) typedArray.getDimension(12, barWidth);
        rimWidth = (int) typedArray.getDimension(6, rimWidth);
        showRim = typedArray.getBoolean(7, showRim);
        spinSpeed = (int) typedArray.getDimension(8, spinSpeed);
        delayMillis = typedArray.getInteger(9, delayMillis);

        // A negative delay from XML is clamped to zero, which redraws as fast as the message queue
        // allows.
        if (delayMillis < 0) {
            delayMillis = 0;
        }

        barColor = typedArray.getColor(4, barColor);
        barLength = (int) typedArray.getDimension(0, barLength);
        textSize = (int) typedArray.getDimension(3, textSize);
        textColor = typedArray.getColor(2, textColor);

        // Without a text attribute, textLines stays an empty array and onDraw draws no text.
        if (typedArray.hasValue(1)) {
            setText(typedArray.getString(1));
        }

        rimColor = typedArray.getColor(5, rimColor);
        circleColor = typedArray.getColor(10, circleColor);
        shadowColor = typedArray.getColor(13, shadowColor);
        shadowWidth = typedArray.getDimension(14, shadowWidth);

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRim) {
            // A start of 360 with a sweep of 360 draws a full ring.
            canvas.drawArc(barRect, 360, 360, false, rimPaint);
            canvas.drawArc(outerRimRect, 360, 360, false, shadowPaint);
            canvas.drawArc(innerRimRect, 360, 360, false, shadowPaint);
        }

        //Draw the arc of the progress wheel
        if (spinning) {
            // Subtracting 90 moves angle 0 to the top, because Android's 0 degrees points to the
            // right; with progress 90 and barLength 60, the segment runs clockwise from the right.
            canvas.drawArc(barRect, progress - 90, barLength, false, barPaint);
        } else {
            // With progress 180 the arc covers the right half, running clockwise from top to
            // bottom.
            canvas.drawArc(barRect, -90, progress, false, barPaint);
        }

        // The center x is leftOffset plus rimWidth plus half the bar rectangle, which matches
        // barRect's center only when rimWidth equals barWidth; for the 200x200 example that gives
        // 5 + 20 + 75 = 100.
        canvas.drawCircle(barRect.width() / 2 + rimWidth + leftOffset,
                barRect.height() / 2 + rimWidth + topOffset,
                circleRadius,
                circlePaint);

        float textHeight = textPaint.descent() - textPaint.ascent();
        // Half the line height minus the descent sets a baseline that centers one line of text
        // vertically.
        float verticalTextOffset = (textHeight) / 2 - textPaint.descent();

        // Shifts the first baseline up by half of (lines - 1) line heights so the whole block is
        // centered; with 2 lines of height 30 it starts 15 above center and the next line is 30
        // lower.
        float lineY = getHeight() / 2 + verticalTextOffset - (textLines.length - 1) * textHeight / 2;
        for (String line : textLines) {
            // The centering width is measured on the line before it goes through
            // NumberFormatter.format.
            float horizontalTextOffset = textPaint.measureText(line) / 2;
            canvas.drawText(NumberFormatter.format(line),
                    getWidth() / 2 - horizontalTextOffset,
                    lineY,
                    textPaint);
            lineY += textHeight;
        }
    }

    private boolean showRim = true;
    private float shadowWidth = 0;
    private int outerRadius = 100;

    /**
     * Each message redraws the view. While spinning, it advances by spinSpeed, wraps to 0 once
     * past 360 (with speed 2: 360 stays, 362 becomes 0) and sends itself again after delayMillis,
     * so the loop ends once spinning is false. The Handler binds to the looper of the thread that
     * builds the view.
     */
    private Handler spinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
            if (spinning) {
                progress += spinSpeed;
                if (progress > 360) {
                    progress = 0;
                }
                spinHandler.sendEmptyMessageDelayed(0, delayMillis);
            }
        }
    };
    /**
     * Chooses in onDraw between the moving segment and the progress sweep.
     */
    boolean spinning = false;

    /**
     * Set the progress to a specific value
     */
    public void setProgress(int i) {
        // Clearing spinning stops the loop after its current message, and the message sent here
        // performs the redraw. No range check is made; a value of 360 or more draws a full ring.
        spinning = false;
        progress = i;
        spinHandler.sendEmptyMessage(0);
    }

    private String text = "";
    private String[] textLines = new String[0];

    /**
     * Splits on newline so onDraw can stack the lines; a null text throws from split. No redraw is
     * requested here.
     */
    public void setText(String text) {
        this.text = text;
        this.textLines = this.text.split("\n");
    }

    // ----------------------------------
    // Setting up stuff
    // ----------------------------------

    public int getCircleRadius() {
        return circleRadius;
    }

    /**
     * setupBounds overwrites circleRadius on every size change.
     */
    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public int getBarLength() {
        return barLength;
    }

    public void setBarLength(int barLength) {
        this.barLength = barLength;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * The padding getters return this class's own fields, which default to 5, not the padding set
     * through XML or setPadding.
     */
    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    public int getProgress() {
        return progress;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getBarColor() {
        return barColor;
    }

    /**
     * The bar color is only stored here; setupPaints copies it into barPaint at the next size
     * change.
     */
    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getRimColor() {
        return rimColor;
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
    }

    public Shader getRimShader() {
        return rimPaint.getShader();
    }

    public void setRimShader(Shader shader) {
        // The shader goes straight onto rimPaint, and setupPaints resets only the color, so the
        // shader stays in effect across size changes.
        this.rimPaint.setShader(shader);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getSpinSpeed() {
        return spinSpeed;
    }

    public void setSpinSpeed(int spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    public int getRimWidth() {
        return rimWidth;
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }
}
