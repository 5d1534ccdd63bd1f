/*
 * Lists user search results with alternating row colors, an avatar, name, location and coin count.
 * Tapping a row opens a choice dialog with two actions: send a play invite or open the user's
 * profile in the hosting MainActivity. An invite first rejects the player's own id, then fetches
 * the target's info behind a loading dialog. A target whose app version is below 3 gets a toast
 * and a link notification and is remembered in oldVersionUserIds; blocked targets and targets with
 * invites disabled get toasts; otherwise the chosen difficulty goes to
 * MainActivity.requestEnergyOrPay. Failed requests retry through the shared retryCount.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.ChooseDialogItem;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.SearchUserSerializer;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The rows come from the items list kept by UserListAdapterBase.
 */
public class UserSearchAdapter extends UserListAdapterBase {
    DialogFragment loadingDialog;
    /**
     * Ids of users found to run an app version below 3 in this adapter's lifetime; later invites
     * to them show a toast without a network call.
     */
    List<Integer> oldVersionUserIds = new ArrayList();
    /**
     * True after the profile action and false after the invite action.
     */
    public boolean profileOpened = false;
    /**
     * Shared by every invite attempt; reset to 0 when the invite action is chosen and when retries
     * run out.
     */
    int retryCount = 0;
    Context context;
    FragmentManager dialogManager;
    private LayoutInflater inflater;

    static class UserHolder {
        public RelativeLayout root;
        public TextView coinText;
        public PicHolder avatar;
        public TextView locationText;
        public TextView nameText;

        public UserHolder(View view) {
            this.root = (RelativeLayout) view.findViewById(R.id.parent);
            this.avatar = (PicHolder) view.findViewById(R.id.userImage);
            this.nameText = (TextView) view.findViewById(R.id.userName);
            this.locationText = (TextView) view.findViewById(R.id.userLocation);
            this.coinText = (TextView) view.findViewById(R.id.userCoin);
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public SearchUserSerializer getUser(int i) {
        return (SearchUserSerializer) this.items.get(i);
    }

    public Object getItem(int i) {
        return getUser(i);
    }

    /**
     * The user id serves as the row id.
     */
    public long getItemId(int i) {
        return ((SearchUserSerializer) this.items.get(i)).getUserId();
    }

    public UserSearchAdapter(Context c, FragmentManager d) {
        context = c;
        dialogManager = d;
        inflater = LayoutInflater.from(c);
    }

    public View getView(int position, View view, ViewGroup parent) {
        UserHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.row_search_friend, parent, false);
            holder = new UserHolder(view);
            view.setTag(holder);
        } else {
            holder = (UserHolder) view.getTag();
        }
        SearchUserSerializer user = getUser(position);
        // Even positions are transparent and odd ones use rankingListItem_odd, so position 3 gets
        // the shaded color.
        if (position % 2 == 0) {
            holder.root.setBackgroundResource(R.color.transparent);
        } else {
            holder.root.setBackgroundResource(R.color.rankingListItem_odd);
        }
        ImageLoader.loadPicHolderDefault(context, holder.avatar, user.getAvatar(), user.getSex());
        holder.nameText.setText(user.getFullName());
        holder.locationText.setText(user.getLocation());
        // The coin count is turned into a string before formatDigits formats it.
        holder.coinText.setText(NumberFormatter.formatDigits(String.valueOf(user.getCoin())));
        // Rebound on every bind so a recycled row opens the dialog for the user it now shows.
        holder.root.setOnClickListener(v -> {
            onUserClicked(user, v);
        });
        return view;
    }

    final void onUserClicked(SearchUserSerializer search, View view) {
        showUserDialog(search.getUserId());
    }

