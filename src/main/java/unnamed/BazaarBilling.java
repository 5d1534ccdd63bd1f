package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import ir.cafebazaar.pardakht.InAppBillingService;
import ir.talbetro.ninjaquiz.model.rest.CoinResponse;
import ir.talbetro.ninjaquiz.model.store.PurchaseItem;

import org.json.JSONException;

/**
 * Cafe Bazaar in-app billing: connects to the Bazaar billing service, buys a product through
 * Bazaar's purchase screen and consumes the purchase once the game server has credited it. Every
 * answer reaches its listener later on the main thread, as the answers of a bound service do.
 */
public class BazaarBilling {
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE = "inapp";
    /**
     * The request code of the purchase screen; its result goes to handleActivityResult.
     */
    private static final int PURCHASE_REQUEST = 5788;
    private static final int RESULT_ERROR = 6;
    private static BazaarBilling instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InAppBillingService service;
    private String packageName;
    private BillingCallbacks.EventListener pendingPurchase;

    public static synchronized BazaarBilling getInstance() {
        if (instance == null) {
            instance = new BazaarBilling();
        }
        return instance;
    }

    /**
     * The coin count of a coin answer, which the server sends as a number.
     */
    public static int getCoinValue(CoinResponse response) {
        if (response.coin instanceof Number) {
            return ((Number) response.coin).intValue();
        }
        return Integer.parseInt(String.valueOf(response.coin));
    }

    public void initBilling(Context context, BillingCallbacks.CheckCallback listener) {
        packageName = context.getPackageName();
        service = InAppBillingService.bind(context);
        final int response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE);
        handler.post(() -> listener.onBillingChecked(new BazaarResult(response)));
    }

    /**
     * Opens Bazaar's purchase screen for the item's sku. developerPayload travels with the
     * purchase and comes back in it.
     */
    public void launchPurchase(Context context, PurchaseItem item, BillingCallbacks.EventListener listener, String developerPayload) {
        Bundle buyIntent = service.getBuyIntent(API_VERSION, packageName, item.getSkU(), ITEM_TYPE, developerPayload);
        int response = buyIntent.getInt(InAppBillingService.RESPONSE_CODE);
        if (response == InAppBillingService.RESULT_OK) {
            PendingIntent purchaseScreen = buyIntent.getParcelable(InAppBillingService.BUY_INTENT);
            try {
                pendingPurchase = listener;
                ((Activity) context).startIntentSenderForResult(purchaseScreen.getIntentSender(), PURCHASE_REQUEST, new Intent(), 0, 0, 0);
                return;
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                pendingPurchase = null;
                response = RESULT_ERROR;
            }
        }
        final int result = response;
        handler.post(() -> listener.onPurchaseFinished(new BazaarResult(result), null));
    }

    /**
     * The object that takes the purchase screen's result.
     */
    public BazaarBilling getBillingHelper() {
        return this;
    }

    /**
     * Returns false for a result that is not the pending purchase's; otherwise the purchase's
     * listener hears it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST || pendingPurchase == null) {
            return false;
        }
        BillingCallbacks.EventListener listener = pendingPurchase;
        pendingPurchase = null;
        int response = data == null ? RESULT_ERROR : data.getIntExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.RESULT_OK);
        Payload payload = null;
        if (resultCode != Activity.RESULT_OK && response == InAppBillingService.RESULT_OK) {
            response = InAppBillingService.RESULT_USER_CANCELED;
        } else if (response == InAppBillingService.RESULT_OK) {
            try {
                payload = new Payload(ITEM_TYPE, data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                response = RESULT_ERROR;
            }
        }
        listener.onPurchaseFinished(new BazaarResult(response), payload);
        return true;
    }

    /**
     * Consumes the purchase, so that its product can be bought again.
     */
    public void queryInventory(Payload payload, BillingCallbacks.ConsumeCallback listener) {
        final int response = service == null ? RESULT_ERROR : service.consumePurchase(API_VERSION, packageName, payload.getToken());
        handler.post(() -> listener.onPurchaseVerified(payload, new BazaarResult(response)));
    }

    public void disconnect() {
        service = null;
        pendingPurchase = null;
    }
}
