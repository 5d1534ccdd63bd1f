/*
 * Animates a view's height from one pixel value to another with deceleration, rewriting its layout
 * params on each frame.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

public class HeightAnimation extends Animation {


    private View view;
    private int endHeight;
    private int startHeight;

    public HeightAnimation(View v, int fromHeight, int toHeight, int duration) {
        view = v;
        endHeight = toHeight;
        startHeight = fromHeight;
        setDuration(duration);
        setInterpolator(v.getContext(),android.R.anim.decelerate_interpolator);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // From 100 to 300 at time 0.5 this gives 200, which is then truncated to an int.
        float newHeight = startHeight +
                (endHeight - startHeight) * interpolatedTime;
        ((FrameLayout.LayoutParams) view.getLayoutParams()).height = (int) newHeight;
        view.requestLayout();
    }

}
