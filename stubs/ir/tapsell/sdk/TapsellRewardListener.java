// Stand-in for the Tapsell ad SDK (not served): hears whether a shown ad was watched to the end.
package ir.tapsell.sdk;

public interface TapsellRewardListener {
    void onAdShowFinished(TapsellAd ad, boolean completed);
}
