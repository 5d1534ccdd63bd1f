package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.widget.ImageView;

/**
 * Zooms the picture of an ImageView through its image matrix. A double tap steps the scale
 * through the minimum, middle and maximum (ZoomGestureListener); a single tap is reported as a
 * tap on the photo, relative to its displayed rectangle, or else as a tap on the view.
 */
public class ZoomableView {
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final OnPhotoTapListener photoTapListener;
    private final OnViewTapListener viewTapListener;

    public ZoomableView(ImageView imageView, OnPhotoTapListener photoTapListener, OnViewTapListener viewTapListener) {
        this.imageView = imageView;
        this.photoTapListener = photoTapListener;
        this.viewTapListener = viewTapListener;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
        GestureDetector detector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener());
        detector.setOnDoubleTapListener(new ZoomGestureListener(this));
        imageView.setOnTouchListener((view, event) -> detector.onTouchEvent(event));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public OnPhotoTapListener getPhotoTapListener() {
        return photoTapListener;
    }

    public OnViewTapListener getViewTapListener() {
        return viewTapListener;
    }

    public float getMinScale() {
        return MIN_SCALE;
    }

    public float getMidScale() {
        return MID_SCALE;
    }

    public float getMaxScale() {
        return MAX_SCALE;
    }

    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Scales around the point (focusX, focusY) of the view. The change is applied at once, so
     * animate has no effect.
     */
    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        float factor = scale / getScale();
        matrix.postScale(factor, factor, focusX, focusY);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Where the picture is drawn in the view, or null when there is none.
     */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(ImageView view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(ImageView view, float x, float y);
    }
}
