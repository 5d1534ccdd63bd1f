// Stand-in for the disk object cache library's front (not identified, not served), under the name
// the code uses: objects kept as Gson JSON in a DiskCache.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;

public class ObjectCache {
    private final DiskCache diskCache;
    private final Gson gson = new Gson();

    private ObjectCache(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    public static ObjectCache create(DiskCache diskCache) {
        return new ObjectCache(diskCache);
    }

    /**
     * Writes the object now. Throws UncheckedIOException when the disk fails.
     */
    public void put(String key, Object value) {
        try {
            diskCache.put(key, gson.toJson(value));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes the object on a background thread, then tells the callback on the main thread.
     */
    public void putWithCallback(final String key, final Object value, final CacheCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                put(key, value);
                mainHandler.post(callback::onSuccess);
            } catch (Exception e) {
                mainHandler.post(() -> callback.onFailure(e));
            }
        }).start();
    }

    /**
     * The object stored under key, read as type (or as type's class when no type is given), or
     * null when none is stored. Throws UncheckedIOException when the disk fails.
     */
    public Object get(String key, Class<?> typeClass, Type type) {
        try {
            String json = diskCache.get(key);
            return json == null ? null : gson.fromJson(json, type != null ? type : typeClass);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
