/*
 * Shows recent friends as rows with a name and an avatar, where tapping a row opens a two-choice
 * dialog to send a play invite or open the friend's profile. The first visibleLimit positions,
 * worked out in the constructor from the screen height, animate in after a staggered delay; later
 * positions are shown at once. An invite shows a shared loading dialog, stops if the tapped friend
 * is the user, and otherwise requests the friend's info with a FriendRequestCallback. That
 * callback reads context, dialog and dialogHost directly and closes the dialog through
 * dismissDialog. The context must be an Activity for the constructor and a MainActivity for the
 * menu actions.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.ChooseDialogItem;
import ir.talbetro.ninjaquiz.model.db.Friend;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LastFriendAdapter extends BaseAdapter {

    Context context;
    private List<Friend> friends;
    private LayoutInflater inflater;
    /**
     * Positions whose reveal has already been scheduled; they are marked when scheduled, not when
     * the animation runs.
     */
    private HashMap<Integer, Boolean> revealedRows = new HashMap<Integer, Boolean>();
    private Handler handler = new Handler();
    private int visibleLimit = 12;

    /**
     * The loading dialog currently shown for an invite, or null; it is shared with
     * FriendRequestCallback.
     */
    DialogFragment dialog;
    FragmentManager dialogHost;

    @Override
    public Object getItem(int position) {
        return getFriendAt(position);
    }

    public LastFriendAdapter(Context context, FragmentManager dialogHost, List<Friend> friends) {
        this.context = context;
        this.dialogHost = dialogHost;
        this.friends = friends;
        this.inflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


        // Large screens reveal a fixed 20 rows with animation.
        if (UiUtils.isLargeScreen((Activity) context)) {
            visibleLimit = 20;
        } else {
            int screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

            int padding = context.getResources().getDimensionPixelSize(R.dimen.global_padding) * 2;
            int avatarSize = context.getResources().getDimensionPixelSize(R.dimen.achievement_image_Size);
            int percentBarHeight = context.getResources().getDimensionPixelSize(R.dimen.achievement_percentBar_height);
            int titleHeight = context.getResources().getDimensionPixelSize(R.dimen.achievement_title_height);

            int allSizes = padding + avatarSize + percentBarHeight + titleHeight;

            // rows that fit on the screen, times three, are revealed with an animation
            visibleLimit = (screenHeight / allSizes) * 3;
        }
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    public Friend getFriendAt(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LastFriendViewHolder holder = null;

        if (view == null) {
            holder = new LastFriendViewHolder();
            // Inflated without a parent, so the root element's layout params are not resolved
            // against the list.
            view = inflater.inflate(R.layout.row_last_friend_list, null, false);

            holder.title = (TextView) view.findViewById(R.id.lastFriend_title);
            holder.image = (PicHolder) view.findViewById(R.id.lastFriend_image);

            view.setTag(holder);
        } else {
            holder = (LastFriendViewHolder) view.getTag();
        }

        final Friend friend = friends.get(position);
        holder.title.setText(friend.getName());
        ImageLoader.loadPicHolderDefault(context, holder.image, friend.getAvatarLink(), friend.getSex());
        // Set on every bind so that a recycled row opens the menu for the friend now bound to it.
        view.setOnClickListener(v -> showFriendMenu(friend, v));

        if (position < visibleLimit) {
            scheduleReveal(position, holder);
        } else {
            // Positions beyond the limit skip the animation and show their views directly.
            holder.image.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
        }
        return view;
    }

    void showFriendMenu(final Friend friend, View v) {
        try {
            final List<ChooseDialogItem> items = new ArrayList<>();
            items.add(new ChooseDialogItem(
                            context.getString(R.string.send_play_invite2),
                            R.drawable.popup_btn_green_selector)
            );

            items.add(new ChooseDialogItem(
                            context.getString(R.string.see_user_profile),
                            R.drawable.popup_btn_blue_selector)
            );

            // The order of the items fixes the positions that handleMenuChoice receives: 0 for the
            // invite and 1 for the profile.
            DialogFactory.showChooseDialog(dialogHost,
                    context.getString(R.string.what_do_u_want_to_do),
                    items,
                    (parent, view, position, id) -> handleMenuChoice(friend, parent, view, position, id)
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the tapped position is used; any position other than 0 or 1 does nothing.
     */
    final void handleMenuChoice(final Friend friend, AdapterView parent, View view, int position, long id) {
        try {
            switch (position) {
                case 0:
                    try {
                        sendPlayInvite(friend.getUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 1:
                    try {
                        ((MainActivity) context).openProfileById(false, friend.getUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleReveal(final int position, final LastFriendViewHolder holder) {
        // Each position is animated at most once in this adapter's lifetime; a missing key counts
        // as not yet revealed.
        if (!revealedRows.containsKey(position) || !revealedRows.get(position)) {
            final int delayDelta = ((position + 1) * 70) + 800;
            // Delay example: position 0 waits 870 ms and position 11 waits 12 * 70 + 800 = 1640
            // ms.
            handler.postDelayed(() -> animateIn(holder), delayDelta);

            revealedRows.put(position, true);
        }
    }

    /**
     * Bounces the avatar in over 500 ms and, when that ends, fades the title in over 300 ms. Each
     * view is made visible at the start of its own animation.
     */
    void animateIn(final LastFriendViewHolder holder) {
        YoYo.with(Techniques.BounceIn).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator tween) {
                holder.image.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator tween) {
                YoYo.with(Techniques.FadeIn).withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator tween) {
                        holder.title.setVisibility(View.VISIBLE);
                    }
                }).duration(300).playOn(holder.title);
            }
        }).duration(500).playOn(holder.image);
    }

    class LastFriendViewHolder {
        TextView title;
        PicHolder image;
    }

    private void sendPlayInvite(int userId) {
        try {
            // A dialog that is still open is reused, so repeated taps do not stack loading
            // dialogs.
            if (dialog == null)
                dialog = DialogFactory.showLoadingDialog(dialogHost);

            final Profile profile = AppDatabaseHelper.getInstance().getProfile();
            // Inviting yourself is refused at once, and the dialog is closed because no request
            // will close it.
            if (profile.getId() == userId) {
                ToastMaker.showToast(context, context.getString(R.string.itIsYou));
                dismissDialog(dialog);
            } else {
                // The dialog stays open until the callback's success or failure closes it.
                NinjaApiClient.getMainInstance().getUserInfo(userId, new FriendRequestCallback(this, profile, userId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void dismissDialog(final DialogFragment dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
                // The field is cleared only after a successful dismiss, so the next invite opens a
                // new dialog; if dismiss throws, the old reference is kept.
                this.dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
