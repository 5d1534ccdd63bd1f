// Stand-in for the Tapsell ad SDK (not served): the answer to a native banner request.
package ir.tapsell.sdk.nativeads;

public interface TapsellNativeBannerAdLoadListener {
    void onNoNetwork();

    void onNoAdAvailable();

    void onError(String message);

    void onRequestFilled(TapsellNativeBannerAd ad);
}
