// Stand-in for glide-transformations' rounded-corners transformation (not served on Maven
// Central), under the name the code uses: draws the picture with its corners rounded.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class SizedTransformation implements Transformation<Bitmap> {
    private final BitmapPool bitmapPool;
    private final int radius;
    private final int margin;
    private final Mode mode;

    /**
     * radius and margin are in pixels; the picture is drawn inset by margin on every side.
     */
    public SizedTransformation(Context context, int radius, int margin, Mode mode) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        this.margin = margin;
        this.mode = mode;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(bitmap).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public String getId() {
        return "SizedTransformation(radius=" + radius + ", margin=" + margin + ", mode=" + mode + ")";
    }

    /**
     * Which corners are rounded.
     */
    public enum Mode {
        ALL
    }
}
