/*
 * Shows an emoji and sticker panel as a popup anchored at the bottom of a view and sized to match
 * the soft keyboard. After listenKeyboardLayout registers a layout listener, each layout pass runs
 * onLayoutChanged. That method infers the keyboard height from the screen area the visible window
 * frame leaves uncovered, resizes the popup and records whether the keyboard is up. showWhenReady
 * shows the popup at once or defers it until a later pass detects the keyboard. The content is a
 * two-page ViewPager, with emoji on page 0 and stickers on page 1.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import ir.talbetro.ninjaquiz.R;
import org.greenrobot.eventbus.EventBus;

public class KeyboardPopup extends PopupWindow implements ViewPager.OnPageChangeListener {
    private int keyboardHeight = 0;
    private Context context;
    private View anchorView;
    private View keyboardView;
    private EditText editText;
    private Boolean showPending = false;
    private ViewPager viewPager;
    private StickerPopup stickerPopup;
    private EmojiPopup emojiPopup;
    /**
     * Shared by both pages. Selecting the sticker page first posts a ResumeEvent on the default
     * EventBus, which StickerPopup handles by reloading its items if its list is empty.
     */
    TabListener tabListener = new TabListener() {
        @Override
        public void onTabSelected(int position) {
            if (position == 1) {
                EventBus.getDefault().post(new ResumeEvent());
            }
            viewPager.setCurrentItem(position);
        }
    };

    /**
     * hold last status of keyboard , can be shown or hidden
     */
    private Boolean keyboardShown = false;

    public KeyboardPopup(View anchorView, Context context, EditText editText) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        this.editText = editText;
        setContentView(createView());
        // Asks for the soft input to stay visible for the popup's window.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // 255 is only the starting height; onLayoutChanged replaces it with the measured keyboard
        // height once one is detected.
        setSize(LinearLayout.LayoutParams.MATCH_PARENT, 255);

        setBackgroundDrawable(null);
    }

    private View createView() {
        keyboardView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_keyboard, null, false);

        viewPager = (ViewPager) keyboardView.findViewById(R.id.keyboardPager);
        stickerPopup = new StickerPopup(context, tabListener);
        emojiPopup = new EmojiPopup(context, editText, tabListener);

        KeyboardPagerAdapter adapter;
        // Adapter setup failures are printed and swallowed, so construction still continues with
        // the inflated view.
        try {
            adapter = new KeyboardPagerAdapter(emojiPopup, stickerPopup);
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(this);
            viewPager.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyboardView;
    }

    /**
     * Must be called for onLayoutChanged to run; without it the keyboard is never detected and
     * showWhenReady only ever defers.
     */
    public void listenKeyboardLayout() {
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(KeyboardLayoutListener.create(this));

    }

    final void onLayoutChanged() {
        Rect r = new Rect();
        anchorView.getWindowVisibleDisplayFrame(r);
        // Screen height minus visible frame height is the area covered by the keyboard plus system
        // bars. For example, a 1920 px screen with a frame from 72 to 1100 gives 1920 - 1028 =
        // 892, and removing a 72 px status bar leaves 820.
        int heightDiff = getScreenHeight() - (r.bottom - r.top);
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Above API 19 the status bar height is subtracted only when the frame starts below the
        // screen top. On older releases it is subtracted whenever the resource exists.
        if (Build.VERSION.SDK_INT > 19) {
            if (r.top > 0 && resourceId > 0) {
                heightDiff -= context.getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            if (resourceId > 0) {
                heightDiff -= context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        // A difference over 100 px counts as an open keyboard; anything smaller counts as hidden.
        if (heightDiff > 100) {
            keyboardHeight = heightDiff;
            setSize(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
            // The height callback fires only on the hidden-to-shown transition, not on every
            // layout pass while the keyboard stays open.
            if (!keyboardShown) {
                if (listener != null) listener.onKeyboardHeightChanged(keyboardHeight);
            }
            keyboardShown = true;

            // A show requested by showWhenReady while the keyboard was hidden is carried out here,
            // after the popup has taken the keyboard's size.
            if (showPending) {
                showKeyboard();
                showPending = false;
            }
            Logger.log("keyboard status : " + keyboardShown);
        } else {
            keyboardShown = false;
            // On hide, the emoji pager is reset to page 0 when recent emojis exist and to page 1
            // otherwise.
            if (RecentEmojiStore.getInstance(context) != null && RecentEmojiStore.getInstance(context).size() > 0)
                emojiPopup.getPager().setCurrentItem(0);
            else
                emojiPopup.getPager().setCurrentItem(1);
            if (listener != null) listener.onKeyboardShown();
        }
    }


    /**
     * From JELLY_BEAN_MR1 the display metrics height is used; earlier releases fall back to the
     * height of the anchor's root view.
     */
    private int getScreenHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
            return displaymetrics.heightPixels;
        }
        return anchorView.getRootView().getHeight();
    }


    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void showKeyboard() {
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    public void showWhenReady() {
        if (isKeyboardShown()) {
            showKeyboard();
        } else {
            showPending = true;
        }
    }

    public Boolean isKeyboardShown() {
        return keyboardShown;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public interface KeyboardListener {
        void onKeyboardHeightChanged(int height);

        void onKeyboardShown();
    }

    public interface TabListener {
        void onTabSelected(int position);
    }

    private KeyboardListener listener;

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Serves the two pre-built page views, emoji at position 0 and stickers at 1. The popups
     * create these views once, and this adapter only attaches or detaches them.
     */
    static class KeyboardPagerAdapter extends PagerAdapter {
        private EmojiPopup emojiPopup;
        private StickerPopup stickerPopup;

        public KeyboardPagerAdapter(EmojiPopup emojiPopup, StickerPopup stickerPopup) {
            this.emojiPopup = emojiPopup;
            this.stickerPopup = stickerPopup;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            try {
                switch (position) {
                    case 0:
                        view = emojiPopup.rootView;
                        break;
                    case 1:
                        view = stickerPopup.view;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ViewPager pager = (ViewPager) container;
            // Adds the view at child index 0 and returns the view itself as the page key, which
            // isViewFromObject matches by identity.
            pager.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager pager = (ViewPager) container;
            View view = (View) object;
            pager.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg1 == arg0;
        }

    }

    /**
     * Dismisses both child popups before this one. An exception from either is printed and skips
     * any remaining child dismiss, but super.dismiss still runs.
     */
    @Override
    public void dismiss() {
        try {
            emojiPopup.dismiss();
            stickerPopup.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
    }
}
