/*
 * Shows a coin-reward popup, plays a chain of coin animations on it and reports every dismissal to
 * a callback. Callers call configure, and optionally setDescription, before the view is built,
 * because setupViews reads coinCount, closeable, gift and description once. One second after
 * setup, startCoinAnimation begins the chain. Without gift, a large coin bounces in, then a small
 * coin drops coinCount times, and each drop nudges the large coin. After the last drop, stars pop
 * in and, if autoDismiss is set, a slide-out dismiss is scheduled. Delayed steps posted on the
 * shared handler are cleared on close and on dismiss.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import ir.talbetro.ninjaquiz.R;

public class CoinDialog extends BaseDialogFragment {



    /**
     * Inflated dialog layout; the enter, close and auto-dismiss animations all play on it, and
     * animateStars looks up the star views in it.
     */
    View rootView;
    /**
     * When true, the end of the last coin drop posts a slide-out dismiss on handler, delay
     * milliseconds later.
     */
    boolean autoDismiss;
    private String description;
    private DialogCallbacks callback;
    private FrameLayout coinsContainer;
    private FrameLayout gifCoinContainer;
    FrameLayout coinContainer;
    private ImageView coinView;
    /**
     * Milliseconds between the end of the last coin drop and the automatic slide-out; only read
     * when autoDismiss is true.
     */
    int delay;
    /**
     * Holds the one-second start post and the auto-dismiss post, so
     * removeCallbacksAndMessages(null) in onCloseClicked and onDismiss removes both.
     */
    Handler handler = new Handler();
    /**
     * Selects the gift branch in setupViews and startCoinAnimation: an animated coin3d image, the
     * gift message, and a fade-out of the coins instead of the drop sequence.
     */
    private boolean gift = false;
    /**
     * global_padding in pixels, read in onCreateView; bounceGifCoin uses it as the distance the
     * large coin dips per drop.
     */
    private int padding;
    ImageView gifCoinView;
    private LinearLayout popupContainer;
    private boolean closeable;
    /**
     * Number of coins to drop; animateCoinDrop decrements it after each finished drop, so after
     * the animation it no longer holds the configured value. The message text is built from it in
     * setupViews, before any decrement.
     */
    int coinCount;

    /**
     * A non-empty value replaces the generated message; it only takes effect if set before
     * onCreateView, since setupViews reads it once.
     */
    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * Any exception during setup is printed and the inflated view is still returned, so a partly
     * set-up dialog can still appear.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_coin, container);
        try {
            padding = getResources().getDimensionPixelSize(R.dimen.global_padding);
            if (getDialog() != null)
                getDialog().setCanceledOnTouchOutside(true);
            handler = new Handler();
            setupViews();
            // Posted to rootView so the bounce runs after the view is attached and measured, not
            // on an unlaid view.
            rootView.post(() -> playEnterAnimation());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    final void playEnterAnimation() {
        YoYo
                .with(Techniques.BounceInUp)
                .playOn(rootView);
    }

    /**
     * Looks up all animated views, picks the message text, configures the close button and
     * schedules the coin animation; the gif coin container is only made visible here in the gift
     * branch, otherwise bounceInGifCoin shows it later.
     */
    private void setupViews() {
        popupContainer = rootView.findViewById(R.id.popup_container);
        coinsContainer = rootView.findViewById(R.id.coins_container);
        coinContainer = rootView.findViewById(R.id.coin_container);
        gifCoinContainer = rootView.findViewById(R.id.gif_coin_container);
        gifCoinView = rootView.findViewById(R.id.gif_coin_view);
        coinView = rootView.findViewById(R.id.coin_view);
        if (gift) {
            try {
                gifCoinContainer.setVisibility(View.VISIBLE);
                GlideDrawableImageViewTarget imageTarget = new GlideDrawableImageViewTarget(gifCoinView);
                Glide
                        .with(getActivity())
                        .load(R.mipmap.coin3d)
                        .into(imageTarget);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The message is generated only when no description was supplied. The shown balance comes
        // from getCoin2 and is replaced by the stored guest coin for guest profiles. The non-gift
        // text is the title, a line separator, then the description filled with coinCount and that
        // balance.
        if (TextUtils.isEmpty(description)) {
            int coin = AppDatabaseHelper.getInstance().getCoin2();
            if (AppDatabaseHelper.getInstance().getProfile().isGuest()) {
                coin = AppPreferences.getGuestCoin(getActivity());
            }
            if (!gift) {
                description = getString(R.string.coin_dialog_title) + System.getProperty("line.separator") +
                        getString(R.string.coin_dialog_description,
                                NumberFormatter.format(String.valueOf(coinCount)),
                                NumberFormatter.format(String.valueOf(coin)));
            } else {
                // The gift branch reads getCoin2 directly, so it does not apply the guest
                // replacement made just above.
                int coinCount2 = AppDatabaseHelper.getInstance().getCoin2();
                // Math.abs means a configured count of -5 is shown as 5 in the gift message.
                description = getString(R.string.coin_gift_dialog_description,
                        NumberFormatter.format(String.valueOf(Math.abs(coinCount))),
                        NumberFormatter.format(String.valueOf(coinCount2)));
            }

        }
        ((TextView) rootView.findViewById(R.id.popup_description)).setText(description);
        TextView closeButton = rootView.findViewById(R.id.achievementPopup_closeButton);
        // The button appears only when configure received closeable true;
        // setCanceledOnTouchOutside(true) in onCreateView still lets the user close the dialog by
        // tapping outside.
        if (closeable) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(view -> onCloseClicked(closeButton, view));
        } else {
            closeButton.setVisibility(View.GONE);
        }

        // This is posted on handler, so closing within this first second cancels it.
        handler.postDelayed(() -> startCoinAnimation(), 1000);

    }

    /**
     * Makes the button unclickable so repeated taps cannot start a second exit. It clears the
     * handler so the pending start or auto-dismiss post cannot fire during the exit, then slides
     * rootView down. dismiss runs only if the fragment is still added when the slide ends.
     */
    final void onCloseClicked(TextView closeButton, View view) {
        try {
            closeButton.setClickable(false);
            handler.removeCallbacksAndMessages(null);
            YoYo
                    .with(Techniques.SlideOutDown)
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
                    .duration(600).playOn(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pivot is set first so the bounce of coinsContainer scales around the bottom centre of
     * the large coin. Both follow-up steps are posted on coinsContainer, not on handler, so
     * clearing handler does not remove them.
     */
    final void startCoinAnimation() {
        try {
            setPivotToGifCoin();
            if (!gift) {
                coinsContainer.post(() -> bounceInGifCoin());
            } else {
                coinsContainer.postDelayed(() -> startFadeOut(), 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void startFadeOut() {
        fadeOutCoins();
    }

    /**
     * callback.onCancel runs on every dismissal, including after the close button or auto-dismiss,
     * not only on a cancel. The handler is then cleared so a pending start or auto-dismiss post
     * cannot run on a dismissed dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        try {
            if (callback != null) {
                callback.onCancel();
            }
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
     * Returns this so it can be chained before showing the dialog; all values must be set before
     * onCreateView.
     */
    public CoinDialog configure(int coinCount, int delay, boolean closeable, boolean autoDismiss, DialogCallbacks callbacks) {
        this.coinCount = coinCount;
        this.delay = delay;
        this.closeable = closeable;
        this.autoDismiss = autoDismiss;
        this.callback = callbacks;
        return this;
    }

    /**
     * Loads the static coin image only while the fragment is added, because Glide.with needs the
     * activity. It then bounces the whole coinsContainer in over 500 ms. The views become visible
     * and the bloop sound plays at animation start, so nothing shows before the bounce. When the
     * bounce ends, bounceInCoin continues the chain.
     */
    final void bounceInGifCoin() {
        try {
            if (isAdded()) {
                Glide
                        .with(getActivity())
                        .load(R.mipmap.coin)
                        .into(gifCoinView);
            }
            YoYo
                    .with(Techniques.BounceIn)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                            try {
                                gifCoinView.setVisibility(View.VISIBLE);
                                gifCoinContainer.setVisibility(View.VISIBLE);
                                SoundPlayer.getInstance().play(R.raw.bloop, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            bounceInCoin();
                        }
                    })
                    .duration(500)
                    .playOn(coinsContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Places the pivot at the bottom centre of the large coin, in coinsContainer coordinates. For
     * example, a container left of 40 px and a size of 120 px give pivotX 40 + 60 = 100 and pivotY
     * top + 120. getLeft and getTop are 0 before layout, so this depends on running after the
     * first layout pass, which the one-second delay provides.
     */
    private void setPivotToGifCoin() {
        try {
            if (isAdded()) {
                coinsContainer.setPivotX(gifCoinContainer.getLeft() +
                        (coinsContainer.getContext().getResources().
                                getDimensionPixelSize(R.dimen.coin_dialog_gif_coin_container_size) / 2));
                coinsContainer.setPivotY(gifCoinContainer.getTop() +
                        getResources().getDimensionPixelSize(R.dimen.coin_dialog_gif_coin_container_size));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as bounceInGifCoin, applied to the small coin: its image loads only with an
     * attached activity, it becomes visible at animation start, and the end of its 500 ms bounce
     * starts the first drop.
     */
    private void bounceInCoin() {
        try {
            if (isAdded() && getActivity() != null) {
                Glide
                        .with(getActivity())
                        .load(R.mipmap.coin)
                        .into(coinView);
            }
            YoYo
                    .with(Techniques.BounceIn)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            try {
                                coinView.setVisibility(View.VISIBLE);
                                coinContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            try {
                                animateCoinDrop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(coinView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new 300 ms set, so every drop starts again from translationY 0 and falls
     * by the current height of coinContainer. The five alpha values are spread evenly over time:
     * alpha is 0.8 at 25 %, reaches 1.0 at 50 % and stays there. The count is checked only after a
     * drop ends, so a count of 0 still produces one drop, then becomes -1 and finishes.
     */
    final void animateCoinDrop() {
        if (coinContainer == null || coinView == null)
            return;
        AnimatorSet animationBuilder = new AnimatorSet();
        animationBuilder.playTogether(
                ObjectAnimator.ofFloat(coinView, "translationY", 0.0F, (float) coinContainer.getHeight()),
                ObjectAnimator.ofFloat(coinView, "alpha", 0.0f, 0.8f, 1.0f, 1.0f, 1.0f));
        animationBuilder.setInterpolator(new PowerEaseInOutInterpolator());
        animationBuilder.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Decrement and then test: a configured 3 gives drops ending with 2, 1 and 0, so
                // exactly three drops run and the third finishes the sequence.
                coinCount--;
                bounceGifCoin();
                if (coinCount > 0) {
                    try {
                        animateCoinDrop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Final step: hides the small coin, swaps the large coin to the animated
                        // coin3d image and, if autoDismiss is set, schedules the exit. The stars
                        // run in their own try block, so a failure above still lets them play.
                        coinContainer.setVisibility(View.GONE);
                        try {
                            if (isAdded()) {
                                GlideDrawableImageViewTarget imageTarget = new GlideDrawableImageViewTarget(gifCoinView);
                                Glide
                                        .with(getActivity())
                                        .load(R.mipmap.coin3d)
                                        .into(imageTarget);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Posted on handler rather than on a view, so the close button or
                        // onDismiss can remove it before it runs.
                        if (autoDismiss)
                            handler.postDelayed(() -> dismissWithSlideOut(), delay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        animateStars(rootView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Same slide-out as onCloseClicked, with an isAdded check both before it starts and
            // before it dismisses, because it runs after a delay, when the dialog may already be
            // gone.
            private void dismissWithSlideOut() {
                try {
                    if (isAdded()) {
                        YoYo
                                .with(Techniques.SlideOutDown)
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
                                .duration(600).playOn(rootView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        try {
            animationBuilder
                    .setDuration(300)
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the get_coin sound and moves the large coin down by padding and back within 200 ms,
     * with an overshoot. That fits inside one 300 ms drop, so the bounce from one drop ends before
     * the next drop does.
     */
    final void bounceGifCoin() {
        try {
            SoundPlayer.getInstance().play(R.raw.get_coin, false);
            ObjectAnimator propertyAnimator = ObjectAnimator.ofFloat(gifCoinView, "translationY", 0, padding, 0);
            propertyAnimator.setInterpolator(new OvershootInterpolator());
            propertyAnimator.setDuration(200)
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the stars in three waves of 300 ms each. The two big stars start together; when the
     * left big star ends, the two middle stars start; when the right middle star ends, the two
     * small stars start. Each star becomes visible only when its own bounce starts.
     */
    private void animateStars(View rootView) {
        TextView bigStarRight, bigStarLeft, midStarLeft, midStarRight, smallStarLeft, smallStarRight;
        bigStarRight = (TextView) rootView.findViewById(R.id.bigStarRight);
        bigStarLeft = (TextView) rootView.findViewById(R.id.bigStarLeft);
        midStarLeft = (TextView) rootView.findViewById(R.id.midStarLeft);
        midStarRight = (TextView) rootView.findViewById(R.id.midStarRight);
        smallStarLeft = (TextView) rootView.findViewById(R.id.smallStarLeft);
        smallStarRight = (TextView) rootView.findViewById(R.id.smallStarRight);
        YoYo
                .with(Techniques.BounceIn)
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
                .duration(300).playOn(bigStarRight);
        YoYo
                .with(Techniques.BounceIn)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            bigStarLeft.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        YoYo
                                .with(Techniques.BounceIn)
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
                                .duration(300).playOn(midStarLeft);
                        YoYo
                                .with(Techniques.BounceIn)
                                .withListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        try {
                                            midStarRight.setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        YoYo
                                                .with(Techniques.BounceIn)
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
                                                .duration(300).playOn(smallStarLeft);
                                        YoYo
                                                .with(Techniques.BounceIn)
                                                .withListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationStart(Animator animation) {
                                                        try {
                                                            smallStarRight.setVisibility(View.VISIBLE);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        super.onAnimationEnd(animation);
                                                    }
                                                })
                                                .duration(300).playOn(smallStarRight);
                                    }
                                })
                                .duration(300).playOn(midStarRight);
                    }
                })
                .duration(300).playOn(bigStarLeft);

    }


    /**
     * Fades out the large coin container over 500 ms, then fades gifCoinView upward over 500 ms.
     * Afterwards it enables CHANGING transitions on popupContainer and resets its padding to
     * global_padding top and bottom with no side padding, so the popup animates to its new size.
     * getLayoutTransition is dereferenced, so popup_container must carry a LayoutTransition.
     */
    private void fadeOutCoins() {
        YoYo
                .with(Techniques.FadeOut)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        Glide
                                .with(getActivity())
                                .load(R.mipmap.coin)
                                .into(gifCoinView);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        YoYo
                                .with(Techniques.FadeOutUp)
                                .withListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        Glide
                                                .with(getActivity())
                                                .load(R.mipmap.coin)
                                                .into(gifCoinView);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // enableTransitionType exists only from API 16, hence the
                                        // version check; on older versions the padding changes
                                        // without animation.
                                        if (Build.VERSION.SDK_INT >= 16)
                                            popupContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                                        int padding = getResources().getDimensionPixelSize(R.dimen.global_padding);
                                        popupContainer.setPadding(0, padding, 0, padding);
                                    }
                                })
                                .duration(500).playOn(gifCoinView);
                    }
                })
                .duration(500).playOn(gifCoinContainer);
    }

}
