/*
 * Shows a popup that animates awarded coins into view and follows a coin update that is requested
 * over the EventBus and reported back through CoinUpdateStateEvent. configure supplies the values
 * that setupViews reads, so it belongs before the dialog is shown. onCreateView registers on the
 * bus, reads the stored update state, builds the views and posts the entrance bounce, and
 * setupViews schedules the coin animation one second later. The non-gift path chains
 * animateCoinIn, animateStaticCoin and repeated animateCoinFlyUp runs through
 * CoinFlyAnimationListener, which counts coinsToAward down; the gift path fades the coins out
 * instead. coinState is shared by the bus subscriber, the back-key listener and the drop listener,
 * and handler holds any delayed dismissal.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import ir.talbetro.ninjaquiz.R;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CoinDialogFragment extends BaseDialogFragment {
    /**
     * Read when the description text is built, then decremented once per finished coin drop by
     * CoinFlyAnimationListener, so it ends at zero or below after the animation.
     */
    int coinsToAward;
    /**
     * Wait in milliseconds before an automatic dismissal, used both here and by the drop listener.
     */
    int delayMillis;
    /**
     * When true, a finished update (state 2) schedules a delayed dismissal instead of leaving the
     * popup open.
     */
    boolean autoDismiss;
    /**
     * 2 means the update is finished: it hides loading and lets the back key close the dialog. 1
     * means loading is shown, and any other value brings back the down button.
     */
    int coinState = 0;
    /**
     * Holds the delayed dismiss tasks. Every dismissal path clears it with
     * removeCallbacksAndMessages(null) so a pending task cannot fire later.
     */
    Handler handler = new Handler();
    View rootView;
    LinearLayout loadingContainer;
    LinearLayout downButton;
    private FrameLayout coinsContainer;
    FrameLayout coinContainer;
    ImageView gifCoinView;
    private ImageView coinView;
    private LinearLayout popupContainer;
    /**
     * Pixel distance of each coin's downward bounce in bounceCoin.
     */
    private int globalPadding;
    /**
     * Built once in setupViews when still empty, so later view creations reuse the first text.
     */
    private String description;
    private boolean showCloseButton;
    private FrameLayout gifCoinContainer;
    private DialogCallbacks dismissCallback;
    /**
     * Selects the gift path: the 3D coin gif is shown at setup, the text uses the gift string, and
     * the coins fade out instead of dropping.
     */
    private boolean isGift = false;
    /**
     * Inflates the layout, registers on the bus and loads coinState from preferences, which
     * replaces the value passed to configure. Setup errors are logged and the root view is still
     * returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_coin_button, container);
        // Logged before the preference read below, so it shows the state given to configure.
        Logger.log("AdHelper", "Coin Update State in Popup is : " + coinState);
        // The isRegistered check matters because EventBus throws when the same subscriber
        // registers twice, which can happen if the view is created again.
        if (!EventBus.getDefault().isRegistered(CoinDialogFragment.this))
            EventBus.getDefault().register(CoinDialogFragment.this);
        Logger.log("AdHelper", "Event Bus Registered in dialog");
        coinState = AppPreferences.getHasCoinUpdated(getActivity());
        try {
            globalPadding = getResources().getDimensionPixelSize(R.dimen.global_padding);
            try {
                // Only the close button, the down button or an automatic dismissal can end the
                // popup, not a tap outside it.
                if (getDialog() != null)
                    getDialog().setCanceledOnTouchOutside(false);
            } catch (Exception ex){
                ex.printStackTrace();
            }
            // Later removeCallbacksAndMessages calls act on this handler, so delayed tasks must be
            // posted to it rather than to the one created at construction.
            handler = new Handler();
            setupViews();
            // Posting waits until the root view is attached and the current UI pass has finished
            // before the entrance bounce plays.
            rootView.post(AnimatePopupInTask.create(CoinDialogFragment.this));
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log("AdHelper", "There is error in popup, " + ex.toString());
        }
        return rootView;
    }

    /**
     * Bounces the whole root view up into place; run through AnimatePopupInTask.
     */
    final void animatePopupIn(){
        YoYo
                .with(Techniques.BounceInUp)
                .playOn(rootView);
    }

    /**
     * Looks up every view that the animations and listeners later use, builds the description text
     * and wires the buttons. It also schedules the coin animation, so it must run after the layout
     * is inflated.
     */
    private void setupViews() {
        popupContainer = (LinearLayout) rootView.findViewById(R.id.popup_container);
        loadingContainer = (LinearLayout) rootView.findViewById(R.id.loadingContainer);
        downButton = (LinearLayout) rootView.findViewById(R.id.popup_down_button);
        ProgressView progressView = (ProgressView) rootView.findViewById(R.id.coinDialogProgress);
        progressView.start();
        coinsContainer = (FrameLayout) rootView.findViewById(R.id.coins_container);
        coinContainer = (FrameLayout) rootView.findViewById(R.id.coin_container);
        gifCoinContainer = (FrameLayout) rootView.findViewById(R.id.gif_coin_container);
        gifCoinView = (ImageView) rootView.findViewById(R.id.gif_coin_view);
        coinView = (ImageView) rootView.findViewById(R.id.coin_view);
        // The gift path shows the 3D coin gif at once, while the non-gift path reveals its coins
        // only during animateCoinIn.
        if (isGift) {
            try {
                gifCoinContainer.setVisibility(View.VISIBLE);
                GlideDrawableImageViewTarget gifCoinTarget = new GlideDrawableImageViewTarget(gifCoinView);
                Glide
                        .with(getActivity())
                        .load(R.mipmap.coin3d)
                        .into(gifCoinTarget);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Guest accounts take the balance from preferences instead of the database profile.
        if (TextUtils.isEmpty(description)) {
            int currentCoin = AppDatabaseHelper.getInstance().getCoin2();
            if (AppDatabaseHelper.getInstance().getProfile().isGuest()) {
                currentCoin = AppPreferences.getGuestCoin(getActivity());
            }
            if (!isGift) {
                // The award is added to the displayed total only in states 0 and 1. For example, a
                // balance of 50 and an award of 10 shows 60 in state 1 but 50 in state 2.
                if (coinState == 1 || coinState == 0) {
                    currentCoin += coinsToAward;
                }
                // The title and the award line are joined with the platform line separator. Both
                // numbers pass through NumberFormatter first.
                description = getString(R.string.coin_dialog_title)
                        + System.getProperty("line.separator")
                        + getString(R.string.coin_dialog_description,
                        NumberFormatter.format(String.valueOf(coinsToAward)),
                        NumberFormatter.format(String.valueOf(currentCoin)));
            } else {
                // The gift text uses the absolute award, so -5 and 5 both read as 5, and the
                // balance is shown without adding it.
                description = getString(R.string.coin_gift_dialog_description,
                        NumberFormatter.format(String.valueOf(Math.abs(coinsToAward))),
                        NumberFormatter.format(String.valueOf(currentCoin)));
            }
        }
        TextView descriptionView = (TextView) rootView.findViewById(R.id.popup_description);
        descriptionView.setText(description);
        final TextView closeButton = (TextView) rootView.findViewById(R.id.achievementPopup_closeButton);
        // Without the close button the popup can end only by auto-dismissal or by the back key
        // once the update reaches state 2.
        if (showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(CoinDialogCloseClickListener.create(CoinDialogFragment.this, closeButton));
        } else {
            closeButton.setVisibility(View.GONE);
        }
        // The one-second delay lets the entrance bounce run before the coins start animating.
        rootView.postDelayed(StartCoinAnimationTask.create(CoinDialogFragment.this), 1000);
        downButton.setOnClickListener(PopupDownClickListener.create(CoinDialogFragment.this));
    }

    /**
     * Slide-out used by the close button. The dialog parameter is not read here.
     */
    final void dismissWithAnimation(final TextView closeButton, final View dialog) {
        try {
            closeButton.setClickable(false);
            // Clears any pending auto-dismissal so dismiss is not called a second time after this
            // animation.
            handler.removeCallbacksAndMessages(null);
            YoYo
                    .with(Techniques.SlideOutDown).duration(350).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The fragment may have been detached while the animation ran, so dismiss is
                    // skipped in that case.
                    if (isAdded()) {
                        try {
                            dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }).duration(600).playOn(rootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Run by StartCoinAnimationTask. It sets the scale pivot first so the bounce-ins grow from the
     * coin gif's position.
     */
    final void startCoinAnimation() {
        try {
            updateCoinPivot();
            if (!isGift) {
                coinsContainer.post(AnimateCoinInTask.create(CoinDialogFragment.this));
            } else {
                // Gift path: the coin gif stays in place for one more second, then fades out.
                coinsContainer.postDelayed(FadeCoinsOutTask.create(CoinDialogFragment.this), 1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hands RequestCoinUpdateTask to the pulse helper together with the down button.
     */
    final void onPopupDownClicked(View v) {
        SafeViewAnimations.pulse(downButton, RequestCoinUpdateTask.create(CoinDialogFragment.this));
    }

    /**
     * Resets coinState to 0 so the back key stays blocked, shows the spinner in place of the down
     * button, and asks the bus for a new update.
     */
    final void requestCoinUpdate() {
        coinState = 0;
        downButton.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new UpdateCoinEvent());
    }

    /**
     * Reacts to coin update progress. State 2 finishes the update; state 1 keeps loading; any
     * other state shows the down button again.
     */
    @Subscribe
    public void onCoinUpdateStatusChanged(CoinUpdateStateEvent coinUpdateStateEvent) {
        Logger.log("AdHelper", "Coin Updated Event Received");
        if (coinUpdateStateEvent.getState() == 2) {
            coinState = 2;
            loadingContainer.setVisibility(View.GONE);
            // State 2 does not change the down button; its visibility stays as it was.
            if (autoDismiss) {
                // Clearing first leaves at most one pending DismissDialogTask, even if state 2
                // arrives more than once.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(DismissDialogTask.create(CoinDialogFragment.this), delayMillis);
            }
        } else {
            if (coinUpdateStateEvent.getState() == 1) {
                coinState = 1;
                loadingContainer.setVisibility(View.VISIBLE);
                downButton.setVisibility(View.GONE);
            } else {
                coinState = 0;
                loadingContainer.setVisibility(View.GONE);
                downButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs the caller's callback and then cancels pending handler work. Each step has its own try,
     * so a failing callback does not stop the cleanup.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if (dismissCallback != null)
                dismissCallback.onDismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Balances the registration made in onCreateView so the bus stops delivering state
            // events to a destroyed fragment.
            EventBus.getDefault().unregister(CoinDialogFragment.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Installs the back-key listener each time the dialog resumes; getDialog() is used here
     * without a null check, inside the try.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        try {
                            // Block the back key until the coin update has finished
                            if (coinState != 2) {
                                ToastMaker.showToast(getActivity(), getString(R.string.coin_updating_toast));
                                return true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Other keys, back with state 2, and the case where showing the toast threw
                    // all return false, so default handling runs.
                    return false;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //region SETTERS
    public CoinDialogFragment configure(int coins, int delayInMillis, boolean showCloseButton, boolean autoDismiss, int coinUpdateState, DialogCallbacks dismissCallback ) {
        // Returns this so calls can be chained before showing the dialog. coinUpdateState only
        // lasts until onCreateView replaces it with the stored preference.
        this.coinsToAward = coins;
        this.delayMillis = delayInMillis;
        this.showCloseButton = showCloseButton;
        this.autoDismiss = autoDismiss;
        this.coinState = coinUpdateState;
        this.dismissCallback = dismissCallback;
        return CoinDialogFragment.this;
    }
    //endregion
    final void animateCoinIn(){
        // First step of the non-gift drop. It loads the static coin into the gif view, bounces the
        // coins container for 500 ms, and then hands off to animateStaticCoin.
        try {
            // The Glide load needs an attached activity. When detached, the load is skipped but
            // the bounce still runs.
            if(isAdded()){
                Glide
                        .with(getActivity())
                        .load(R.mipmap.coin)
                        .into(gifCoinView);
            }
            YoYo
                    .with(Techniques.BounceIn)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                // The views are made visible at animation start, so they appear
                                // already scaled down rather than flashing at full size.
                                gifCoinView.setVisibility(View.VISIBLE);
                                gifCoinContainer.setVisibility(View.VISIBLE);
                                SoundPlayer.getInstance().play(R.raw.bloop, false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animateStaticCoin();
                        }
                    })
                    .duration(500)
                    .playOn(coinsContainer);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void updateCoinPivot() {
        try {
            if (isAdded()) {
                // Sets the pivot to the horizontal centre and the bottom edge of the gif
                // container. For example, with left 40, top 10 and a size of 80, the pivot is (80,
                // 90).
                coinsContainer.setPivotX(gifCoinContainer.getLeft() + coinsContainer.getContext().getResources().getDimensionPixelSize(R.dimen.coin_dialog_gif_coin_container_size) / 2);
                coinsContainer.setPivotY(gifCoinContainer.getTop() + getResources().getDimensionPixelSize(R.dimen.coin_dialog_gif_coin_container_size));
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Bounces the single flying coin into view for 500 ms and then starts the first fly-up. That
     * fly-up is the start of the loop that CoinFlyAnimationListener repeats.
     */
    private void animateStaticCoin(){
        try {
            if(isAdded() && getActivity() != null){
                Glide
                        .with(getActivity())
                        .load(R.mipmap.coin)
                        .into(coinView);
            }
            YoYo
                    .with(Techniques.BounceIn)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                coinView.setVisibility(View.VISIBLE);
                                coinContainer.setVisibility(View.VISIBLE);
                            } catch (Exception err){
                                err.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                animateCoinFlyUp();
                            } catch (Exception err){
                                err.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(coinView);
        } catch (Exception err){
            err.printStackTrace();
        }
    }

    /**
     * Moves the coin from its start down by the container's height over 300 ms while fading it in.
     * Each run ends in CoinFlyAnimationListener, which may call this again.
     */
    final void animateCoinFlyUp(){
        // Returns early when setupViews has not yet looked up these views.
        if (coinContainer == null || coinView == null)
            return;
        final AnimatorSet animationBuilder = new AnimatorSet();
        // The five alpha values are evenly spaced, so opacity reaches 0.8 at a quarter of the
        // eased progress and 1.0 at half, then holds.
        animationBuilder.playTogether(
                ObjectAnimator.ofFloat(coinView, "translationY", 0, coinContainer.getHeight()),
                ObjectAnimator.ofFloat(coinView, "alpha", 0.0f, 0.8f, 1.0f, 1.0f, 1.0f)
        );
        animationBuilder.setInterpolator(new PowerEaseInOutInterpolator());
        // A new listener is attached on each run. It decrements coinsToAward and decides whether
        // another drop follows.
        animationBuilder.addListener(new CoinFlyAnimationListener(CoinDialogFragment.this));
        try {
            animationBuilder
                    .setDuration(300)
                    .start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Slide-out used by the timed dismiss tasks. It is skipped when the fragment is already
     * detached, and the check is made again before dismiss because the fragment can detach during
     * the animation.
     */
    final void dismissDialog(){
        try {
            if(isAdded()){
                YoYo
                        .with(Techniques.SlideOutDown)
                        .duration(350)
                        .withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if(isAdded()){
                                    try {
                                        dismiss();
                                    } catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        })
                        .duration(600)
                        .playOn(rootView);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Plays the coin sound and dips the coin gif by globalPadding and back over 200 ms with
     * overshoot; called once per landed coin.
     */
    final void bounceCoin(){
        try{
            SoundPlayer.getInstance().play(R.raw.get_coin, false);
            ObjectAnimator animator = ObjectAnimator.ofFloat(gifCoinView, "translationY", 0, globalPadding, 0);
            animator
                    .setInterpolator(new OvershootInterpolator());
            animator
                    .setDuration(200)
                    .start();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reveals the star views in a cascade of 300 ms bounces. The big stars start together; the
     * middle pair starts when the big left star ends, and the small pair when the middle right
     * star ends, about 900 ms in all.
     */
    final void animateStars(View rootView) {
        final TextView bigStarRight = (TextView) rootView.findViewById(R.id.bigStarRight);
        final TextView bigStarLeft = (TextView) rootView.findViewById(R.id.bigStarLeft);
        final TextView midStarLeft = (TextView) rootView.findViewById(R.id.midStarLeft);
        final TextView midStarRight = (TextView) rootView.findViewById(R.id.midStarRight);
        final TextView smallStarLeft = (TextView) rootView.findViewById(R.id.smallStarLeft);
        final TextView smallStarRight = (TextView) rootView.findViewById(R.id.smallStarRight);
        // Each star becomes visible in onAnimationStart, so it appears already scaled down by
        // BounceIn.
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
                .duration(300).playOn(bigStarRight);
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

                    @Override
                    public void onAnimationEnd(Animator animation) {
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
                                .duration(300).playOn(midStarLeft);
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

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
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
                                                .duration(300).playOn(smallStarLeft);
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
     * Gift-path exit. It fades the gif container for 500 ms, then slides the coin gif up and out
     * for 500 ms, and finally adjusts the popup's layout.
     */
    final void fadeCoinsOut(){
        YoYo.with(Techniques.FadeOut)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Swaps the animated gif for the static coin image while the fade runs.
                        Glide
                                .with(getActivity())
                                .load(R.mipmap.coin)
                                .into(gifCoinView);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        YoYo.with(Techniques.FadeOutUp)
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
                                        // The API-level check guards a LayoutTransition method
                                        // that is missing on older platforms.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            popupContainer.getLayoutTransition().enableTransitionType(4);
                                        }
                                        // Removes the horizontal padding and keeps the global
                                        // padding only at the top and bottom.
                                        int paddingGlobal = getResources().getDimensionPixelSize(R.dimen.global_padding);
                                        popupContainer.setPadding(0, paddingGlobal, 0, paddingGlobal);
                                    }
                                })
                                .duration(500)
                                .playOn(gifCoinView);
                    }
                })
                .duration(500)
                .playOn(gifCoinContainer);
    }
}
