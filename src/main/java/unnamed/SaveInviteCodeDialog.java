/*
 * Asks the user for an invite code in a bouncing popup. setContent stores the texts, the
 * close-button flag and a caller's click listener before the view exists. bindViews then applies
 * them and wires the code field, submit area and close button to small listener classes that call
 * back into this dialog. Submitting pulses the submit area, rejects an empty field, passes the
 * EditText to the caller's listener as the clicked view, and dismisses. Closing pulses the close
 * button and slides the popup down before dismissing.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SaveInviteCodeDialog extends BaseDialogFragment
{
    private LinearLayout pageTitleContainer;
    private TextView pageTitle;
    private LinearLayout inviteCodeContainer;
    /**
     * The caller's handler; submitInviteCode calls it with the EditText as the clicked view, so
     * the handler can read the code from it.
     */
    private View.OnClickListener buttonsClickListener;
    private View rootView;
    private String title;
    private String description;
    private String buttonText;
    private boolean showCloseButton;
    private String iconText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.dialog_save_invite_code, container);
        rootView = view;

        // bindViews needs the activity, so it runs only while attached; its failures are logged
        // and the layout is still returned.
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

        // Posting the show task delays the bounce-in until the view runs queued work; a failure to
        // post is only logged.
        try
        {
            view.post(InviteCodeShowTask.create(this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return view;
    }

    final void show()
    {
        YoYo.with(Techniques.BounceInUp).playOn(rootView);
    }

    private void bindViews(View view)
    {
        pageTitleContainer = (LinearLayout) view.findViewById(R.id.pageTitleContainer);
        pageTitle = (TextView) view.findViewById(R.id.popup_pageTitle);
        TextView titleTxt = (TextView) view.findViewById(R.id.popup_title);
        TextView descriptionTxt = (TextView) view.findViewById(R.id.popup_description);
        TextView buttonTxt = (TextView) view.findViewById(R.id.popup_button_text);
        TextView iconTxt = (TextView) view.findViewById(R.id.popup_icon);
        final EditText inviteCodeEdit = (EditText) view.findViewById(R.id.popup_inviteCodeTxt);

        // An empty or null title hides its view, while an empty icon, description or button text
        // keeps the layout's own text.
        if (!TextUtils.isEmpty(title))
            titleTxt.setText(title);
        else
            titleTxt.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(iconText))
            iconTxt.setText(iconText);
        if (!TextUtils.isEmpty(description))
            descriptionTxt.setText(description);
        if (!TextUtils.isEmpty(buttonText))
            buttonTxt.setText(buttonText);

        inviteCodeContainer = (LinearLayout) view.findViewById(R.id.popup_inviteCodeContainer);
        // A tap around the field focuses it and opens the keyboard.
        inviteCodeContainer.setOnClickListener(InviteCodeContainerClickListener.create(this, inviteCodeEdit));

        final RelativeLayout buttonsContainer = (RelativeLayout) view.findViewById(R.id.popup_buttonsContainer);
        buttonsContainer.setOnClickListener(buttonsClickListener);
        // This second setOnClickListener replaces the first, so taps go through the pulse and
        // validation, and buttonsClickListener runs only from submitInviteCode.
        buttonsContainer.setOnClickListener(InviteCodeButtonClickListener.create(this, buttonsContainer, inviteCodeEdit));

        final View closeBtn = view.findViewById(R.id.popup_closeButton);
        if (showCloseButton)
            closeBtn.setOnClickListener(InviteCodeCloseClickListener.create(this, closeBtn));
        else
            closeBtn.setVisibility(View.GONE);

    }

    /**
     * The field is focused before showSoftInput so the request targets the focused view; flag 0
     * asks for the keyboard with no extra flags.
     */
    void showKeyboard(EditText inviteCodeEdit, View view)
    {
        inviteCodeEdit.requestFocus();
        inviteCodeEdit.performClick();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inviteCodeEdit, 0);
    }

    final void onButtonsContainerClicked(final RelativeLayout buttonsContainer, EditText inviteCodeEdit, View v)
    {
        SafeViewAnimations.pulse(buttonsContainer, InviteCodeSubmitTask.create(this, inviteCodeEdit));
    }

    /**
     * An empty field only shows a toast and leaves the dialog open; otherwise the caller's
     * listener runs first, skipped if null, and then the dialog dismisses while still attached.
     * For example, "" shows the toast and "AB12" runs the listener and dismisses. A field holding
     * only a space is not empty to TextUtils.isEmpty and is submitted.
     */
    void submitInviteCode(EditText inviteCodeEdit)
    {
        if (TextUtils.isEmpty(inviteCodeEdit.getText().toString()))
        {
            ToastMaker.showToast(getActivity(), getString(R.string.saveInviteCodeEmpty));
        }
        else
        {
            if (buttonsClickListener != null)
                buttonsClickListener.onClick(inviteCodeEdit);
            try
            {
                if (this.isAdded()) dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The pulse leads, through InviteCodeSlideOutTask, to slideOutAndDismiss.
     */
    void onCloseClicked(final View closeBtn, View v)
    {
        SafeViewAnimations.pulse(closeBtn, InviteCodeSlideOutTask.create(this));
    }

    /**
     * Plays a 350 ms slide-down and dismisses at its end with no attachment check, so a failing
     * dismiss is only logged. No caller listener is told about the close.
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
                        dismiss();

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
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }

    /**
     * Must be called before the view is created, because bindViews reads these values only once.
     */
    public void setContent(String title, String description, String iconText, String buttonText, boolean showCloseButton,
                           View.OnClickListener buttonsClickListener)
    {
        this.title = title;
        this.description = description;
        this.iconText = iconText;
        this.buttonText = buttonText;
        this.showCloseButton = showCloseButton;
        this.buttonsClickListener = buttonsClickListener;
    }
}
