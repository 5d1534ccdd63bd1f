// Stand-in for the connect timeout setting of the image library that ImageLoader.initImageLoader
// sets up (not identified, not served), under the name the code uses: a time in milliseconds.
package unnamed;

public class ConnectTimeout {
    private final int millis;

    public ConnectTimeout(int millis) {
        this.millis = millis;
    }
}
