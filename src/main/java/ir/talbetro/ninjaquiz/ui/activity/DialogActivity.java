/*
 * Shows one of two dialogs, chosen by the intent's action extra. The create methods pack the
 * extras, and onCreate and onNewIntent post showContent through the handler; it fills the views
 * for the invite or the page case and starts the zoom-in. The buttons, Back and the invite timeout
 * each post a close. The handler is the one queue for all delayed work, so onNewIntent, onDestroy
 * and closeDialog clear it whole. The static methods take the activity as an argument, so code
 * holding only a reference can drive its private steps.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import unnamed.AppUtils;
import unnamed.DialogExceptionHandler;
import unnamed.DialogCloseRunnable;
import unnamed.DialogShowContentRunnable;
import unnamed.DialogZoomInRunnable;
import unnamed.DialogFinishRunnable;
import unnamed.ImageLoader;
import unnamed.InviteNotifications;
import unnamed.NotificationHelper;
import unnamed.NumberFormatter;

/**
 * A dialog over whatever is on screen (a translucent activity), opened from a push: a play invite
 * (accept opens the match with the inviter, decline tells the inviter by push) or an admin page
 * (its button opens what the notification would open).
 */
public class DialogActivity extends AppCompatActivity {
    /**
     * Only this exact action selects the invite layout; any other action, null included, shows the
     * page layout.
     */
    private static final String ACTION_INVITE_TO_PLAY = "action_invite_to_play";
    /** The inviter waits three minutes for an answer; the invite dialog closes then. */
    private static final long INVITE_TIMEOUT = 3 * 60 * 1000;
    /**
     * Serves as the zoom-in and zoom-out length and as the delay before finishing, so the finish
     * lands as the zoom-out ends.
     */
    private static final long ANIMATION_DURATION = 300;

    /**
     * Created on the main thread during field setup, so every posted runnable runs on the UI
     * thread.
     */
    private final Handler handler = new Handler();
    private View dialogBox;

