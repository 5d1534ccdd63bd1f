/*
 * Shows one achievement in a popup dialog with its title, description, image and progress bar,
 * plus one action button whose label and click action depend on the achievement's state and the
 * flags passed to configure. configure must be called before the view is created, because binding
 * reads the achievement at once. Creating the view fills the widgets and posts the bounce-in
 * entry. 800 ms after binding, the image pops in and, if requested, a star burst runs: twelve
 * small stars per side rotate out, and when the last left star ends, three fixed pairs bounce in
 * one after another. Small listener and runnable classes forward clicks and delayed steps back
 * into the dialog's package-visible methods, and each dismissal through dismiss() calls the
 * optional callback first.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.Achievements;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AchievementDialog extends BaseDialogFragment {

    /**
     * Package-visible so that BigStarsRunnable can pass it to animateBigStars, which finds the
     * fixed star views in it.
     */
    View rootView;
    private LinearLayout popupContainer;
    private LinearLayout percentBarContainer;
    private FrameLayout imageHolder;
    private RelativeLayout starContainer;
    private TextView titleText;
    private TextView lockText;

    /**
     * All the fields below are set only by configure. They are read while the view is bound, so
     * configure has to run before onCreateView.
     */
    private boolean canSetNickname;
    /**
     * Optional. It is called from dismiss() before the dialog goes away, so any path that calls
     * dismiss() notifies it.
     */
    private DismissCallback dismissCallback;
    /**
     * It is replaced with a fresh Handler in onCreateView. The entry sound and the star timings
     * are posted on it.
     */
    Handler handler = new Handler();
    private Achievements achievement;
    /**
     * animateStars enables the star burst. showButton decides whether the action button appears at
     * all. showCloseButton, when the button is shown, makes it a plain close button ahead of every
     * other case.
     */
    private boolean animateStars;
    private boolean showButton;
    private boolean showCloseButton;
    /**
     * Sends the nickname request before dismissing. requestNickName reads the activity itself, so
     * it has to run while the dialog is still attached.
     */
    private View.OnClickListener nickNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestNickName(achievement.getId(), achievement.getTitle());
            dismiss();
        }
    };
    /**
     * Built once per dialog and shared by every branch of bindViews that shows the
     * show-achievement label.
     */
    private View.OnClickListener showAchievementClickListener = ShowAchievementListener.create(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Binding runs inside a try. If it throws, for example because the achievement is null
        // when configure was not called, the trace is printed and the partly filled view is still
        // returned.
        rootView = inflater.inflate(R.layout.dialog_achievment, container);

        handler = new Handler();
        try {
            bindViews(rootView);
            // Posted on the root view so that the entry animation starts only after the view has
            // been attached and laid out.
            rootView.post(AnimateInRunnable.create(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Bounces the whole root view up. When the animation starts, the shared BloopRunnable is
     * queued to play the bloop sound 500 ms later.
     */
    final void animateIn() {
        YoYo.with(Techniques.BounceInUp)
                .withListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            handler.postDelayed(BloopRunnable.getInstance(), 500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .playOn(rootView);
    }

    /**
     * Static so that the single shared BloopRunnable can call it without holding a dialog.
     */
    static void playBloop() {
        try {
            SoundPlayer.getInstance().play(R.raw.bloop, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the widgets, fills them from the achievement, sets which status parts are visible
     * and picks the action button's role. It also schedules onEnterAnimationEnd 800 ms ahead on
     * the star container.
     */
    private void bindViews(View v) {
        starContainer = (RelativeLayout) v.findViewById(R.id.starContainer);
        popupContainer = (LinearLayout) v.findViewById(R.id.achievementPopup_container);
        percentBarContainer = (LinearLayout) v.findViewById(R.id.achievementPopup_percentBarContainer);
        imageHolder = (FrameLayout) v.findViewById(R.id.achievementImageHolder);
        ImageView achievementImage = (ImageView) v.findViewById(R.id.achievement_image);

        // The image is loaded as SVG from the achievement's URL into the image view inside
        // imageHolder, which onEnterAnimationEnd later pops in.
        ImageLoader.loadSvgImage(getActivity(), achievement.getImageUrl(), achievementImage);
        TextView button = (TextView) v.findViewById(R.id.achievementPopup_button);
        titleText = (TextView) v.findViewById(R.id.achievementPopup_title);
        lockText = (TextView) v.findViewById(R.id.lock);
        titleText.setText(achievement.getTitle());
        TextView descriptionText = (TextView) v.findViewById(R.id.achievementPopup_description);
        descriptionText.setText(achievement.getDescription());
        TextView percentText = (TextView) v.findViewById(R.id.achievementPopup_percentText);
        // The label is the formatted percent followed by a space and a percent sign. The same raw
        // percent drives the progress bar below.
        percentText.setText(NumberFormatter.format(achievement.getProgressPercent()) + " %");
        ProgressBar progress = (ProgressBar) v.findViewById(R.id.progressBar);
        progress.setProgress(achievement.getProgressPercent());

        // Two states are shown the same way: a limited achievement that is finished, or an
        // unlimited one with a process value above zero. In both, the percent, bar and lock are
        // hidden.
        if (achievement.isLimited() && achievement.isFinished()) {
            percentText.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.INVISIBLE);
            lockText.setVisibility(View.GONE);
            percentBarContainer.setVisibility(View.GONE);
        } else if (!achievement.isLimited() && achievement.getProcess() > 0) {
            percentText.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.INVISIBLE);
            lockText.setVisibility(View.GONE);
            percentBarContainer.setVisibility(View.GONE);
        } else {
            lockText.setVisibility(View.VISIBLE);
            percentBarContainer.setVisibility(View.VISIBLE);
            if (!achievement.isLimited()) {
                percentBarContainer.setVisibility(View.GONE);
            }
        }

        // The separate close view always dismisses, whatever role the main button takes.
        View closeButton = v.findViewById(R.id.achievementPopup_closeButton);
        closeButton.setOnClickListener(CloseClickListener.create(this));

        // The 800 ms delay lets the image and star effects begin near the end of the bounce-in.
        // onEnterAnimationEnd checks isAdded, because the dialog may already be gone by then.
        starContainer.postDelayed(EnterAnimationEndRunnable.create(this), 800);

        // The profile is read here because two of the branches below compare its nickname with the
        // achievement title.
        if (showButton) {

            Profile profile = AppDatabaseHelper.getInstance().getProfile();

            // This flag wins over every achievement state, so the button can only close the
            // dialog.
            if (showCloseButton) {
                button.setBackgroundResource(R.drawable.popup_btn_gray_selector);
                button.setText(getString(R.string.close));
                button.setOnClickListener(CloseButtonListener.create(this));
            } else if (achievement.isLimited() && achievement.isFinished()) {
                if (canSetNickname) {
                    // The button is disabled with the already-set label only when the profile has
                    // a non-empty nickname equal to the shown title. An empty nickname always
                    // leads to the set option.
                    if (!TextUtils.isEmpty(profile.getNickName()) && titleText != null && titleText.getText().toString().equals(profile.getNickName())) {
                        button.setBackgroundResource(R.drawable.popup_btn_gray_selector);
                        button.setText(getString(R.string.alreadySetAsNickName));
                        button.setClickable(false);
                    } else {
                        button.setBackgroundResource(R.drawable.popup_btn_green_selector);
                        button.setText(getString(R.string.setAsNickName));
                        button.setOnClickListener(nickNameClickListener);
                    }
                } else {
                    button.setBackgroundResource(R.drawable.popup_btn_selector);
                    button.setText(getString(R.string.showAchievement));
                    button.setOnClickListener(showAchievementClickListener);
                }
            } else if (!achievement.isLimited() && achievement.getProcess() > 0) {
                if (canSetNickname) {
                    if (!TextUtils.isEmpty(profile.getNickName()) && titleText != null && titleText.getText().toString().equals(profile.getNickName())) {
                        button.setBackgroundResource(R.drawable.popup_btn_gray_selector);
                        button.setText(getString(R.string.alreadySetAsNickName));
                        button.setClickable(false);
                    } else {
                        button.setBackgroundResource(R.drawable.popup_btn_green_selector);
                        button.setText(getString(R.string.setAsNickName));
                        button.setOnClickListener(nickNameClickListener);
                    }
                } else {
                    button.setBackgroundResource(R.drawable.popup_btn_selector);
                    button.setText(getString(R.string.showAchievement));
                    button.setOnClickListener(showAchievementClickListener);
                }
            } else {
                if (!canSetNickname) {
                    button.setBackgroundResource(R.drawable.popup_btn_selector);
                    button.setText(getString(R.string.showAchievement));
                    button.setOnClickListener(showAchievementClickListener);
                } else {
                    // With the button gone, the container gets top padding of global_padding and
                    // no bottom padding, so the content keeps its top spacing.
                    button.setVisibility(View.GONE);
                    int gap = getResources().getDimensionPixelSize(R.dimen.global_padding);
                    popupContainer.setPadding(0, gap, 0, 0);
                }
            }
        } else {
            // Without a button, the percent text and bar are removed entirely (GONE). This
            // overrides the INVISIBLE set above for the matching states.
            button.setVisibility(View.GONE);
            int gap = getResources().getDimensionPixelSize(R.dimen.global_padding);
            popupContainer.setPadding(0, gap, 0, 0);
            percentText.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        }
    }

    final void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * Runs from EnterAnimationEndRunnable. The isAdded guard skips the work when the dialog was
     * dismissed within the 800 ms delay.
     */
    final void onEnterAnimationEnd() {
        if (isAdded()) {
            try {
                ViewAnimations.popInCentered(imageHolder).start();

                // Both sides are started together, but only the left side plays the badge sound
                // and hands over to the big stars.
                if (animateStars) {
                    animateStarsLeft();
                    animateStarsRight();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same effect as onCloseClicked, but any exception thrown while dismissing is printed and not
     * propagated.
     */
    final void onCloseButtonClicked(View v) {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores every setting and returns this so that it can be chained before the dialog is shown.
     * It has to be called before the view is created.
     */
    public AchievementDialog configure(boolean canSetNickname, Achievements achievement, boolean animateStars, boolean showButton, boolean showCloseButton, DismissCallback dismissCallback) {
        this.canSetNickname = canSetNickname;
        this.achievement = achievement;
        this.animateStars = animateStars;
        this.showButton = showButton;
        this.showCloseButton = showCloseButton;
        this.dismissCallback = dismissCallback;
        return this;
    }

    /**
     * Adds twelve hidden stars at the left edge of starContainer and schedules each one's
     * rotate-out with a shrinking base delay. The badge sound plays once here for both sides.
     */
    private void animateStarsLeft() {
        try {
            Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_cartoony));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The base delay starts at 200 ms and drops by i*20 after each star, clamped at zero,
            // while (i+1)*55 grows. The delays run 255, 310, 345, 360, 355, 330, then 385 up to
            // 660 ms, so the middle stars overlap and the twelfth comes last.
            int baseDelay = 50 * 4;
            SoundPlayer.getInstance().play(R.raw.get_badge, false);
            for (int i = 0; i < 12; i++) {
                try {
                    TextView starShape = new TextView(getActivity());
                    starShape.setLayoutParams(params);
                    starShape.setTypeface(iconFont);
                    // With MATCH_PARENT size and left, vertically centred gravity, every left star
                    // is drawn at the same spot. The rotation gives the scattered look.
                    starShape.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    starShape.setText(getString(R.string.icon_cartooni_star));
                    starShape.setTextColor(getResources().getColor(R.color.app_yellow_light));
                    starShape.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                    // The star stays invisible until its own rotate-out starts, so the stars
                    // appear one by one as their delays expire.
                    starShape.setVisibility(View.INVISIBLE);

                    starContainer.addView(starShape);
                    // The index travels with the runnable so that rotateOutStar can recognise the
                    // last star.
                    handler.postDelayed(RotateOutStarRunnable.create(this, starShape, i), baseDelay + (i + 1) * 55);
                    baseDelay = Math.max(0, baseDelay - (i * 20));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the star when its 350 ms rotation starts. Only the star with index 11 queues
     * BigStarsRunnable, 100 ms after it ends. Since that star is posted last, at 660 ms, the big
     * stars start at about 1110 ms after the burst begins.
     */
    final void rotateOutStar(final TextView starShape, final int i) {
        YoYo.with(Techniques.RotateOut)
                .withListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            starShape.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            if (i + 1 == 12) {
                                handler.postDelayed(BigStarsRunnable.create(AchievementDialog.this), 100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .duration(350)
                .playOn(starShape);
    }

    /**
     * Mirrors animateStarsLeft with right gravity and the same delays. It plays no sound and
     * triggers nothing when it ends, so the left side alone drives the follow-up.
     */
    private void animateStarsRight() {
        try {
            Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_cartoony));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int baseDelay = 50 * 4;
            for (int i = 0; i < 12; i++) {
                try {
                    final TextView starShape = new TextView(getActivity());
                    starShape.setLayoutParams(params);
                    starShape.setTypeface(iconFont);
                    starShape.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    starShape.setText(getString(R.string.icon_cartooni_star));
                    starShape.setTextColor(getResources().getColor(R.color.app_yellow_light));
                    starShape.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                    starShape.setVisibility(View.INVISIBLE);

                    starContainer.addView(starShape);
                    // An inline runnable that does what rotateOutStar does, minus the last-star
                    // check.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                YoYo.with(Techniques.RotateOut)
                                        .withListener(new AnimatorListenerAdapter() {

                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                try {
                                                    starShape.setVisibility(View.VISIBLE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                        .duration(350)
                                        .playOn(starShape);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, baseDelay + (i + 1) * 55);

                    baseDelay = Math.max(0, baseDelay - (i * 20));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reveals three pairs of fixed stars already in the layout, each with a 300 ms bounce-in. The
     * big pair starts together, the middle pair when the left big star ends, and the small pair
     * when the right middle star ends, so they start about 300 ms apart.
     */
    final void animateBigStars(View v) {
        try {
            final TextView bigStarRight = (TextView) v.findViewById(R.id.bigStarRight);
            final TextView bigStarLeft = (TextView) v.findViewById(R.id.bigStarLeft);

            final TextView midStarLeft = (TextView) v.findViewById(R.id.midStarLeft);
            final TextView midStarRight = (TextView) v.findViewById(R.id.midStarRight);

            final TextView smallStarLeft = (TextView) v.findViewById(R.id.smallStarLeft);
            final TextView smallStarRight = (TextView) v.findViewById(R.id.smallStarRight);

            // The right big star has no end listener. The chain continues only from the left big
            // star's bounce.
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                bigStarRight.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(300)
                    .playOn(bigStarRight);

            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                bigStarLeft.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // When the left big star ends, both middle stars start bouncing.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                YoYo.with(Techniques.BounceIn)
                                        .withListener(new AnimatorListenerAdapter() {

                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                try {
                                                    midStarLeft.setVisibility(View.VISIBLE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                        .duration(300)
                                        .playOn(midStarLeft);

                                YoYo.with(Techniques.BounceIn)
                                        .withListener(new AnimatorListenerAdapter() {

                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                try {
                                                    midStarRight.setVisibility(View.VISIBLE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // When the right middle star ends, both small stars
                                            // start, which ends the chain.
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                try {
                                                    YoYo.with(Techniques.BounceIn)
                                                            .withListener(new AnimatorListenerAdapter() {

                                                                @Override
                                                                public void onAnimationStart(Animator animation) {
                                                                    try {
                                                                        smallStarLeft.setVisibility(View.VISIBLE);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            })
                                                            .duration(300)
                                                            .playOn(smallStarLeft);

                                                    YoYo.with(Techniques.BounceIn)
                                                            .withListener(new AnimatorListenerAdapter() {

                                                                @Override
                                                                public void onAnimationStart(Animator animation) {
                                                                    try {
                                                                        smallStarRight.setVisibility(View.VISIBLE);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            })
                                                            .duration(300)
                                                            .playOn(smallStarRight);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                        .duration(300)
                                        .playOn(midStarRight);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(300)
                    .playOn(bigStarLeft);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is dismissed before navigating in both branches, so the dismiss callback runs
     * before the achievements screen opens.
     */
    final void onShowAchievementClicked(View view) {
        try {
            if (isAdded()) {
                // Inside MainActivity the achievement fragment is opened directly with false. From
                // any other activity, MainActivity is started with the "showAchievement" intent
                // action.
                if (getActivity() instanceof MainActivity) {
                    dismiss();
                    ((MainActivity) getActivity()).openAchievementFragment(false);
                } else {
                    dismiss();
                    final Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.setAction("showAchievement");
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the nickname is saved to the local profile, then an event is posted and a toast
     * is shown. The dialog is usually dismissed by then, so the toasts use the activity captured
     * when the request is sent and are wrapped.
     */
    private void requestNickName(int id, final String nickName) {
        // The activity is captured before the dialog is dismissed, because the callbacks run after
        // the response arrives. The toasts use it inside try blocks, since it may be gone by then.
        final Activity activity = getActivity();
        NinjaApiClient.getMainInstance().setNickName(id, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                // The profile is read again at response time, changed to the new nickname, and
                // passed back to changeProfileId with its own id.
                Profile profile = AppDatabaseHelper.getInstance().getProfile();
                profile.setNickName(nickName);
                AppDatabaseHelper.getInstance().changeProfileId(profile, profile.getId());
                // Other screens can react to NickNameChangedEvent on the default EventBus. It is
                // posted before the toast, so a failing toast does not block it.
                EventBus.getDefault().post(new NickNameChangedEvent(nickName));

                try {
                    ToastMaker.showToast(activity, activity.getString(R.string.nickName_set, nickName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    // An auth error shows the must_complete_first message. Any other failure shows
                    // nickName_not_set, and the local profile is left unchanged.
                    if (ApiErrorHelper.isAuthError(error)) {
                        ToastMaker.showToast(activity, activity.getString(R.string.must_complete_first));
                    } else {
                        ToastMaker.showToast(activity, activity.getString(R.string.nickName_not_set));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The callback runs before the fragment is dismissed, and it is skipped when none was
     * configured.
     */
    @Override
    public void dismiss() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
        super.dismiss();
    }
}
