package ir.talbetro.ninjaquiz.ui.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;

import java.util.Locale;

import unnamed.NumberFormatter;

/**
 * Counts seconds down to zero in the digital clock font, shown as hours:minutes:seconds.
 */
public class DigitalTimer extends TextView {
    private int remainingSeconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            showTime();
            if (remainingSeconds > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public DigitalTimer(Context context) {
        super(context);
        init();
    }

    public DigitalTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            try {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_digital_clock)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the seconds left and shows them; a running count goes on from the new value.
     */
    public void setBaseTime(int seconds) {
        remainingSeconds = Math.max(0, seconds);
        showTime();
    }

    /**
     * Starts (or restarts) the count: one second comes off every second until zero.
     */
    public void start() {
        removeCallbacks(tick);
        if (remainingSeconds > 0) {
            postDelayed(tick, 1000);
        }
    }

    private void showTime() {
        int hours = remainingSeconds / 3600;
        int minutes = remainingSeconds % 3600 / 60;
        int seconds = remainingSeconds % 60;
        setText(NumberFormatter.format(String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