    /**
     * A null list is skipped, but the adapter is still told to redraw.
     */
    public void clear() {
        try {
            if (this.items != null) {
                this.items.clear();
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the adapter's own list, so changes to it alter the rows after the next
     * notifyDataSetChanged.
     */
    public List<SearchUserSerializer> getUsers() {
        return this.items;
    }

    private void showUserDialog(int userId) {
        try {
            List<ChooseDialogItem> actions = new ArrayList();
            // The order of these two actions sets their positions, 0 for invite and 1 for profile,
            // which onActionSelected depends on.
            actions.add(new ChooseDialogItem(this.context.getString(R.string.send_play_invite2), (int) R.drawable.popup_btn_green_selector));
            actions.add(new ChooseDialogItem(this.context.getString(R.string.see_user_profile), (int) R.drawable.popup_btn_blue_selector));
            // ChooseDialogShownEvent is posted before the dialog is shown.
            EventBus.getDefault().post(new ChooseDialogShownEvent());
            DialogFactory.showChooseDialog(this.dialogManager, this.context.getString(R.string.what_do_u_want_to_do), actions, (parent, view, position, id) -> {
                onActionSelected(userId, parent, view, position, id);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onActionSelected(final int userId, AdapterView adapterView, View view, int position, long id) {
        switch (position) {
            case 0:
                try {
                    this.retryCount = 0;
                    // A null set of remembered ids is treated as empty, so the invite request is
                    // sent.
                    if (this.oldVersionUserIds == null || !this.oldVersionUserIds.contains(Integer.valueOf(userId))) {
                        sendPlayInvite(userId);
                    } else {
                        ToastMaker.showToast(this.context, this.context.getString(R.string.enemyAppVersionIsOld), 1);
                    }
                    this.profileOpened = false;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                try {
                    ((MainActivity) this.context).openProfileById(false, userId);
                    this.profileOpened = true;
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    final void sendPlayInvite(final int enemyId) {
        try {
            final Profile player = AppDatabaseHelper.getInstance().getProfile();
            // Inviting yourself stops here with a toast, before any dialog or request.
            if (player.getId() == enemyId) {
                ToastMaker.showToast(this.context, this.context.getString(R.string.itIsYou));
                return;
            }
            try {
                // If the loading dialog cannot be shown, the request is still sent.
                this.loadingDialog = DialogFactory.showLoadingDialog(this.dialogManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NinjaApiClient.getMainInstance().getUserInfo(enemyId, new Callback() {
                public void success(Object o, Response response) {
                    handleUserResponse((UserSerializer) o, response);
                }

                public void handleUserResponse(UserSerializer user, Response response) {
                    try {
                        dismissDialog(loadingDialog);
                        // A version below 3 counts as too old: the user is toasted, the target is
                        // sent a notification naming this player, and the id is remembered.
                        if (user.getAppData().getVer() < 3) {
                            ToastMaker.showToast(context, context.getString(R.string.enemyAppVersionIsOld), 1);
                            PushNotificationHandler.sendLinkNotification(user.getId(), user.getGCMId(), player.getId(), "\ud83c\udf81" + context.getString(R.string.friend_app_version_old_title, new Object[]{player.getDisplayName()}), context.getString(R.string.friend_app_version_old_description, new Object[]{player.getDisplayName()}), player.getAvatarLink());
                            if (oldVersionUserIds == null) {
                                oldVersionUserIds = new ArrayList();
                            }
                            oldVersionUserIds.add(Integer.valueOf(enemyId));
                        } else if (user.userBlockMe()) {
                            ToastMaker.showToast(context, context.getString(R.string.otherUserBlockedMe_play, new Object[]{user.getDisplayName()}));
                        } else if (user.getAppData().disablePlayInvite) {
                            ToastMaker.showToast(context, context.getString(R.string.enemyDisablePlayInvite), 1);
                        } else {
                            // The form dialog's choice is passed on as the difficulty level for
                            // requestEnergyOrPay.
                            DialogFactory.showFormDialog(dialogManager, choice -> {
                                sendInvite(enemyId, user, choice);
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                final void sendInvite(int userId, UserSerializer enemy, int difficultyLevel) {
                    ((MainActivity) context).requestEnergyOrPay(difficultyLevel, userId, enemy.getUsername(), enemy.getGCMId(), false);
                }

                public void failure(RetrofitError error) {
                    // Each failure with retryCount below 3 closes the current loading dialog and
                    // starts the invite again, and that new attempt opens a new dialog, so up to
                    // four requests go out; the fourth failure resets the count and shows a
                    // connection toast.
                    if (retryCount < 3) {
                        try {
                            retryCount++;
                            dismissDialog(loadingDialog);
                            sendPlayInvite(enemyId);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    retryCount = 0;
                    try {
                        ToastMaker.showToast(context, context.getString(R.string.checkInternetConnectionAndRetry));
                        dismissDialog(loadingDialog);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * A null dialog is skipped, and errors while dismissing are logged.
     */
    private void dismissDialog(DialogFragment dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
