/*
 * Shows a horizontal row of slide indicators pinned to the bottom centre of a FrameLayout parent
 * and highlights the one for the current slide. Each indicator is either a generic view that swaps
 * between two given drawables or, when either drawable is missing, a built-in dot, line, dash or
 * bar chosen by indicatorType. The indicators list and the child views are kept in step, because
 * each indicator added to one is added to the other. selectIndicator and setMustAnimateIndicators
 * then act on that list.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ir.farzadfarazmand.sliderlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class PagerIndicator extends LinearLayout {

    /**
     * Kept in the same order as the child views, so a list index equals a slide position.
     */
    private List<IndicatorView> indicators = new ArrayList<>();
    private int slideCount;
    private final Context context;

    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private int indicatorType;
    private int indicatorSize;
    /**
     * The constructor always overwrites this initializer.
     */
    private boolean mustAnimateIndicators = true;

    public PagerIndicator(Context context, Drawable selectedDrawable, Drawable unselectedDrawable, int indicatorType, int indicatorSize, boolean mustAnimateIndicators) {
        super(context);
        this.context = context;
        this.selectedDrawable = selectedDrawable;
        this.unselectedDrawable = unselectedDrawable;
        this.indicatorType = indicatorType;
        this.indicatorSize = indicatorSize;
        this.mustAnimateIndicators = mustAnimateIndicators;

        initLayout();
    }

    /**
     * Resets the count to zero first because addSlide increments it. After the loop the count
     * equals the argument, so 3 gives three indicators and a count of 3.
     */
    public void setSlides(int slideCount) {
        removeAllViews();
        indicators.clear();

        this.slideCount = 0;
        for (int i = 0; i < slideCount; i++) {
            addSlide();
        }
        this.slideCount = slideCount;
    }

    public void addSlide() {
        this.slideCount++;
        addIndicatorView();
    }

    /**
     * Custom drawables win over indicatorType only when both are non-null. A type value outside 0
     * to 3 adds no indicator.
     */
    private void addIndicatorView() {
        if (selectedDrawable != null && unselectedDrawable != null) {
            // An anonymous subclass, so that highlighting swaps the background between the two
            // drawables after the base class handles its own state.
            IndicatorView indicator = new IndicatorView(context, indicatorSize, mustAnimateIndicators) {
                @Override
                public void setHighlighted(boolean highlightIndicator) {
                    super.setHighlighted(highlightIndicator);
                    if (highlightIndicator) {
                        // setBackground exists from API 16 (Jelly Bean), and older devices use the
                        // deprecated setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            setBackground(selectedDrawable);
                        } else {
                            setBackgroundDrawable(selectedDrawable);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            setBackground(unselectedDrawable);
                        } else {
                            setBackgroundDrawable(unselectedDrawable);
                        }
                    }
                }
            };
            // Starts unselected until selectIndicator picks a position.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                indicator.setBackground(unselectedDrawable);
            } else {
                indicator.setBackgroundDrawable(unselectedDrawable);
            }
            indicators.add(indicator);
            addView(indicator);
        } else {
            switch (indicatorType) {
                case 0:
                    DotIndicator dot = new DotIndicator(context, indicatorSize, mustAnimateIndicators);
                    indicators.add(dot);
                    addView(dot);
                    break;
                case 1:
                    LineIndicator line = new LineIndicator(context, indicatorSize, mustAnimateIndicators);
                    indicators.add(line);
                    addView(line);
                    break;
                case 2:
                    DashIndicator dash = new DashIndicator(context, indicatorSize, mustAnimateIndicators);
                    indicators.add(dash);
                    addView(dash);
                    break;
                case 3:
                    BarIndicator bar = new BarIndicator(context, indicatorSize, mustAnimateIndicators);
                    indicators.add(bar);
                    addView(bar);
                    break;
            }
        }
    }

    /**
     * Reads indicatorSize, so the constructor calls it only after storing the fields. The height
     * is twice the indicator size, and the bottom margin is twice the library's default margin
     * dimension.
     */
    public void initLayout() {
        setOrientation(LinearLayout.HORIZONTAL);

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, indicatorSize * 2);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.default_indicator_margins) * 2);
        setLayoutParams(params);
    }

    /**
     * A position outside the list, such as -1, leaves every indicator unhighlighted.
     */
    public void selectIndicator(int posToHighlight) {
        for (int i = 0; i < indicators.size(); i++) {
            if (i == posToHighlight) {
                indicators.get(i).setHighlighted(true);
            } else {
                indicators.get(i).setHighlighted(false);
            }
        }
    }

    /**
     * Applies to the existing indicators and, through the field, to any indicators added later.
     */
    public void setMustAnimateIndicators(boolean mustAnimateIndicators) {
        this.mustAnimateIndicators = mustAnimateIndicators;
        for (IndicatorView dot : indicators) {
            dot.setMustAnimateChange(mustAnimateIndicators);
        }
    }
}
