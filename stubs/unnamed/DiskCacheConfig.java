// Stand-in for the disk cache setting of the image library that ImageLoader.initImageLoader sets
// up (not identified, not served), under the name the code uses: the cache's size.
package unnamed;

import android.content.Context;

public class DiskCacheConfig {
    private final Context context;
    private final int size;

    public DiskCacheConfig(Context context, int size) {
        this.context = context;
        this.size = size;
    }
}
