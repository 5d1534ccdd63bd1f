/*
 * Handles single and double taps for a ZoomableView. A confirmed single tap inside the displayed
 * image rect goes to the photo tap listener as a position relative to that rect, and the tap is
 * consumed. Otherwise the view tap listener, if set, gets the raw coordinates. A double tap steps
 * the zoom through min, mid and max using the view's scale bounds, centred on the tap point.
 */
package unnamed;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ZoomGestureListener implements GestureDetector.OnDoubleTapListener {
    private ZoomableView zoomView;

    public ZoomGestureListener(ZoomableView zoomableView) {
        setZoomView(zoomableView);
    }

    public void setZoomView(ZoomableView view) {
        zoomView = view;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (zoomView == null)
            return false;

        ImageView zoomImageView = zoomView.getImageView();

            if (zoomView.getPhotoTapListener() != null) {
                final RectF displayRect = zoomView.getDisplayRect();

                if (null != displayRect) {
                    final float x = e.getX(), y = e.getY();

                    // Check to see if the user tapped on the photo
                    if (displayRect.contains(x, y)) {

                        // These are fractions of the image rect from 0 to 1. For example, a tap at
                        // x 300 on a rect with left 100 and width 400 gives (300 - 100) / 400 =
                        // 0.5.
                        float xResult = (x - displayRect.left)
                                / displayRect.width();
                        float yResult = (y - displayRect.top)
                                / displayRect.height();

                        zoomView.getPhotoTapListener().onPhotoTap(zoomImageView, xResult, yResult);
                        return true;
                    }
                }
            }
            // Reached when no photo listener is set, the rect is null or the tap falls outside it;
            // the tap is then not consumed.
            if (zoomView.getViewTapListener() != null) {
                zoomView.getViewTapListener().onViewTap(zoomImageView, e.getX(), e.getY());
            }

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {

        if (zoomView == null) {
            return false;
        }
        try {
            float scale = zoomView.getScale();
            float x = ev.getX();
            float y = ev.getY();

            // Below min snaps to min, min up to mid goes to mid, mid up to max goes to max, and
            // max or above goes back to min.
            if (scale < zoomView.getMinScale()) {
                zoomView.setScale(zoomView.getMinScale(), x, y, true);
            } else if (scale >= zoomView.getMinScale()
                    && scale < zoomView.getMidScale()) {
                zoomView.setScale(zoomView.getMidScale(), x, y, true);
            } else if (scale < zoomView.getMaxScale()) {
                zoomView.setScale(zoomView.getMaxScale(), x, y, true);
            } else {
                zoomView.setScale(zoomView.getMinScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // ignored
        }

        // Returns true even when the scale change threw, so every double tap is consumed once a
        // view is set.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent ev) {
        return false;
    }
}
