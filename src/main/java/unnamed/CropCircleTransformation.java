/*
 * Glide transformation that cuts the largest centred square from a bitmap and paints it as an
 * anti-aliased circle on a square canvas.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CropCircleTransformation implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;

    public CropCircleTransformation(BitmapPool pool) {
        bitmapPool = pool;
    }

    public CropCircleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // For a 200x100 image, size is 100, the x offset is 50 and the y offset is 0.
        int size = Math.min(source.getWidth(), source.getHeight());

        float width = (source.getWidth() - size) / 2.0F;
        float height = (source.getHeight() - size) / 2.0F;

        // Reuses a pooled bitmap of the right size when Glide has one, allocating only otherwise.
        Bitmap bitmap = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        // The shader shift is needed only for non-square sources, where it centres the crop.
        if (width != 0 || height != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-width, -height);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public String getId() {
        // Fixed id that Glide uses as part of its cache key for the transformed result.
        return "CropCircleTransformation()";
    }
}
