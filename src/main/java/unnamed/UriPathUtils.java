package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file behind an image uri: a file uri's own path, or the path a media uri records.
 */
public final class UriPathUtils {

    private UriPathUtils() {
    }

    /**
     * Null when the uri has no file behind it or the lookup fails.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null)
            return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
