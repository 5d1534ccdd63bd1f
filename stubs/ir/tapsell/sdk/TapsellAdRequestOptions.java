// Stand-in for the Tapsell ad SDK (not served): request options, kept as given.
package ir.tapsell.sdk;

public class TapsellAdRequestOptions {
    int cacheType;

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }
}
