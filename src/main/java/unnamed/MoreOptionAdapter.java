/*
 * Feeds an AdapterView with one row per MoreOptionItem, each showing the item's icon text and
 * title text. getView inflates a row only when no recycled view is offered, caches its two
 * TextViews in a ViewHolder stored as the view's tag, and rebinds both texts on every call.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.MoreOptionItem;

import java.util.ArrayList;
import java.util.List;

public class MoreOptionAdapter extends BaseAdapter {

    private Context context;
    private List<MoreOptionItem> options = new ArrayList<>();


    /**
     * The list is kept by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged. The context must be an Activity because getView casts it to get the
     * layout inflater.
     */
    public MoreOptionAdapter(Context context, List<MoreOptionItem> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    public MoreOptionItem getOption(int position) {
        return options.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getOption(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.row_more_option, parent, false);
            holder = new ViewHolder();

            holder.icon = (TextView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.icon.setText(options.get(position).getIcon());
        holder.title.setText(options.get(position).getText());

        return convertView;
    }

    class ViewHolder {
        TextView icon;
        TextView title;
    }
}
