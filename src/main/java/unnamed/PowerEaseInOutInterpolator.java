/*
 * Maps progress from 0 to 1 through two mirrored squares, because exponent is fixed at 1 and then
 * doubled: 0.25 gives 0.375 and 0.75 gives 0.625.
 */
package unnamed;

import android.view.animation.Interpolator;

public class PowerEaseInOutInterpolator implements Interpolator {

    private float exponent = 1.0f;

    @Override
    public float getInterpolation(float progress) {
        if (progress < 0.5) {
            return (float) (1.0 - Math.pow(1.0f - 2.0f * progress, exponent * 2.0f)) / 2.0f;
        }
        return ((float) Math.pow((progress - 0.5) * 2.0d, (double) (exponent * 2.0f)) / 2.0f) + 0.5f;
    }
}
