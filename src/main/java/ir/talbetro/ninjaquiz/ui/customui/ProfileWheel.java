/*
 * Wraps a title TextView and a ProgressWheel from the custom_profile_wheel layout, and passes each
 * setter straight on to one of those two views. In the layout editor it shows the pic-holder
 * layout instead and leaves both fields null, so the setters only work at run time.
 */
package ir.talbetro.ninjaquiz.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;

public class ProfileWheel extends FrameLayout {

    private TextView titleView;
    private ProgressWheel wheel;

    public ProfileWheel(Context context) {
        super(context);
        initViews();
    }

    public ProfileWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProfileWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // In edit mode the real layout is skipped, so titleView and wheel stay null.
        if (!isInEditMode()) {
            View rootView = inflate(getContext(), R.layout.custom_profile_wheel, null);
            titleView = (TextView) rootView.findViewById(R.id.customProfile_title);
            wheel = (ProgressWheel) rootView.findViewById(R.id.customProfile_wheel);
            addView(rootView);

        } else {
            addView(inflate(getContext(), R.layout.custom_pic_holder, null));
        }
    }


    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setWheelText(String text) {
        wheel.setText(text);
    }

    public void setWheelProgress(int progress) {
        // ProgressWheel.setProgress stops its spinning mode and takes the sweep in degrees from
        // the top, so a value of 90 fills a quarter of the ring.
        wheel.setProgress(progress);
    }


    public void setWheelColor(int color) {
        // ProgressWheel only stores the color; it reaches the bar paint in setupPaints, which runs
        // from onSizeChanged, so the color should be set before the view is laid out.
        wheel.setBarColor(color);
    }


}
