/*
 * Handles one gesture at a time. DOWN records the raw x; MOVE turns the gesture into a drag once
 * horizontal travel passes the system touch slop, and from then on the view follows the finger. UP
 * then runs the tap, slides the view out, or slides it back. Raw screen coordinates are used so
 * that moving the view does not change the measured distance.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a view be dragged sideways: released past a third of its width it slides out and the
 * callback dismisses it, otherwise it slides back. A touch that never moved is a tap.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    private static final long ANIMATION_TIME = 200;

    private final View view;
    private final DismissCallback callback;
    private final Runnable onTap;
    private final int touchSlop;
    private float downX;
    private boolean swiping;

    public SwipeDismissTouchListener(View view, DismissCallback callback, Runnable onTap) {
        this.view = view;
        this.callback = callback;
        this.onTap = onTap;
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Computed before the switch; on DOWN it uses the previous gesture's start and is never
        // read.
        float deltaX = event.getRawX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                swiping = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once set, swiping stays true even if the finger comes back within the slop.
                if (Math.abs(deltaX) > touchSlop) {
                    swiping = true;
                }
                if (swiping) {
                    view.setTranslationX(deltaX);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!swiping) {
                    onTap.run();
                } else if (Math.abs(deltaX) > view.getWidth() / 3f) {
                    view.animate().translationX(deltaX > 0 ? view.getWidth() : -view.getWidth())
                            .setDuration(ANIMATION_TIME).withEndAction(() -> callback.onDismiss(view));
                } else {
                    view.animate().translationX(0).setDuration(ANIMATION_TIME);
                }
                swiping = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always slides back and never counts as a tap.
                view.animate().translationX(0).setDuration(ANIMATION_TIME);
                swiping = false;
                return true;
            default:
                // Other actions are not consumed.
                return false;
        }
    }

    public interface DismissCallback {
        void onDismiss(View view);
    }
}
