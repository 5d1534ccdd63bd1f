/*
 * Wraps Glide, a separate SVG loader and Universal Image Loader behind static helpers that show
 * remote pictures, mostly cropped to circles, in image views and PicHolder widgets, or return them
 * as bitmaps. Several loaders turn a path that does not start with "http" into a URL by prepending
 * UserPicture.PREFIX. The main loaders send paths ending in "svg" to loadSvgImage instead of
 * Glide. Wrappers such as loadImageDefault and loadPicHolderNoCache only fix the cache flag,
 * placeholder or callback before calling the main loaders, while loadBitmap and loadAvatarBitmap
 * block until Glide finishes and fall back to the launcher icon. When Universal Image Loader is
 * not yet initialised, the first of its two helpers to run initialises it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.UserPicture;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class ImageLoader {
    /**
     * Loads url into view as a circle with Glide. noCache true turns off both disk and memory
     * caching for this request, and placeHolderId, when not null, is shown while loading. An https
     * load that fails is retried once over http through loadImageDefault, which has caching on and
     * no placeholder.
     */
    public static void loadImage(final Context context, final ImageView view, final String url, Integer placeHolderId, boolean noCache) {
        String inPath = url;
        // A null or empty url skips the prefix, so the svg check below is skipped too and Glide is
        // handed that null or empty model.
        if (!TextUtils.isEmpty(inPath)) {
            if (!inPath.startsWith("http"))
                inPath = UserPicture.PREFIX + inPath;
        }

        try {
            // Compares the last three characters case-insensitively, so "a.SVG" also goes to the
            // SVG loader. A path shorter than three characters makes substring throw, and the
            // catch below lets the load fall through to Glide.
            if (!TextUtils.isEmpty(inPath) && inPath.substring(inPath.length() - 3, inPath.length()).equalsIgnoreCase("svg")) {
                // The cast needs an Activity. With any other Context it throws ClassCastException,
                // which is caught below, and the image is loaded through Glide instead.
                loadSvgImage((Activity) context, inPath, view);
                return;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // A final copy is needed because the anonymous listener can only read effectively
            // final locals, and it needs the exact requested URL to decide on the http retry.
            final String originalUrl = inPath;

            // Glide.with throws IllegalArgumentException for a destroyed activity, and the catch
            // at the end of this method logs that instead of loading. With noCache false,
            // DiskCacheStrategy.ALL keeps both the source and the transformed result on disk.
            DrawableRequestBuilder<String> glideRequest = Glide.with(context)
                    .load(inPath)
                    .diskCacheStrategy(noCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.ALL)
                    .skipMemoryCache(noCache)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean b) {
                            Logger.d("glide", "image resource not ready");

                            try {
                                if (originalUrl.startsWith("https")) {
                                    String newUrl = originalUrl.replace("https", "http");
                                    // Goes back through loadImage, so the retry is checked for svg
                                    // again and still gets the circle crop.
                                    loadImageDefault(context, view, newUrl);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                Logger.d("glide load canceled because the activity has been destroyed");
                            }
                            // Returning false lets Glide continue its default handling of the
                            // failure on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable transformation, String s,
                                                       Target<GlideDrawable> target, boolean b, boolean b1) {
                            Logger.d("glide", "image resource ready");
                            // Returning false lets Glide set the drawable on the view itself; true
                            // would tell Glide the listener had handled it.
                            return false;
                        }
                    });

            // Integer rather than int, so null means no placeholder.
            if (placeHolderId != null)
                glideRequest = glideRequest.placeholder(placeHolderId);
            glideRequest.into(view);
        } catch (IllegalArgumentException iae) {
            Logger.d("glide load canceled because the activity has been destroyed");
        }
    }

    /**
     * Shortcut that always asks for SizedTransformation.Mode.ALL.
     */
    public static void loadImageWithListener(final Context context, final String url, final ImageView view, int size, RequestListener<String, GlideDrawable> listener, DiskCacheStrategy diskCacheStrategy) {
        loadImageWithOptions(context, url, view, size, SizedTransformation.Mode.ALL, listener, diskCacheStrategy);
    }

    /**
     * Converts size from dp to pixels, then applies the circle crop and SizedTransformation at
     * that pixel size. url is passed to Glide as given, with no prefix and no svg routing.
     */
    public static void loadImageWithOptions(final Context context, final String url, final ImageView view, int size, SizedTransformation.Mode mode, RequestListener<String, GlideDrawable> listener, DiskCacheStrategy diskCacheStrategy) {
        int pxSize = AppUtils.dpToPx(context.getResources(), size);

        // A null listener is replaced with one that returns false from both callbacks, so Glide's
        // default handling always applies.
        RequestListener finalListener;
        finalListener = listener == null ? new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        } : listener;

        try {
            // The transformations are applied in the order given, CropCircleTransformation first.
            Glide.with(context)
                    .load(url)
                    .bitmapTransform(new CropCircleTransformation(context),
                            new SizedTransformation(context, pxSize, 0, mode)).listener(finalListener)
                    .diskCacheStrategy(diskCacheStrategy)
                    .into(view);
        } catch (Exception ex) {
            // Any failure to start the request, including a destroyed activity, ends here with
            // only a stack trace.
            ex.printStackTrace();
        }
    }

    /**
     * Same request as loadImageWithOptions with Mode.ALL, full disk caching and no listener, but
     * with no try, so an exception from Glide.with reaches the caller.
     */
    public static void loadImageWithSize(final Context context, final String url, final ImageView view, int size) {
        int pxSize = AppUtils.dpToPx(context.getResources(), size);
        Glide.with(context)
                .load(url)
                .bitmapTransform(new CropCircleTransformation(context),
                        new SizedTransformation(context, pxSize, 0, SizedTransformation.Mode.ALL))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    /**
     * Caching on, no placeholder.
     */
    public static void loadImageDefault(final Context context, final ImageView view, final String url) {
        loadImage(context, view, url, null, false);
    }

    /**
     * Same as loadImageDefault, but both the disk and the memory cache are skipped.
     */
    public static void loadImageNoCache(final Context context, final ImageView view, final String url) {
        loadImage(context, view, url, null, true);
    }

    /**
     * Shows a user picture in a PicHolder in stages: first the avatar chosen by avatarType (2
     * girl, 1 boy, anything else the ninja one), then the loading state, and finally either the
     * circle image with icons hidden or the replace icon on failure. callback, when not null, gets
     * onYes on success and onNo on failure.
     */
    public static void loadPicHolder(final Context context, final PicHolder picHolder, final String url, final int avatarType, boolean noCache, final TwoActionListener callback) {

        if (!TextUtils.isEmpty(url)) {
            String loadUrl = url;
            if (!loadUrl.startsWith("http")) {
                loadUrl = UserPicture.PREFIX + loadUrl;
            } else if (loadUrl.startsWith("https"))
                loadUrl = "";
            else if (!(loadUrl.contains(".svg") || loadUrl.contains(".png")))
                loadUrl = "";

            try {
                // Same three-character svg check as loadImage. The loading state and overlay icons
                // are cleared first because the SVG path has no listener to clear them later.
                if (!TextUtils.isEmpty(loadUrl) && loadUrl.substring(loadUrl.length() - 3, loadUrl.length()).equalsIgnoreCase("svg")) {
                    picHolder.showReplaceIconHideLoading();
                    picHolder.hideIcons();
                    loadSvgImage((Activity) context, loadUrl, picHolder.getImageView());
                    return;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The avatar for avatarType is set before the request starts.
            if (avatarType == 2) {
                picHolder.showGirlAvatar();
            } else if (avatarType == 1) {
                picHolder.showBoyAvatar();
            } else {
                picHolder.showNinjaAvatar();
            }
            try {
                picHolder.showLoading();

                // noCache true disables both disk and memory caching, as in loadImage. asBitmap
                // makes the listener receive a Bitmap rather than a drawable.
                Glide.with(context)
                        .load(loadUrl)
                        .asBitmap()
                        .diskCacheStrategy(noCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.ALL)
                        .skipMemoryCache(noCache)
                        .transform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                        .centerCrop()
                        .listener(
                                new RequestListener<String, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, String url, Target<Bitmap> target, boolean b) {
                                        Logger.d("glide", "picHolder resource not ready");
                                        // onNo runs before the holder switches to the replace
                                        // icon. Returning false still lets Glide handle the
                                        // failure on the ImageView.
                                        if (callback != null)
                                            callback.onNo();
                                        picHolder.showReplaceIconHideLoading();
                                        picHolder.showReplaceIcon();
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap transformation, String s,
                                                                   Target<Bitmap> target, boolean b, boolean b1) {
                                        // onYes runs before the loading state and icons are
                                        // cleared, and returning false lets Glide put the bitmap
                                        // into the view.
                                        if (callback != null)
                                            callback.onYes();
                                        picHolder.showReplaceIconHideLoading();
                                        picHolder.hideIcons();
                                        Logger.d("glide", "picHolder resource ready");
                                        return false;
                                    }
                                }
                        )
                        .into(picHolder.getImageView());
            } catch (Exception ex) {
                // A failure to start the request, such as Glide.with on a destroyed activity,
                // shows the replace icon. The callback is not called on this path.
                picHolder.showReplaceIcon();
                Logger.d("glide load canceled because the activity has been destroyed");
            }
        } else {
            // With an empty or null url, the image is cleared and only the default avatar is
            // shown. The callback is not called.
            picHolder.clearImage();
            if (avatarType == 2) {
                picHolder.showGirlAvatar();
            } else if (avatarType == 1) {
                picHolder.showBoyAvatar();
            } else {
                picHolder.showNinjaAvatar();
            }
        }
    }

    /**
     * Cached load with no callback.
     */
    public static void loadPicHolderDefault(final Context context, final PicHolder picHolder, final String url, final int avatarType) {
        loadPicHolder(context, picHolder, url, avatarType, false, null);
    }

    /**
     * Cached load that reports the outcome to callback.
     */
    public static void loadPicHolderWithCallback(final Context context, final PicHolder picHolder, final String url, final int avatarType, final TwoActionListener callback) {
        loadPicHolder(context, picHolder, url, avatarType, false, callback);
    }

    /**
     * Uncached load that reports the outcome to callback.
     */
    public static void loadPicHolderNoCache(final Context context, final PicHolder picHolder, final String url, final int avatarType, final TwoActionListener callback) {
        loadPicHolder(context, picHolder, url, avatarType, true, callback);
    }

    /**
     * Loads url exactly as given, with no prefix. Svg paths go to loadSvgImage, and all others go
     * to Glide as a circle-cropped bitmap with full disk caching. A null or too-short url, a
     * non-Activity context on the svg path, or a destroyed activity ends in the catch with nothing
     * loaded.
     */
    public static void loadPlainImage(final Context context, final String url, final ImageView view) {
        try {
            if (url.substring(url.length() - 3, url.length()).equalsIgnoreCase("svg")) {
                loadSvgImage((Activity) context, url, view);
            } else {
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                        .listener(
                                new RequestListener<String, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, String url, Target<Bitmap> target, boolean b) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap transformation, String s,
                                                                   Target<Bitmap> target, boolean b, boolean b1) {
                                        return false;
                                    }
                                }
                        )
                        .centerCrop()
                        .into(view);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hands the path to SvgLoader bound to this Activity, with setSize(0, 0) passed as is. Any
     * exception is printed and swallowed.
     */
    public static void loadSvgImage(final Activity context, String path, final ImageView imageView) {
        try {
            SvgLoader.getInstance().with(context)
                    .setSize(0, 0)
                    .load(path, imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a NetworkConfig with a 2000 connect timeout and a 20000 disk cache setting, then sets
     * Glide's memory category to LOW, which gives Glide's memory cache and bitmap pool a smaller
     * share of memory.
     */
    public static void initImageLoader(Context context) {

        NetworkConfig networkConfig = new NetworkConfig(context);
        networkConfig.setTimeout(new ConnectTimeout(2000));
        networkConfig.setCache(new DiskCacheConfig(context, 20000));
        Glide.get(context).setMemoryCategory(MemoryCategory.LOW);
    }

    /**
     * Must run off the main thread because get() waits for the load to finish; the result is then
     * cropped with toCircleBitmap. An empty path, or an interrupted or failed load, returns the
     * launcher icon instead. Other runtime exceptions reach the caller.
     */
    public static Bitmap loadBitmap(Context context, String imagePath) {
        Bitmap bitmap;
        if (!TextUtils.isEmpty(imagePath)) {
            String inPath = imagePath;
            if (!imagePath.startsWith("http")) {
                inPath = UserPicture.PREFIX + imagePath;
            }

            try {
                // into(-1, -1) returns a future target, and get() waits for the decoded bitmap.
                bitmap = Glide.with(context).load(inPath).asBitmap().into(-1, -1).get();
                bitmap = toCircleBitmap(bitmap);
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }

        return bitmap;
    }

    /**
     * Same flow as loadBitmap, but it asks Glide for a square of 55 dp converted to pixels and
     * returns it without the circle crop.
     */
    public static Bitmap loadAvatarBitmap(Context context, String imagePath) {
        Bitmap bitmap;
        if (!TextUtils.isEmpty(imagePath)) {
            String inPath = imagePath;
            if (!imagePath.startsWith("http")) {
                inPath = UserPicture.PREFIX + imagePath;
            }
            int size = AppUtils.dpToPx(context.getResources(), 55);
            try {
                bitmap = Glide.with(context).load(inPath).asBitmap().into(size, size).get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }

        return bitmap;
    }

    /**
     * Starts an asynchronous fetch whose result goes only to listener. The singleton gets the
     * library's default configuration if it is not yet initialised. Images are kept in memory and
     * decoded as RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha.
     */
    public static void loadUniversalImage(Context context, String path, ImageLoadingListener listener) {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565);

        com.nostra13.universalimageloader.core.ImageLoader universalImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!universalImageLoader.isInited()) {
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
            universalImageLoader.init(config);
        }
        universalImageLoader.loadImage(path, options.build(), listener);
    }

    /**
     * Displays path in imageView with corners rounded by cornerRadius, caching in memory and on
     * disk, and decoding subsampled by an integer factor. The configuration built here is used
     * only while the singleton is not yet initialised, so whichever of this method or
     * loadUniversalImage runs first fixes the configuration for the rest of the process.
     */
    public static void displayUniversalImage(Context context, ImageView imageView, String path, Integer placeHolderId, ImageLoadingListener listener, int cornerRadius) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .diskCacheExtraOptions(480, 320, null).build();


        com.nostra13.universalimageloader.core.ImageLoader universalImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.displayer(new RoundedBitmapDisplayer(cornerRadius))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT);

        options.bitmapConfig(Bitmap.Config.RGB_565);

        // One placeholder covers the loading, empty-URI and failure states.
        if (placeHolderId != null)
            options.showImageOnLoading(placeHolderId).showImageForEmptyUri(placeHolderId).showImageOnFail(placeHolderId);

        if (!universalImageLoader.isInited())
            universalImageLoader.init(config);
        universalImageLoader.displayImage(path, imageView, options.build(), listener);
    }

    /**
     * Returns a copy of bitmap masked to the oval inscribed in its bounds. A square input gives a
     * circle, and a 200 by 100 input gives a 200 by 100 ellipse with transparent corners. If
     * anything throws, for example on a null bitmap, the input itself is returned.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        Bitmap output = bitmap;
        try {

            Bitmap circle = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(circle);
            Paint paint = new Paint();
            Rect sRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF smRectF = new RectF(sRect);

            paint.setAntiAlias(true);
            // Clears the new ARGB_8888 bitmap to fully transparent, so pixels outside the oval end
            // with alpha 0.
            canvas.drawARGB(0, 0, 0, 0);
            // The oval serves only as a mask: its red never shows, because SRC_IN below keeps
            // source pixels only where the destination is opaque.
            paint.setColor(Color.RED);
            canvas.drawOval(smRectF, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Source and destination are the same rectangle, so the picture is drawn at full size
            // with no scaling.
            canvas.drawBitmap(bitmap, sRect, sRect, paint);
            output = circle;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return output;
    }

    /**
     * Downloads and decodes url synchronously with HttpURLConnection, so it belongs off the main
     * thread. It returns null when the URL is malformed, the request fails with an IOException, or
     * the stream can't be decoded. The finally blocks close the stream and disconnect even when
     * decoding throws.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL uri = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) uri.openConnection();
            try {
                httpURLConnection.setDoInput(true);
                httpURLConnection.connect();
                InputStream inputStream = httpURLConnection.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
            } finally {
                httpURLConnection.disconnect();
            }
        } catch (IOException e) {
        }
        return bitmap;
    }
}
