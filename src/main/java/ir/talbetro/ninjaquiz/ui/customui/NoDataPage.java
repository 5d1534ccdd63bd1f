/*
 * Shows an empty-state panel by inflating a fixed layout with a title, an icon, an icon count and
 * two buttons, then adding it as this frame's only child. initView caches the child views, and
 * almost every public method forwards to one of them. A tap on the first button runs the
 * registered listener and then, if autoHide is set, hides the whole page. The second button's
 * listener is attached directly, so it never auto-hides. setPulseAnimation starts a pulse that
 * keeps replaying itself on any view.
 */
package ir.talbetro.ninjaquiz.ui.customui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;


public class NoDataPage extends FrameLayout {
    private TextView titleView;
    private CustomButton button;
    private CustomButton secondButton;
    private TextView iconView;
    private TextView iconCountView;
    private RelativeLayout iconContainer;
    private View container;
    /**
     * Kept here instead of being set on the button, so that onButtonClick can run it and then
     * apply autoHide.
     */
    private OnClickListener buttonClickListener;

    /**
     * Defaults to true, so the page disappears (GONE) after the first button is tapped unless
     * callers turn this off.
     */
    private boolean autoHide = true;

    public NoDataPage(Context context) {
        super(context);
        // In the layout editor nothing is inflated, and every child-view field stays null.
        if (!isInEditMode()) {
            initView(null);
        }
    }

    public NoDataPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    public NoDataPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    private void initView(AttributeSet attrs) {

        // Inflated with a null root, so the view is not attached and gets no parent layout params
        // from this call; addView below attaches it with FrameLayout's default params.
        container = inflate(getContext(), R.layout.component_no_data_page, null);

        titleView = (TextView) container.findViewById(R.id.customNoDataPage_title);
        button = (CustomButton) container.findViewById(R.id.customNoDataPage_button);
        secondButton = (CustomButton) container.findViewById(R.id.customNoDataPage_second_button);
        iconView = (TextView) container.findViewById(R.id.customNoDataPage_icon);
        iconCountView = (TextView) container.findViewById(R.id.customNoDataPage_icon_count);
        iconContainer = (RelativeLayout) container.findViewById(R.id.customNoDataPage_icon_container);


        if (attrs != null) {
            // Attributes are read by index, so 0 and 1 are the title and button text only while
            // they keep that order in the CustomNoDataPage styleable; recycle returns the array
            // once both are read.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomNoDataPage);
            String titleString = a.getString(0);
            // The title is replaced only when the attribute is given, keeping the layout's own
            // text otherwise; the button text below is applied without that check.
            if (titleString != null) {
                titleView.setText(titleString);
            }
            String buttonText = a.getString(1);
            button.setText(buttonText);
            a.recycle();
        }

        // Every tap on the first button goes through onButtonClick, which holds the
        // listener-then-hide order.
        button.setOnClickListener(view -> onButtonClick(view));
        addView(container);
    }

    private void onButtonClick(View view) {
        if (buttonClickListener != null) {
            buttonClickListener.onClick(view);
        }
        // Runs after the listener, so a listener that reads this page's visibility still sees it
        // shown.
        if (autoHide) {
            setVisibility(GONE);
        }
    }

    public void setButtonBackground(int resId) {
        button.setBackground(resId);
    }

    public void setSecondButtonStyle(Resources resources, int resId) {
        secondButton.setStyle(resources, resId);
    }

    /**
     * The icon is a TextView, so the resource is a string drawn as a glyph, usually with the
     * typeface from setIconTypeface.
     */
    public void setIcon(int resId) {
        iconView.setText(getContext().getString(resId));
    }


    public void setText(String text) {
        titleView.setText(text);
    }

    public void setText(int resId) {
        titleView.setText(getContext().getString(resId));
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setIconColor(int color) {
        iconView.setTextColor(color);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void showButton() {
        button.setVisibility(VISIBLE);
    }

    public void hideButton() {
        button.setVisibility(GONE);
    }

    /**
     * The size is in dp, so 24 on a screen with density 2.0 is drawn 48 px tall.
     */
    public void setIconSize(int size) {
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setTitleSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }


    /**
     * This assumes the button's parent is a LinearLayout. The new params replace the old ones,
     * which drops any margins or weight from the layout; MATCH_PARENT or WRAP_CONTENT may be
     * passed as sizes.
     */
    public void setButtonSize(int widthPx, int heightPx) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                widthPx, heightPx);
        button.setLayoutParams(params);
    }

    public void startButtonAnimation() {
        button.playAnimation();
    }

    public void setIconClickListener(OnClickListener OnClickListener) {
        iconView.setOnClickListener(OnClickListener);
    }

    public void setButtonClickListener(OnClickListener OnClickListener) {
        // Only stored; it runs from onButtonClick, not as the button's own listener.
        buttonClickListener = OnClickListener;
    }


    /**
     * Calling setOnClickListener on the returned button replaces the lambda from initView, which
     * skips both the stored listener and autoHide.
     */
    public CustomButton getButton() {
        return button;
    }

    /**
     * Colours the inflated container instead of this frame, so the colour covers the page content.
     */
    @Override
    public void setBackgroundColor(int color) {
        container.setBackgroundColor(color);
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void setIconTypeface(Typeface typeface) {
        iconView.setTypeface(typeface);
    }

    public void hideSecondButton() {
        secondButton.setVisibility(GONE);
    }

    public void setSecondButtonBackgroung(int resId) {
        secondButton.setBackground(resId);
    }

    /**
     * Set straight on the button, so these taps never trigger autoHide.
     */
    public void setSecondOnClicklistener(OnClickListener clickListener) {
        secondButton.setOnClickListener(clickListener);
    }

    public void startSecondButtonAnimation() {
        secondButton.playAnimation();
    }

    public void setSecondButtonText(String text) {
        secondButton.setText(text);
    }

    public void setPulseAnimation(View pulseView) {
        if (pulseView != null) {
            // Posting runs the pulse later on the view's UI thread, so that once the view has been
            // laid out the pivot in onAnimationStart uses its real size.
            pulseView.post(() -> startPulse(pulseView));
        }
    }

    // Plays a pulse on the view and restarts it when it ends, so it loops
    private void startPulse(final View pulseView) {
        try {
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        // Integer halves put the pivot at the centre, e.g. a 101 px wide view gets
                        // pivot x 50, so the pulse scales about the middle.
                        pulseView.setPivotX(pulseView.getWidth() / 2);
                        pulseView.setPivotY(pulseView.getHeight() / 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Goes back through setPulseAnimation, which posts the next round; each round
                    // is a 500 ms delay plus 1500 ms of pulse, so about 2000 ms.
                    setPulseAnimation(pulseView);
                }
            };
            YoYo.with(Techniques.Pulse)
                    .withListener(listener)
                    .duration(1500L)
                    .delay(500L)
                    .playOn(pulseView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry points for the NoDataPageClickListener and NoDataPageRunnable shims.
     */
    public static void dispatchButtonClick(NoDataPage page, View view) {
        // Uses the same listener-then-autoHide path as a real tap.
        page.onButtonClick(view);
    }

    public static void dispatchPulse(NoDataPage page, View view) {
        page.startPulse(view);
    }
}
