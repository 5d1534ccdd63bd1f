/*
 * Shows a dialog with an optional title, description and icon, a main button, an optional support
 * button and a close button, all reporting to an ExtendedDialogListener. setContent and the other
 * fields must be set before onCreateView, where setupViews applies them: an empty title or
 * description hides that view, and empty button labels fall back to default strings. Each button
 * pulses and then runs a helper bound to this dialog. cancelAndDismiss and confirmAndDismiss
 * notify the listener and dismiss only when dismissOnAction is true. slideOutAndDismiss animates
 * the dialog out. onDismiss always forwards to listener.onDismiss.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;

public class TwoButtonDialogFragment extends BaseDialogFragment {
    private ExtendedDialogListener listener;
    private View mainView;
    private String buttonText;
    private String description;
    private String title;
    private String supportText;
    private boolean showSupport;
    /**
     * 0 keeps the layout's own button background. The same applies to supportBackgroundRes.
     */
    private int buttonBackgroundRes = 0;
    private int supportBackgroundRes = 0;
    /**
     * When false, the listener is still notified but the dialog stays open.
     */
    private boolean dismissOnAction = true;
    private String iconText;
    /**
     * The count badge and the button icon appear only when this is above 0.
     */
    private int iconCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainView = inflater.inflate(R.layout.dialog_two_button, container);
        if (isAdded()) {
            try {
                setupViews(mainView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mainView.post(TwoButtonBounceInRunnable.create(this));
        return mainView;
    }

    final void bounceIn() {
        YoYo.with(Techniques.BounceInUp).playOn(mainView);
    }

    private void setupViews(View mainView) {
        // TextUtils.isEmpty treats null and "" alike, so an unset title hides the view.
        if (TextUtils.isEmpty(title)) {
            ((TextView) mainView.findViewById(R.id.popup_title)).setVisibility(View.GONE);
        } else {
            ((TextView) mainView.findViewById(R.id.popup_title)).setText(title);
        }
        TextView descriptionTxt = (TextView) mainView.findViewById(R.id.popup_description);
        if (TextUtils.isEmpty(description)) {
            descriptionTxt.setVisibility(View.GONE);
        } else {
            descriptionTxt.setText(description);
        }
        if (!TextUtils.isEmpty(iconText)) {
            TextView iconTxt = (TextView) mainView.findViewById(R.id.popup_icon);
            iconTxt.setText(iconText);
        }
        LinearLayout downButtonContainer = (LinearLayout) mainView.findViewById(R.id.popup_down_button);
        TextView resetButton = (TextView) mainView.findViewById(R.id.popup_resetBtn);
        if (TextUtils.isEmpty(buttonText)) {
            resetButton.setText(getString(R.string.go_to_app));
        } else {
            resetButton.setText(buttonText);
        }
        if (buttonBackgroundRes != 0) {
            downButtonContainer.setBackgroundResource(buttonBackgroundRes);
        }
        if (iconCount > 0) {
            mainView.findViewById(R.id.popup_button_icon).setVisibility(View.VISIBLE);
            TextView countTxt = (TextView) mainView.findViewById(R.id.popup_icon_count);
            countTxt.setText(NumberFormatter.format(String.valueOf(iconCount)));
            countTxt.setVisibility(View.VISIBLE);
        }
        downButtonContainer.setOnClickListener(TwoButtonDownClickListener.create(this, downButtonContainer));
        TextView supportButton = (TextView) mainView.findViewById(R.id.popup_supportBtn);
        if (!TextUtils.isEmpty(supportText)) {
            supportButton.setText(supportText);
        } else {
            supportButton.setText(getString(R.string.go_to_support));
        }
        if (supportBackgroundRes != 0) {
            supportButton.setBackgroundResource(supportBackgroundRes);
        }
        supportButton.setOnClickListener(TextViewClickListener.create(this, supportButton));
        // The support button's visibility also sets the description's bottom padding: 85 dp when
        // the button is shown, 25 dp when it is hidden.
        if (showSupport) {
            supportButton.setVisibility(View.VISIBLE);
            descriptionTxt.setPadding(0, 0, 0, AppUtils.dpToPx(getResources(), 85));
        } else {
            supportButton.setVisibility(View.GONE);
            descriptionTxt.setPadding(0, 0, 0, AppUtils.dpToPx(getResources(), 25));
        }
        mainView.findViewById(R.id.popup_closeButton).setOnClickListener(BoundClickListener.create(this));
    }

    void animateLayout(LinearLayout downButtonContainer, View view) {
        SafeViewAnimations.pulse(downButtonContainer, ToggleRunnable.create(this));
    }

    final void cancelAndDismiss() {
        // The listener is called before the dismiss check, so it fires even when dismissOnAction
        // is false or the fragment is detached.
        if (listener != null) listener.onCancel();
        if (dismissOnAction && isAdded()) {
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void animateText(TextView textView, View view) {
        SafeViewAnimations.pulse(textView, ShowRunnable.create(this));
    }

    final void confirmAndDismiss() {
        if (listener != null) listener.onConfirm();
        if (dismissOnAction && isAdded()) {
            dismiss();
        }
    }

    final void slideOutAndDismiss(View view) {
        // The slide-out lasts 350 ms, and dismissal happens only if the fragment is still added
        // when it ends.
        YoYo.with(Techniques.SlideOutDown)
                .duration(350)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isAdded()) {
                            dismiss();
                        }
                    }
                }).playOn(mainView);
        // onClose fires immediately, before the animation finishes. The later dismissal then also
        // triggers onDismiss.
        if (listener != null) listener.onClose();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal path, so the listener can receive onCancel, onConfirm or onClose
        // followed by onDismiss.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Sets only these five values. The support text, icon text, icon count, backgrounds and
     * dismissOnAction keep their current values.
     */
    public void setContent(String title, String description, String buttonText, boolean showSupport, ExtendedDialogListener callbacks) {
        this.listener = callbacks;
        this.title = title;
        this.description = description;
        this.showSupport = showSupport;
        this.buttonText = buttonText;
    }
}
