/*
 * Wraps the inflated custom_pic_holder layout and routes every call to one of its child views,
 * which initViews binds in each constructor before any other method can run. Background, color and
 * padding calls go to the inner container rather than to this FrameLayout, so a border is the
 * container's padding showing its background around the image. The loading bar, the replace icon
 * and the text icon share one spot: showLoading hides both icons and starts the bar, the avatar
 * methods stop the bar and show the replace icon with a drawable, and setIconText shows the text.
 */
package ir.talbetro.ninjaquiz.ui.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;

import ir.talbetro.ninjaquiz.R;

public class PicHolder extends FrameLayout {

    private RelativeLayout layoutContainer;
    private AppCompatImageView imageView;

    private ProgressView loadingBar;
    private TextView iconText;
    private AppCompatImageView replaceIcon;


    public PicHolder(Context context) {
        super(context);
        initViews();
    }

    public PicHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PicHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        // The layout is inflated with no parent and then added as this view's only child, so the
        // lookups must go through rootView rather than through this view.
        View rootView = inflate(getContext(), R.layout.custom_pic_holder, null);
        layoutContainer = (RelativeLayout) rootView.findViewById(R.id.picHolder_layout);
        imageView = (AppCompatImageView) rootView.findViewById(R.id.picHolder_imageView);
        loadingBar = (ProgressView) rootView.findViewById(R.id.picHolder_loadingbar);
        replaceIcon = (AppCompatImageView) rootView.findViewById(R.id.replace_icon);
        iconText = (TextView) rootView.findViewById(R.id.icon);
        addView(rootView);
    }

    /**
     * Takes a drawable resource id, not a Drawable, and applies it to the container, as
     * setCustomBackground does.
     */
    public void setBackground(int background) {
        layoutContainer.setBackgroundResource(background);
    }

    /**
     * Reads the container's background, so it returns what setBackground, setCustomBackground or
     * setBackgroundColor put there, not this FrameLayout's own background.
     */
    @Override
    public Drawable getBackground() {
        return layoutContainer.getBackground();
    }

    /**
     * removes the padding around the image
     */
    public void resetPadding() {
        layoutContainer.setPadding(0, 0, 0, 0);
    }

    /**
     * unbinds Drawables and images
     */
    public void clearImage() {
        // Clears the drawable, the bitmap, the view's own background and the resource id, so
        // nothing from an earlier image stays bound to the view.
        imageView.setImageDrawable(null);
        imageView.setImageBitmap(null);
        imageView.setBackgroundDrawable(null);
        imageView.setImageResource(0);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The color fills an oval ShapeDrawable rather than the whole rectangle, so with
        // setBorderWidth padding it shows as a round ring around the image.
        ShapeDrawable heart = new ShapeDrawable(new OvalShape());
        heart.getPaint().setColor(color);
        layoutContainer.setBackgroundDrawable(heart);
    }

    public void setCircleImage(Drawable image) {
        // A null drawable clears the image instead of leaving the previous one in place.
        if (image != null)
            imageView.setImageDrawable(image);
        else
            imageView.setImageBitmap(null);
    }

    /**
     * crops the resource image to a circle
     */
    public void setCircleImage(int imageId) {

        // Decodes the resource to a bitmap, crops it to a circle and shows the result; the decoded
        // bitmap is recycled inside createCircleBitmap.
        imageView.setImageBitmap(createCircleBitmap(BitmapFactory.decodeResource(getResources(), imageId), 0, 100));

    }

    /**
     * Draws a circle into a new bitmap of the same size, filled through a clamped BitmapShader of
     * the input, so pixels inside the circle are copied and the rest stay transparent. For a
     * 100x100 input the circle has centre (50,50) and radius 50, and the four corners come out
     * transparent. The input bitmap is recycled before returning, so callers must not use it
     * afterwards.
     */
    public Bitmap createCircleBitmap(final Bitmap bitmap, int offset, int strokeWidth) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        final Canvas canvas = new Canvas(output);

        // Integer division sets both centre and radius: a 101-pixel-wide bitmap gets centre x 50
        // and radius 50, and the radius comes from the width alone, even when the height differs.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);

        if (bitmap != output) {
            bitmap.recycle();
        }

        return output;
    }

    public AppCompatImageView getImageView() {
        return imageView;
    }

    /**
     * Hides both icons so only the spinning bar shows in the shared spot.
     */
    public void showLoading() {
        replaceIcon.setVisibility(GONE);
        iconText.setVisibility(GONE);
        loadingBar.start();
        loadingBar.setVisibility(VISIBLE);
    }

    /**
     * Leaves the text icon as it is; the avatar methods that call this hide it themselves.
     */
    public void showReplaceIconHideLoading() {
        replaceIcon.setVisibility(VISIBLE);
        loadingBar.stop();
        loadingBar.setVisibility(GONE);

    }

    public void hideIcons() {
        replaceIcon.setVisibility(GONE);
        iconText.setVisibility(GONE);
    }

    public void showReplaceIcon() {
        iconText.setVisibility(GONE);
        if (replaceIcon.getVisibility() != View.VISIBLE)
            replaceIcon.setVisibility(VISIBLE);
    }

    /**
     * The girl, boy and ninja avatar methods differ only in the drawable set on the replace icon:
     * each one stops loading, shows the icon and hides the text.
     */
    public void showGirlAvatar() {
        showReplaceIconHideLoading();
        if (replaceIcon.getVisibility() == View.GONE)
            replaceIcon.setVisibility(VISIBLE);
        replaceIcon.setImageResource(R.drawable.ic_girl_new);
        iconText.setVisibility(GONE);
    }

    public void showBoyAvatar() {
        showReplaceIconHideLoading();
        if (replaceIcon.getVisibility() == View.GONE)
            replaceIcon.setVisibility(VISIBLE);
        replaceIcon.setImageResource(R.drawable.ic_boy_new);
        iconText.setVisibility(GONE);
    }

    public void showNinjaAvatar() {
        showReplaceIconHideLoading();
        if (replaceIcon.getVisibility() == View.GONE)
            replaceIcon.setVisibility(VISIBLE);
        replaceIcon.setImageResource(R.drawable.ic_ninja_new);
        iconText.setVisibility(GONE);
    }

    /**
     * A null or empty string falls back to the default avatar string resource. textColor is a
     * color resource id that is resolved through getColor, not an ARGB value.
     */
    public void setIconText(String iconText, int textColor) {
        if (this.iconText.getVisibility() == GONE)
            this.iconText.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(iconText))
            this.iconText.setText(iconText);
        else
            this.iconText.setText(getResources().getString(R.string.icon_cartooni_default_avatar));

        this.iconText.setTextColor(getResources().getColor(textColor));
    }

    public void setBorderWidth(int pixels) {
        // Equal padding on all four sides of the container leaves a border of its background
        // around the image; resetPadding sets it back to zero.
        layoutContainer.setPadding(pixels, pixels, pixels, pixels);
    }

    public void setCustomBackground(int drawable) {
        layoutContainer.setBackgroundResource(drawable);
    }
}
