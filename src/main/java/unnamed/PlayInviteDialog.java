/*
 * Shows a game invitation as a dialog fragment; setup and the setters store labels, avatar,
 * category and listener, and these are read when onCreateView inflates the layout and binds the
 * views. onCreateView also posts the entrance animation and schedules a three-minute auto-dismiss
 * on a shared handler. The entrance chains a root BounceInUp, then bounces of the avatar and the
 * category icon, then three looping radar rings. The left, right and close buttons each pass
 * SafeViewAnimations.pulse a runnable that leads to accept, retry or slide-out dismiss, reporting
 * onAccept, onRetry or onDismiss. onDismiss reports onCancel, cancels every stored ring animator
 * and clears all pending handler work.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.List;

public class PlayInviteDialog extends BaseDialogFragment {
    /**
     * Each scale and alpha tween created by spawnRadarRing; they repeat indefinitely, so they are
     * stored here for onDismiss to cancel.
     */
    private List<ValueAnimator> animators = new ArrayList<>();
    /**
     * One outer sequence per radar ring, started in spawnRadarRing and cancelled and cleared in
     * onDismiss.
     */
    private List<Animator> ringSequences = new ArrayList<>();
    /**
     * Fallback palette from R.array.category_colors, indexed by categoryIndex modulo its length;
     * it is loaded only when the fragment is added during onCreateView.
     */
    private int[] categoryColors;
    private int categoryIndex;
    private View closeButton;
    private boolean closable;
    /**
     * Holds either a String, shown as is, or an Integer string resource id; bindViews casts
     * anything that is not a String to Integer, and a null value leaves the description view
     * untouched.
     */
    private Object description;
    private TextView descriptionText;
    private DialogCallbacks listener;
    private String avatarUrl;
    /**
     * Created on the thread that constructs the fragment and runs the three-minute timeout; every
     * exit path empties it with removeCallbacksAndMessages(null), so that timeout cannot fire
     * after the dialog is gone.
     */
    private Handler handler = new Handler();
    private PicHolder avatarHolder;
    private TextView leftButton;
    /**
     * String or Integer resource id like description; null hides the left button and leaves it
     * without a listener.
     */
    private Object leftLabel;
    private RelativeLayout radarContainer;
    private TextView rightButton;
    /**
     * String or Integer resource id like description; null hides the right button and leaves it
     * without a listener.
     */
    private Object rightLabel;
    private View rootView;
    private TextView categoryIconView;
    /**
     * Shown in the visit toast after formatting by NumberFormatter.
     */
    private int age;
    private String senderName;
    /**
     * Passed to ImageLoader.loadPicHolderDefault together with avatarUrl when the avatar is bound.
     */
    private int avatarStyle;
    private String recipientName;
    private Object title;

    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatarStyle(int avatarStyle) {
        this.avatarStyle = avatarStyle;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.dialog_play_invite, container);
        // Reading resources needs an attached fragment; when it is not added the views stay
        // unbound, yet the entrance animation and the timeout below are still scheduled.
        if (isAdded()) {
            try {
                // Loaded before bindViews because the category-icon fallback in bindViews indexes
                // this array.
                this.categoryColors = getResources().getIntArray(R.array.category_colors);
                bindViews(this.rootView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Posting lets animateIn run from the view's message queue after onCreateView has returned
        // the view.
        this.rootView.post(PlayInviteAnimateRunnable.createAnimateRunnable(this));
        // Close the invite automatically after three minutes
        this.handler.postDelayed(PlayInviteDismissSafelyRunnable.createDismissSafelyRunnable(this), 180000L);
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // This runs whenever the dialog is dismissed, including after the accept, retry, timeout
        // and slide-out paths call dismiss, so the listener can see onCancel as well as those
        // callbacks.
        try {
            if (this.listener != null) {
                this.listener.onCancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Rings repeat indefinitely, so they are stopped here; both lists are cleared so a later
        // dismissal cancels nothing twice.
        try {
            for (Animator seq : this.ringSequences) {
                seq.cancel();
            }

            this.ringSequences.clear();
            for (ValueAnimator anim : this.animators) {
                anim.cancel();
            }

            this.animators.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Drops the pending auto-dismiss timeout and any other posted work on this handler.
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stores what bindViews reads, so it must run before onCreateView; closable false hides the
     * close button, and each label or description may be a String or an Integer resource id.
     */
    public void setup(Object title, Object description, Object leftLabel, Object rightLabel, String avatarUrl, int categoryIndex, boolean closable, DialogCallbacks listener) {
        this.title = title;
        this.description = description;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.closable = closable;
        this.avatarUrl = avatarUrl;
        this.categoryIndex = categoryIndex;
        this.listener = listener;
    }

    /**
     * Recolors a shape background in place; if the view's background is not a GradientDrawable,
     * the failed cast is only logged and the color stays as it was.
     */
    private void setBackgroundColor(View v, int color) {
        try {
            GradientDrawable drawable = (GradientDrawable) v.getBackground();
            drawable.setColor(color);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Plays a 500 ms pulse after a 2800 ms delay and restarts from its end callback while the
     * fragment is added, giving one pulse about every 3.3 seconds until the fragment is detached.
     */
    private void pulse(final View v) {
        try {
            YoYo.with(Techniques.Pulse).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (PlayInviteDialog.this.isAdded()) {
                        PlayInviteDialog.this.pulse(v);
                    }
                }
            }).duration(500L).delay(2800L).playOn(v);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Target of the three-minute timeout: it dismisses only while the fragment is still added and
     * reports none of the accept, retry or dismiss callbacks itself.
     */
    final void dismissSafely() {
        try {
            if (this.isAdded()) {
                this.dismiss();
            }

            this.handler.removeCallbacksAndMessages(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The clicked view is ignored; the pulse is played on rightButton with a runnable that calls
     * dismissWithCallback.
     */
    final void onRightButtonClicked(View v) {
        try {
            SafeViewAnimations.pulse(this.rightButton, PlayInviteDismissRunnable.createDismissRunnable(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Calls onRetry even if dismiss threw, since the exception is caught first, then clears
     * pending handler work, including the timeout.
     */
    final void dismissWithCallback() {
        try {
            this.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (this.listener != null) {
            this.listener.onRetry();
        }

        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * The clicked view is ignored; the pulse is played on leftButton with a runnable that calls
     * acceptWithCallback.
     */
    final void onLeftButtonClicked(View v) {
        try {
            SafeViewAnimations.pulse(this.leftButton, PlayInviteAcceptRunnable.createAcceptRunnable(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same order as dismissWithCallback: dismiss, report onAccept whether or not dismiss threw,
     * then clear pending handler work.
     */
    final void acceptWithCallback() {
        try {
            this.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (this.listener != null) {
            this.listener.onAccept();
        }

        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reached only through access$4100 from the close-button listener; the clicked view is not
     * used.
     */
    private void animateCloseButton(View v) {
        try {
            SafeViewAnimations.pulse(this.closeButton, PlayInviteAnimateOutRunnable.createAnimateOutRunnable(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Slides the root view down over 350 ms and dismisses when the slide ends, but
     * listener.onDismiss is called right after playOn, so the listener hears of it before the
     * slide finishes.
     */
    final void animateOut() {
        YoYo.with(Techniques.SlideOutDown).duration(350L).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // The fragment may have been detached during the 350 ms slide, so dismiss is
                    // skipped then; the handler is cleared either way.
                    if (PlayInviteDialog.this.isAdded()) {
                        PlayInviteDialog.this.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                PlayInviteDialog.this.handler.removeCallbacksAndMessages(null);
            }
        }).playOn(this.rootView);
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }

    /**
     * Fills the optional texts and wires click listeners; each absent label or a false closable
     * hides its control, so only visible buttons get a listener.
     */
    private void bindViews(View root) {
        this.radarContainer = (RelativeLayout) root.findViewById(R.id.radarContainer);
        String descriptionStr;
        if (this.description != null) {
            // An Integer is treated as a string resource id, for example a description given as a
            // resource id is resolved through getString before it is displayed.
            descriptionStr = this.description instanceof String ? (String) this.description : this.getString(((Integer) this.description).intValue());
            this.descriptionText = (TextView) root.findViewById(R.id.popup_description);
            this.descriptionText.setVisibility(View.VISIBLE);
            this.descriptionText.setText(descriptionStr);
        }

        this.avatarHolder = (PicHolder) root.findViewById(R.id.userAvatar);
        this.categoryIconView = (TextView) root.findViewById(R.id.categoryIcon);
        // The avatar doubles as a button: clicking it shows the visit toast built in
        // onVisitClicked.
        ImageLoader.loadPicHolderDefault(this.getActivity(), this.avatarHolder, this.avatarUrl, this.avatarStyle);
        this.avatarHolder.setOnClickListener(PlayInviteVisitClickListener.createVisitClickListener(this));

        // Any exception from the category lookup or styling is logged and skipped, so the buttons
        // below are still bound.
        try {
            AppDatabaseHelper appSession = AppDatabaseHelper.getInstance();
            Category category = appSession.getCategoryById(this.categoryIndex);
            this.categoryIconView.setText(category.getIcon());
            if (!TextUtils.isEmpty(category.getColor())) {
                try {
                    // Stored colors lack the leading '#', so "FF5722" becomes "#FF5722"; if
                    // parseColor rejects the value, the palette below is used instead.
                    this.setBackgroundColor(this.categoryIconView, Color.parseColor("#" + category.getColor()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Palette fallback wraps by modulo, for example categoryIndex 7 with 5 palette
                    // colors picks palette entry 2.
                    this.setBackgroundColor(this.categoryIconView, this.categoryColors[this.categoryIndex % this.categoryColors.length]);
                }
            } else {
                this.setBackgroundColor(this.categoryIconView, this.categoryColors[this.categoryIndex % this.categoryColors.length]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.rightButton = (TextView) root.findViewById(R.id.popup_rightButton);
        if (this.rightLabel != null) {
            descriptionStr = this.rightLabel instanceof String ? (String) this.rightLabel : this.getString(((Integer) this.rightLabel).intValue());
            this.rightButton.setText(descriptionStr);
            this.rightButton.setOnClickListener(PlayInviteRightClickListener.createRightClickListener(this));
        } else {
            this.rightButton.setVisibility(View.GONE);
        }

        this.leftButton = (TextView) root.findViewById(R.id.popup_leftButton);
        if (this.leftLabel != null) {
            descriptionStr = this.leftLabel instanceof String ? (String) this.leftLabel : this.getString(((Integer) this.leftLabel).intValue());
            this.leftButton.setText(descriptionStr);
            this.leftButton.setOnClickListener(PlayInviteLeftClickListener.createLeftClickListener(this));
        } else {
            this.leftButton.setVisibility(View.GONE);
        }

        this.closeButton = root.findViewById(R.id.popup_closeButton);
        // With closable false the close button is hidden and gets no listener, so the user can
        // leave only through the other buttons or the timeout.
        if (this.closable) {
            this.closeButton.setOnClickListener(PlayInviteCloseClickListener.createCloseClickListener(this));
        } else {
            this.closeButton.setVisibility(View.GONE);
        }

        // Starts the repeating avatar pulse, which keeps re-arming itself while the fragment stays
        // added.
        this.pulse(this.avatarHolder);
    }

    /**
     * Builds a message that starts with right-to-left marks: recipient name, age formatted by
     * NumberFormatter followed by the visit_age text, then from_label filled with senderName;
     * failures are only logged.
     */
    final void onVisitClicked(View v) {
        try {
            String message = "\u200f" + this.recipientName + " \u200f" + NumberFormatter.format(String.valueOf(this.age)) + getString(R.string.visit_age) + " " + this.getString(R.string.from_label, new Object[]{this.senderName});
            ToastMaker.showToast(this.getActivity(), message, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Adds one ring behind the other children, centered and avatar-sized, that grows from 1x to 2x
     * and fades out only over the last of its four alpha keyframe intervals, repeating every 800
     * ms.
     */
    private void spawnRadarRing(final int order) {
        try {
            // A new View and its dimensions need a live activity, so nothing is added once the
            // fragment is detached.
            if (this.getActivity() != null && this.isAdded()) {
                final View ring = new View(this.getActivity());
                ring.setBackgroundResource(R.mipmap.gradient_circle_radar_png);
                ring.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.search_activity_avatar_size), this.getResources().getDimensionPixelSize(R.dimen.search_activity_avatar_size));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Index 0 puts the ring behind existing children, so the avatar stays drawn on
                // top.
                this.radarContainer.addView(ring, 0, params);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(ring, "scaleX", 1.0F, 2.0F);
                scaleX.setRepeatCount(-1);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(ring, "scaleY", 1.0F, 2.0F);
                scaleY.setRepeatCount(-1);
                // Five keyframes hold full opacity for three quarters of each cycle before
                // dropping to 0 in the last quarter.
                ObjectAnimator alpha = ObjectAnimator.ofFloat(ring, "alpha", 1.0F, 1.0F, 1.0F, 1.0F, 0.0F);
                alpha.setRepeatCount(-1);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(new Animator[]{scaleX, scaleY, alpha});
                set.setInterpolator(new DecelerateInterpolator());
                set.setDuration(800L);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            ring.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
                AnimatorSet sequence = new AnimatorSet();
                sequence.playSequentially(new Animator[]{set});
                // Stagger the rings so they pulse one after another
                sequence.setStartDelay(order * 260);
                // With order 0, 1 and 2 the rings start after 0, 260 and 520 ms.
                sequence.start();
                // The sequence and the three tweens are stored, and these are what onDismiss stops.
                this.ringSequences.add(sequence);
                this.animators.add(scaleX);
                this.animators.add(scaleY);
                this.animators.add(alpha);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Chains two BounceIn animations: the first view is shown and the bloop sound is played when
     * its 500 ms bounce starts, the second view bounces for 300 ms after that, and three radar
     * rings are spawned when the second ends.
     */
    private void bounceInViews(final View first, final View second) {
        try {
            YoYo.with(Techniques.BounceIn).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        first.setVisibility(View.VISIBLE);
                        SoundPlayer.getInstance().play(R.raw.bloop, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        YoYo.with(Techniques.BounceIn).withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    second.setVisibility(View.VISIBLE);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Orders 0 to 2 give each ring its own start delay in
                                // spawnRadarRing.
                                for (int i = 0; i < 3; ++i) {
                                    PlayInviteDialog.this.spawnRadarRing(i);
                                }

                            }
                        }).duration(300L).playOn(second);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }).duration(500L).playOn(first);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Entry point of the entrance sequence: the root bounces up, and when it finishes,
     * bounceInViews runs on the avatar and the category icon set by bindViews.
     */
    final void animateIn() {
        try {
            YoYo.with(Techniques.BounceInUp).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    PlayInviteDialog.this.bounceInViews(PlayInviteDialog.this.avatarHolder, PlayInviteDialog.this.categoryIconView);
                }
            }).playOn(this.rootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Static bridge that lets PlayInviteCloseClickListener reach the private animateCloseButton
     * from another class.
     */
    static void access$4100(PlayInviteDialog dialog, View v) {
        dialog.animateCloseButton(v);
    }
}
