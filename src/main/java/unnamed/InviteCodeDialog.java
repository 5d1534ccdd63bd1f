/*
 * Shows either the user's invite code for copying or, in gift-code mode, a field for entering a
 * gift code, together with an optional title, description, icon, action button and close button.
 * configure stores the mode and texts, and bindViews reads them once to wire the views. In invite
 * mode, tapping the code copies it and the action button notifies buttonClickListener and then
 * dismisses. In gift-code mode, the button or the keyboard's Done action passes the EditText to
 * that listener and leaves the dialog open, or shows an empty-code message when the field is
 * blank. After the view exists, callers can update the field with setBackgroundAndShake and
 * showMessage.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;

public class InviteCodeDialog extends BaseDialogFragment {

    /**
     * Kept as the target of the entrance and exit animations.
     */
    private View rootView;
    private LinearLayout pageTitleContainer;
    private TextView pageTitleView;
    private String title;
    private String description;
    private String iconText;
    private String buttonText;
    private boolean showCloseButton;
    /**
     * Stays empty in gift-code mode; in invite mode bindViews fills it and copyInviteCode copies
     * it.
     */
    private String inviteCode = "";
    private LinearLayout inviteContainer;
    private View.OnClickListener buttonClickListener;
    /**
     * Selects between the invite and gift-code behaviours throughout the class; false means invite
     * mode.
     */
    private boolean giftCodeMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_invite_code, container);
        // Views are bound only while attached, because bindViews uses getActivity and getString;
        // any failure is printed and the view is still returned.
        if (isAdded()) {
            try {
                bindViews(rootView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            rootView.post(this::animateInUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void bindViews(View view) {
        pageTitleContainer = view.findViewById(R.id.pageTitleContainer);
        pageTitleView = view.findViewById(R.id.popup_pageTitle);
        TextView titleView = view.findViewById(R.id.popup_title);
        TextView descriptionView = view.findViewById(R.id.popup_description);
        TextView buttonTextView = view.findViewById(R.id.popup_button_text);
        TextView iconView = view.findViewById(R.id.popup_icon);
        // In gift-code mode the icon uses a font loaded from the app's assets, with its file name
        // taken from a string resource.
        if (giftCodeMode)
            iconView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                    getString(R.string.font_icon_fontawsome)));

        EditText inviteCodeTxt = view.findViewById(R.id.popup_inviteCodeTxt);
        // A missing title, description or button text hides that view, while a missing icon text
        // keeps the layout's icon.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        else
            titleView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(iconText))
            iconView.setText(iconText);
        if (!TextUtils.isEmpty(description))
            descriptionView.setText(description);
        else
            descriptionView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(buttonText))
            buttonTextView.setText(buttonText);
        else
            buttonTextView.setVisibility(View.GONE);

        if (!giftCodeMode) {
            try {
                // The code is "NINJA" followed by the profile id, and TYPE_NULL keeps the keyboard
                // away so the field is read-only. If reading the profile fails, inviteCode stays
                // empty.
                inviteCode = "NINJA" + AppDatabaseHelper.getInstance().getProfile().getId();
                inviteCodeTxt.setText(inviteCode);
                inviteCodeTxt.setInputType(InputType.TYPE_NULL);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // For entry, the label is hidden and the field becomes a single horizontally scrolling
            // line with a hint that selects its contents on focus.
            view.findViewById(R.id.codeTextLable).setVisibility(View.GONE);
            inviteCodeTxt.setInputType(InputType.TYPE_CLASS_TEXT);
            inviteCodeTxt.setMaxLines(1);
            inviteCodeTxt.setHorizontallyScrolling(true);
            inviteCodeTxt.setHint(getString(R.string.gift_code_hint));
            inviteCodeTxt.setSelectAllOnFocus(true);
            inviteCodeTxt.setOnFocusChangeListener((v, hasFocus) -> {
                selectTextOnFocus(v, hasFocus);
            });
            inviteCodeTxt.setOnEditorActionListener((v, actionId, event) -> onEditorAction(inviteCodeTxt, v, actionId, event));
        }

        inviteContainer = view.findViewById(R.id.popup_inviteCodeContainer);

        // In invite mode a container tap copies the code; in gift-code mode it focuses the field
        // and opens the keyboard.
        if (!giftCodeMode) {
            inviteContainer.setOnClickListener(this::onContainerClick);
        } else
            inviteContainer.setOnClickListener(v -> focusAndShowKeyboard(inviteCodeTxt, v));
        RelativeLayout buttonsContainer = view.findViewById(R.id.popup_buttonsContainer);

        if (buttonClickListener != null)
            buttonsContainer.setOnClickListener(buttonClickListener);
        // A view keeps a single click listener, so this one replaces any set just above;
        // buttonClickListener is reached through submit instead.
        buttonsContainer.setOnClickListener(v -> onButtonsClick(buttonsContainer, inviteCodeTxt, v));

        final View closeButton = view.findViewById(R.id.popup_closeButton);
        if (showCloseButton) {
            closeButton.setOnClickListener(v -> onCloseClicked(closeButton, v));
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * On focus, selects all text if there is any; on losing focus, moves the cursor to the start,
     * which drops the selection.
     */
    static void selectTextOnFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            if (!TextUtils.isEmpty(((EditText) v).getText().toString()) && ((EditText) v).getText().toString().length() > 0)
                ((EditText) v).selectAll();
        } else {
            ((EditText) v).setSelection(0);
        }
    }

    /**
     * Handles only the Done action. It mirrors submit without the pulse or the dismiss: it
     * forwards the EditText and hides the keyboard 300 ms later, or it shows the empty-code
     * message and returns false so the action counts as unhandled.
     */
    boolean onEditorAction(EditText inviteCodeTxt, TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!giftCodeMode || !TextUtils.isEmpty(inviteCodeTxt.getText().toString())) {
                if (buttonClickListener != null)
                    buttonClickListener.onClick(inviteCodeTxt);
                hideKeyboardDelayed(inviteCodeTxt);
                handled = true;
            } else {
                showMessage(getString(R.string.empty_gift_code));
            }
        }
        return handled;
    }

    void onContainerClick(View v) {
        // The copy runs as the callback of the pulse animation on the container.
        SafeViewAnimations.pulse(inviteContainer, this::copyInviteCode);
    }

    /**
     * Copies inviteCode to the clipboard as plain text and confirms with a toast. A failure, such
     * as a null activity after detaching, is printed and otherwise ignored.
     */
    void copyInviteCode() {
        try {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", inviteCode);
            clipboard.setPrimaryClip(clip);
            ToastMaker.showToast(getActivity(), getString(R.string.inviteCodeCopied));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Focuses the field and runs its click handling before explicitly asking the input method to
     * show the keyboard.
     */
    private void focusAndShowKeyboard(EditText inviteCodeTxt, View v) {
        inviteCodeTxt.requestFocus();
        inviteCodeTxt.performClick();
        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inviteCodeTxt, 0);
    }

    void onButtonsClick(RelativeLayout buttonsContainer, EditText inviteCodeTxt, View v) {
        SafeViewAnimations.pulse(buttonsContainer, () -> submit(inviteCodeTxt));
    }

    /**
     * Non-empty text is required only in gift-code mode. The listener receives the EditText so it
     * can read the code itself. Only invite mode dismisses here, so a gift-code dialog stays open
     * and showMessage or setBackgroundAndShake can still update it.
     */
    private void submit(EditText inviteCodeTxt) {
        if (!giftCodeMode || !TextUtils.isEmpty(inviteCodeTxt.getText().toString())) {
            if (buttonClickListener != null)
                buttonClickListener.onClick(inviteCodeTxt);
            try {
                if (!giftCodeMode && isAdded()) {
                    dismiss();
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        } else {
            showMessage(getString(R.string.empty_gift_code));
        }
    }

    /**
     * The close button pulses first, and the slide-out starts from the pulse callback.
     */
    void onCloseClicked(View closeButton, View v) {
        SafeViewAnimations.pulse(closeButton, this::animateOutAndDismiss);
    }

    /**
     * Slides the root view down over 350 ms and dismisses when the animation ends.
     */
    void animateOutAndDismiss() {
        try {
            YoYo.with(Techniques.SlideOutDown)
                    .duration(350)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                dismiss();
                            } catch (Exception ignore) {
                                ignore.printStackTrace();
                            }
                        }
                    })
                    .playOn(rootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void animateInUp() {
        YoYo.with(Techniques.BounceInUp).playOn(rootView);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    /**
     * Must be called before the view is created, because bindViews reads these fields only once.
     */
    public void configure(String title, String description, String iconText, String buttonText, boolean giftCodeMode, boolean showCloseButton, View.OnClickListener buttonClickListener) {
        this.title = title;
        this.description = description;
        this.iconText = iconText;
        this.buttonText = buttonText;
        this.giftCodeMode = giftCodeMode;
        this.showCloseButton = showCloseButton;
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Relies on inviteContainer from bindViews; if it is called before the view is bound, the
     * resulting exception is printed.
     */
    public void setBackgroundAndShake(int backgroundId, boolean showShake) {
        try {
            inviteContainer.setBackgroundResource(backgroundId);
            if (showShake)
                YoYo.with(Techniques.Shake).playOn(inviteContainer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Puts the message in the page-title view and fades its container up, making it visible as the
     * fade starts; a later call replaces the text and replays the fade.
     */
    public void showMessage(String message) {
        try {
            pageTitleView.setText(message);
            YoYo.with(Techniques.FadeInUp)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                pageTitleContainer.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    })
                    .duration(500)
                    .playOn(pageTitleContainer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideKeyboardDelayed(View view) {
        try {
            // The keyboard is hidden 300 ms later through a new Handler on the calling thread's
            // looper.
            new Handler().postDelayed(() -> hideKeyboard(view), 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard for the view's window and clears focus. In gift-code mode, losing focus
     * also resets the selection through selectTextOnFocus.
     */
    void hideKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
