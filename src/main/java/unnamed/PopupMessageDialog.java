/*
 * Shows a configurable message popup. setContent and the setters store the texts, icon,
 * backgrounds and flags, and bindViews applies them once to the inflated layout, so they must be
 * called before the view is created. Each text value may be a String or an Integer string resource
 * id. The left, right and close buttons pulse first and then run a Runnable that dismisses and
 * reports onAccept, onRetry or onDismiss to the DialogCallbacks listener. A loading popup swaps
 * the icon for a spinner and keeps its rocking animator so onDismiss can cancel it.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.AppInfo;

public class PopupMessageDialog extends BaseDialogFragment
{
    private View balloonView;
    private DialogCallbacks listener;
    /**
     * title, description, leftButtonText and rightButtonText each hold a String or an Integer
     * resource id. bindViews uses a String as is and casts anything else to Integer. Only title
     * lacks a null check; for the other three, null hides the matching view.
     */
    private Object title;
    private Object description;
    private Object leftButtonText;
    private Object rightButtonText;
    private boolean showCloseButton;
    private TextView descriptionView;
    /**
     * Set by setContent; switches the icon for a spinner, centres the title and replaces the
     * bounce-in with rocking.
     */
    private boolean loading;

    /**
     * 0 keeps the layout's own button background; any other value is applied as a drawable
     * resource.
     */
    private int leftButtonBackground = 0;
    private int rightButtonBackground = 0;
    /**
     * Assigned only for a loading popup, so onDismiss has something to cancel only in that case.
     */
    private ObjectAnimator animation;
    private String iconText;
    /**
     * When it equals AppInfo.MessageType.message.value, the whole buttons row is hidden regardless
     * of the labels set.
     */
    private String messageType;
    /**
     * Target of the entry and slide-out animations.
     */
    private View rootView;

    public void setLeftButtonBackground(int leftButtonBackground)
    {
        this.leftButtonBackground = leftButtonBackground;
    }

    public void setRightButtonBackground(int rightButtonBackground)
    {
        this.rightButtonBackground = rightButtonBackground;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.dialog_popup_message, container);
        rootView = view;

        // bindViews needs the activity for getString, so it runs only while attached; a failure is
        // logged and the raw layout is still returned.
        if (isAdded())
        {
            try
            {
                bindViews(view);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // The entry animation waits until the posted task runs on the attached view.
        view.post(PopupShowTask.create(this));

        return view;
    }

    /**
     * A loading popup rocks around the balloon's top until onDismiss cancels the kept animator.
     * Any other popup bounces in.
     */
    final void show()
    {
        try
        {
            if (loading)
                animation = SafeViewAnimations.wiggleRotation(rootView, balloonView.getTop(), loading);
            else
            {
                YoYo.with(Techniques.BounceInUp).playOn(rootView);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void bindViews(View view)
    {
        String title;
        String desciption;
        String leftButton;
        String rightButton;
        balloonView = view.findViewById(R.id.popup_balloon);
        ProgressView loadingProgress = (ProgressView) view.findViewById(R.id.popup_loadingProgress_lowApi);

        TextView iconView = (TextView) view.findViewById(R.id.popup_icon);

        // A String title is shown as is; an Integer such as a string resource id is resolved with
        // getString.
        if (this.title instanceof String)
        {
            title = (String) this.title;
        }
        else
            title = getString(((Integer) this.title));

        TextView titleView = (TextView) view.findViewById(R.id.popup_title);
        titleView.setText(title);
        if (this.description != null)
        {
            if (this.description instanceof String)
            {
                desciption = (String) this.description;
            }
            else
                desciption = getString(((Integer) this.description));

            descriptionView = (TextView) view.findViewById(R.id.popup_description);
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(desciption);
        }

        final TextView rightBtn = (TextView) view.findViewById(R.id.popup_rightButton);
        // A right button with no label is hidden and gets no click listener; the left button below
        // follows the same rule.
        if (this.rightButtonText != null)
        {
            if (this.rightButtonText instanceof String)
            {
                rightButton = (String) this.rightButtonText;
            }
            else
                rightButton = getString(((Integer) this.rightButtonText));

            rightBtn.setText(rightButton);
            if (rightButtonBackground != 0) rightBtn.setBackgroundResource(rightButtonBackground);
            rightBtn.setOnClickListener(RightButtonClickListener.create(this, rightBtn));
        }
        else
        {
            rightBtn.setVisibility(View.GONE);
        }

        final TextView leftBtn = (TextView) view.findViewById(R.id.popup_leftButton);
        if (this.leftButtonText != null)
        {
            if (this.leftButtonText instanceof String)
            {
                leftButton = (String) this.leftButtonText;
            }
            else
                leftButton = getString(((Integer) this.leftButtonText));

            leftBtn.setText(leftButton);
            if (leftButtonBackground != 0) leftBtn.setBackgroundResource(leftButtonBackground);
            leftBtn.setOnClickListener(LeftButtonClickListener.create(this, leftBtn));
        }
        else
        {
            leftBtn.setVisibility(View.GONE);
        }

        //set icon
        if (!TextUtils.isEmpty(iconText))
        {
            iconView.setText(iconText);
        }
        else
        {
            iconView.setText(getString(R.string.icon_cartooni_message));
        }


        final View closeBtn = view.findViewById(R.id.popup_closeButton);
        if (showCloseButton)
        {
            closeBtn.setOnClickListener(PopupCloseClickListener.create(this, closeBtn));
        }
        else
        {
            closeBtn.setVisibility(View.GONE);
        }

        // With the icon gone, the title container centres its content so the spinner and title
        // stay balanced.
        if (loading)
        {
            iconView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            loadingProgress.start();
            RelativeLayout titleContainer = (RelativeLayout) view.findViewById(R.id.titleContainer);
            titleContainer.setGravity(Gravity.CENTER);
        }

        if (messageType != null && messageType.equals(AppInfo.MessageType.message.value))
        {
            View buttonsContainer = view.findViewById(R.id.popup_buttonsContainer);
            buttonsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The dismiss and onRetry happen only when pulse runs PopupCancelTask; if starting the pulse
     * throws, the failure is logged and nothing else runs.
     */
    final void onRightButtonClicked(final TextView rightBtn, View v)
    {
        try
        {
            SafeViewAnimations.pulse(rightBtn, PopupCancelTask.create(this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses first, logging any failure, then calls onRetry. The dismissal also reaches
     * onDismiss, so the listener receives onCancel as well.
     */
    final void runRightAction()
    {
        try
        {
            dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (this.listener != null)
        {
            this.listener.onRetry();
        }
    }

    /**
     * Mirrors onRightButtonClicked, with PopupDismissTask leading to runLeftAction and onAccept.
     */
    void onLeftButtonClicked(final TextView leftBtn, View v)
    {
        try
        {
            SafeViewAnimations.pulse(leftBtn, PopupDismissTask.create(this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A dismiss failure is logged, so the listener still gets onAccept.
     */
    final void runLeftAction()
    {
        try
        {
            dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (this.listener != null) listener.onAccept();
    }

    /**
     * The pulse leads, through PopupSlideOutTask, to slideOutAndDismiss.
     */
    void onCloseClicked(final View closeBtn, View v)
    {
        try
        {
            SafeViewAnimations.pulse(closeBtn, PopupSlideOutTask.create(this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The 350 ms slide-down dismisses at its end only while still attached, and that dismissal
     * then reports onCancel. The listener's onDismiss is called straight after the slide starts,
     * without waiting for it to end, and even when starting the slide threw.
     */
    final void slideOutAndDismiss()
    {
        try
        {
            YoYo.with(Techniques.SlideOutDown).duration(350L).withListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator tween)
                {
                    try
                    {
                        if (isAdded()) dismiss();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }).playOn(rootView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        if (this.listener != null)
        {
            listener.onDismiss();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Cancels the kept rocking animator first so it does not outlive the dialog, then runs the
     * superclass handling, then tells the listener onCancel. This runs whichever button caused the
     * dismissal, so onCancel arrives alongside onAccept, onRetry or onDismiss.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        try
        {
            if (animation != null) animation.cancel();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        super.onDismiss(dialog);

        try
        {
            if (this.listener != null)
            {
                this.listener.onCancel();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Only stores the values; they take effect when bindViews runs, and nothing rebinds them for a
     * view that already exists.
     */
    public void setContent(String messageType, Object title, Object description, Object leftButtonText,
                           Object rightButtonText, boolean showCloseButton, boolean loading, DialogCallbacks listener)
    {
        this.messageType = messageType;
        this.title = title;
        this.description = description;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        this.showCloseButton = showCloseButton;
        this.loading = loading;
        this.listener = listener;
    }

    /**
     * Read once in bindViews; null or empty keeps the default icon.
     */
    public void setIconText(String iconText)
    {
        this.iconText = iconText;
    }
}
