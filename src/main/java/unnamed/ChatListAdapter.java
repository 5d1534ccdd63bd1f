/*
 * Binds a list of ChatUser rows, taking each row's name and avatar from the user and its last
 * message, time and unread count from the local database at bind time. The selection is kept as
 * row positions, not user ids, so it stays correct only while the rows keep their order. setItems,
 * addItems and refresh leave the selection as it is. Each row view is reused through a ViewHolder
 * stored in its tag, so every bind must reset every view it touches.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.ChatModel;
import ir.talbetro.ninjaquiz.model.db.ChatUser;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of ChatListFragment: each chat partner's avatar, name, last message and its time, the
 * count of unread messages and a lock for a blocked user. Taps and long presses go to the
 * listeners with the row position; selected positions show a check mark.
 */
public class ChatListAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    /**
     * Holds boxed positions without duplicates as long as callers go through selectItem. Because
     * the field is public, callers can also change it directly.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    private List<ChatUser> items = new ArrayList<>();
    private Context context;
    /**
     * Built once per adapter from an asset path given by a string resource. It is used for the
     * lock icon and the check mark.
     */
    private Typeface iconTypeface;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public ChatListAdapter(Context context) {
        this.context = context;
        iconTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_icon_cartoony));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Keeps the given list itself, so its positions stay those of the caller's list.
     */
    public void setItems(List<ChatUser> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<ChatUser> list) {
        // Appends to the held list, which after setItems is the caller's own list. The caller
        // therefore sees the added rows, and that list must allow adding.
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Rereads each row from the database, so a changed blocked state shows.
     */
    public void refresh() {
        for (int i = 0; i < items.size(); i++) {
            // Looks each row up by its userId. A user that is not in the database keeps its old
            // row.
            ChatUser stored = AppDatabaseHelper.getInstance().getChatUser(items.get(i).userId);
            if (stored != null) {
                items.set(i, stored);
            }
        }
        notifyDataSetChanged();
    }

    public void release() {
        selectedPositions.clear();
        // The click lambdas read these fields at the moment of the click, so after release the
        // rows already bound do nothing when tapped.
        clickListener = null;
        longClickListener = null;
    }

    /**
     * A copy, so a caller may deselect items while it walks the selection.
     */
    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(selectedPositions);
    }

    public boolean isSelected(int position) {
        return selectedPositions.contains(position);
    }

    public void selectItem(int position) {
        // The contains check stops a position from being stored twice, so a single deselectItem is
        // enough to remove it.
        if (!selectedPositions.contains(position)) {
            selectedPositions.add(position);
        }
        notifyDataSetChanged();
    }

    public void deselectItem(int position) {
        // Integer.valueOf selects remove(Object). With the int overload, deselecting position 3
        // would remove the fourth entry of the selection instead, or throw if the selection has
        // fewer than four entries.
        selectedPositions.remove(Integer.valueOf(position));
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChatUser getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).userId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated once, and its child lookups and icon fonts are cached in the
        // holder. Recycled views skip this step.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_chat_user, parent, false);
            holder = new ViewHolder();
            holder.avatar = (PicHolder) convertView.findViewById(R.id.userimage);
            holder.name = (TextView) convertView.findViewById(R.id.username);
            holder.lastMessage = (TextView) convertView.findViewById(R.id.lastMessage);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.unreadCount = (TextView) convertView.findViewById(R.id.unreadCount);
            holder.blockedIcon = (TextView) convertView.findViewById(R.id.blockedIcon);
            holder.checkView = (TextView) convertView.findViewById(R.id.checkView);
            holder.blockedIcon.setTypeface(iconTypeface);
            holder.checkView.setTypeface(iconTypeface);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatUser user = items.get(position);
        ImageLoader.loadPicHolderDefault(context, holder.avatar, user.getAvaterLink(), user.getSex());
        holder.name.setText(user.getName());

        // The newest stored chat is newer than the server's last message once the chat was opened.
        ChatModel latest = AppDatabaseHelper.getInstance().getLatestChat(user.userId);
        // latest is used without a null check, so getLatestChat has to return a model even when no
        // chat is stored. A null message in that model selects the user's own message and date.
        String message = latest.getMessage() != null ? latest.getMessage() : user.getLastMessage();
        long date = latest.getMessage() != null ? latest.getDate() : user.getLastMessageDate();
        // A stored sticker shows the sticker label instead of its content. A server-side last
        // message is always shown as text.
        holder.lastMessage.setText(latest.getMessage() != null && latest.isSticker() ? context.getString(R.string.sticker) : message);
        // A date of 0 or less, for example a user with no messages, shows an empty time.
        holder.date.setText(date > 0 ? NumberFormatter.format(AppUtils.formatTimeAgo(context, date)) : "");

        long unread = AppDatabaseHelper.getInstance().countUnviewedChatsWithUser(user.userId);
        // INVISIBLE keeps the counter's space in the row, while the lock below uses GONE and gives
        // its space up.
        holder.unreadCount.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.unreadCount.setText(NumberFormatter.format(String.valueOf(unread)));
        holder.blockedIcon.setVisibility(user.isBlocked() ? View.VISIBLE : View.GONE);
        // This is recomputed on each bind because a recycled view may still show the mark of
        // another position.
        holder.checkView.setVisibility(selectedPositions.contains(position) ? View.VISIBLE : View.INVISIBLE);

        // The listeners are set again on each bind so that a recycled view reports its current
        // position, not the one it was first bound to.
        convertView.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onItemClick(position);
        });
        convertView.setOnLongClickListener(v -> {
            if (longClickListener != null) longClickListener.onItemLongClick(position);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
        return convertView;
    }

    class ViewHolder {
        PicHolder avatar;
        TextView name;
        TextView lastMessage;
        TextView date;
        TextView unreadCount;
        TextView blockedIcon;
        TextView checkView;
    }
}
