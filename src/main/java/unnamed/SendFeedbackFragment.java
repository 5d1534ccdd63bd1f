/*
 * Collects a feedback message and the sender's contact details, sends them through the app's API
 * client, and then plays a success animation. onCreateView wires up the fields and pre-fills one
 * contact field from the stored profile. The send button runs validateInputs, opens a loading
 * dialog and calls sendEmail, and both sendEmail callbacks dismiss that dialog. On success the
 * form zooms out and showSuccess brings in the checkbox container and then the success text one
 * after the other.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rey.material.widget.Button;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SendFeedbackFragment extends RankingPageFragment {
    private Button sendButton;
    private EditText emailField;
    private EditText mobileField;
    private EditText titleField;
    private EditText bodyField;
    private TextView pageTitle;
    private LinearLayout parentContainer;
    private LinearLayout successParent;
    private ScrollView scrollContainer;
    private TextView successDesc;
    LinearLayout successTextContainer;
    private TextView successTitle;
    private com.rey.material.widget.TextView contactTelegramButton;
    FrameLayout checkboxContainer;
    private Profile profile;
    /**
     * Set in onSendClicked and dismissed by either sendEmail callback; it is null if sendEmail is
     * called without going through the send button.
     */
    private DialogFragment progressDialog;
    private View rootView;
    /**
     * Joins the two description lines in populateFields; sendEmail writes its own CRLF literals
     * instead.
     */
    private static String LINE_SEPARATOR = "\r\n";

    public SendFeedbackFragment() {
        // Required empty public constructor
    }

    /**
     * Fields that failed the latest validateInputs call; the list is cleared at the start of each
     * call and is used only to shake those fields.
     */
    private List<View> invalidViews = new ArrayList<>();
    /**
     * All four text fields share this listener: gaining focus with text in the field selects all
     * of it, and losing focus moves the cursor to the start. The casts require that it be attached
     * only to EditText views.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (!TextUtils.isEmpty(((EditText) view).getText().toString())) {
                    if (((EditText) view).getText().toString().length() > 0) {
                        ((EditText) view).selectAll();
                    }
                }
            } else {
                ((EditText) view).setSelection(0);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_send_feedback, container, false);
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).showCloseButton();
        // initViews must come before populateFields, which writes into the views that initViews
        // looks up.
        initViews();
        populateFields();
        return rootView;
    }

    private void initViews() {
        scrollContainer = (ScrollView) rootView.findViewById(R.id.feedBack_scrollContainer);
        contactTelegramButton = (com.rey.material.widget.TextView) rootView.findViewById(R.id.btnContactTelegram);
        parentContainer = (LinearLayout) rootView.findViewById(R.id.parent);
        pageTitle = (TextView)rootView.findViewById(R.id.feedBack_page_title);
        emailField = (EditText) rootView.findViewById(R.id.feedBack_email);
        mobileField = (EditText)rootView.findViewById(R.id.feedBack_mobileNumber);
        titleField = (EditText)rootView.findViewById(R.id.feedBack_title);
        bodyField = (EditText) rootView.findViewById(R.id.feedBack_body);
        successParent = (LinearLayout)rootView.findViewById(R.id.success_parent);
        successTextContainer = (LinearLayout)rootView.findViewById(R.id.successTextContainer);
        successTitle = (TextView)rootView.findViewById(R.id.sendFeedBack_successTextTitle);
        successDesc = (TextView)rootView.findViewById(R.id.sendFeedBack_successTextDesc);
        checkboxContainer = (FrameLayout) rootView.findViewById(R.id.checkbox_container);

        if (UiUtils.isSmallScreen(getActivity())){
            pageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        }

        sendButton = (Button)rootView.findViewById(R.id.feedBack_send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClicked(v);
            }
        });

        emailField.setOnFocusChangeListener(focusListener);
        mobileField.setOnFocusChangeListener(focusListener);
        titleField.setOnFocusChangeListener(focusListener);
        bodyField.setOnFocusChangeListener(focusListener);
        contactTelegramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTelegram(v);
            }
        });
    }

    /**
     * Nothing is sent and no dialog opens unless every check passes; the dialog stays open until a
     * sendEmail callback dismisses it.
     */
    final void onSendClicked(View v) {
        if (validateInputs()){
            progressDialog = DialogFactory.showLoadingDialog(getFragmentManager());
            sendEmail(titleField.getText().toString(), bodyField.getText().toString());
        }
    }

    final void openTelegram(View v) {
        try {
            StoreNavigator.openTelegram(getActivity());
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Guests keep both contact fields visible and empty. For a registered profile, a username that
     * Long.parseLong accepts is treated as a phone number: "09121234567" fills the mobile field
     * and hides it, leaving the email to be typed. A username containing letters throws, so the
     * profile email fills the email field, which is then hidden, and the mobile field is shown.
     * Hidden fields keep their text, so sendEmail still includes it.
     */
    private void populateFields() {
        String description = getString(R.string.feedback_page_description1) + LINE_SEPARATOR +
                             getString(R.string.feedback_page_description2);
        pageTitle.setText(description);
        if (!AppDatabaseHelper.getInstance().getProfile().isGuest()){
            profile = AppDatabaseHelper.getInstance().getProfile();
            // check if username is entered as phone number or email
            try {
                Long.parseLong(profile.getUsername());
                mobileField.setText(profile.getUsername());
                mobileField.setVisibility(View.GONE);
                emailField.setVisibility(View.VISIBLE);
            }catch (NumberFormatException exception){
                exception.printStackTrace();
                emailField.setText(profile.getEmail());
                emailField.setVisibility(View.GONE);
                mobileField.setVisibility(View.VISIBLE);
            }
            pageTitle.setPadding(0,0,0,getResources().getDimensionPixelSize(R.dimen.global_padding_large));
        }
    }

    private boolean validateInputs() {
        boolean result = false;
        boolean firstValue;
        boolean secondValue;
        boolean thirdValue;
        invalidViews.clear();


        // Each check runs even after an earlier one fails, so every bad field is marked, shaken
        // and reported with a toast. A valid email also makes the email field visible, even when
        // populateFields hid it. The mobile field is not checked.
        if (!AppUtils.isValidEmail(emailField.getText().toString())) {
            ToastMaker.showToast(getActivity(), getString(R.string.fillTheBlanks));
            emailField.setBackgroundResource(R.drawable.feedback_wrong_background);
            invalidViews.add(emailField);
            firstValue = false;
        } else {
            emailField.setVisibility(View.VISIBLE);
            emailField.setBackgroundResource(R.drawable.login_text_background);
            firstValue = true;
        }

        if (TextUtils.isEmpty(titleField.getText().toString())) {
            ToastMaker.showToast(getActivity(), getString(R.string.fillTheBlanks));
            titleField.setBackgroundResource(R.drawable.feedback_wrong_background);
            invalidViews.add(titleField);
            secondValue = false;
        } else {
            titleField.setBackgroundResource(R.drawable.login_text_background);
            secondValue = true;
        }

        if (TextUtils.isEmpty(bodyField.getText().toString())) {
            ToastMaker.showToast(getActivity(), getString(R.string.fillTheBlanks));
            bodyField.setBackgroundResource(R.drawable.feedback_wrong_background);
            invalidViews.add(bodyField);
            thirdValue = false;
        } else if (bodyField.getText().toString().length() < 50) {
            ToastMaker.showToast(getActivity(),getString(R.string.bodyIsShort, NumberFormatter.format(String.valueOf(50))));
            bodyField.setBackgroundResource(R.drawable.feedback_wrong_background);
            invalidViews.add(bodyField);
            thirdValue = false;
        } else {
            thirdValue = true;
            bodyField.setBackgroundResource(R.drawable.login_text_background);
        }

        if(firstValue && secondValue && thirdValue) {
            result = true;
        }

        // Only the failing fields are shaken; the valid ones already had their normal background
        // restored above.
        if (!result) {
            for (View v : invalidViews) {
                YoYo.with(Techniques.Shake).playOn(v);
            }
        }
        return result;
    }

    @Override
    public String getTitle2() {
        // Reads the string through the application context, so the result does not depend on this
        // fragment being attached to an activity.
        return NinjaApp.getInstance().getApplicationContext().getString(R.string.about_ant_contact);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            ((MainActivity) getActivity()).hideBackButtonBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each non-empty contact value is added after the message in its own block, separated by CRLF
     * pairs: a body "Hi", mobile "0912" and an empty email give "Hi\r\n\r\nMobile number :
     * 0912\r\n\r\n". Device info from AppUtils is sent as a separate argument.
     */
    public void sendEmail(String subject, String body) {
        StringBuffer bodyStringBuffer = new StringBuffer();
        bodyStringBuffer.append(body);
        bodyStringBuffer.append("\r\n");
        if (!TextUtils.isEmpty(mobileField.getText().toString())) {
            bodyStringBuffer.append("\r\n");
            bodyStringBuffer.append("Mobile number : ");
            bodyStringBuffer.append(mobileField.getText().toString());
            bodyStringBuffer.append("\r\n");
        }
        if (!TextUtils.isEmpty(emailField.getText().toString())) {
            bodyStringBuffer.append("\r\n");
            bodyStringBuffer.append("Email : ");
            bodyStringBuffer.append(emailField.getText().toString());
            bodyStringBuffer.append("\r\n");
        }
        bodyStringBuffer.append("\r\n");


        NinjaApiClient.getMainInstance().sendEmail(subject, bodyStringBuffer.toString(),AppUtils.getDeviceInfo(getActivity()), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // The dialog is dismissed before any view work, so it closes even if the animation
                // code throws.
                dismissProgress();
                try {
                    sendButton.setVisibility(View.INVISIBLE);
                    // The send button is hidden first, so it takes no further clicks while the
                    // form zooms out over 500 ms; showSuccess runs when that animation ends.
                    YoYo.with(Techniques.ZoomOut).withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator tween) {
                            showSuccess();
                        }
                    }).duration(500).playOn(parentContainer);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the form keeps what was typed, so pressing send again retries with
                // the same text.
                dismissProgress();
                try {
                    ToastMaker.showToast(getActivity(), getString(R.string.sending_email_failed));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The null check covers a sendEmail call made without onSendClicked.
     */
    private void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Chains three timed steps: the checkbox container bounces in over 500 ms, then after a 200 ms
     * pause the text container fades up over 500 ms, about 1.2 s in all. Each container becomes
     * visible only when its own animation starts.
     */
    private void showSuccess() {
        try {
            successTitle.setText(getString(R.string.sending_email_success));
            successDesc.setText(getString(R.string.sending_email_success_description));
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            YoYo.with(Techniques.BounceIn).
                    withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator tween) {
                            try {
                                checkboxContainer.setVisibility(View.VISIBLE);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator tween) {
                            // new Handler() binds to the looper of the thread that calls
                            // onAnimationEnd, so animateText runs on that same thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animateText();
                                }
                            },200);
                        }

                        final void animateText(){
                            try {
                                YoYo.with(Techniques.FadeInUp).
                                        withListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator tween) {
                                                try {
                                                    successTextContainer.setVisibility(View.VISIBLE);
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).
                                        duration(500).playOn(successTextContainer);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }).
                    duration(500).playOn(checkboxContainer);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The success animation's step that FeedbackDelayedRunnable runs after its delay.
     */
    interface DelayedTask {
        void execute();
    }
}
