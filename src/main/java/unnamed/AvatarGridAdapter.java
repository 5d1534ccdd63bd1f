/*
 * Shows store avatar items in a grid and badges each one as the current avatar, already bought,
 * priced in coins, or unbadged. The constructor reads the bought items and the profile's avatar
 * link from AppDatabaseHelper once, so later purchases or avatar changes appear only in an adapter
 * built afterwards. Tapping an item's image pulses the row and then posts an ItemSelectedEvent on
 * the default EventBus for whoever handles selection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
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
import ir.talbetro.ninjaquiz.model.db.BoughtItem;
import ir.talbetro.ninjaquiz.model.store.StoreItem;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class AvatarGridAdapter extends BaseAdapter {

    private Context context;
    private List<StoreItem> items;
    private List<BoughtItem> boughtItems = new ArrayList<>();
    /**
     * An empty link matches no item, so no row gets the selected badge.
     */
    private String avatarLink = "";

    public AvatarGridAdapter(Context context, List<StoreItem> sItems) {

        this.context = context;
        this.items = sItems;

        this.boughtItems = AppDatabaseHelper.getInstance().getAllBoughtItems();
        this.avatarLink = AppDatabaseHelper.getInstance().getProfile().getAvatarLink();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View vi = v;
        AvatarViewHolder holder;
        // Any exception while binding is printed rather than thrown, and vi is returned as it
        // stands.
        try {
            if (v != null) {
                holder = (AvatarViewHolder) vi.getTag();
            } else {
                holder = new AvatarViewHolder();
                vi = LayoutInflater.from(context).inflate(R.layout.row_avatar_grid, null);

                holder.parent = (RelativeLayout) vi.findViewById(R.id.parent);
                holder.stickerBackground = (ImageView) vi.findViewById(R.id.imgStickerBackground);
                holder.stickerItem = (TextView) vi.findViewById(R.id.imgStickerItem);
                holder.coinCount = (TextView) vi.findViewById(R.id.coinCount);
                holder.coinIcon = (TextView) vi.findViewById(R.id.CoinIcon);
                holder.coinContainer = (LinearLayout) vi.findViewById(R.id.coinCountCointainer);
                vi.setTag(holder);
            }



            final StoreItem s = items.get(position);
            if (s != null) {

                try {
                    // Image loading is skipped once the activity is finishing, and any error from
                    // the loader is printed so the rest of the row still binds.
                    if (!((Activity) context).isFinishing()) {
                        ImageLoader.loadSvgImage((Activity) context, s.getImageUrl(), holder.stickerBackground);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Matching the current avatar URL takes priority, so an item that is both current
                // and unbought shows the selected check, not its price. Next, items with a
                // non-zero cost that are not marked free show either the bought check or their
                // price. Free or zero-cost items hide the badge with INVISIBLE, which keeps its
                // space in the layout.
                if (!TextUtils.isEmpty(avatarLink) && !TextUtils.isEmpty(s.getImageUrl()) && avatarLink.equals(s.getImageUrl())) {
                    holder.coinContainer.setBackgroundResource(R.drawable.select_avatar_bg);
                    holder.coinCount.setVisibility(View.GONE);
                    holder.coinIcon.setText(context.getString(R.string.icon_cartooni_checked));
                    holder.coinIcon.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.coinContainer.setVisibility(View.VISIBLE);
                } else if (s.getCost() != 0 && !s.isFree()) {
                    if (isBought(s.getId())) {
                        holder.coinContainer.setBackgroundResource(R.drawable.bought_avatar_bg);
                        holder.coinCount.setVisibility(View.GONE);
                        holder.coinIcon.setText(context.getString(R.string.icon_cartooni_checked));
                        holder.coinIcon.setTextColor(ContextCompat.getColor(context, R.color.white));
                        holder.coinContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.coinCount.setVisibility(View.VISIBLE);
                        holder.coinCount.setText(NumberFormatter.format(s.getCost()));
                        holder.coinContainer.setBackgroundResource(R.drawable.avatar_coin_bg);
                        holder.coinIcon.setText(context.getString(R.string.icon_cartooni_coins));
                        holder.coinIcon.setTextColor(ContextCompat.getColor(context, R.color.black_transparent_50));
                        holder.coinContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.coinContainer.setVisibility(View.INVISIBLE);
                }

                holder.stickerBackground.setVisibility(View.VISIBLE);
                holder.stickerBackground.setClickable(true);
                holder.stickerBackground.setOnClickListener(view -> selectItem(holder, s, view));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }

    /**
     * Linear scan of the constructor's snapshot by item id. An empty snapshot returns false.
     */
    private boolean isBought(int itemId) {
        if (boughtItems.size() != 0) {
            for (BoughtItem item : boughtItems) {
                if (item.getItemId() == itemId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The pulse plays on the row's parent layout, not on the tapped image. The event is posted
     * from the runnable handed to the pulse.
     */
    final void selectItem(final AvatarViewHolder holder, final StoreItem item, View view) {
        SafeViewAnimations.pulse(holder.parent, new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ItemSelectedEvent(item));
            }
        });
    }

    class AvatarViewHolder {
        RelativeLayout parent;
        ImageView stickerBackground;
        TextView stickerItem;
        TextView coinCount;
        TextView coinIcon;
        LinearLayout coinContainer;
    }
}
