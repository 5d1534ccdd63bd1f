/*
 * Handles the result of the user-info request that LastFriendAdapter.sendPlayInvite starts, and in
 * both outcomes closes the adapter's loading dialog. A successful response is checked in order: if
 * the other user's app version is below 3, the user gets a toast and that user is sent a link
 * notification; if the other user has blocked this one, a toast says so; if they accept play
 * invites, a form dialog opens whose choice goes to MainActivity.requestEnergyOrPay; otherwise a
 * toast says invites are disabled. A failure shows a toast asking the user to check the
 * connection.
 */
package unnamed;

import android.widget.Toast;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class FriendRequestCallback implements Callback {
    final LastFriendAdapter owner;
    final Profile profile;
    /**
     * sendPlayInvite passes the friend's user id here, and it is forwarded unchanged as the second
     * argument of requestEnergyOrPay.
     */
    final int position;

    FriendRequestCallback(LastFriendAdapter owner, Profile profile, int position) {
        this.owner = owner;
        this.profile = profile;
        this.position = position;
    }

    public void success(Object obj, Response response) {
        handleResponse((UserSerializer) obj, response);
    }

    public void handleResponse(UserSerializer obj, Response response) {

        try {
            // Dismissed first so the loading dialog is gone whichever branch follows, and even if
            // a later step throws.
            owner.dismissDialog(owner.dialog);
            final UserSerializer userSerializer = (UserSerializer) obj;

            // An app version of 2 or lower takes this branch, so no invite dialog is offered to
            // such users.
            if (userSerializer.getAppData().getVer() < 3) {
                ToastMaker.showToast(owner.context, owner.context.getString(R.string.enemyAppVersionIsOld), Toast.LENGTH_LONG);
                final String message = owner.context.getString(R.string.friend_app_version_old_description, profile.getDisplayName());
                // Sent to the other user's id and GCM id, with this profile's id, display name and
                // avatar filling in the title, message and image.
                PushNotificationHandler.sendLinkNotification(
                        userSerializer.getId().intValue(),
                        userSerializer.getGCMId(),
                        profile.getId(),
                        "\uD83C\uDF81" + owner.context.getString(R.string.friend_app_version_old_title, profile.getDisplayName()),
                        message,
                        profile.getAvatarLink());
            } else if (userSerializer.userBlockMe()) {
                ToastMaker.showToast(owner.context, owner.context.getString(R.string.otherUserBlockedMe_play, profile.getDisplayName()));
            } else {
                // Checked only when the version is new enough and the other user has not blocked
                // this one.
                if (!userSerializer.getAppData().disablePlayInvite) {
                    DialogFactory.showFormDialog(
                            owner.dialogHost,
                            (choice) -> sendInvite(position, userSerializer, choice)

                    );
                } else {
                    ToastMaker.showToast(owner.context, owner.context.getString(R.string.enemyDisablePlayInvite), Toast.LENGTH_LONG);
                }
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    void sendInvite(final int position, final UserSerializer userSerializer, int topicId) {
        ((MainActivity) owner.context).requestEnergyOrPay(topicId, position, userSerializer.getUsername(), userSerializer.getGCMId(), false);
    }

    public void failure(RetrofitError retrofitError) {
        try {
            ToastMaker.showToast(owner.context, owner.context.getString(R.string.checkInternetConnectionAndRetry));
            owner.dismissDialog(owner.dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
