// Stand-in for the network settings of the image library that ImageLoader.initImageLoader sets
// up (not identified, not served), under the name the code uses: it keeps what it is given.
package unnamed;

import android.content.Context;

public class NetworkConfig {
    private final Context context;
    private ConnectTimeout timeout;
    private DiskCacheConfig cache;

    public NetworkConfig(Context context) {
        this.context = context;
    }

    public void setTimeout(ConnectTimeout timeout) {
        this.timeout = timeout;
    }

    public void setCache(DiskCacheConfig cache) {
        this.cache = cache;
    }
}
