/*
 * Builds the sticker page of the keyboard panel: a grid of items from the cached store package of
 * type 2, plus a button that switches back to the emoji page. Bought, free and zero-cost items are
 * placed first in the grid. The constructor computes the column count, loads the items, inflates
 * the view and registers on the default EventBus. A failure in the load or build step is printed
 * rather than thrown. A ResumeEvent reloads the items only when the list is empty, and dismiss
 * unregisters from the bus.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.BoughtItem;
import ir.talbetro.ninjaquiz.model.store.StoreItem;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StickerPopup extends PopupWindow {
    public View view;
    private GridView stickerGrid;
    private TextView showEmojiButton;
    private List<String> recentItems = new ArrayList<>();
    private int lastScrollState = 0;
    private int selectedBackground = R.drawable.sticker_tab_selected_bg;
    private boolean canScroll = false;
    private boolean scrollPending = false;
    private int selectedTab = 0;
    private Handler handler = new Handler();
    private int columns;
    private Context context;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View button) {

        }

    };
    private StoreConnection.Listener itemCallback = StickerCallback.create(this);
    private KeyboardPopup.TabListener tabListener;
    private List<BoughtItem> boughtItems = new ArrayList<>();
    List<StoreItem> items = new ArrayList<>();

    public StickerPopup(Context context, KeyboardPopup.TabListener listener) {
        this.context = context;
        this.tabListener = listener;
        // Computed before buildView, which applies it to the grid.
        columns = computeColumnCount();
        try {
            loadItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            buildView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The guard keeps a second registration of the same instance from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    private void buildView() {
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_sticker, null);
        stickerGrid = (GridView) view.findViewById(R.id.strickerGridView);

        showEmojiButton = (TextView) view.findViewById(R.id.btnShowEmojiKeyboard);
        ((TextView) showEmojiButton).setText("\uD83D\uDE00");
        ((TextView) showEmojiButton).setTextSize(TypedValue.COMPLEX_UNIT_DIP, context.getResources().getInteger(R.integer.emojiKeyboardTabIconSize));
        showEmojiButton.setOnClickListener(StickerClickListener.create(this));

        stickerGrid.setNumColumns(columns);
        // The context must be an AppCompatActivity, since its support fragment manager is passed
        // to the adapter.
        StoreItemAdapter adapter = new StoreItemAdapter(context, ((AppCompatActivity) context).getSupportFragmentManager(), items, itemCallback);
        stickerGrid.setAdapter(adapter);
        stickerGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // canScroll is true only while the grid is dragged or flinging with no scroll
                // pending, and it resets to false when the grid goes idle.
                if (scrollState == SCROLL_STATE_IDLE) {
                    canScroll = false;
                    Logger.log("scroll state changed", "can scroll set to false");

                } else if ((scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) && !scrollPending) {
                    canScroll = true;
                    scrollPending = false;
                    Logger.log("scroll state changed", "can scroll set to true , because position not changed");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    void switchToEmojiTab(View callerButton) {
        if (tabListener != null)
            tabListener.onTabSelected(0);
    }

    @Subscribe
    public void onResumeCalled(ResumeEvent event) {
        Logger.log("event bus called . . .");
        // Reloads only when the list is null or empty. A fresh adapter is set because loadItems
        // replaces the list object that the old adapter still refers to.
        if (items == null || items.size() == 0) {
            loadItems();
            if (stickerGrid != null)
                stickerGrid.setAdapter(new StoreItemAdapter(context, ((AppCompatActivity) context).getSupportFragmentManager(), items, itemCallback));
        }
    }

    private int computeColumnCount() {
        // Compute the number of columns in the stickers grid
        int columns = 5;
        // Tiers 1 to 5 map to 4, 5, 5, 7 and 8 columns; any other tier keeps the default of 5.
        switch (UiUtils.getScreenSizeTier((Activity) context)) {
            case 1:
                columns = 4;
                break;
            case 2:
                columns = 5;
                break;
            case 3:
                columns = 5;
                break;
            case 4:
                columns = 7;
                break;
            case 5:
                columns = 8;
                break;
        }
        return columns;
    }

    private void loadItems() {
        // A new list object replaces the old one, so any adapter built earlier keeps showing the
        // old list.
        items = new ArrayList<>();
        if (recentItems != null)
            recentItems.clear();
        boughtItems = AppDatabaseHelper.getInstance().getAllBoughtItems();
        for (StoreItem item : CacheManager.getInstance().findStorePackageByType(context, 2).getItems()) {
            // Preferred items are inserted at index 0, so they end up ahead of the rest in reverse
            // order. For example, free A, paid B and free C become C, A, B.
            if (isItemBought(item.getId()) || item.isFree() || item.getCost() == 0) {
                items.add(0, item);
            } else
                items.add(item);
        }
    }

    /**
     * Scans the bought items loaded from the database for a matching item id. Returns false when
     * none match or the list is empty.
     */
    private boolean isItemBought(int id) {
        boolean result = false;
        if (boughtItems.size() != 0) {
            for (BoughtItem item : boughtItems) {
                if (item.getItemId() == id)
                    return true;
            }
        }
        return result;
    }

    /**
     * Unregistering stops ResumeEvent delivery to this instance; an exception there is printed and
     * dismissal still proceeds.
     */
    @Override
    public void dismiss() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
    }
}
