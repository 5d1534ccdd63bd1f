/*
 * Passes makeRestartActivityTask straight through to Intent.makeRestartActivityTask. When the
 * class loads, it picks an empty CompatApi15 or CompatBase holder based on the SDK level.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

public final class IntentCompat {
    private static CompatBase impl;

    @Deprecated
    public static Intent makeRestartActivityTask(ComponentName componentName) {
        return Intent.makeRestartActivityTask(componentName);
    }

    static {
        if (Build.VERSION.SDK_INT >= 15) {
            impl = new CompatApi15();
        } else {
            impl = new CompatBase();
        }
    }

    static class CompatApi15 extends CompatBase {
    }

    static class CompatBase {
    }
}
