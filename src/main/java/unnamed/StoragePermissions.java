/*
 * Checks and requests the read and write external storage runtime permissions through a lazily
 * created singleton. requestStoragePermissions shows the system prompt, and the result returns to
 * the given activity under request code 25782.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class StoragePermissions {

    private static StoragePermissions instance;

    public static StoragePermissions getInstance() {
        if (instance == null)
            instance = new StoragePermissions();
        return instance;
    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true without asking
     * the system.
     */
    private boolean hasPermission(Context activity, String permission) {
        return Build.VERSION.SDK_INT >= 23 ?
                ActivityCompat.checkSelfPermission(activity, permission) ==
                        PackageManager.PERMISSION_GRANTED : true;
    }

    private void requestPermissions(Activity activity, String[] permissionArray,
                                    int requestCode) {
        ActivityCompat.requestPermissions(activity, permissionArray, requestCode);
    }

    /**
     * True only when both read and write are granted; one missing permission makes the result
     * false.
     */
    public boolean hasStoragePermissions(Context activity) {
        return hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void requestStoragePermissions(Activity activity) {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(activity, permissions, 25782);
    }
}
