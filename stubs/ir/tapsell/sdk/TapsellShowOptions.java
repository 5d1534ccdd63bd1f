// Stand-in for the Tapsell ad SDK (not served): show options, kept as given.
package ir.tapsell.sdk;

public class TapsellShowOptions {
    boolean backDisabled;
    boolean showDialog;
    int rotationMode;

    public void setBackDisabled(boolean backDisabled) {
        this.backDisabled = backDisabled;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setRotationMode(int rotationMode) {
        this.rotationMode = rotationMode;
    }
}
