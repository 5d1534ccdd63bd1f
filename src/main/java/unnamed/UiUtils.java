package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static UI helpers: screen size tiers, full screen, tinted and stroked backgrounds, styled
 * titles, and bitmaps read from a Uri or written to the cache.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /**
     * 1 to 5 from the smallest screen width: under 360dp, under 480dp, under 600dp, under 720dp,
     * and 720dp or more. Tiers 4 and 5 are tablets.
     */
    public static int getScreenSizeTier(Context context) {
        int widthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        if (widthDp < 360) {
            return 1;
        } else if (widthDp < 480) {
            return 2;
        } else if (widthDp < 600) {
            return 3;
        } else if (widthDp < 720) {
            return 4;
        }
        return 5;
    }

    /**
     * The configuration's screen size class: 1 small, 2 normal, 3 large, 4 xlarge. A
     * configuration without one falls back to normal.
     */
    public static int getFallbackTier(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_UNDEFINED ? Configuration.SCREENLAYOUT_SIZE_NORMAL : size;
    }

    public static boolean isSmallScreen(Context context) {
        return getScreenSizeTier(context) == 1;
    }

    public static boolean isLargeScreen(Context context) {
        return getScreenSizeTier(context) >= 4;
    }

    /** Hides the status and navigation bars; they come back for a moment on a swipe. */
    public static void hideSystemUi(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /** Makes the window full screen and hides the system bars. */
    public static void applyFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi(activity);
    }

    /** Sets the drawable as the view's background, tinted with the colour resource. */
    public static void setTintedBackground(Resources resources, View view, int colorRes, int drawableRes) {
        setColorFilterBackground(resources, view, resources.getColor(colorRes), drawableRes);
    }

    public static void tintBackground(Resources resources, View view, int colorRes, int drawableRes) {
        setTintedBackground(resources, view, colorRes, drawableRes);
    }

    public static void styleScoreText(Resources resources, View view, int colorRes, int drawableRes) {
        setTintedBackground(resources, view, colorRes, drawableRes);
    }

    /** Sets the drawable as the view's background, its shape filled with the colour value. */
    public static void setColorFilterBackground(Resources resources, View view, int color, int drawableRes) {
        Drawable background = resources.getDrawable(drawableRes).mutate();
        background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        view.setBackground(background);
    }

    /**
     * Gives the view a background filled with one colour resource and outlined with another,
     * strokeDp wide. A shape background the view already has keeps its form.
     */
    public static void setStrokedBackground(Resources resources, View view, int fillColorRes, int strokeColorRes, int strokeDp) {
        Drawable current = view.getBackground();
        GradientDrawable background = current instanceof GradientDrawable
                ? (GradientDrawable) current.mutate() : new GradientDrawable();
        background.setColor(resources.getColor(fillColorRes));
        int strokeWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeDp, resources.getDisplayMetrics()));
        background.setStroke(strokeWidth, resources.getColor(strokeColorRes));
        view.setBackground(background);
    }

    /**
     * The text in one asset font and size, a space, then the icon glyph in an icon font and size.
     * The font arguments are string resources that name font files in the assets; the sizes are
     * in pixels.
     */
    public static SpannableStringBuilder createStyledTitle(Context context, String text, int fontRes, float textSize,
                                                           String icon, int iconFontRes, float iconSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendStyled(context, builder, text, fontRes, textSize);
        builder.append(' ');
        appendStyled(context, builder, icon, iconFontRes, iconSize);
        return builder;
    }

    private static void appendStyled(Context context, SpannableStringBuilder builder, String part, int fontRes, float size) {
        int start = builder.length();
        builder.append(part);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(fontRes));
        builder.setSpan(new FontSpan(typeface), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(Math.round(size)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Draws its text in the given typeface. */
    private static final class FontSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        FontSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            apply(paint);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            apply(paint);
        }

        private void apply(Paint paint) {
            paint.setTypeface(typeface);
        }
    }

    /** Dismisses every dialog fragment the activity shows. */
    public static void dismissDialogs(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /** Whether dark text reads better than white on this colour. */
    public static boolean isLightColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }

    public static Bitmap loadBitmapFromUri(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * Writes the bitmap as a JPEG of the given quality (0 to 100) into a new file in the cache
     * directory. Gives null for a null bitmap or when the file cannot be written.
     */
    public static File saveBitmapToCache(Context context, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
