// Stand-in for an SVG image loader (none with this API is served on Maven Central), under the
// name the code uses: SVG rendering is outside code that this build does not have, so an SVG
// picture leaves its image view empty.
package unnamed;

import android.app.Activity;
import android.widget.ImageView;

public class SvgLoader {
    private static final SvgLoader INSTANCE = new SvgLoader();

    public static SvgLoader getInstance() {
        return INSTANCE;
    }

    public SvgLoader with(Activity activity) {
        return this;
    }

    public SvgLoader setSize(int width, int height) {
        return this;
    }

    public void load(String url, ImageView imageView) {
        imageView.setImageDrawable(null);
    }
}
