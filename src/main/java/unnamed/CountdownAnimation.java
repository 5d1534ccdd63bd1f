/*
 * Counts down a timer over a fixed duration by driving a MagicProgressCircle and a seconds
 * TextView from each animation frame. A linear interpolator makes progress track elapsed time.
 * Callbacks report the last seconds, and cancelCountdown stops further updates.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;

public class CountdownAnimation extends Animation {

    private TextView countdownText;
    private MagicProgressCircle circle;
    private GameStateCallback lowTimeCallback;
    /**
     * Makes the low-time callback fire only once per instance.
     */
    private boolean finished;
    private int currentSecond;
    private boolean cancelled;
    private GameStopCallback warningCallback;
    private int totalSeconds;

    public CountdownAnimation(MagicProgressCircle progressCircle, TextView textView, int duration, GameStateCallback lowTimeCallback, GameStopCallback warningCallback) {
        this.circle = progressCircle;
        this.countdownText = textView;
        this.lowTimeCallback = lowTimeCallback;
        // The duration is in milliseconds and the division truncates, so 10,500 ms gives 10
        // seconds.
        this.totalSeconds = duration / 1000;
        finished = false;
        this.warningCallback = warningCallback;
        setDuration(duration);
        setInterpolator(progressCircle.getContext(), android.R.anim.linear_interpolator);
    }

    public void cancelCountdown() {
        cancelled = true;
        cancel();

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        if (!cancelled) {
            // 0.98f rounds the remaining seconds up
            currentSecond = (int) (totalSeconds - (totalSeconds * interpolatedTime) + 0.98f);
            circle.setPercent(interpolatedTime);
            countdownText.setText(NumberFormatter.format(currentSecond));
            // Runs on every frame at five seconds or fewer, not just once.
            if (currentSecond <= 5) {
                if (warningCallback != null) {
                    warningCallback.onWarning();
                }
            }
            if (currentSecond <= 3 && !finished) {
                if (lowTimeCallback != null) {
                    lowTimeCallback.onLowTime();
                }
                finished = true;
            }
        }
    }

    public int getRemainingSeconds() {
        return currentSecond;
    }

    /**
     * Takes milliseconds despite its name, like the constructor.
     */
    public void setTotalSeconds(int seconds) {
        this.totalSeconds = seconds / 1000;
        setDuration(seconds);
    }
}
