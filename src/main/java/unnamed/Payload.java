/*
 * Holds one purchase. The item type, JSON text and signature are kept exactly as passed, and five
 * fields are read from the JSON once, in the constructor. Invalid JSON throws JSONException there,
 * so no object is created.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: the purchase data (JSON) and its signature.
 */
public class Payload {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final String token;
    private final String developerPayload;

    public Payload(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject purchase = new JSONObject(jsonPurchaseInfo);
        // optString returns an empty string for a missing key, so these fields are never null.
        orderId = purchase.optString("orderId");
        packageName = purchase.optString("packageName");
        // The sku is read from the "productId" key.
        sku = purchase.optString("productId");
        token = purchase.optString("purchaseToken");
        developerPayload = purchase.optString("developerPayload");
    }

    public String getItemType() {
        return itemType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    /**
     * What the app gave the purchase to carry: sku/fee/value (StoreFragment.buildPurchaseKey).
     */
    public String getDeveloperPayload() {
        return developerPayload;
    }
}
