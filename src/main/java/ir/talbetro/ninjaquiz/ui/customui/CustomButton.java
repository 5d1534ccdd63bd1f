/*
 * Lays out a hidden icon TextView and a text TextView side by side, centred, in a clickable row
 * with the blue popup selector background. The icon view shows only after setIcon, and both views
 * are white until setStyle recolours them together. The icon font is loaded from assets once per
 * button.
 */
package ir.talbetro.ninjaquiz.ui.customui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.ninjaquiz.R;

/**
 * A button of an optional icon-font glyph beside a text, on a selector background.
 */
public class CustomButton extends LinearLayout {
    private TextView iconView;
    private TextView textView;

    public CustomButton(Context context) {
        super(context);
        init();
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setBackgroundResource(R.drawable.popup_btn_blue_selector);
        iconView = new TextView(getContext());
        iconView.setTextColor(Color.WHITE);
        // Eight pixels of right padding keep the glyph apart from the text; it adds no gap while
        // the icon is gone.
        iconView.setPadding(0, 0, 8, 0);
        iconView.setVisibility(GONE);
        // Layout previews skip the asset load; if the load fails the trace is printed and the icon
        // keeps the default typeface.
        if (!isInEditMode()) {
            try {
                iconView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_icon_fontawsome)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        addView(iconView);
        addView(textView);
    }

    /**
     * Only the text view changes; the icon stays as set.
     */
    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    /**
     * Shows the glyph of the string resId in the icon font before the text.
     */
    public void setIcon(int resId) {
        iconView.setText(resId);
        iconView.setVisibility(VISIBLE);
    }

    /**
     * Takes a drawable resource id and replaces the default selector background.
     */
    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * Colours the icon and the text with the colour resource resId.
     */
    public void setStyle(Resources resources, int resId) {
        int color = resources.getColor(resId);
        iconView.setTextColor(color);
        textView.setTextColor(color);
    }

    public void playAnimation() {
        YoYo.with(Techniques.Pulse).duration(700).playOn(this);
    }
}
