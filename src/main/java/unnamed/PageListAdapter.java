/*
 * Binds PageListItem entries to recycled rows showing a title, an optional description and icon,
 * two capped badge counters and a two-layer colored frame. Each ViewHolder lives in its view's
 * tag, so every bind sets each optional view's visibility in both branches. A tap plays
 * SafeViewAnimations.pulse on the row with notifyPageSelected as its callback, which hands the
 * page's tag and id to the PlayerActionListener. setPages and clearPages change the data and
 * refresh the list.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.PageListItem;

import java.util.List;

public class PageListAdapter extends BaseAdapter {

    private List<PageListItem> pages;
    private Context context;
    private LayoutInflater inflater;
    private PlayerActionListener listener;

    /**
     * The list is held by reference and clearPages empties it in place, so the adapter shares the
     * caller's list. A null listener makes taps do nothing beyond the pulse.
     */
    public PageListAdapter(Context context, List<PageListItem> defaultPages, PlayerActionListener listener) {
        this.context = context;
        this.pages = defaultPages;
        this.listener = listener;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public PageListItem getPage(int position) {
        return pages.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.row_bottom_bar_page_list, parent, false);
            holder.parent = convertView.findViewById(R.id.parent);
            holder.insideParent = convertView.findViewById(R.id.insideParent);
            holder.title = convertView.findViewById(R.id.title);
            holder.description = convertView.findViewById(R.id.description);
            holder.icon = convertView.findViewById(R.id.icon);
            holder.notificationCounter = convertView.findViewById(R.id.notification_counter);
            holder.friendCounter = convertView.findViewById(R.id.friend_counter);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PageListItem page = getPage(position);

        holder.title.setText(page.getTitle());
        // Selecting the title lets it scroll if its layout uses marquee ellipsizing.
        holder.title.setSelected(true);

        if (!TextUtils.isEmpty(page.getDescription())) {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(page.getDescription());
        } else {
            holder.description.setVisibility(View.GONE);
        }

        // Both frames use the page's icon color but in swapped argument positions: the outer frame
        // pairs it with a dark translucent color and the inner frame with white.
        UiUtils.setStrokedBackground(context.getResources(), holder.parent, page.getIconColor(), R.color.black_transparent_60, 3);
        UiUtils.setStrokedBackground(context.getResources(), holder.insideParent, R.color.white, page.getIconColor(), 1);

        if (!TextUtils.isEmpty(page.getIcon())) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setText(page.getIcon());
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        // A zero or negative count hides the badge; a positive one goes through formatCount, so
        // 150 shows as the formatted "99+".
        if (page.getNotificationCount() > 0) {
            holder.notificationCounter.setVisibility(View.VISIBLE);
            holder.notificationCounter.setText(formatCount(page.getNotificationCount()));
        } else {
            holder.notificationCounter.setVisibility(View.GONE);
        }

        if (page.getFriendCount() > 0) {
            holder.friendCounter.setVisibility(View.VISIBLE);
            holder.friendCounter.setText(formatCount(page.getFriendCount()));
        } else {
            holder.friendCounter.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind and captures this position's page, so a recycled
        // row never reports the page it showed before.
        holder.parent.setOnClickListener(v -> postRunnable(page, v));

        return convertView;
    }

    final void postRunnable(PageListItem page, View v) {
        // An exception from the animation call is printed and swallowed, which can leave the page
        // unreported.
        try {
            SafeViewAnimations.pulse(v, () -> notifyPageSelected(page));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void notifyPageSelected(PageListItem page) {
        try {
            if (listener != null) {
                listener.onPlayerAction(page.getPageTag(), page.getId());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setPages(List<PageListItem> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    public void clearPages() {
        try {
            // Clears the shared list in place; if the list does not support clear, the exception
            // is printed and notifyDataSetChanged is skipped.
            pages.clear();
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String formatCount(int count) {

        // Counts 1 to 98 are shown as their own digits passed through NumberFormatter. Every other
        // value, including 99 itself, becomes the formatted "99+": 42 gives format("42") and 99
        // gives format("99+").
        if (count > 0 && count < 99) {
            return NumberFormatter.format(String.valueOf(count));
        } else {
            return NumberFormatter.format("99+");
        }
    }

    public class ViewHolder {
        private RelativeLayout parent;
        private LinearLayout insideParent;
        private TextView title;
        private TextView description;
        private TextView icon;
        private TextView notificationCounter;
        private TextView friendCounter;
    }
}
