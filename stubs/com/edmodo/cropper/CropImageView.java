// Stand-in for the fork of the edmodo cropper's CropImageView that the code calls (the served
// cropper 1.0.1 lacks a(boolean), a(int, int) and b(int, int)): an image with a crop frame that is
// dragged and resized by touch.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private static final int NONE = 0, MOVE = 1, CORNER = 2;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private Bitmap bitmap;
    /** Where the bitmap is drawn, in view pixels. */
    private final RectF imageRect = new RectF();
    /** The crop frame, in bitmap pixels. */
    private final RectF crop = new RectF();
    /** 0: never, 1: while the frame is touched, 2: always. */
    private int guidelines = 1;
    private boolean fixedAspectRatio;
    private int minCropWidth = 1, minCropHeight = 1;
    private int maxOutputWidth = Integer.MAX_VALUE, maxOutputHeight = Integer.MAX_VALUE;
    private int touchMode = NONE;
    /** For CORNER: the frame's corner that stays put, in bitmap pixels. */
    private float anchorX, anchorY;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        shadePaint.setColor(Color.argb(153, 0, 0, 0));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        guidePaint.setStrokeWidth(density);
        guidePaint.setColor(Color.argb(170, 255, 255, 255));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCrop();
    }

    /**
     * Tells whether the bitmap given was already downscaled. The crop is always taken from the
     * bitmap held, and the output is always kept within the size given to a(int, int), so nothing
     * here depends on it.
     */
    public void a(boolean resized) {
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        resetCrop();
    }

    /**
     * 0: no guidelines, 1: while the frame is touched, 2: always.
     */
    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /**
     * With a fixed ratio the frame keeps the shape of the smallest crop given to b(int, int).
     */
    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetCrop();
    }

    /**
     * The smallest crop, in bitmap pixels.
     */
    public void b(int minWidth, int minHeight) {
        minCropWidth = Math.max(1, minWidth);
        minCropHeight = Math.max(1, minHeight);
        resetCrop();
    }

    /**
     * The largest image getCroppedImage returns; a larger crop is scaled down to fit.
     */
    public void a(int maxWidth, int maxHeight) {
        maxOutputWidth = maxWidth;
        maxOutputHeight = maxHeight;
    }

    /**
     * A new bitmap of the framed part, or null without an image.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min(maxOutputWidth / crop.width(), maxOutputHeight / crop.height()));
        int width = Math.max(1, Math.round(crop.width() * scale));
        int height = Math.max(1, Math.round(crop.height() * scale));
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.scale(width / crop.width(), height / crop.height());
        canvas.translate(-crop.left, -crop.top);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        return output;
    }

    /** Width over height of the frame when the ratio is fixed. */
    private float ratio() {
        return minCropWidth / (float) minCropHeight;
    }

    /**
     * The largest frame that fits, centred.
     */
    private void resetCrop() {
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            if (fixedAspectRatio) {
                width = Math.min(width, height * ratio());
                height = width / ratio();
            }
            float left = (bitmap.getWidth() - width) / 2;
            float top = (bitmap.getHeight() - height) / 2;
            crop.set(left, top, left + width, top + height);
        }
        invalidate();
    }

    private float scale() {
        return imageRect.width() / bitmap.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float fit = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * fit) / 2;
        float top = (getHeight() - bitmap.getHeight() * fit) / 2;
        imageRect.set(left, top, left + bitmap.getWidth() * fit, top + bitmap.getHeight() * fit);
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        float l = imageRect.left + crop.left * fit, t = imageRect.top + crop.top * fit;
        float r = imageRect.left + crop.right * fit, b = imageRect.top + crop.bottom * fit;
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, t, shadePaint);
        canvas.drawRect(imageRect.left, b, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, t, l, b, shadePaint);
        canvas.drawRect(r, t, imageRect.right, b, shadePaint);
        if (guidelines == 2 || (guidelines == 1 && touchMode != NONE)) {
            for (int i = 1; i < 3; i++) {
                float x = l + (r - l) * i / 3, y = t + (b - t) * i / 3;
                canvas.drawLine(x, t, x, b, guidePaint);
                canvas.drawLine(l, y, r, y, guidePaint);
            }
        }
        canvas.drawRect(l, t, r, b, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || imageRect.isEmpty()) {
            return false;
        }
        float scale = scale();
        // The touch in bitmap pixels.
        float x = (event.getX() - imageRect.left) / scale;
        float y = (event.getY() - imageRect.top) / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float reach = touchRadius / scale;
                boolean nearLeft = Math.abs(x - crop.left) < reach, nearRight = Math.abs(x - crop.right) < reach;
                boolean nearTop = Math.abs(y - crop.top) < reach, nearBottom = Math.abs(y - crop.bottom) < reach;
                if ((nearLeft || nearRight) && (nearTop || nearBottom)) {
                    touchMode = CORNER;
                    anchorX = nearLeft ? crop.right : crop.left;
                    anchorY = nearTop ? crop.bottom : crop.top;
                } else if (crop.contains(x, y)) {
                    touchMode = MOVE;
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    float dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, x - lastX));
                    float dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, y - lastY));
                    crop.offset(dx, dy);
                } else if (touchMode == CORNER) {
                    resizeTo(x, y);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Moves the dragged corner to the touch, the opposite corner staying put, within the image
     * and not below the smallest crop.
     */
    private void resizeTo(float x, float y) {
        boolean right = x >= anchorX, down = y >= anchorY;
        float roomX = right ? bitmap.getWidth() - anchorX : anchorX;
        float roomY = down ? bitmap.getHeight() - anchorY : anchorY;
        float width = Math.abs(x - anchorX), height = Math.abs(y - anchorY);
        if (fixedAspectRatio) {
            width = Math.max(width, height * ratio());
            width = Math.min(Math.max(width, minCropWidth), Math.min(roomX, roomY * ratio()));
            height = width / ratio();
        } else {
            width = Math.min(Math.max(width, minCropWidth), roomX);
            height = Math.min(Math.max(height, minCropHeight), roomY);
        }
        float left = right ? anchorX : anchorX - width;
        float top = down ? anchorY : anchorY - height;
        crop.set(left, top, left + width, top + height);
    }
}
