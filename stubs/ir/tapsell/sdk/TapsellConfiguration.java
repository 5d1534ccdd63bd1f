// Stand-in for the Tapsell ad SDK (not served): its settings, kept as given.
package ir.tapsell.sdk;

import android.app.Application;

public class TapsellConfiguration {
    final Application application;
    int permissionHandlerMode;
    boolean debugMode;

    public TapsellConfiguration(Application application) {
        this.application = application;
    }

    public void setPermissionHandlerMode(int mode) {
        permissionHandlerMode = mode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
