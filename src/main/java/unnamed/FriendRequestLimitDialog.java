/*
 * Shows a dialog with a title, description, optional action button and optional close button, plus
 * an hours:minutes:seconds countdown that closes the dialog when it runs out. Fields set by
 * configure are read while the view is built, so configure must run before the dialog is shown.
 * bindViews starts the countdown by posting countdownRunnable to the shared handler, and the
 * runnable reposts itself every second. The whole view bounces in and then the icon bounces in.
 * Every dismissal path ends in onDismiss, which reports onCancel and removes pending ticks, and
 * pausing or destroying the fragment also stops the countdown and dismisses.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;

public class FriendRequestLimitDialog extends BaseDialogFragment {

    private String title;
    private String description;
    private String buttonText;
    private int buttonBackgroundRes;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    /**
     * Seconds left on the countdown; each tick displays it and then decrements it.
     */
    private long remainingSeconds;
    private boolean showCloseButton;
    private DialogCallbacks listener;

    private LinearLayout containerLayout;
    private FrameLayout iconContainer;
    /**
     * Replaced in onCreateView; every tick is posted to it, so removeCallbacksAndMessages(null)
     * cancels the countdown.
     */
    private Handler handler = new Handler();
    /**
     * Each tick splits remainingSeconds into zero-padded hours, minutes and seconds, decrements it
     * and reposts itself after 1000 ms; a value of zero or less dismisses instead of displaying.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                long remaining = remainingSeconds;
                if (remaining <= 0) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Hours wrap every day: for 3725 the remainder is 3725 and hour is 1, shown as
                    // "01"; 90000 also gives 3600 and hour 1.
                    long remain = remaining % (86_400) ;
                    int hour = (int) (remain / 3_600);
                    if (hour < 10) {
                        // A value under 10 gets a leading "0" before the string goes through
                        // NumberFormatter.format, so the fields always hold two digits.
                        hourText.setText(NumberFormatter.format("0" + String.valueOf(hour)));
                    } else {
                        hourText.setText(NumberFormatter.format(String.valueOf(hour)));
                    }

                    // Continuing 3725: 3725 % 3600 is 125, so min is 2 ("02"), and 3725 % 60 gives
                    // sec 5 ("05").
                    remain = remaining % 3_600;
                    int min = (int) (remain / 60);
                    if (min < 10) {
                        minuteText.setText(NumberFormatter.format("0" + String.valueOf(min)));
                    } else {
                        minuteText.setText(NumberFormatter.format(String.valueOf(min)));
                    }
                    int sec = (int) (remaining % 60);
                    if (sec < 10) {
                        secondText.setText(NumberFormatter.format("0" + String.valueOf(sec)));
                    } else {
                        secondText.setText(NumberFormatter.format(String.valueOf(sec)));
                    }
                    // The value already shown is decremented, so a start of 3 shows 3, 2 and 1,
                    // and the fourth tick finds 0 and dismisses; 0 itself is never displayed.
                    remainingSeconds--;
                    if (remaining > 0) {
                        handler.postDelayed(countdownRunnable, 1000);
                    } else {
                        try {
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // An exception before postDelayed is printed and ends the countdown, because
                // nothing reposts the runnable.
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false; the dialog's window hosts the returned view.
        View view = inflater.inflate(R.layout.dialog_friend_request_limit, container, false);
        try {
            if (getDialog() != null) {
                // A tap outside the dialog cancels it, which also goes through onDismiss.
                getDialog().setCanceledOnTouchOutside(true);
            }
            handler = new Handler();
            bindViews(view);


            // The entrance animation is posted so it runs on a later UI-thread pass, after the
            // view has been attached.
            view.post(() -> animateInUp(view));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * An empty title or description leaves the layout's own text. An empty button text hides the
     * whole button area, and showCloseButton decides whether the close button appears. The
     * countdown is started last, after the time views are bound.
     */
    private void bindViews(View view) {
        containerLayout = view.findViewById(R.id.popup_container);
        iconContainer = view.findViewById(R.id.popup_icon_container);

        if (!TextUtils.isEmpty(title))
            ((TextView) view.findViewById(R.id.popup_title)).setText(title);

        if (!TextUtils.isEmpty(description))
            ((TextView) view.findViewById(R.id.popup_description)).setText(description);

        RelativeLayout buttonsContainer = view.findViewById(R.id.popup_buttonsContainer);
        TextView buttonText1 = view.findViewById(R.id.popup_button_text);
        hourText = view.findViewById(R.id.txtHour);
        minuteText = view.findViewById(R.id.txtMin);
        secondText = view.findViewById(R.id.txtSec);
        // Only a positive resource id replaces the layout's button background, so 0 keeps the
        // default.
        if (buttonBackgroundRes > 0)
            buttonsContainer.setBackgroundResource(buttonBackgroundRes);
        if (!TextUtils.isEmpty(buttonText)) {
            buttonText1.setText(buttonText);
            buttonsContainer.setOnClickListener(v -> onButtonsClick(buttonsContainer, v));
        } else {
            buttonsContainer.setVisibility(View.GONE);
        }

        final TextView closeButton = view.findViewById(R.id.achievementPopup_closeButton);
        if (showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(v -> onCloseClick(closeButton, view, v));
        } else {
            closeButton.setVisibility(View.GONE);
        }

        handler.post(countdownRunnable);
    }

    /**
     * The icon animation is chained to the end of the bounce-in, so the icon does not animate
     * until the dialog has landed.
     */
    void animateInUp(View view) {
        YoYo.with(Techniques.BounceInUp)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateIconIn();
                    }
                })
                .playOn(view);
    }

    private void onButtonsClick(RelativeLayout buttonsContainer, View view) {
        try {
            // notifyAndDismiss is passed to SafeViewAnimations.pulse as a callback rather than
            // called directly; any exception from starting the pulse is printed.
            SafeViewAnimations.pulse(buttonsContainer, this::notifyAndDismiss);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports onAccept and then dismisses only while the fragment is attached. The dismissal runs
     * onDismiss, so the listener then also receives onCancel.
     */
    void notifyAndDismiss() {
        if (listener != null)
            listener.onAccept();

        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * Disabling the button ignores repeated taps. Clearing the handler first stops the countdown
     * from dismissing while the slide-out plays, and dismissal then happens at the animation's end
     * if the fragment is still attached.
     */
    void onCloseClick(TextView closeButton, View view, View v) {
        try {
            closeButton.setClickable(false);
            handler.removeCallbacksAndMessages(null);
            YoYo.with(Techniques.SlideOutDown)
                    .duration(350)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (isAdded()) {
                                try {
                                    dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .duration(600)
                    .playOn(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from the countdown, the button, the close button and outside taps alike, so onCancel
     * fires on each of them; removing callbacks then stops any tick still queued.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if (listener != null)
                listener.onCancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving the screen stops the countdown and closes the dialog instead of keeping it across a
     * pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            handler.removeCallbacksAndMessages(null);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            handler.removeCallbacksAndMessages(null);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores everything bindViews reads and returns this for chaining. A remainingSeconds of zero
     * or less makes the first tick dismiss at once.
     */
    public FriendRequestLimitDialog configure(String title, String description, String buttonText, int buttonsBackgroundRes, long remainingSeconds, boolean showCloseButton, DialogCallbacks listener) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.buttonBackgroundRes = buttonsBackgroundRes;
        this.showCloseButton = showCloseButton;
        this.remainingSeconds = remainingSeconds;
        this.listener = listener;
        return this;
    }

    /**
     * The icon container becomes visible when the bounce starts, so whatever visibility the layout
     * gives it holds until then.
     */
    private void animateIconIn() {
        try {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                iconContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    })
                    .duration(500)
                    .playOn(iconContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
