/*
 * Popup window holding a paged emoji keyboard: a recent-emoji page followed by five category
 * pages, a tab strip, a backspace key and a sticker button. Tapping an emoji appends it to the
 * input field and records it as recent through recordEmoji, which forwards to the recent page.
 * Holding backspace deletes repeatedly through a Handler loop of onBackspaceTouch, scheduleRepeat
 * and repeatBackspace that shares the repeating flag. The context must be a ChatDetailActivity,
 * because the selected page is stored in and read back from it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;

import java.util.Arrays;
import java.util.List;

public class EmojiPopup extends PopupWindow implements RecentEmojiRecorder {

    private Context context;
    private EditText inputField;
    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private PagerAdapter pagerAdapter;
    private Handler handler;
    private RecentEmojiStore recentStore;
    /**
     * True while the backspace key is held; repeatBackspace checks it before each deletion.
     */
    private boolean repeating;
    /**
     * Previously selected page index, used to reset that tab's colour when another page is picked.
     */
    private int currentPage;
    public View rootView;
    private KeyboardPopup.TabListener keyboardListener;
    boolean showRecent = false;

    private TextView stickerButton;
    private TextView backspaceButton;


    public EmojiPopup(Context context, EditText input, KeyboardPopup.TabListener keyboardListener) {
        super(context);
        this.context = context;
        this.inputField = input;
        this.keyboardListener = keyboardListener;

        setContentView(createView());
        setBackgroundDrawable(null);
    }

    private View createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.fragment_emoji, null, false);
        stickerButton = (TextView) rootView.findViewById(R.id.btnShowStickerKeyboard);
        backspaceButton = (TextView) rootView.findViewById(R.id.btnBackSpace);
        pager = (ViewPager) rootView.findViewById(R.id.emojiPager);
        // Page order fixes the tab indices: 0 is the recent grid, 1 to 5 are categories split from
        // newline-separated tables. Category grids get this popup as recorder, so their picks are
        // recorded as recent. appender is a field initialiser, so it is already set when the
        // constructor body calls createView.
        pagerAdapter = new EmojiPagerAdapter(Arrays.asList(
                new RecentEmojiGrid(context, null, null, appender, showRecent),
                new EmojiconGrid(context, EmojiTables.getSmileys().split("\n"), this, appender, showRecent),
                new EmojiconGrid(context, EmojiTables.getFoods().split("\n"), this, appender, showRecent),
                new EmojiconGrid(context, EmojiTables.getAnimals().split("\n"), this, appender, showRecent),
                new EmojiconGrid(context, EmojiTables.getPlaces().split("\n"), this, appender, showRecent),
                new EmojiconGrid(context, EmojiTables.getSymbols().split("\n"), this, appender, showRecent)

                ));

        pager.setAdapter(pagerAdapter);

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.emojiTabLayout);
        tabStrip.setViewPager(pager);


        recentStore = RecentEmojiStore.getInstance(context);
        // Start page is the stored recent_page, default 0; with no recents it falls back to 1.
        // Example: first run, empty store and no preference give page 1.
        int page = recentStore.getRecentPage();
        if (page == 0 && recentStore.size() == 0)
            page = 1;
        // The following cast throws ClassCastException unless the context is a ChatDetailActivity.
        currentPage = page;
        ((ChatDetailActivity) context).setChatType(currentPage);
        if (page == 0)
            pager.setCurrentItem(page);
        else
            pager.setCurrentItem(page, true);
        // Must run before any page change, since it fills tabContainer, which onPageSelected uses.
        styleTabs();
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The activity's chat type holds the last selected page, so it names the tab to
                // grey out before the new page is stored. Example: moving from 1 to 3 greys tab 1
                // and colours tab 3.
                currentPage = ((ChatDetailActivity) context).getChatType();
                ((ChatDetailActivity) context).setChatType(i);
                ((TextView) tabContainer.getChildAt(currentPage)).setTextColor(context.getResources().getColor(R.color.emojiKeyboardTabItemColor));
                ((TextView) tabContainer.getChildAt(i)).setTextColor(context.getResources().getColor(R.color.app_blue));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        repeating = false;
        // The touch listener returns false, so a tap still reaches this click listener and deletes
        // once.
        backspaceButton.setOnClickListener(BackspaceClickListener.create(this));

        backspaceButton.setOnTouchListener(BackspaceTouchListener.create(this));
        stickerButton.setOnClickListener(StickerButtonClickListener.create(this));


        return rootView;
    }

    /**
     * Sends one key-down DEL to the input field, deleting a single character as a keyboard key
     * would.
     */
    final void onBackspace(View v) {
        inputField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Creates the Handler on the first touch. ACTION_DOWN clears pending repeats so only one chain
     * runs, then posts the first repeat 100 ms later. UP or CANCEL clears the flag so the next
     * pending run ends the chain. Example: a 50 ms tap deletes once through onClick, and the run
     * at 100 ms sees the flag false and removes callbacks.
     */
    boolean onBackspaceTouch(View v, MotionEvent event) {
        if (handler == null)
            handler = new Handler();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                repeating = true;
                handler.removeCallbacksAndMessages(null);
                scheduleRepeat();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                repeating = false;
                break;
        }
        return false;
    }

    /**
     * Selects tab 1 through the tab listener; does nothing when no listener was given.
     */
    final void onStickerButtonClick(View v) {
        if (keyboardListener != null)
            keyboardListener.onTabSelected(1);
    }

    private ViewGroup tabContainer;

    /**
     * Gives every tab TextView equal width through one shared zero-width, full-height layout with
     * weight 1, plus the configured font and size and a bottom padding derived from 4 through
     * AppUtils.dpToPx. Only the pager's current item gets the highlight colour.
     */
    private void styleTabs() {

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_iransans));
        int tabPaddingBottom = AppUtils.dpToPx(context.getResources(), 4);


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1, 1);
        // The strip's first child is taken as the row holding one view per tab; children that are
        // not TextViews are left unstyled.
        tabContainer = (ViewGroup) tabStrip.getChildAt(0);
        int tabCount = tabContainer.getChildCount();

        for (int i = 0; i < tabCount; i++) {
            View ch = tabContainer.getChildAt(i);

            if (ch instanceof TextView) {
                TextView tabItem = (TextView) ch;
                tabItem.setLayoutParams(lp);
                tabItem.setTypeface(typeface);
                tabItem.setPadding(0, 0, 0, tabPaddingBottom);
                tabItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, context.getResources().getInteger(R.integer.emojiKeyboardTabIconSize));
                if (i == pager.getCurrentItem())
                    tabItem.setTextColor(context.getResources().getColor(R.color.app_blue));
                else
                    tabItem.setTextColor(context.getResources().getColor(R.color.emojiKeyboardTabItemColor));
            }
        }

    }

    /**
     * Schedule a repeat of the backspace key
     */
    private void scheduleRepeat() {
        // Each post is a new runnable instance; removeCallbacksAndMessages(null) is what cancels
        // them.
        handler.postDelayed(BackspaceRepeatRunnable.create(this), 100);
    }

    /**
     * Repeat the backspace key and reschedule
     */
    final void repeatBackspace() {

        // The next run is posted before the emptiness check; when the message input is empty the
        // flag is cleared and all pending callbacks, including that one, are removed.
        if (repeating) {
            inputField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            scheduleRepeat();
            if (ChatDetailActivity.messageInput.getText().length() == 0) {
                repeating = false;
                handler.removeCallbacksAndMessages(null);

            }

        } else {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public ViewPager getPager() {
        return pager;
    }

    /**
     * Forwards to the adapter's recent page; the adapter built in createView holds one at index 0,
     * so getRecentPage is not null here.
     */
    @Override
    public void recordEmoji(Context context, String emoji) {
        ((EmojiPagerAdapter) pager.getAdapter()).getRecentPage().recordEmoji(context, emoji);
    }


    public static interface EmojiSelectListener {
        void onEmojiSelected(String unicode);
    }

    static class EmojiPagerAdapter extends PagerAdapter {

        private List<EmojiconGrid> pages;

        public EmojiPagerAdapter(List<EmojiconGrid> pages) {
            this.pages = pages;
        }

        /**
         * Returns the first page that is a RecentEmojiGrid, or null if none is found.
         */
        public RecentEmojiGrid getRecentPage() {
            for (EmojiconGrid gridview : pages) {
                if (gridview instanceof RecentEmojiGrid) {
                    return (RecentEmojiGrid) gridview;
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each grid's view is built once in its constructor and reused; it is added at index 0
            // and returned as the page key, which isViewFromObject compares by identity.
            EmojiconGrid grid = pages.get(position);
            View view = grid.view;
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        /**
         * Removes only the view; the grid keeps it, so the same page can be added again later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
            ((ViewPager) container).removeView((View) o);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg1 == arg0;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Positions 0 to 5 each map to a fixed title string; any other position keeps the
            // default set here.
            String code = "\uD83D\uDD51";

            switch (position) {
                case 0:
                    code = "\u23F0";
                    break;
                case 1:
                    code = "\uD83D\uDE00";
                    break;
                case 2:
                    code = "\uD83C\uDF3C";
                    break;
                case 3:
                    code = "\uD83C\uDF79";
                    break;
                case 4:
                    code = "\uD83D\uDE98";
                    break;
                case 5:
                    code = "\uD83D\uDD16";
                    break;

            }
            return code;
        }
    }


    /**
     * Appends the chosen emoji text to the input field.
     */
    EmojiPopup.EmojiSelectListener appender = new EmojiPopup.EmojiSelectListener() {
        @Override
        public void onEmojiSelected(String unicode) {
            inputField.append(unicode);

        }
    };
}
