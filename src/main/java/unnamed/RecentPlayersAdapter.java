/*
 * Shows recent players as RecyclerView rows with an avatar and a name, plus one special entry
 * whose user name is "showAdvanceSearch", which opens the full list or a level dialog. The
 * constructor works out how many rows fit across the screen. Only those first positions get a
 * one-time, staggered reveal animation, tracked in animated and scheduled on handler, and reset
 * clears both. Tapping a player opens a two-item menu that either sends a play invite, after
 * fetching and checking the player's info over the network, or opens the player's profile.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.ChooseDialogItem;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.db.RecentPlayers;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecentPlayersAdapter extends BaseListAdapter {

    /**
     * Maps an adapter position to true once its reveal has been scheduled; a position missing from
     * the map has not animated yet.
     */
    private HashMap<Integer, Boolean> animated = new HashMap<>();
    Context context;
    FragmentManager fragmentManager;
    private LayoutInflater inflater;
    /**
     * Created on the constructor's thread looper, so reveal runnables run on that thread; reset
     * removes every pending one.
     */
    private Handler handler = new Handler();
    /**
     * Number of leading rows that get the reveal animation. The constructor overwrites this
     * default with a value derived from the screen width.
     */
    private int columns = 3;
    /**
     * Loading dialog shown during an invite lookup. It is non-null only while one is showing, so a
     * second tap reuses it instead of stacking another.
     */
    DialogFragment dialog;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    /**
     * The context must be an Activity here, and a MainActivity for the click handlers, since the
     * code casts it to both.
     */
    public RecentPlayersAdapter(Context context, FragmentManager fragmentManager,
                                List<RecentPlayers> list) {
        super(list);

        this.context = context;
        this.fragmentManager = fragmentManager;
        inflater = LayoutInflater.from(context);

        // number of avatars visible in one screen width; only these get the reveal animation
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int imageSizeResID = R.dimen.choose_play_mode_avatar_size;
        int referenceSizeDp = context.getResources().getDimensionPixelSize(imageSizeResID);
        int standardInside = context.getResources().getDimensionPixelSize(R.dimen.global_padding_small);
        // Each slot is the avatar size plus small padding on both sides. For a 1080 px screen, a
        // 200 px avatar and 16 px padding, a slot is 232 px, which gives 4 columns with 152 px
        // left over. Because 152 exceeds 3 × 16 = 48, columns becomes 5.
        int refWith = referenceSizeDp + standardInside * 2;

        columns = screenWidth / refWith;
        int extra = screenWidth % refWith;

        if (extra > context.getResources().getDimensionPixelSize(R.dimen.global_padding_small) * 3) {
            columns++;
        }
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.row_home_last_user, parent, false));
    }

    public void bindHolder(ViewHolder holder, int position) {

        RecentPlayers player = (RecentPlayers) getItemAt(position);

        // An entry whose user name equals "showAdvanceSearch" is the show-all entry, not a player.
        // Both branches set every visibility and the click listener because holders are recycled
        // between the two kinds.
        if (player.getUserName().equals("showAdvanceSearch")) {

            holder.userName.setText(context.getString(R.string.show_all_nearMe));
            holder.avatar.setVisibility(View.INVISIBLE);
            holder.showAllFriends.setVisibility(View.VISIBLE);

            holder.parent.setOnClickListener(v -> onGoldenClick(v));

        } else {

            holder.userName.setText(player.getUserName());
            holder.showAllFriends.setVisibility(View.INVISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);

            holder.avatar.setCustomBackground(R.drawable.circle_black_trans);
            ImageLoader.loadPicHolderDefault(context, holder.avatar, player.getAvatar(), player.getSex());

            holder.parent.setOnClickListener(v -> showPlayerMenu(player, v));
        }

        // Only positions that fit across the screen are revealed with animation. Other positions
        // are made visible directly, since a recycled holder may have been hidden before.
        if (position < columns) {
            scheduleReveal(position, holder);
        } else {
            holder.avatarContainer.setVisibility(View.VISIBLE);
            holder.userName.setVisibility(View.VISIBLE);
        }

        holder.userName.setEnabled(true);
        holder.userName.setSelected(true);
        holder.userName.requestFocus();

    }

    private void onGoldenClick(View v) {
        // The stored value is treated as an absolute expiry time in milliseconds. If it is at or
        // before now, the level dialog is shown with argument 1; otherwise MainActivity opens the
        // recent players screen.
        if (AppDatabaseHelper.getInstance().getProfile().getGoldenPackageTimeLeft() - System.currentTimeMillis() <= 0) {
            DialogFactory.showLevelDialog(fragmentManager, 1);
        } else {
            ((MainActivity) context).openRecentPlayers();
        }
    }

    private void showPlayerMenu(RecentPlayers user, View view){

        try {

            List<ChooseDialogItem> list = new ArrayList<>();
            // The list order fixes the indexes onPlayerMenuItem switches on: 0 sends an invite and
            // 1 opens the profile.
            list.add(new ChooseDialogItem(context.getString(R.string.send_play_invite2), R.drawable.popup_btn_green_selector));
            list.add(new ChooseDialogItem(context.getString(R.string.see_user_profile), R.drawable.popup_btn_blue_selector));

            DialogFactory.showChooseDialog(fragmentManager, context.getString(R.string.what_do_u_want_to_do), list, (parent, v, position, id) -> onPlayerMenuItem(user, parent, v, position, id));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final void onPlayerMenuItem(RecentPlayers user, AdapterView parent, View v, int position, long id){

        try {
            // Nothing happens unless MainActivity reports the user as logged in, and positions
            // other than 0 and 1 are ignored.
            if (((MainActivity) context).checkLoggedIn()) {

                switch (position) {

                    case 0:
                        invitePlayer(user.getUserId());

                        break;

                    case 1:
                        try {
                            ((MainActivity) context).openProfileById(false, user.getUserId());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void scheduleReveal(int position, ViewHolder holder) {

        try {

            // each position is animated only once, staggered by its index
            if (!animated.containsKey(position) || !animated.get(position)) {

                // Delays grow by 70 ms per position after an 800 ms base: position 0 starts at 870
                // ms and position 2 at 1010 ms.
                int startDelay = (position + 1) * 70 + 800;

                handler.postDelayed(() -> animateIn(holder), startDelay);
                // The position is marked when scheduled, not when played, so any later bind of it
                // shows the views at once instead of animating again.
                animated.put(position, true);
            } else {
                holder.avatarContainer.setVisibility(View.VISIBLE);
                holder.userName.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void animateIn(ViewHolder holder) {
        try {
            // The avatar container bounces in over 500 ms and becomes visible as it starts. Only
            // when that ends does the name fade in over 200 ms, becoming visible as it starts.
            YoYo.with(Techniques.BounceIn).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        holder.avatarContainer.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        YoYo.with(Techniques.FadeInDown).withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    holder.userName.setVisibility(View.VISIBLE);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).duration(200).playOn(holder.userName);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).duration(500).playOn(holder.avatarContainer);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void invitePlayer(int userId) {

        try {

            if (dialog == null) {
                dialog = DialogFactory.showLoadingDialog(fragmentManager);
            }

            Profile profile = AppDatabaseHelper.getInstance().getProfile();
            final Profile user_profile = profile;

            // Inviting yourself is refused locally, without a network call, and the loading dialog
            // is closed.
            if (profile.getId() == userId) {
                ToastMaker.showToast(context, context.getString(R.string.itIsYou));
                dismissDialog(dialog);
            } else {
                NinjaApiClient.getMainInstance().getUserInfo(userId, new Callback<UserSerializer>() {
                    @Override
                    public void success(UserSerializer userSerializer, Response response) {

                        try {
                            // The dialog is dismissed before the checks, so it closes whatever the
                            // outcome.
                            dismissDialog(dialog);

                            // Checks run in this order: old app version, then blocked, then
                            // invites disabled; only then is a level picked.
                            if (userSerializer.getAppData().getVer() < 3) {
                                // For a player whose app data version is below 3, a link
                                // notification is also pushed to them. It is addressed by their id
                                // and GCM id and built from the current profile's id, display name
                                // and avatar.
                                ToastMaker.showToast(context, context.getString(R.string.enemyAppVersionIsOld), 1);

                                String message = context.getString(R.string.friend_app_version_old_description, user_profile.getDisplayName());

                                PushNotificationHandler.sendLinkNotification(userSerializer.getId(), userSerializer.getGCMId(), user_profile.getId(), "\uD83C\uDF81" + context.getString(R.string.friend_app_version_old_title, user_profile.getDisplayName()), message, user_profile.getAvatarLink());

                            } else if (userSerializer.userBlockMe()) {
                                ToastMaker.showToast(context, context.getString(R.string.otherUserBlockedMe_play, user_profile.getDisplayName()));
                            } else if (userSerializer.getAppData().disablePlayInvite) {
                                ToastMaker.showToast(context, context.getString(R.string.enemyDisablePlayInvite), 1);
                            } else {
                                // The picked level id is passed, together with the player's id,
                                // user name and GCM id, to MainActivity.requestEnergyOrPay.
                                DialogFactory.showFormDialog(fragmentManager, new IntResultListener() {
                                    @Override
                                    public void onResult(int selectedLevelId) {
                                        requestEnergy(userId, userSerializer, selectedLevelId);
                                    }
                                });
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    private void requestEnergy(int userId, UserSerializer userSerializer, int levelId) {
                        ((MainActivity) context).requestEnergyOrPay(levelId, userId, userSerializer.getUsername(), userSerializer.getGCMId(), false);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A network failure shows a retry hint and closes the loading dialog.
                        try {
                            ToastMaker.showToast(context, context.getString(R.string.checkInternetConnectionAndRetry));
                            dismissDialog(dialog);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void dismissDialog(DialogFragment dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
                // Clearing the field lets the next invitePlayer create a fresh loading dialog.
                this.dialog = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void reset() {
        try {
            // Forgetting the animated positions and removing all pending runnables (a null token
            // matches every one) lets the first screen of rows reveal again and stops stale
            // reveals from running on recycled holders.
            clearItems();
            animated.clear();
            handler.removeCallbacksAndMessages(null);
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout parent;
        FrameLayout avatarContainer;
        PicHolder avatar;
        TextView showAllFriends;
        TextView userName;

        public ViewHolder(View itemView) {

            super(itemView);

            // Views are looked up once per inflated row and reused on every rebind.
            parent = (RelativeLayout) itemView.findViewById(R.id.parent);
            avatarContainer = itemView.findViewById(R.id.avatar_container);
            avatar = itemView.findViewById(R.id.recent_user_avatar);
            showAllFriends = itemView.findViewById(R.id.show_all_friends);
            userName = itemView.findViewById(R.id.recent_user_name);
        }
    }
}
