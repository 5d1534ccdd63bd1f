/*
 * Shows coin packages in a grid and runs the in-app purchase of one of them. A tap arrives as a
 * BuyCoinEvent on the EventBus, and startPurchase launches billing. A successful billing result is
 * checked with the game server, and a server success leads to queryInventory with consumeListener,
 * whose result refreshes the coin display. onCreateView starts billing, and its check callback
 * sets bazaarAvailable; a purchase is launched only once that flag is true. The steps share
 * purchaseItem, selectedIndex, retryCount and loadingDialog. Failures show toasts or an info
 * dialog whose retry button resumes at the server check or at the consume step.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.Achievements;
import ir.talbetro.ninjaquiz.model.rest.PurchaseResponse;
import ir.talbetro.ninjaquiz.model.store.CoinPackage;
import ir.talbetro.ninjaquiz.model.store.PurchaseItem;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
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

public class CoinPurchaseDialog extends BaseDialogFragment {
    private WrapGridView gridView;
    private CoinPackageAdapter adapter;
    private View rootView;
    private PurchaseItem purchaseItem;
    private DialogFragment loadingDialog;
    /**
     * Set to true only by a successful billing check, and set back to false after every consume
     * attempt. After that, a tap first re-runs the check and a further tap is needed to buy.
     */
    private boolean bazaarAvailable = false;
    private List<Achievements> achievements = new ArrayList<>();
    /**
     * Counts server-check retries. A 401 status and a network failure both increment it, and once
     * it reaches five the purchase is reported as failed.
     */
    private int retryCount = 0;
    /**
     * Grid position of the package being bought. Failure paths restore it as the adapter
     * selection, so the user can see which package it was.
     */
    private int selectedIndex = -1;
    private List<CoinPackage> coinPackages = new ArrayList<>();


    /**
     * Must be set before onCreateView, because initViews passes the list to the adapter only once.
     */
    public void setCoinPackages(List<CoinPackage> coinPackages) {
        this.coinPackages = coinPackages;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }

        // Starts the billing connection each time the view is created. checkListener updates
        // bazaarAvailable when the check returns.
        BazaarBilling.getInstance().initBilling(getActivity(), checkListener);

        rootView = inflater.inflate(R.layout.dialog_buy_coin, container, false);
        initViews(rootView);
        rootView.post(new Runnable() {
            @Override
            public void run() {
                showAnimated();
            }
        });

        // The guard is needed because EventBus throws on a second registration of the same
        // subscriber. onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        return rootView;
    }

    final void showAnimated() {
        YoYo.with(Techniques.BounceInUp).playOn(rootView);
    }

    private void initViews(View view) {
        gridView = (WrapGridView) view.findViewById(R.id.zarrabkhuneGrid);
        adapter = new CoinPackageAdapter(getActivity());
        gridView.setAdapter(adapter);
        adapter.setPackages(coinPackages);

        view.findViewById(R.id.popup_closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * EventBus calls this when a BuyCoinEvent is posted, by default on the posting thread.
     */
    @Subscribe
    public void buyCoin(BuyCoinEvent event) {
        startPurchase(event.getPackage(), event.getPosition());
    }

    /**
     * Guest profiles are sent to login instead of buying. For a registered user there are three
     * cases: billing ready launches the purchase and shows a loading dialog; billing not ready
     * with the store app installed re-runs the check, so a later tap can buy; no store app shows
     * the support dialog.
     */
    private void startPurchase(CoinPackage coinPackage, int position) {
        if (!AppDatabaseHelper.getInstance().getProfile().isGuest()) {
            if (bazaarAvailable) {
                // Clears the grid selection while the purchase runs. Failure paths restore it from
                // selectedIndex.
                adapter.setSelectedPosition(-1);

                purchaseItem = new PurchaseItem();
                purchaseItem.setPurchaseType(PurchaseItem.PurchaseType.goldCoin);
                purchaseItem.setValue(coinPackage.getTotalCoinCount());
                purchaseItem.setSkU(coinPackage.getSku());
                // The purchase continues even if setting the fee throws.
                try {
                    purchaseItem.setFee(coinPackage.getCost());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                selectedIndex = position;
                // The extra string passed to billing is built from sku, fee and value by
                // buildPurchaseKey.
                BazaarBilling.getInstance().launchPurchase(getActivity(), purchaseItem, purchaseListener, buildPurchaseKey(purchaseItem));

                try {
                    loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (AppUtils.isAppInstalled(getActivity(), "com.farsitel.bazaar")) {
                BazaarBilling.getInstance().initBilling(getActivity(), checkListener);
            } else {
                showBazaarMissing();
            }
        } else
            try {
                ((MainActivity) getActivity()).showLoginDelayed(95);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * purchaseItem is null until a purchase has been launched, so the feedback report is only sent
     * after one. The info dialog offers a support link and ignores dismiss and cancel.
     */
    private void showBazaarMissing() {
        try {
            if (purchaseItem != null) {
                AppUtils.submitFeedback(purchaseItem.getSkU(), "کافه بازار نصب نیست");
            }
            DialogFactory.showInfoDialog(getFragmentManager(), getString(R.string.bazzarNotAvailable_title), getString(R.string.bazzarNotAvailable), "", getString(R.string.go_to_support), R.drawable.popup_btn_blue_selector, true, new DialogCallback() {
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
                public void onCancel() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BillingCallbacks.CheckCallback checkListener = new BillingCallbacks.CheckCallback() {
        @Override
        public void onBillingChecked(BazaarResult result) {
            checkBazaar(result);
        }
    };

    /**
     * Success sets bazaarAvailable. Failure keeps the previous value and shows the missing-store
     * dialog. An exception during handling clears the flag.
     */
    private void checkBazaar(BazaarResult result) {
        try {
            if (result.isSuccess()) {
                bazaarAvailable = result.isSuccess();
            } else {
                showBazaarMissing();
            }
        } catch (Exception e) {
            e.printStackTrace();
            bazaarAvailable = false;
        }
    }

    BillingCallbacks.EventListener purchaseListener = new BillingCallbacks.EventListener() {
        @Override
        public void onPurchaseFinished(BazaarResult result, Payload inventory) {
            CoinPurchaseDialog.this.onBazaarPurchase(result, inventory);
        }
    };

    /**
     * On billing success, a new Payload is built from the item type, original JSON and signature,
     * and that copy goes to the server check. Building it can throw JSONException, which shows a
     * toast and restores the selection. A billing failure shows a toast and closes the loading
     * dialog.
     */
    private void onBazaarPurchase(BazaarResult result, Payload inventory) {
        if (result.isSuccess()) {
            try {
                Payload temp = new Payload(inventory.getItemType(), inventory.getOriginalJson(), inventory.getSignature());
                requestPurchase(temp);
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    ToastMaker.showToast(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer), Toast.LENGTH_LONG);
                    if (adapter != null) adapter.setSelectedPosition(selectedIndex);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            try {
                ToastMaker.showToast(getActivity(), getString(R.string.purchasedFailed), Toast.LENGTH_LONG);
                dismissLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    BillingCallbacks.ConsumeCallback consumeListener = new BillingCallbacks.ConsumeCallback() {
        @Override
        public void onPurchaseVerified(Payload inventory, BazaarResult result) {
            onConsumeFinished(inventory, result);
        }
    };

    /**
     * Runs after the consume step. Success posts the coin total read from the local database,
     * which the server response already updated, then closes both dialogs. Failure offers a retry
     * that repeats only the consume step (code 12). In either case billing is disconnected and
     * bazaarAvailable is cleared.
     */
    private void onConsumeFinished(Payload inventory, BazaarResult result) {
        if (result.isSuccess()) {
            try {
                EventBus.getDefault().post(new CoinChangedEvent(AppDatabaseHelper.getInstance().getCoin2()));
                ToastMaker.showToast(getActivity(), getString(R.string.purchase_successful));
                dismissLoading();

                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            showFailedPurchase(inventory, 12);
            try {
                ToastMaker.showToast(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer));
                dismissLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            BazaarBilling.getInstance().disconnect();
            bazaarAvailable = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the package name, sku and token to the game server. Status 200 stores the coin counts
     * and moves on to consuming. 401 and network failures retry, sharing one counter. 403 means
     * the purchase was already consumed. 404 content is checked for a not-found product. Any other
     * status fails with a retry dialog.
     */
    private void requestPurchase(final Payload inventory) {
        NinjaApiClient.getMainInstance().checkPurchase(inventory.getPackageName(), inventory.getSku(), inventory.getToken(), new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((PurchaseResponse) o, response);
            }

            public void handleResponse(PurchaseResponse model, Response response) {
                if (model.getStatus() == 200) {
                    try {
                        // Coins are written locally before consuming, so onConsumeFinished can
                        // post the updated count it reads from the database.
                        AppDatabaseHelper.getInstance().updateCoins(model.getCoin(), model.getTimedCoin());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    achievements = model.getAchievement();

                    BazaarBilling.getInstance().queryInventory(inventory, consumeListener);

                } else if (model.getStatus() == 401) {
                    // Example: starting from retryCount 0, each 401 sends a new request and raises
                    // the count, up to 5. The sixth consecutive 401 then gives up with code 11.
                    if (retryCount < 5) {
                        retryCount++;
                        requestPurchase(inventory);
                    } else {
                        showFailedPurchase(inventory, 11);
                        try {
                            dismissLoading();
                            ToastMaker.showToast(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer), Toast.LENGTH_LONG);
                            if (adapter != null) adapter.setSelectedPosition(selectedIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (model.getStatus() == 403) {
                    // A 403 gets no retry and no failure dialog. Only the loading dialog closes
                    // and a toast is shown.
                    try {
                        dismissLoading();
                        ToastMaker.showToast(getActivity(), getString(R.string.purchasedAlreadyConsumed));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (model.getStatus() == 404) {
                    try {
                        dismissLoading();
                        handleServerError(model.getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        showFailedPurchase(inventory, 11);
                        dismissLoading();
                        ToastMaker.showToast(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer), Toast.LENGTH_LONG);
                        if (adapter != null) adapter.setSelectedPosition(selectedIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network errors share retryCount with 401 responses. After five retries a
                // feedback report is sent along with the failure dialog.
                if (retryCount < 5) {
                    retryCount++;
                    requestPurchase(inventory);
                } else {
                    try {
                        AppUtils.submitFeedback(inventory.getSku(), "مشکل در چک کردن خرید با سرور");
                        showFailedPurchase(inventory, 11);
                        ToastMaker.showToast(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer), Toast.LENGTH_LONG);
                        dismissLoading();
                        if (adapter != null) adapter.setSelectedPosition(selectedIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * loadingDialog holds the loading dialog shown most recently. Exceptions from dismiss are
     * printed.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: sku coins_1, fee 1000 and value 500 give coins_1/1000/500.
     */
    public static String buildPurchaseKey(PurchaseItem purchaseItem) {
        return purchaseItem.getSkU() + "/" + purchaseItem.getFee() + "/" + purchaseItem.getValue();
    }

    /**
     * Only this exact error text produces a toast. Other content is ignored, and content that
     * fails to parse is printed.
     */
    private void handleServerError(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("error_description") && jsonObject.getString("error_description").equals("Product is not found."))
                ToastMaker.showToast(getActivity(), getString(R.string.purchase_not_found), Toast.LENGTH_LONG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The failure dialog cannot be cancelled. Its retry button shows a new loading dialog and
     * resumes at the step named by code.
     */
    private void showFailedPurchase(final Payload inventory, final int code) {
        try {
            DialogFactory.showInfoDialog(getFragmentManager(), getString(R.string.failed_purchase), getString(R.string.failed_purchase_description), getString(R.string.icon_cartooni_coins), getString(R.string.retry), 0, true, new DialogCallback() {
                @Override
                public void onAccept() {
                    try {
                        loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 11 retries the server check, 12 retries consuming the purchase
                    switch (code) {
                        case 11:
                            requestPurchase(inventory);
                            // The counter is cleared after the new request is started. The request
                            // is asynchronous, so its responses see the cleared count.
                            retryCount = 0;
                            break;
                        case 12:
                            BazaarBilling.getInstance().queryInventory(inventory, consumeListener);
                            break;
                    }
                }
            }).setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs with the guarded register in onCreateView, so a recreated view can register again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
