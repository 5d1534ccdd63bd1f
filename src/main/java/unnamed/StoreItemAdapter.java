/*
 * Shows store stickers in a grid and lets the user send the ones they own or buy the priced ones
 * with coins. Each cell gets one of three badges: a selected badge when the sticker's image URL
 * equals the profile avatar link, nothing for free items, a check for bought items, or otherwise
 * the formatted price. Tapping an owned or free sticker pulses it and sends it through the hosting
 * ChatDetailActivity. Tapping a priced sticker asks for confirmation and then buys it through the
 * API; on success the coins, counters and bought items are saved, the grid redraws and the sticker
 * is sent. When coins run short, the coin store opens from cached packages, or after a server
 * fetch behind a loading dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.db.BoughtItem;
import ir.talbetro.ninjaquiz.model.store.CoinPackage;
import ir.talbetro.ninjaquiz.model.store.StoreItem;
import ir.talbetro.ninjaquiz.model.store.StoreItemsResponse;
import ir.talbetro.ninjaquiz.model.store.StoreResponse;
import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StoreItemAdapter extends BaseAdapter {
    /**
     * Snapshot of purchased items taken from the database in the constructor and reloaded only
     * after a successful purchase; isBought scans this list, so a stale snapshot means stale
     * badges.
     */
    private List<BoughtItem> boughtItems = new ArrayList();
    /**
     * Read once in the constructor; any item whose image URL equals it is drawn with the selected
     * badge instead of a price.
     */
    private String avatarUrl = "";
    private Context context;
    private FragmentManager dialogManager;
    private List<StoreItem> items;
    /**
     * Set by loadStoreItems and closed by dismissLoading; it is null until the first server fetch
     * of coin packages.
     */
    private DialogFragment loadingDialog;
    /**
     * One LayoutParams instance shared by every inflated sticker image, so all cells get the same
     * square size.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;

    class StoreItemHolder {
        LinearLayout container;
        TextView coinCountText;
        TextView coinIcon;
        ImageView stickerImage;
    }

    public StoreItemAdapter(Context context, FragmentManager dialogManager, List<StoreItem> items, StoreConnection.Listener storeConnectionCallback) {
        this.context = context;
        this.items = items;
        this.dialogManager = dialogManager;
        // The database and profile must be ready before the adapter is built, because both are
        // read here and not refreshed on their own.
        this.boughtItems = AppDatabaseHelper.getInstance().getAllBoughtItems();
        // The stickerSize integer resource is treated as dp and converted to pixels for both width
        // and height.
        int size = AppUtils.dpToPx(context.getResources(), context.getResources().getInteger(R.integer.stickerSize));
        this.itemLayoutParams = new RelativeLayout.LayoutParams(size, size);
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT, which centers the sticker inside its cell.
        this.itemLayoutParams.addRule(13);
        this.avatarUrl = AppDatabaseHelper.getInstance().getProfile().getAvatarLink();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Every position reports id 0, so nothing can tell rows apart by id.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        StoreItemHolder holder;
        // Recycled rows keep their holder in the view tag, so the findViewById calls run only for
        // newly inflated rows.
        if (convertView == null) {
            holder = new StoreItemHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.component_sticker_gridview_item, null);
            holder.stickerImage = (ImageView) convertView.findViewById(R.id.imgStickerBackground);
            holder.coinCountText = (TextView) convertView.findViewById(R.id.coinCount);
            holder.coinIcon = (TextView) convertView.findViewById(R.id.CoinIcon);
            holder.container = (LinearLayout) convertView.findViewById(R.id.coinCountCointainer);
            // Applied once at inflation; recycled rows already carry the shared params.
            holder.stickerImage.setLayoutParams(this.itemLayoutParams);
            convertView.setTag(holder);
        } else {
            holder = (StoreItemHolder) convertView.getTag();
        }
        StoreItem link = (StoreItem) this.items.get(position);
        // A null entry is drawn as an empty, non-clickable cell with no badge.
        if (link != null) {
            try {
                // The context is cast to Activity so no image load starts once it is finishing;
                // any exception here, including a failed cast, is logged and the rest of the row
                // is still set up.
                if (!((Activity) this.context).isFinishing()) {
                    ImageLoader.loadImageDefault(this.context, holder.stickerImage, link.getImageUrl());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.stickerImage.setVisibility(View.VISIBLE);
            holder.stickerImage.setClickable(true);
            // The listener is replaced on every bind so a recycled view acts on the item now
            // shown, not the one it showed before.
            holder.stickerImage.setOnClickListener(v -> {
                onItemClicked(link, holder, v);
            });
            // Badge choice example: with avatarUrl "x.png" and an item image "x.png" the else
            // branch draws the selected badge; with "y.png" a zero-cost item hides the badge, a
            // bought one shows the white check, and any other shows its cost.
            if (TextUtils.isEmpty(this.avatarUrl) || TextUtils.isEmpty(link.getImageUrl()) || !this.avatarUrl.equals(link.getImageUrl())) {
                // The free test comes before the bought test, so a free item that was also bought
                // still shows no badge.
                if (link.getCost() == 0 || link.isFree()) {
                    holder.container.setVisibility(View.INVISIBLE);
                } else if (isBought(link.getId())) {
                    holder.container.setBackgroundResource(R.drawable.bought_avatar_bg);
                    holder.coinCountText.setVisibility(View.GONE);
                    holder.coinIcon.setText(this.context.getString(R.string.icon_cartooni_checked));
                    holder.coinIcon.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                    holder.container.setVisibility(View.VISIBLE);
                } else {
                    holder.coinCountText.setVisibility(View.VISIBLE);
                    holder.coinCountText.setText(NumberFormatter.formatNumber(link.getCost()));
                    holder.container.setBackgroundResource(R.drawable.avatar_coin_bg);
                    holder.coinIcon.setText(this.context.getString(R.string.icon_cartooni_coins));
                    holder.coinIcon.setTextColor(ContextCompat.getColor(this.context, R.color.black_transparent_50));
                    holder.container.setVisibility(View.VISIBLE);
                }
            } else {
                holder.container.setBackgroundResource(R.drawable.select_avatar_bg);
                holder.coinCountText.setVisibility(View.GONE);
                holder.coinIcon.setText(this.context.getString(R.string.icon_cartooni_checked));
                holder.coinIcon.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                holder.container.setVisibility(View.VISIBLE);
            }
        } else {
            // Both the drawable and the bitmap are cleared so a recycled view does not flash its
            // previous sticker.
            holder.stickerImage.setImageDrawable(null);
            holder.stickerImage.setImageBitmap(null);
            holder.stickerImage.setVisibility(View.INVISIBLE);
            holder.stickerImage.setClickable(false);
            holder.container.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void onItemClicked(StoreItem item, StoreItemHolder holder, View view) {
        // The same owned-or-free test as the badge, without the avatar match; an avatar-matching
        // item that is neither bought nor free still leads to the purchase prompt.
        if (isBought(item.getId()) || item.isFree() || item.getCost() == 0) {
            SafeViewAnimations.pulse(holder.stickerImage, () -> {
                showStickerInChat(item);
            });
        } else {
            confirmPurchase(item.getId(), item.getCost(), item.getImageUrl());
        }
    }

    private void showStickerInChat(StoreItem item) {
        // A positive chat count sends the image URL as a message; otherwise the activity's footer
        // dialog is shown instead. The context must be a ChatDetailActivity.
        if (AppDatabaseHelper.getInstance().getChatCount2() > 0) {
            ((ChatDetailActivity) this.context).sendMessage(item.getImageUrl());
        } else {
            ((ChatDetailActivity) this.context).showFooterDialog();
        }
    }

    /**
     * The dialog text includes the cost formatted by NumberFormatter; if showing the dialog
     * throws, the error is logged and no purchase starts.
     */
    private void confirmPurchase(int itemId, int cost, String imageUrl) {
        try {
            DialogFactory.showInfoDialog(this.dialogManager, this.context.getString(R.string.avatar_confirm_dialog_buy_title), this.context.getString(R.string.avatar_confirm_dialog_buy_coin_description, new Object[]{NumberFormatter.formatNumber(cost)}), this.context.getString(R.string.icon_cartooni_coins), this.context.getString(R.string.avatar_buy_coin), R.drawable.popup_green_gr_bg, false, new DialogCallback() {
                @Override
                public void onAccept() {
                    buyItem(itemId, imageUrl);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after the user accepts the confirmation dialog; the server decides whether the
     * purchase succeeds.
     */
    private void buyItem(int itemId, String imageUrl) {
        NinjaApiClient.getMainInstance().buyStoreItem(itemId, new Callback() {
            public void success(Object o, Response response) {
                handleBuyResponse((StoreResponse) o, response);
            }

            public void handleBuyResponse(StoreResponse storeResponse, Response response) {
                // Both coin balances are overwritten with the server's values rather than reduced
                // locally.
                AppDatabaseHelper.getInstance().updateCoins(storeResponse.getCoin(), storeResponse.getTimedCoin());
                // The chat and help counts are written only when positive, so a zero in the
                // response leaves the stored count unchanged.
                if (storeResponse.getChatCount() > 0) {
                    AppDatabaseHelper.getInstance().setChatCount(storeResponse.getChatCount());
                }
                if (storeResponse.getHelpCount() > 0) {
                    AppDatabaseHelper.getInstance().setHelpCount(storeResponse.getHelpCount());
                }
                if (storeResponse.getBoughtItems() != null) {
                    // The expire time from the server is read as seconds remaining and turned into
                    // absolute epoch milliseconds, e.g. 3600 becomes now + 3,600,000 ms.
                    storeResponse.getBoughtItems().setExpireTime((storeResponse.getBoughtItems().getExpireTime() * 1000L) + System.currentTimeMillis());
                    AppDatabaseHelper.getInstance().saveBoughtItem(storeResponse.getBoughtItems());
                }
                // Reloading before notifyDataSetChanged lets isBought see the new purchase, so the
                // redrawn cell shows the check instead of the price.
                boughtItems = AppDatabaseHelper.getInstance().getAllBoughtItems();
                notifyDataSetChanged();
                EventBus.getDefault().post(new PurchaseEvent());
                // After a purchase the sticker is sent right away, following the same chat-count
                // rule as showStickerInChat.
                if (AppDatabaseHelper.getInstance().getChatCount2() > 0) {
                    ((ChatDetailActivity) context).sendMessage(imageUrl);
                } else {
                    ((ChatDetailActivity) context).showFooterDialog();
                }
                try {
                    // A failure to play the sound is only logged; the purchase is already saved.
                    SoundPlayer.getInstance().play(R.raw.pay_coin, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void failure(RetrofitError error) {
                try {
                    // Three outcomes: too few coins opens the coin-store flow, already-bought only
                    // redraws with the current snapshot, and any other error shows a generic
                    // toast.
                    if (ApiErrorHelper.isNotEnoughCoinsError(error)) {
                        showNotEnoughCoins();
                    } else if (ApiErrorHelper.isAlreadyBoughtError(error)) {
                        notifyDataSetChanged();
                    } else {
                        ToastMaker.showToast(context, context.getString(R.string.thereIsProblemInBuying));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread.
     */
    public void showNotEnoughCoins() {
        try {
            ToastMaker.showToast(this.context, this.context.getString(R.string.youNeedMoreCoin), 1);
            new Handler().postDelayed(() -> {
                loadCoinPackages();
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached packages open the coin store at once; a null or empty cache, or any exception while
     * reading it, falls back to fetching from the server.
     */
    final void loadCoinPackages() {
        try {
            List<CoinPackage> coinPackages = CacheManager.getInstance().getCoinPackages(this.context);
            if (coinPackages == null || coinPackages.size() == 0) {
                loadStoreItems();
            } else {
                DialogFactory.showCoinStore(this.dialogManager, coinPackages);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadStoreItems();
        }
    }

    /**
     * The loading dialog is stored in the field so both callbacks can close it through
     * dismissLoading.
     */
    private void loadStoreItems() {
        this.loadingDialog = DialogFactory.showLoadingDialog(this.dialogManager);
        NinjaApiClient.getMainInstance().getStoreItems(new Callback() {
            public void success(Object o, Response response) {
                handleStoreItems((StoreItemsResponse) o, response);
            }

            public void handleStoreItems(StoreItemsResponse storeItemsResponse, Response response) {
                try {
                    dismissLoading();
                    // The packages are cached with the application context so later calls to
                    // loadCoinPackages can skip the network.
                    CacheManager.getInstance().setCoinPackages(NinjaApp.getAppContext(), storeItemsResponse.getZarrabkhune());
                    DialogFactory.showCoinStore(dialogManager, storeItemsResponse.getZarrabkhune());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void failure(RetrofitError error) {
                try {
                    dismissLoading();
                    ToastMaker.showToast(context, context.getString(R.string.server_connecting_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Any exception here, including a null dialog, is logged rather than thrown.
     */
    private void dismissLoading() {
        try {
            this.loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A linear scan by item id over the current snapshot; an empty list returns false straight
     * away.
     */
    private boolean isBought(int itemId) {
        if (this.boughtItems.size() == 0) {
            return false;
        }
        for (BoughtItem boughtItem : this.boughtItems) {
            if (boughtItem.getItemId() == itemId) {
                return true;
            }
        }
        return false;
    }
}
