/*
 * Shows a blocked-user screen with an icon, a close button and a contact-support button. On
 * creation it asks the API for messages. Each returned message whose extra is empty is stored as a
 * notification and shown in its own dialog. Back navigation fades the toolbar in once the fragment
 * back stack is empty. Click handling goes through static dispatch methods that forward to private
 * handlers.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rey.material.widget.Button;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.NotificationModel;
import ir.talbetro.ninjaquiz.model.rest.PulledMessage;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.NinjaApiClient;
import unnamed.AppDatabaseHelper;
import unnamed.AppUtils;
import unnamed.BlockBackClickListener;
import unnamed.BlockContactSupportClickListener;
import unnamed.DialogCallbacks;
import unnamed.DialogFactory;
import unnamed.StoreNavigator;
import unnamed.UiUtils;

public class BlockActivity extends BaseAppCompatActivity {

    /**
     * Cleared in onBackPressed and onDestroy, so no queued runnable outlives the screen.
     */
    private Handler handler = new Handler();
    private LinearLayout textContainer;
    private ScrollView layoutContainer;
    private TextView backButton;
    private Toolbar toolbar;
    private Button contactSupportButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);
        bindViews();
        loadBlockMessages();
    }

    private void bindViews() {


        layoutContainer = findViewById(R.id.layoutContainer);
        textContainer = findViewById(R.id.textContainer);

        TextView icon = findViewById(R.id.user_blocked_icon);

        // On small screens the icon is forced to a 150 dp square with 60 dp text, so it fits above
        // the message area.
        if (UiUtils.isSmallScreen(BlockActivity.this)) {
            int iconSize = AppUtils.dpToPx(getResources(), 150);
            icon.getLayoutParams().height = iconSize;
            icon.getLayoutParams().width = iconSize;
            icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
        }

        contactSupportButton = findViewById(R.id.btn_contact_support);
        toolbar = findViewById(R.id.mainToolbar);
        backButton = findViewById(R.id.backBtn);
        bindListeners();
    }

    private void bindListeners() {
        // Sets the close glyph first, so the button starts as a close button. showBackIcon can
        // switch it later.
        showCloseIcon();
        backButton.setOnClickListener(BlockBackClickListener.create(this));
        contactSupportButton.setOnClickListener(BlockContactSupportClickListener.create(this));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Any failure opening the support contact is printed only, so a tap never crashes the screen.
     */
    private void onContactClick(View view) {
        try {
            StoreNavigator.openSupportContact(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBackIcon() {
        try {
            backButton.setText(getString(R.string.icon_cartooni_back));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCloseIcon() {
        try {
            backButton.setText(getString(R.string.icon_custom_close));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showToolbar() {

        // Visibility is set when the fade starts, not before, so the toolbar appears together with
        // the first frame of the 500 ms fade.
        YoYo.with(Techniques.FadeIn)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        toolbar.setVisibility(View.VISIBLE);
                    }

                })
                .duration(500)
                .playOn(toolbar);
    }

    @Override
    public void onBackPressed() {
        // Pending posts are dropped before the activity may finish.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
        try {
            // The toolbar is brought back only when no fragment remains on the back stack, that
            // is, when the activity's own content is showing again.
            int manageFragCount = getSupportFragmentManager().getBackStackEntryCount();
            if (manageFragCount == 0) {
                showToolbar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes pending posts before teardown so none runs against destroyed views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * calls retrofit for messages
     */
    private void loadBlockMessages() {

        try {
            Callback<ArrayList<PulledMessage>> messageListener = new Callback<ArrayList<PulledMessage>>() {
                @Override
                public void success(ArrayList<PulledMessage> messages, Response response) {

                    handleMessages(messages, response);
                }

                // A failed request is ignored: no dialog, toast or retry follows.
                @Override
                public void failure(RetrofitError error) {
                }
            };

            NinjaApiClient.getMainInstance().getMessages(messageListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * stores and shows the messages returned by the messages api
     */
    private void handleMessages(ArrayList<PulledMessage> messages, Response response) {

        try {
            // A null list throws here and is only printed. Three qualifying messages give three
            // stored notifications and three stacked dialogs.
            for (int i = 0; i < messages.size(); i++) {
                PulledMessage message = messages.get(i);
                // TextUtils.isEmpty is true for null or an empty string, so only messages without
                // an extra are handled, and the stored extra is always empty.
                if (TextUtils.isEmpty(message.getExtra())) {
                    saveNotification(message.getTitle(), message.getBody(), message.getExtra());
                    showMessageDialog(message.getTitle(), message.getBody());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Title and body go in as plain objects, with no extra parts and no callbacks, so closing the
     * dialog triggers nothing in this activity.
     */
    private void showMessageDialog(String title, String message) {

        try {
            DialogFactory.showDialog(getSupportFragmentManager(),
                    (Object) title,
                    (Object) message,
                    (Object) null,
                    (Object) null,
                    true,
                    false,
                    (DialogCallbacks) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored with action type "action_admin", type 5 and the current time in milliseconds. A
     * failed insert is printed only, so the dialog after it still shows.
     */
    private void saveNotification(String title, String body, String extra) {
        try {
            NotificationModel notification = new NotificationModel();
            notification.actionType = "action_admin";
            notification.title = title;
            notification.text = body;
            notification.extra = extra;
            notification.date = System.currentTimeMillis();
            notification.type = 5;
            AppDatabaseHelper.getInstance().addNotification(notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static bridges to the private click handlers for the listener objects built in
     * bindListeners.
     */
    public static void dispatchBackClick(BlockActivity activity, View view) {
        activity.onBackClick(view);
    }

    public static void dispatchContactClick(BlockActivity activity, View view) {
        activity.onContactClick(view);
    }
}
