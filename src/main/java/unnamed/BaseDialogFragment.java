/*
 * Sets up the window of every dialog fragment that extends it: no title, pan on keyboard, screen
 * kept on and shown over the lock screen, full-screen with a transparent background. Setup is
 * spread across onCreateView, onActivityCreated and onStart, because each window setting needs the
 * dialog to have reached a certain stage, and onDestroy clears the screen and lock flags added at
 * creation. Every step is wrapped in a try so that a missing dialog or window is only logged.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import ir.talbetro.ninjaquiz.R;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        try {
            // getDialog is null when the fragment is shown as a plain embedded view, so the window
            // setup is skipped then.
            if (getDialog() != null) {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                // requestFeature has to run before the dialog's content is set, which is why it is
                // here and not in onStart.
                getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

                // Translucent status and navigation flags are only added from API level 19 upward.
                if (Build.VERSION.SDK_INT >= 19) {
                    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // The window animation style is set here, once the dialog exists, so it applies when
            // the dialog is shown.
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        try {

            if (getDialog() != null) {
                // onStart runs after the subclass's onCreateView and whenever the dialog becomes
                // visible again, so these window settings are the last ones applied.
                getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                getDialog().setCanceledOnTouchOutside(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Clears the four screen and lock flags added in onCreateView before the dialog is
            // destroyed.
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
