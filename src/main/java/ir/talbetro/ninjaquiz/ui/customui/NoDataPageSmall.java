/*
 * Shows a compact empty-state bar with a title between a left and a right icon, built from its own
 * layout in initView. The left icon works as a back control: a tap calls the OnBackClickListener
 * and then, while autoHide holds, hides this view. The other methods set texts, icons and the
 * background on the inflated children.
 */
package ir.talbetro.ninjaquiz.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;

public class NoDataPageSmall extends FrameLayout {
    private TextView titleView;
    private TextView iconLeftView;
    private TextView iconRightView;
    private View container;
    /**
     * May be null; the left icon then only hides the view (when autoHide is on).
     */
    private OnBackClickListener backClickListener;

    private boolean autoHide = true;

    public NoDataPageSmall(Context context) {
        super(context);
        if (!isInEditMode()) {
            initView(null);
        }
    }

    public NoDataPageSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    public NoDataPageSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    private void initView(AttributeSet attrs) {

        // Inflated detached with a null root, then attached by addView at the end of initView.
        container = inflate(getContext(), R.layout.component_no_data_page_small, null);

        titleView = (TextView) container.findViewById(R.id.customNoDataPageSmall_title);
        iconLeftView = (TextView) container.findViewById(R.id.customNoDataPageSmall_icon_left);
        iconRightView = (TextView) container.findViewById(R.id.customNoDataPageSmall_icon_right);


        // Only the left icon gets a click handler here; the title and right icon have none.
        iconLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before the hide, the same order as NoDataPage's button.
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
                if (autoHide) {
                    setVisibility(GONE);
                }
            }
        });

        addView(container);
    }

    public void setIconRight(int resId) {
        iconRightView.setText(resId);
    }


    public void setIconLeft(int resId) {
        iconLeftView.setText(resId);
    }


    public void setText(String text) {
        titleView.setText(text);
    }

    public void setText(int resId) {
        titleView.setText(resId);
    }


    /**
     * Applied to the inflated container, not to this frame.
     */
    @Override
    public void setBackgroundColor(int color) {
        container.setBackgroundColor(color);
    }


    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void setOnBackClickListener(OnBackClickListener viewClickListener) {
        backClickListener = viewClickListener;
    }

    /**
     * Carries no view or event, only the fact that back was tapped.
     */
    public interface OnBackClickListener {
        void onBackClick();
    }
}