    /**
     * showContent, acceptInvite and declineInvite read these extras back by the same keys, so a
     * renamed key must change on both sides. Unlike createPageIntent, this sets no flags and
     * leaves them to the caller.
     */
    public static Intent createInviteIntent(Context context, String action, String title, String message, String senderName,
                                            String senderUserName, String senderLocation, int age, int sex, int categoryId,
                                            int senderId, String senderAvatar, String senderGcmId, boolean appUp) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("senderName", senderName);
        intent.putExtra("senderUserName", senderUserName);
        intent.putExtra("senderLocation", senderLocation);
        intent.putExtra("age", age);
        intent.putExtra("sex", sex);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("senderId", senderId);
        intent.putExtra("senderAvatar", senderAvatar);
        intent.putExtra("senderGcmId", senderGcmId);
        // Captured when the intent is built, not checked again later; acceptInvite uses it to
        // choose between the match screen and MainActivity.
        intent.putExtra("appUp", appUp);
        return intent;
    }

    /**
     * The page's action, url and pageName are handed to NotificationHelper.buildIntent when its
     * button is tapped. The intent may be started from a non-Activity context.
     */
    public static Intent createPageIntent(Context context, String action, String title, String message, String url,
                                          String pageName, String buttonText, int categoryId) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", action);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("url", url);
        intent.putExtra("pageName", pageName);
        intent.putExtra("buttonText", buttonText);
        // Also passed on to the notification intent when the button is tapped.
        intent.putExtra("categoryId", categoryId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view work, so a crash while building the dialog is caught too. It
        // replaces the handler for the whole process, not only for this activity.
        Thread.setDefaultUncaughtExceptionHandler(DialogExceptionHandler.create(this));
        setContentView(R.layout.activity_dialog);
        dialogBox = findViewById(R.id.dialog_box);
        // Posted rather than called, so the content is filled after onCreate returns.
        handler.post(DialogShowContentRunnable.create(this));
    }

    /**
     * A second invite while this one shows (the caller's SINGLE_TOP) replaces its content.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in showContent would still return the old extras and show
        // the old invite again.
        setIntent(intent);
        // Drops the old invite's pending timeout and any queued close, so the earlier three-minute
        // timer cannot close the new dialog.
        handler.removeCallbacksAndMessages(null);
        handler.post(DialogShowContentRunnable.create(this));
    }

    @Override
    public void onBackPressed() {
        // Back does not finish at once; it posts the same close as the buttons, so the zoom-out
        // still plays.
        handler.post(DialogCloseRunnable.create(this));
    }

    @Override
    protected void onDestroy() {
        // Removes any pending timeout or finish, so none runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showContent() {
        // Precondition: the intent came from one of the create methods, which always put extras.
        final Bundle extras = getIntent().getExtras();
        final boolean invite = ACTION_INVITE_TO_PLAY.equals(extras.getString("action"));
        ((TextView) findViewById(R.id.dialog_title)).setText(extras.getString("title"));
        ((TextView) findViewById(R.id.dialog_message)).setText(extras.getString("message"));
        PicHolder avatar = (PicHolder) findViewById(R.id.dialog_avatar);
        TextView info = (TextView) findViewById(R.id.dialog_info);
        TextView positive = (TextView) findViewById(R.id.dialog_positive);
        TextView negative = (TextView) findViewById(R.id.dialog_negative);
        // GONE, not INVISIBLE, so the page dialog takes no space for the avatar and info row.
        avatar.setVisibility(invite ? View.VISIBLE : View.GONE);
        info.setVisibility(invite ? View.VISIBLE : View.GONE);
        if (invite) {
            ImageLoader.loadPicHolderDefault(this, avatar, extras.getString("senderAvatar"), extras.getInt("sex"));
            String age = getString(R.string.age_label, NumberFormatter.format(String.valueOf(extras.getInt("age"))));
            // With a location the row reads location, " - ", then the age label; with a null or
            // empty location it shows the age label alone.
            info.setText(TextUtils.isEmpty(extras.getString("senderLocation")) ? age : extras.getString("senderLocation") + " - " + age);
            positive.setText(R.string.yes);
            negative.setText(R.string.no);
            positive.setOnClickListener(v -> acceptInvite(extras));
            negative.setOnClickListener(v -> declineInvite(extras));
            // The auto-close; handler clears in onNewIntent, onDestroy and closeDialog remove it
            // with everything else queued.
            handler.postDelayed(DialogCloseRunnable.create(this), INVITE_TIMEOUT);
        } else {
            String buttonText = extras.getString("buttonText");
            // A null or empty button text falls back to the see string.
            positive.setText(TextUtils.isEmpty(buttonText) ? getString(R.string.see) : buttonText);
            negative.setText(R.string.close);
            positive.setOnClickListener(v -> openPage(extras));
            // Here the second button only closes; nothing is sent, unlike the invite's no.
            negative.setOnClickListener(v -> handler.post(DialogCloseRunnable.create(this)));
        }
        // Made visible only after its contents are set, just before the zoom-in is posted.
        dialogBox.setVisibility(View.VISIBLE);
        handler.post(DialogZoomInRunnable.create(this));
    }

    /**
     * Opens the match with the inviter as the invited side: straight away over the app's screens,
     * or through the main screen when the app was not up, as a tap on the invite notification does.
     */
    private void acceptInvite(Bundle extras) {
        Intent intent;
        if (extras.getBoolean("appUp")) {
            intent = SearchFriendActivity.createIntent(this, extras.getInt("categoryId"), extras.getInt("senderId"),
                    extras.getString("senderUserName"), extras.getString("senderGcmId"), true);
        } else {
            intent = new Intent(this, MainActivity.class);
            // MainActivity gets the invite action and the details under its own keys (catId,
            // userId, otherUserEmail, oneSignalId), which differ from this activity's extras.
            intent.setAction(ACTION_INVITE_TO_PLAY);
            intent.putExtra("catId", extras.getInt("categoryId"));
            intent.putExtra("userId", extras.getInt("senderId"));
            intent.putExtra("otherUserEmail", extras.getString("senderUserName"));
            intent.putExtra("oneSignalId", extras.getString("senderGcmId"));
        }
        startActivity(intent);
        // Whichever screen was chosen, the dialog then closes.
        handler.post(DialogCloseRunnable.create(this));
    }

    private void declineInvite(Bundle extras) {
        // A failure to notify the inviter is only logged; the dialog closes anyway.
        try {
            InviteNotifications.sendAction(extras.getInt("senderId"), "action_do_not_want_to_play", extras.getString("senderGcmId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.post(DialogCloseRunnable.create(this));
    }

    private void openPage(Bundle extras) {
        try {
            // An exception from building or starting the intent is logged, and the dialog still
            // closes.
            startActivity(NotificationHelper.getInstance().buildIntent(this, extras.getString("title"), extras.getString("action"),
                    extras.getString("url"), extras.getString("pageName"), extras.getInt("categoryId"), false, false, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.post(DialogCloseRunnable.create(this));
    }

    public static void showDialogContent(DialogActivity activity) {
        activity.showContent();
    }

    public static void playDialogAnimation(DialogActivity activity) {
        YoYo.with(Techniques.ZoomIn).duration(ANIMATION_DURATION).playOn(activity.dialogBox);
    }

    /**
     * Plays the dialog out, then finishes.
     */
    public static void closeDialog(DialogActivity activity) {
        // Clears all queued work first, the invite timeout included, so a later timeout or
        // repeated tap cannot start a second zoom-out and finish.
        activity.handler.removeCallbacksAndMessages(null);
        YoYo.with(Techniques.ZoomOut).duration(ANIMATION_DURATION).playOn(activity.dialogBox);
        // The finish waits the full zoom-out length, so the animation is not cut short.
        activity.handler.postDelayed(DialogFinishRunnable.create(activity), ANIMATION_DURATION);
    }

    public static void finishDialog(DialogActivity activity) {
        // Hidden before finishing, so the box does not show again once the zoom-out ends.
        activity.dialogBox.setVisibility(View.INVISIBLE);
        activity.finish();
        // Called right after finish, as the platform expects, to drop the default exit transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * As in the base activities: logged, then the error screen, then the process ends.
     */
    public static void onUncaughtException(DialogActivity activity, Thread thread, Throwable throwable) {
        Crashlytics.logException(throwable);
        // The error screen is started before System.exit(0), and ExceptionActivity.createIntent
        // gives it NEW_TASK and CLEAR_TASK.
        activity.startActivity(ExceptionActivity.createIntent(activity, throwable.toString(), AppUtils.buildErrorReport(activity, throwable)));
        System.exit(0);
    }
}
