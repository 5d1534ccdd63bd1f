/*
 * Shows users from the base class's items list, each row with an avatar, the user's name and age,
 * and their location. getView reuses views through UserListViewHolder, clears the avatar and shows
 * the built-in ninja picture when there is no avatar link, and otherwise loads the link through
 * ImageLoader, passing the user's sex. addUser puts a new user at the top of the list and creates
 * the list if it is null; clearUsers empties it. Both then refresh the list. getUsers returns the
 * live list, so changes the caller makes to it show up only after the next notify.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends UserListAdapterBase<UserSerializer> {
    private Context context;
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getUserAt(position);
    }

    public FriendListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public UserSerializer getUserAt(int position) {
        // Throws if the position is out of range; callers rely on getCount to stay inside it.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The user's id is narrowed to int and then widened back to long.
        return items.get(position).getId().intValue();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        UserListViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.row_friend_list, parent, false);
            holder = new UserListViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (UserListViewHolder) view.getTag();
        }

        UserSerializer user = getUserAt(position);

        // TextUtils.isEmpty treats both null and an empty link as no avatar.
        if (TextUtils.isEmpty(user.getAvatarLink())) {
            holder.avatar.clearImage();
            holder.avatar.showNinjaAvatar();
        } else {
            if (user.getAvatarLink().startsWith("http")) {
                ImageLoader.loadPicHolderDefault(context, holder.avatar, user.getAvatarLink(), user.getSex());
            } else {
                ImageLoader.loadPicHolderDefault(context, holder.avatar, user.getAvatarLink(), user.getSex());
            }
        }


        // Starts with the right-to-left mark so the line lays out right to left, then joins the
        // name and the formatted age with an Arabic comma and a space.
        holder.nameText.setText("\u200f" + user.getDisplayName() + "، " + NumberFormatter.format(String.valueOf(user.getAge())));
        holder.locationText.setText(user.getStateAndTownName());

        return view;
    }

    public void clearUsers() {
        try {
            // Guards against a null list; the notify still runs, so the list redraws even when
            // there was nothing to clear.
            if (items != null) {
                items.clear();
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addUser(UserSerializer userSerializer) {
        try {
            if (items != null) {
                // Newest users go to index 0, so they appear first.
                items.add(0, userSerializer);
            } else {
                // With no list yet, a new one is created and the user becomes its only entry.
                items = new ArrayList<>();
                items.add(userSerializer);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<UserSerializer> getUsers() {
        return items;
    }

    static class UserListViewHolder {
        public PicHolder avatar;
        public TextView nameText, locationText;

        public UserListViewHolder(View view) {
            avatar = (PicHolder) view.findViewById(R.id.userImage);
            nameText = (TextView) view.findViewById(R.id.userName);
            locationText = (TextView) view.findViewById(R.id.userLocation);
        }
    }

}
