// Stand-in for the AdColony SDK's interstitial listener (not served), under the name the code uses.
package unnamed;

public abstract class ColonyAdListener {
    public abstract void onRequestFilled(ColonyAd ad);

    public void onRequestNotFilled(ColonyZone zone) {
    }

    public void onOpened(ColonyAd ad) {
    }

    public void onClosed(ColonyAd ad) {
    }

    public void onExpiring(ColonyAd ad) {
    }

    public void onLeftApplication(ColonyAd ad) {
    }
}
