/*
 * ArrayAdapter that shows each emoji string in one grid cell; a click on a cell plays a pulse
 * animation on it and passes that cell's string to the EmojiSelectListener set through
 * setListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;

import java.util.List;

class EmojiconAdapter extends ArrayAdapter<String> {
    EmojiPopup.EmojiSelectListener listener;

    public EmojiconAdapter(Context context, List<String> data, boolean addRecentItem) {
        super(context, R.layout.emojicon_item, data);
    }

    public EmojiconAdapter(Context context, String[] data, boolean addRecentItem) {
        super(context, R.layout.emojicon_item, data);
    }

    public void setListener(EmojiPopup.EmojiSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Reuses convertView and its ViewHolder when given. The click listener is reattached on every
     * bind because a recycled cell may now show a different position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View result;
        if (convertView == null) {
            result = View.inflate(getContext(), R.layout.emojicon_item, null);
            ViewHolder holder = new ViewHolder();
            holder.icon = (TextView) result.findViewById(R.id.emojicon_icon);
            result.setTag(holder);
        } else {
            result = convertView;
        }

        ViewHolder holder = (ViewHolder) result.getTag();
        holder.icon.setText(getItem(position));
        holder.icon.setOnClickListener(EmojiconItemClickListener.create(this, position));
        return result;
    }

    final void onEmojiClicked(int position, View v) {
        // Sets the activity's static sending flag when the message input is still empty at the
        // time of the click.
        if (ChatDetailActivity.messageInput.getText().toString().length() == 0)
            ChatDetailActivity.sending = true;
        SafeViewAnimations.pulse(v, null);
        // setListener must have been called first; with no listener this throws
        // NullPointerException.
        listener.onEmojiSelected(getItem(position));


    }

    class ViewHolder {
        TextView icon;
    }
}
