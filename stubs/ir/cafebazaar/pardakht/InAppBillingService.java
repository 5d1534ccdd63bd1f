// Stand-in for Cafe Bazaar's in-app billing service (the service that the Bazaar app serves for the
// bind action "ir.cafebazaar.pardakht.InAppBillingService.BIND"). It answers unpaid: billing is
// there, but no purchase ever completes (the buyer cancels), so nothing is owned or consumed.
package ir.cafebazaar.pardakht;

import android.content.Context;
import android.os.Bundle;

public class InAppBillingService {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /**
     * The connection to the service.
     */
    public static InAppBillingService bind(Context context) {
        return new InAppBillingService();
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    /**
     * The purchase screen for the product; here the buyer always cancels, so there is none.
     */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
        return bundle;
    }

    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_ITEM_NOT_OWNED;
    }
}
