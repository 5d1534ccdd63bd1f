// Stand-in for the AdColony SDK's ad options (not served), under the name the code uses.
package unnamed;

public class ColonyAdOptions {
    boolean showPrePopup;
    boolean showPostPopup;

    public ColonyAdOptions setShowPrePopup(boolean show) {
        showPrePopup = show;
        return this;
    }

    public ColonyAdOptions setShowPostPopup(boolean show) {
        showPostPopup = show;
        return this;
    }
}
