// Stand-in for the farzadfarazmand slider library's Slider (not served): pages of image slides with
// the library's PagerIndicator under them.
package ir.farzadfarazmand.slider.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import unnamed.PagerIndicator;
import unnamed.anc;

public class Slider extends FrameLayout {
    private final ViewPager pager;
    private final PagerIndicator indicator;
    private List<anc> slides = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int dotSize = Math.round(8 * getResources().getDisplayMetrics().density);
        indicator = new PagerIndicator(context, null, null, 0, dotSize, true);
        addView(indicator);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.selectIndicator(position);
            }
        });
    }

    /**
     * Shows the given slides from the first. A slide without an image url is an empty page.
     */
    public void a(List<anc> slides) {
        this.slides = new ArrayList<>(slides);
        pager.setAdapter(new SlideAdapter());
        indicator.setSlides(this.slides.size());
        indicator.selectIndicator(0);
    }

    /**
     * A tap on a slide reports its position and its id; there is no AdapterView, so the parent is
     * null.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private class SlideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final anc slide = slides.get(position);
            SlideImage image = new SlideImage(getContext(), slide.getCornerRadius());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!TextUtils.isEmpty(slide.getImageUrl())) {
                Glide.with(getContext()).load(slide.getImageUrl()).into(image);
            }
            image.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, position, slide.getId());
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * An image clipped to rounded corners.
     */
    private static class SlideImage extends ImageView {
        private final float cornerRadius;
        private final Path clip = new Path();
        private final RectF rect = new RectF();

        SlideImage(Context context, float cornerRadius) {
            super(context);
            this.cornerRadius = cornerRadius;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (cornerRadius > 0) {
                rect.set(0, 0, getWidth(), getHeight());
                clip.reset();
                clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.clipPath(clip);
            }
            super.onDraw(canvas);
        }
    }
}
