/*
 * Runs the store screen: it loads store packages and coin packages from the cache or the server
 * and reveals them in two grids. The reveal is a chain of delayed steps: a row of circles slides
 * down, then the grids fill and bounce in, and the grids can optionally pulse and open a
 * preselected item. A coin purchase runs through BazaarBilling: launch, then server verification,
 * then consume. The toolbar coin counter is redrawn after the consume step. The callbacks share
 * fields on this fragment, and selectedTab, selectedPosition and forceRefresh must be set before
 * the view is created.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.widget.ProgressView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.Achievements;
import ir.talbetro.ninjaquiz.model.rest.PurchaseResponse;
import ir.talbetro.ninjaquiz.model.store.CoinPackage;
import ir.talbetro.ninjaquiz.model.store.PurchaseItem;
import ir.talbetro.ninjaquiz.model.store.StoreItemsResponse;
import ir.talbetro.ninjaquiz.model.store.StorePackage;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.ObservableScrollView;
import ir.talbetro.ninjaquiz.ui.customui.WrapGridView;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StoreFragment extends Fragment {

    /**
     * When true, loadStoreItems skips the cache and goes straight to the server.
     */
    private boolean forceRefresh;
    /**
     * Row of alternating circles built by drawPardeCircles and slid into place by
     * animateStoreEntrance.
     */
    private LinearLayout pardeLayout;
    /**
     * Mirrors setMenuVisibility; the entrance sound plays only while this is true.
     */
    private boolean menuVisible;
    private StorePackageAdapter storeAdapter;
    private CoinPackageAdapter coinAdapter;
    private String logTag = "StoreFragment";
    /**
     * Circle counts per screen tier, picked by getCircleCount; the default of 6 covers every tier
     * not matched there.
     */
    private final int circleCountXLarge = 10;
    private final int circleCountLarge = 8;
    private final int circleCountDefault = 6;
    private final int circleCountSmall = 4;
    private ObservableScrollView scrollView;
    /**
     * Set to true only by a successful setup result, and set back to false after every consume
     * result. While false, startCoinPurchase re-initialises billing instead of buying.
     */
    private boolean billingConnected = false;
    private DialogFragment failedPurchaseDialog;
    private DialogFragment loadingDialog;
    /**
     * The coin purchase built by the most recent startCoinPurchase call.
     */
    private PurchaseItem purchaseItem;
    /**
     * Achievements returned by the last status-200 verification; showAchievements displays them
     * after a successful consume.
     */
    private List<Achievements> achievements = new ArrayList<>();
    /**
     * Counts automatic re-verifications across calls to verifyPurchaseWithServer. At 5 the retries
     * stop and the failed-purchase dialog appears. The only reset is in that dialog's code-11
     * retry.
     */
    private int purchaseRetryCount = 0;
    /**
     * Grid position of the coin package being bought. Failure paths hand it back to
     * coinAdapter.setSelectedPosition after startCoinPurchase cleared it to -1.
     */
    private int pendingPurchasePosition = -1;
    TextView coinNumber;
    int coinPaddingLeft;
    int coinPaddingRight;
    /**
     * Runs every delayed entrance step and the final counter layout step; onPause and
     * onDestroyView clear all of its callbacks at once.
     */
    Handler handler = new Handler();
    RelativeLayout coinNumberContainer;
    FrameLayout coinImage;
    private LinearLayout gridContainer;
    private ProgressView progressView;
    private WrapGridView storeGrid;
    private WrapGridView zarrabkhuneGrid;
    /**
     * 0 selects the store grid and 1 the coin grid for the post-entrance highlight; any other
     * value only plays the sound.
     */
    private int selectedTab = -1;
    /**
     * -1 means nothing to highlight. The purchase helpers set it back to -1 after acting, so the
     * preselection is used at most once.
     */
    private int selectedPosition = -1;
    /**
     * The single entrance step currently posted on handler. Each step nulls it when it runs, so
     * onResume re-posts only a step that has not run yet.
     */
    private Runnable pendingEntrance;

    public StoreFragment() {
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);

        // Billing is initialised on every view creation. The answer arrives asynchronously at
        // billingSetupListener, so billingConnected stays false until then.
        BazaarBilling.getInstance().initBilling(getActivity(), billingSetupListener);
        setupToolbar(view);
        bindViews(view);
        // EventBus throws when the same subscriber registers twice, so the check guards repeated
        // view creation. onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after bindViews has filled the view fields, because the scheduled
        // entrance steps use them.
        loadStoreItems();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        this.menuVisible = visible;
        super.setMenuVisibility(visible);
    }

    private void bindViews(View view) {
        scrollView = (ObservableScrollView) view.findViewById(ir.tapsell.sdk.R.id.scrollView);
        gridContainer = (LinearLayout) view.findViewById(R.id.gridContainer);
        storeGrid = (WrapGridView) view.findViewById(R.id.storeGrid);
        zarrabkhuneGrid = (WrapGridView) view.findViewById(R.id.zarrabkhuneGrid);
        storeGrid.setNumColumns(UiUtils.getFallbackTier(getActivity()));
        zarrabkhuneGrid.setNumColumns(UiUtils.getFallbackTier(getActivity()));
        storeAdapter = new StorePackageAdapter(getActivity(), getFragmentManager());
        storeGrid.setAdapter(storeAdapter);
        coinAdapter = new CoinPackageAdapter(getActivity());
        zarrabkhuneGrid.setAdapter(coinAdapter);
        progressView = (ProgressView) view.findViewById(R.id.progressView);
        // The spinner runs until the circle row starts sliding or the server fetch fails; both
        // paths call hideProgress.
        progressView.start();
        pardeLayout = (LinearLayout) view.findViewById(R.id.parde);
        // The circles are drawn here because their height also sets the coin grid's top padding.
        drawPardeCircles(pardeLayout);
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.mainToolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        title.setText(getString(R.string.store));
        TextView questionButton = (TextView) toolbar.findViewById(R.id.questionBtn);
        questionButton.setOnClickListener(v -> showHelpDialog(v));
        coinNumberContainer = (RelativeLayout) toolbar.findViewById(R.id.coinNumberContainer);
        coinNumber = (TextView) toolbar.findViewById(R.id.coinNumber);
        coinImage = (FrameLayout) toolbar.findViewById(R.id.imgCoin);
        coinNumberContainer.setVisibility(View.VISIBLE);
    }

    final void showHelpDialog(View v) {
        DialogFactory.showDialog(getFragmentManager(), R.string.helpDialogTitle, R.string.store_help_dialog, R.string.getit, null, false, false, null);
    }

    private void drawPardeCircles(LinearLayout pardeLayout) {
        try {
            Display display = getActivity().getWindowManager().getDefaultDisplay();

            // Each circle's width x is the screen width split evenly. For example, a 1080 px
            // screen with the default 6 circles gives x = 180.
            int width = display.getWidth();
            int circleCount = getCircleCount();
            int x = width / circleCount;

            int maxCircleHeight = getResources().getDimensionPixelSize(R.dimen.store_parde_max_circle_height);
            // The height is capped by a dimension resource. With a 120 px cap and x = 180, every
            // circle is 180 wide and 120 tall.
            int y = Math.min(x, maxCircleHeight);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pardeLayout.getLayoutParams();
            // The row sits below the toolbar and is then pulled up by half a circle width, -90 px
            // for x = 180.
            layoutParams.setMargins(0, -x / 2, 0, 0);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.mainToolbar);
            pardeLayout.setLayoutParams(layoutParams);

            for (int i = 0; i < circleCount; i++) {
                View child = new View(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(x, y);

                // Even indexes are red and odd ones white, so an even count starts on red and ends
                // on white.
                if (i % 2 == 0) {
                    child.setBackgroundResource(R.drawable.circle_red_parde);
                } else {
                    child.setBackgroundResource(R.drawable.circle_white_parde);
                }
                pardeLayout.addView(child, lp);
            }
            // The curtain height is 1.2 × y / 2. With y = 120 that is 72 px, and 5 dp is added to
            // it as the coin grid's top padding.
            int pardeHeight = (int) (1.2F * y / 2.0F);
            zarrabkhuneGrid.setPadding(zarrabkhuneGrid.getPaddingLeft(), pardeHeight + AppUtils.dpToPx(getResources(), 5),
                    zarrabkhuneGrid.getPaddingRight(), zarrabkhuneGrid.getPaddingBottom());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the screen tier to a count: 1 gives 4, 4 gives 8, 5 gives 10, and any other tier or a
     * thrown exception gives 6.
     */
    private int getCircleCount() {
        int circleCount = circleCountDefault;
        try {
            switch (UiUtils.getScreenSizeTier(getActivity())) {
                case 1:
                    circleCount = circleCountSmall;
                    break;
                case 4:
                    circleCount = circleCountLarge;
                    break;
                case 5:
                    circleCount = circleCountXLarge;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return circleCount;
    }

    /**
     * First stage of the entrance chain, posted 600 ms ahead. It is kept in pendingEntrance so a
     * pause can drop it and a resume can post it again.
     */
    private void scheduleShowItems(final List<StorePackage> storeItems, final List<CoinPackage> coinItems) {
        // Both onPause and onDestroyView clear this handler. An entrance dropped by a pause within
        // the 600 ms is posted again from onResume.
        pendingEntrance = () -> {
            // Cleared before the work runs so a later onResume cannot post a stage that has
            // already started.
            pendingEntrance = null;
            animateStoreEntrance(storeItems, coinItems);
        };
        handler.postDelayed(pendingEntrance, 600);
    }

    /**
     * Slides the circle row from one row-height above its place down to 0 over 500 ms with an
     * overshoot. Its start hides the spinner and reveals the row; its end fills the grids and
     * redraws the counter.
     */
    final void animateStoreEntrance(final List<StorePackage> storeItems, final List<CoinPackage> coinItems) {
        try {
            ObjectAnimator pa = ObjectAnimator.ofFloat(pardeLayout, "translationY",
                    -pardeLayout.getHeight(), 0f);
            pa.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    try {
                        hideProgress();
                        pardeLayout.setVisibility(View.VISIBLE);

                        // The listener can fire after the fragment has detached, hence the
                        // activity check; the sound also waits for this page to be the visible
                        // menu.
                        if (getActivity() != null && menuVisible) {
                            SoundPlayer.getInstance().play(R.raw.store_activity, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    try {
                        showStoreItems(storeItems, coinItems);
                        // The counter is redrawn from the stored coin count rather than from the
                        // loaded packages.
                        updateCoinNumber(new CoinChangedEvent(AppDatabaseHelper.getInstance().getCoin2()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            pa.setInterpolator(new OvershootInterpolator());
            pa.setDuration(500).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cache is used only when both lists are non-null and non-empty. Either one missing
     * triggers a full server fetch, and so does any exception here.
     */
    private void loadStoreItems() {
        try {
            if (forceRefresh) {
                fetchStoreFromServer();
            } else {
                List<StorePackage> storeItems = CacheManager.getInstance().getStorePackages(getActivity());
                List<CoinPackage> coinItems = CacheManager.getInstance().getCoinPackages(getActivity());
                if (coinItems == null || coinItems.size() == 0) {
                    fetchStoreFromServer();
                    return;
                }
                if (storeItems == null || storeItems.size() == 0) {
                    fetchStoreFromServer();
                    return;
                }
                scheduleShowItems(storeItems, coinItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fetchStoreFromServer();
        }
    }

    /**
     * On success both lists are cached, and the entrance is scheduled even if caching threw. On
     * failure the spinner stops and a retry dialog is shown. Accepting that dialog re-runs
     * loadStoreItems, so the cache is tried again first unless forceRefresh is set.
     */
    private void fetchStoreFromServer() {
        NinjaApiClient.getMainInstance().getStoreItems(new Callback<StoreItemsResponse>() {
            @Override
            public void success(StoreItemsResponse storeItemsResponse, Response response) {
                try {
                    CacheManager.getInstance().setStorePackages(getActivity(), storeItemsResponse.getStore());
                    CacheManager.getInstance().setCoinPackages(getActivity(), storeItemsResponse.getZarrabkhune());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The response lists go to the grids without the emptiness check that the cache
                // path applies.
                scheduleShowItems(storeItemsResponse.getStore(), storeItemsResponse.getZarrabkhune());
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                try {
                    DialogFactory.showDialog(getFragmentManager(),
                            getString(R.string.error),
                            getString(R.string.server_connecting_failed),
                            getString(R.string.retry),
                            null, true, false, new DialogCallback() {
                                @Override
                                public void onAccept() {
                                    loadStoreItems();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The adapters receive their data before the grid bounces in. The second stage reuses
     * pendingEntrance, so a pause in this 100 ms window is also re-posted by onResume, with its
     * 600 ms delay.
     */
    private void showStoreItems(List<StorePackage> storeItems, List<CoinPackage> coinItems) {
        storeAdapter.setPackages(storeItems);
        coinAdapter.setPackages(coinItems);
        pendingEntrance = () -> {
            pendingEntrance = null;
            animateGridEntrance(storeItems, coinItems);
        };
        handler.postDelayed(pendingEntrance, 100);
    }

    /**
     * The grid container becomes visible only as the 800 ms bounce starts. The highlight follows
     * only when a position was preselected.
     */
    final void animateGridEntrance(final List<StorePackage> storeItems, final List<CoinPackage> coinItems) {
        YoYo.with(Techniques.BounceInUp)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        gridContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (selectedPosition > -1) {
                            postStoreScroll(storeItems, coinItems);
                        }
                    }
                })
                .duration(800)
                .playOn(gridContainer);
    }

    /**
     * Posting onto the scroll view queues the highlight behind the work already waiting on the
     * main thread, after the bounce has finished.
     */
    private void postStoreScroll(final List<StorePackage> storeItems, final List<CoinPackage> coinItems) {
        scrollView.post(() -> highlightSelectedItem(storeItems, coinItems));
    }

    /**
     * For tab 0 it scrolls to the store grid, pulses the child at selectedPosition, then opens
     * that package. For tab 1 it pulses the coin child without scrolling and then starts that
     * purchase. The child index is taken to equal the adapter position.
     */
    final void highlightSelectedItem(final List<StorePackage> storeItems, final List<CoinPackage> coinItems) {
        try {
            SoundPlayer.getInstance().play(R.raw.bloop, false);

            if (selectedTab == 0) {
                scrollView.smoothScrollTo(0, storeGrid.getTop());
                SafeViewAnimations.pulse(storeGrid.getChildAt(selectedPosition), () -> purchaseStorePackage(storeItems));
            } else if (selectedTab == 1) {
                SafeViewAnimations.pulse(zarrabkhuneGrid.getChildAt(selectedPosition), () -> purchaseCoinPackage(coinItems));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a click for the preselected cell and then opens the package dialog for
     * storeItems[selectedPosition]. The reset to -1 happens only if both succeed; an exception
     * such as an out-of-range index leaves the preselection set.
     */
    void purchaseStorePackage(List<StorePackage> storeItems) {
        try {
            storeGrid.performItemClick(storeGrid.getChildAt(selectedPosition), selectedPosition, storeGrid.getItemIdAtPosition(selectedPosition));
            DialogFactory.showStorePackageDialog(getActivity(), getFragmentManager(), storeItems.get(selectedPosition), true, null);
            selectedPosition = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the fragment is detached it returns before the reset, leaving selectedPosition
     * unchanged.
     */
    void purchaseCoinPackage(List<CoinPackage> coinItems) {
        try {
            if (!isAdded() || getActivity() == null)
                return;
            CoinPackage coinPackage = coinItems.get(selectedPosition);
            startCoinPurchase(coinPackage, selectedPosition);
            selectedPosition = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wrapped because it is also reached from animation and network callbacks.
     */
    private void hideProgress() {
        try {
            progressView.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscriber for BuyCoinEvent, which carries a package and its grid position; it goes through
     * the same startCoinPurchase checks as a preselected purchase.
     */
    @Subscribe
    public void buyCoin(BuyCoinEvent buyCoinEvent) {
        Logger.log(logTag, "Buy Coin Event Received");
        startCoinPurchase(buyCoinEvent.getCoinPackage(), buyCoinEvent.getPosition());
    }

    /**
     * The adapters are refreshed on every resume. An entrance stage dropped by onPause is posted
     * again here with a 600 ms delay.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (storeAdapter != null)
                storeAdapter.notifyDataSetChanged();
            if (coinAdapter != null)
                coinAdapter.notifyDataSetChanged();
            if (pendingEntrance != null) {
                // Removing the runnable first keeps it from being queued twice when it is still
                // pending.
                handler.removeCallbacks(pendingEntrance);
                handler.postDelayed(pendingEntrance, 600);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            // This drops every pending callback, including the counter layout step.
            // pendingEntrance keeps its value so onResume can post it again.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        try {
            ((MainActivity) getActivity()).hideQuestionButton();
            SoundPlayer.getInstance().release();
            handler.removeCallbacksAndMessages(null);
            // Pairs with the registration in onCreateView.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Does nothing unless MainActivity reports a login. When billing is connected it fills
     * purchaseItem: the goldCoin type, the total coin count, the SKU, and a fee of cost × 1000 (a
     * cost of 5 gives 5000). It then remembers the position, launches the Bazaar flow and shows a
     * loading dialog. When billing is not connected it only re-initialises billing if the Bazaar
     * package is installed, so the user has to start the purchase again; otherwise it shows the
     * unavailable dialog and sends feedback.
     */
    private void startCoinPurchase(CoinPackage coinItem, int position) {
        if (((MainActivity) getActivity()).checkLoggedIn()) {
            if (billingConnected) {
                try {
                    // Clears the adapter's selection; the failure paths later restore it from
                    // pendingPurchasePosition.
                    coinAdapter.setSelectedPosition(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.log(logTag, "Bazaar Connected");
                purchaseItem = new PurchaseItem();
                purchaseItem.setPurchaseType(PurchaseItem.PurchaseType.goldCoin);
                purchaseItem.setValue(coinItem.getTotalCoinCount());
                purchaseItem.setSkU(coinItem.getSku());
                try {
                    // If computing the cost throws, the fee falls back to 0 and the purchase still
                    // goes ahead.
                    purchaseItem.setFee(coinItem.getCost() * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    purchaseItem.setFee(0);
                }
                pendingPurchasePosition = position;
                Logger.log(logTag, "Send purchase To Bazaar");
                // The extra argument comes from buildPurchaseKey, which joins the SKU, fee and
                // coin value; the outcome arrives at purchaseFlowListener.
                BazaarBilling.getInstance().launchPurchase(getActivity(), purchaseItem, purchaseFlowListener, buildPurchaseKey(purchaseItem));
                try {
                    // This dialog stays open through verification and consumption; the failure and
                    // consume paths dismiss it.
                    loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.log(logTag, "Bazaar not connected");
                if (AppUtils.isAppInstalled(getActivity(), "com.farsitel.bazaar")) {
                    // The setup result lands in onBillingSetupResult; this call does not itself
                    // resume the purchase.
                    BazaarBilling.getInstance().initBilling(getActivity(), billingSetupListener);
                } else {
                    showBazaarNotAvailableDialog();
                    AppUtils.submitFeedback(coinItem.getSku(), "کافه بازار نصب نیست");
                }
            }
        }
    }

    /**
     * Accept opens support; dismiss and retry are deliberately empty.
     */
    private void showBazaarNotAvailableDialog() {
        try {
            DialogFactory.showInfoDialog(getFragmentManager(),
                    getString(R.string.bazzarNotAvailable_title),
                    getString(R.string.bazzarNotAvailable),
                    "",
                    getString(R.string.go_to_support),
                    R.drawable.popup_btn_blue_selector,
                    true, new DialogCallback() {
                        @Override
                        public void onAccept() {
                            try {
                                StoreNavigator.openSupport(getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onRetry() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initialisers run when the fragment is constructed, so this listener already exists
     * when onCreateView passes it to initBilling.
     */
    BillingCallbacks.CheckCallback billingSetupListener = result -> onBillingSetupResult(result);

    /**
     * Success sets billingConnected to true. A failed result leaves it as it was and shows the
     * unavailable dialog; an exception forces it to false.
     */
    void onBillingSetupResult(BazaarResult result) {
        try {
            if (result.isSuccess()) {
                billingConnected = result.isSuccess();
            } else {
                showBazaarNotAvailableDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            billingConnected = false;
        }

    }

    BillingCallbacks.EventListener purchaseFlowListener = (result, payload) -> onPurchaseFlowResult(result, payload);

    /**
     * On success the payload is rebuilt from its item type, JSON and signature and sent for server
     * verification. That rebuild can throw JSONException, which reports the purchase as failed and
     * restores the grid selection. A failed flow shows a toast and closes the loading dialog.
     */
    void onPurchaseFlowResult(BazaarResult result, Payload payload) {
        if (result.isSuccess()) {
            try {
                Payload finalPayload = new Payload(payload.getItemType(), payload.getOriginalJson(), payload.getSignature());
                verifyPurchaseWithServer(finalPayload);
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    ToastMaker.showToast(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer), Toast.LENGTH_LONG);
                    if (coinAdapter != null) {
                        coinAdapter.setSelectedPosition(pendingPurchasePosition);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            try {
                ToastMaker.showToast(getActivity(), getString(R.string.purchasedFailed), Toast.LENGTH_LONG);
                dismissLoadingDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passed to queryInventory both after a status-200 verification and from the code-12 retry.
     */
    BillingCallbacks.ConsumeCallback consumeListener = (payload, answer) -> onConsumeResult(payload, answer);

    /**
     * On success it shows a toast, redraws the counter from the coins that verification already
     * stored, closes the loading dialog and shows any achievements. On failure it offers a code-12
     * retry of the consume step. Either way billing is then disconnected, so the next purchase
     * re-initialises it first.
     */
    void onConsumeResult(Payload payload, BazaarResult answer) {
        if (answer.isSuccess()) {
            try {
                ToastMaker.showToast(getActivity(), getString(R.string.purchase_successful));
                int selectCoinNumberOf = AppDatabaseHelper.getInstance().getCoin2();
                updateCoinNumber(new CoinChangedEvent(selectCoinNumberOf));
                dismissLoadingDialog();
                showAchievements();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Code 12 makes the dialog's retry button call queryInventory again with the same
            // payload.
            showFailedPurchaseDialog(payload, 12);
            try {
                ToastMaker.showToast(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer));
                dismissLoadingDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            BazaarBilling.getInstance().disconnect();
            billingConnected = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A 200 status stores the coins and timed coins, keeps the achievements and then consumes. A
     * 401 or a network failure re-sends at once until purchaseRetryCount reaches 5; starting from
     * 0 that is six requests in all before the code-11 dialog. A 403 reports that the purchase was
     * already consumed, a 404 is parsed by handlePurchaseError, and any other status goes straight
     * to the code-11 dialog.
     */
    private void verifyPurchaseWithServer(final Payload payload) {
        NinjaApiClient.getMainInstance().checkPurchase(payload.getPackageName(), payload.getSku(), payload.getToken(), new Callback<PurchaseResponse>() {
            @Override
            public void success(PurchaseResponse response, Response response2) {
                if (response.getStatus() == 200) {
                    try {
                        AppDatabaseHelper.getInstance().updateCoins(response.getCoin(), response.getTimedCoin());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    achievements = response.getAchievement();
                    // Consumption starts only after the server has accepted the purchase and the
                    // coins are stored locally.
                    BazaarBilling.getInstance().queryInventory(payload, consumeListener);
                } else if (response.getStatus() == 401) {
                    if (purchaseRetryCount < 5) {
                        purchaseRetryCount++;
                        verifyPurchaseWithServer(payload);
                    } else {
                        showFailedPurchaseDialog(payload, 11);
                        try {
                            dismissLoadingDialog();
                            ToastMaker.showToast(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer), Toast.LENGTH_LONG);
                            if (coinAdapter != null) {
                                coinAdapter.setSelectedPosition(pendingPurchasePosition);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } else if (response.getStatus() == 403) {
                    try {
                        dismissLoadingDialog();
                        ToastMaker.showToast(getActivity(), getString(R.string.purchasedAlreadyConsumed));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else if (response.getStatus() == 404) {
                    try {
                        dismissLoadingDialog();
                        handlePurchaseError(response.getContent());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    try {
                        showFailedPurchaseDialog(payload, 11);
                        dismissLoadingDialog();
                        ToastMaker.showToast(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer), Toast.LENGTH_LONG);
                        if (coinAdapter != null) {
                            coinAdapter.setSelectedPosition(pendingPurchasePosition);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (purchaseRetryCount < 5) {
                    purchaseRetryCount++;
                    verifyPurchaseWithServer(payload);
                } else {
                    try {
                        showFailedPurchaseDialog(payload, 11);
                        AppUtils.submitFeedback(payload.getSku(), "مشکل در چک کردن خرید با سرور");
                        ToastMaker.showToast(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer), Toast.LENGTH_LONG);
                        dismissLoadingDialog();
                        if (coinAdapter != null) {
                            coinAdapter.setSelectedPosition(pendingPurchasePosition);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Only the most recently shown loading dialog is dismissed; the field is not cleared
     * afterwards.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows one dialog per achievement, in list order; a null or empty list shows nothing.
     */
    private void showAchievements() {
        try {
            if (achievements != null && achievements.size() > 0) {
                for (Achievements ach : achievements) {
                    DialogFactory.showAchievementDialog(getActivity(), getFragmentManager(), false, ach, true, true, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, SKU "pack_a" with fee 5000 and value 1200 gives "pack_a/5000/1200".
     */
    public static String buildPurchaseKey(PurchaseItem item) {
        return item.getSkU() + "/" + item.getFee() + "/" + item.getValue();
    }

    /**
     * A toast appears only when error_description equals that exact text. Any other content shows
     * nothing, and malformed JSON is just logged.
     */
    private void handlePurchaseError(String content) {
        try {
            JSONObject mainCon = new JSONObject(content);
            if (mainCon.has("error_description")) {
                if (mainCon.getString("error_description").equals("Product is not found.")) {
                    ToastMaker.showToast(getActivity(), getString(R.string.purchase_not_found), Toast.LENGTH_LONG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // code 11 retries the server verification, code 12 retries the consume step
    private void showFailedPurchaseDialog(final Payload payload, final int code) {
        // The retry button first opens a fresh loading dialog and then re-runs the step chosen by
        // code. setCancelable(false) stops the back button from dismissing the dialog.
        try {
            failedPurchaseDialog = DialogFactory.showInfoDialog(getFragmentManager(),
                    getString(R.string.failed_purchase), getString(R.string.failed_purchase_description),
                    getString(R.string.icon_cartooni_coins), getString(R.string.retry), 0, true, new DialogCallback() {
                        @Override
                        public void onAccept() {
                            try {
                                loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            switch (code) {
                                case 11:
                                    verifyPurchaseWithServer(payload);
                                    // The verification request is asynchronous, so this reset
                                    // happens before its reply, and the retried verification gets
                                    // a fresh allowance of five re-sends.
                                    purchaseRetryCount = 0;
                                    break;
                                case 12:
                                    BazaarBilling.getInstance().queryInventory(payload, consumeListener);
                                    break;
                            }
                        }
                    });
            failedPurchaseDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when the shown text parses to the stored coin count; text that does not parse
     * only logs and carries on. Guests show the guest-coin preference instead of the event value.
     * The counter is hidden, its text is set, and its width is measured. After 200 ms
     * animateCoinIn reveals it.
     */
    public void updateCoinNumber(final CoinChangedEvent event) {
        try {
            if (coinNumber != null
                    && Integer.parseInt(coinNumber.getText().toString()) == AppDatabaseHelper.getInstance().getCoin2()) {
                return;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (AppDatabaseHelper.getInstance().getProfile().isGuest()) {
            event.setCoin(AppPreferences.getGuestCoin(getActivity()));
        }
        coinImage.setVisibility(View.INVISIBLE);
        coinNumber.setVisibility(View.INVISIBLE);
        coinPaddingRight = getResources().getDimensionPixelSize(R.dimen.coin_padding_left);
        coinPaddingLeft = getResources().getDimensionPixelSize(R.dimen.coin_padding_left);
        coinNumber.setPadding(coinPaddingLeft, 0, coinPaddingRight, 0);
        // Counts of 10000 or more switch the text to 15 dip before it is set; for example, 12000
        // takes this branch.
        if (event.getCoin() < 10000) {
            coinNumber.setText(NumberFormatter.format(String.valueOf(event.getCoin())));

        } else {
            coinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            coinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            coinNumber.setText(NumberFormatter.format(String.valueOf(event.getCoin())));
        }
        // Text longer than three characters gets a fixed 200 px width before the measured width
        // below replaces the layout width.
        if (coinNumber.getText().toString().length() > 3) {
            coinNumber.setWidth(200);
            coinNumber.requestLayout();
        }


        TextPaint paint = coinNumber.getPaint();
        Rect bounds = new Rect();
        // The end index is the length of the same formatted string just set as the text.
        paint.getTextBounds(coinNumber.getText().toString(), 0, NumberFormatter.format(String.valueOf(event.getCoin())).length(), bounds);
        // The measured width is the text bounds plus both paddings plus the radius_tiny dimension.
        coinNumber.getLayoutParams().width = bounds.width() + coinPaddingLeft + coinPaddingRight + getResources().getDimensionPixelSize(R.dimen.radius_tiny);
        coinNumber.requestLayout();
        coinNumberContainer.requestLayout();
        coinNumber.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateCoinIn();
            }
        }, 200);
    }

    /**
     * Scales the coin image in over 250 ms. When that ends, the number's width grows from 0 to its
     * laid-out width over 400 ms, after a 200 ms delay and with an overshoot. Finally, 100 ms
     * later, the width is recomputed from the text bounds and the container is shown.
     */
    public void animateCoinIn() {
        // A one-element array lets the update lambda write a value that the end listener reads
        // back.
        final int[] width = {0};
        AnimatorSet inAnimBuilder = SafeViewAnimations.createScaleInAnimator(coinImage);
        inAnimBuilder.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator arg0) {
                coinImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                ValueAnimator containerAnimator = ValueAnimator
                        .ofInt(0, coinNumber.getWidth());
                containerAnimator.addUpdateListener(animator -> {
                    width[0] = (Integer) animator.getAnimatedValue();
                    coinNumber.getLayoutParams().width = width[0];
                    coinNumber.requestLayout();
                });
                containerAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator arg0) {
                        coinNumber.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        try {
                            coinNumber.setVisibility(View.VISIBLE);
                            coinImage.setVisibility(View.VISIBLE);
                            // Re-applies the last animated width, since the overshoot can stop on
                            // a frame other than the target.
                            coinNumber.getLayoutParams().width = width[0];
                            coinNumber.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (handler == null)
                            handler = new Handler();
                        // Posted on handler, so onPause and onDestroyView also cancel this final
                        // layout step.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layoutCoinNumber();
                            }
                        }, 100);
                    }

                    void layoutCoinNumber() {
                        try {
                            TextPaint paint = coinNumber.getPaint();
                            Rect bounds = new Rect();
                            paint.getTextBounds(coinNumber.getText().toString(), 0, coinNumber.getText().toString().length(), bounds);
                            // Uses the same formula as updateCoinNumber, so the counter settles on
                            // the text-based width after the animation.
                            coinNumber.getLayoutParams().width = bounds.width() + coinPaddingLeft + coinPaddingRight + getResources().getDimensionPixelSize(R.dimen.radius_tiny);
                            coinNumber.requestLayout();
                            coinNumberContainer.requestLayout();
                            coinNumberContainer.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                containerAnimator.setInterpolator(new OvershootInterpolator());
                containerAnimator.setStartDelay(200);
                containerAnimator.setDuration(400).start();
            }

        });
        inAnimBuilder.setDuration(250).start();
    }

    /**
     * The coin counter's width animation in animateCoinIn: each frame writes the animated width
     * into sections[0], and AdHandler lays the counter out at the end.
     */
    interface SectionHandler {
        void handleResult(int[] sections, ValueAnimator animator);

        interface AdHandler {
            void handle();
        }
    }
}
