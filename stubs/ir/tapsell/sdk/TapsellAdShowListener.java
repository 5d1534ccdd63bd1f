// Stand-in for the Tapsell ad SDK (not served): hears an ad open and close.
package ir.tapsell.sdk;

public interface TapsellAdShowListener {
    void onOpened(TapsellAd ad);

    void onClosed(TapsellAd ad);
}
