/*
 * Routes each incoming push payload, by its action string, to local storage, system notifications,
 * in-app banners or event-bus events, and also builds and sends a few outgoing payloads.
 * handlePushNotification reads the stored profile and, for most actions, acts only when the
 * payload's receiver id matches it. It then picks one of two paths: a system notification when
 * NinjaApp reports the app is not in the foreground, or a local "showMsgBannerAction" broadcast
 * when it is. Admin messages with images go through NotificationImageTask, which downloads bitmaps
 * off the main thread before notifying. The static chatListener is shared state that the
 * "action_delivered" case calls back into.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.AdminMessageExtra;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.model.db.ChatModel;
import ir.talbetro.ninjaquiz.model.db.Friend;
import ir.talbetro.ninjaquiz.model.db.NotificationModel;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.gcm.PushNotificationData;
import ir.talbetro.ninjaquiz.model.rest.AppData;
import ir.talbetro.ninjaquiz.model.rest.CoinResponse;
import ir.talbetro.ninjaquiz.model.websocket.WsChat;
import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;
import ir.talbetro.ninjaquiz.ui.activity.DialogActivity;

import java.util.List;
import java.util.Random;
import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Stateless apart from chatListener; every entry point is static, so incoming and outgoing pushes
 * share no other data between calls.
 */
public class PushNotificationHandler {

    /**
     * Returns early on a null payload or an empty action, so every later case can assume data and
     * its action are present; unrecognised actions fall through the switch and do nothing.
     */
    public static void handlePushNotification(Context context, PushNotificationData data) {
        if (data == null) return;
        if (TextUtils.isEmpty(data.getAction())) return;

        // Read once here and reused by the cases below that compare data.getReceiverId() with the
        // local profile id.
        Profile profile = AppDatabaseHelper.getInstance().getProfile();

        switch (data.getAction()) {
            case "action_chat":
                WsChat chat = data.getWsChat();
                int receiverId = data.getReceiverId();
                int senderId = data.getSenderId();

                // A chat is only surfaced when it is addressed to the local profile; payloads for
                // other ids are dropped silently.
                if (receiverId == AppDatabaseHelper.getInstance().getProfile().getId()) {
                    // With chat disabled app-wide, only senders already stored as chat users can
                    // still raise a notification; the early return skips the unconditional notify
                    // below.
                    if (AppData.getInstance().disableChat) {
                        if (AppDatabaseHelper.getInstance().hasChatUser(senderId)) {
                            ChatNotifier.notifyNewMessage(context, chat, senderId);
                        }
                        return;
                    }
                    ChatNotifier.notifyNewMessage(context, chat, senderId);
                }
                break;

            case "action_delivered":
                senderId = data.getSenderId();
                // Every chat still pending for this sender is marked with state 4, both in the
                // database and on the in-memory model handed to the listener, so the two stay in
                // step.
                List<ChatModel> chatModels = AppDatabaseHelper.getInstance().getPendingChats(senderId);
                int snederId = AppPreferences.getSnederId(context);
                // The listener is only told when the sender id kept by AppPreferences.getSnederId
                // equals this payload's sender; otherwise the states are still updated but no
                // callback fires.
                boolean hasPendingChat = snederId == senderId;
                for (ChatModel model : chatModels) {
                    AppDatabaseHelper.getInstance().updateChatState((long) model.getId(), 4);
                    model.setState(4);
                    if (hasPendingChat && chatListener != null) {
                        chatListener.onChatUpdated(model, senderId, false);
                    }
                }
                break;

            case "action_admin":
            case "openPage":
            case "openLink":
            case "webViewLink":
                // Four admin-style actions share one path; payloads built by sendLinkNotification
                // below arrive here as "openLink".
                NotificationModel notificationModel = new NotificationModel();
                notificationModel.actionType = data.getAction();
                // Starts from the localised admin title and only overrides it when the payload
                // carries a non-empty title.
                notificationModel.setTitle(context.getString(R.string.admin_message));
                if (!TextUtils.isEmpty(data.getTitle())) {
                    notificationModel.setTitle(data.getTitle());
                }
                // With an empty description nothing is saved, shown or broadcast; the whole admin
                // case becomes a no-op.
                if (!TextUtils.isEmpty(data.getDescription())) {
                    notificationModel.text = data.getDescription();
                    notificationModel.pageName = data.getPageName();
                    notificationModel.url = data.getUrl();
                    // When no category id is sent, the payload itself is set to "-1" so the later
                    // Integer.parseInt(data.getCategoryId()) calls in buildIntent and
                    // NotificationImageTask.onPostExecute get a number; the model's categoryId is
                    // left at its default in that case.
                    if (!TextUtils.isEmpty(data.getCategoryId())) {
                        notificationModel.categoryId = Integer.parseInt(data.getCategoryId());
                    } else {
                        data.setCategoryId("-1");
                    }
                    notificationModel.icon = data.getIcon();
                    notificationModel.bigImage = data.getBigImage();
                    // Saving is the default: only the exact string "false" turns it off, so a
                    // missing value, an empty value or "False" all keep isSaved true.
                    boolean isSaved = true;

                    if (!TextUtils.isEmpty(data.getSaved())) {
                        if (data.getSaved() != null) {
                            isSaved = !data.getSaved().equals("false");
                        }
                    }

                    notificationModel.isViewed = false;
                    notificationModel.setDate(System.currentTimeMillis());
                    // Uses the same type value 5 that saveNotification below writes for league and
                    // question messages.
                    notificationModel.type = 5;
                    notificationModel.buttonText = data.getButtonText();
                    if (isSaved) {
                        AppDatabaseHelper.getInstance().addNotification(notificationModel);
                    }

                    // Foreground delivery has three mutually exclusive outcomes, checked in order:
                    // a detail screen, then a dialog, then an in-app banner.
                    if (NinjaApp.isAppForeground()) {
                        if (data.isShowDetail()) {
                            Intent intent = NotificationHelper.getInstance().buildIntent(
                                    context,
                                    data.getTitle(),
                                    data.getAction(),
                                    data.getUrl(),
                                    data.getPageName(),
                                    Integer.parseInt(data.getCategoryId()),
                                    data.isShowDetail(),
                                    data.isShowDialog(),
                                    notificationModel
                            );
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Both the detail and the dialog screens are suppressed while a game
                            // activity is running, but the intent is still built.
                            if (!AppPreferences.isInGameActivity(context)) {
                                context.startActivity(intent);
                            }
                        } else if (data.isShowDialog()) {
                            Intent intent = DialogActivity.createPageIntent(context,
                                    data.getAction(),
                                    data.getTitle(),
                                    data.getDescription(),
                                    data.getUrl(),
                                    data.getPageName(),
                                    data.getButtonText(),
                                    notificationModel.categoryId
                            );
                            if (!AppPreferences.isInGameActivity(context)) {
                                context.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("showMsgBannerAction");
                            intent.putExtra("action", "action_admin");
                            intent.putExtra("senderName", data.getTitle());
                            intent.putExtra("msg", data.getDescription());

                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    } else {
                        // in the background the notification is shown once its images are loaded
                        new NotificationImageTask(data, notificationModel).execute();
                        // Leaves the switch directly, so in the background the "updateMainNotif"
                        // refresh below is not broadcast; only the foreground paths reach it.
                        break;
                    }

                    Intent mNotifUpdatedBroadCast = new Intent();
                    mNotifUpdatedBroadCast.setAction("updateMainNotif");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(mNotifUpdatedBroadCast);
                }
                break;

            case "action_invite":
                // Uses the referral text built from the sender's name when one is given, otherwise
                // the generic invite string.
                String text = !TextUtils.isEmpty(data.getSenderName()) ? AppUtils.buildReferralMessage(data.getSenderName()) : context.getString(R.string.inviteText);
                Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

                NotificationHelper.getInstance().showNotification(
                        context,
                        2,
                        "action_invite",
                        0,
                        context.getString(R.string.boom_fa),
                        text,
                        null,
                        null,
                        logo,
                        1395,
                        data.getOneSignalNotificationId()
                );

                // Posted after the notification so profile screens refresh; this case does not
                // check the receiver id.
                EventBus.getDefault().post(new ProfileUpdatedEvent());
                break;

            case "action_visit_profile":
                // Ignores visits addressed to someone else and visits where the sender is the
                // local profile itself.
                if (data.getReceiverId() != profile.getId() || profile.getId() == data.getSenderId())
                    return;

                if (context == null) return;
                NotificationModel model = NotificationModel.createVisitProfileModel(1, data.getSenderId(), data.getSenderName(), data.getSenderAvatar(), System.currentTimeMillis(), data.getAge(), data.getSex(), 2);
                // The visit is stored before counting, so the count read next already includes it.
                AppDatabaseHelper.getInstance().insertNotificationLimited(model);

                int pendingCount = AppDatabaseHelper.getInstance().getPendingRequestCount();
                String msg;
                boolean singleVisit = false;
                // A count of exactly 1 names the visitor with an honorific chosen by sex (1
                // selects the "sir" string, any other value "mam"); any other count uses the
                // multi-visit text, e.g. 3 pending gives that text with the formatted number 3.
                if (pendingCount == 1) {
                    msg = context.getString(R.string.visit_single_text,
                            data.getSex() == 1 ? context.getString(R.string.sir) : context.getString(R.string.mam),
                            data.getSenderName());
                    msg = "📣 " + msg;
                    singleVisit = true;
                } else {
                    msg = context.getString(R.string.visit_multi_text, NumberFormatter.format(String.valueOf(pendingCount)));
                    msg = "📣 " + msg;
                }
                // Background: a single visit shows the visitor's avatar, several visits show the
                // launcher icon, since no single avatar fits.
                if (!NinjaApp.isAppForeground()) {

                    Bitmap bitmap;
                    if (singleVisit) {
                        bitmap = NotificationHelper.getInstance().loadBitmap(context, data.getSenderAvatar());
                    } else {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    }


                    // The visit preference gates only what the user sees; storing the visit and
                    // the refresh broadcasts below happen either way.
                    if (AppPreferences.isVisitNotification(context)) {

                        NotificationHelper.getInstance().showNotification(
                                context,
                                2,
                                "action_visit_profile",
                                data.getSenderId(),
                                context.getString(R.string.boom_fa),
                                msg,
                                null,
                                null,
                                bitmap,
                                1395,
                                data.getOneSignalNotificationId()
                        );
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setAction("showMsgBannerAction");
                    intent.putExtra("action", "action_visit_profile");
                    intent.putExtra("senderName", data.getSenderName());
                    intent.putExtra("msg", msg);

                    // Both branches send the sender avatar; they differ only in sex, which is
                    // forced to 0 for the multi-visit banner.
                    if (singleVisit) {
                        intent.putExtra("avatarLink", data.getSenderAvatar());
                        intent.putExtra("sex", data.getSex());
                    } else {
                        intent.putExtra("avatarLink", data.getSenderAvatar());
                        intent.putExtra("sex", 0);
                    }
                    // The banner and the alert sound are both skipped when visit notifications are
                    // turned off.
                    if (AppPreferences.isVisitNotification(context)) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        NotificationHelper.getInstance().playAlertSound(context);
                    }
                }

                // Tells the main screen to reload its notification list and posts a profile
                // refresh, whether or not anything was shown.
                Intent mNotifUpdatedBroadCast2 = new Intent();
                mNotifUpdatedBroadCast2.setAction("updateMainNotif");
                LocalBroadcastManager.getInstance(context).sendBroadcast(mNotifUpdatedBroadCast2);
                EventBus.getDefault().post(new ProfileUpdatedEvent());
                break;

            case "action_delivery":
                // Delivery receipts are only forwarded to subscribers when they are meant for this
                // profile; sendDelivery below produces them.
                if (profile.getId() == data.getReceiverId()) {
                    EventBus.getDefault().post(new DeliveryEvent(data.getSenderId(), data.getReceiverId(), data.getDeliverType()));
                }
                break;

            case "action_invite_to_play":
                // Only this case checks profile for null before comparing ids; the invite itself
                // is handled entirely by InviteNotifications.
                if (profile != null && profile.getId() == data.getReceiverId()) {
                    InviteNotifications.handleInvite(data);
                }
                break;

            case "action_do_not_want_to_play":
                // This case and the next post the same event type, differing only in the boolean:
                // false for a refusal, true when the friend is already playing.
                if (profile.getId() == data.getReceiverId()) {
                    EventBus.getDefault().post(new FriendPlayingEvent(
                            data.getSenderId(),
                            false
                    ));
                }
                break;

            case "action_friend_is_playing":
                if (profile.getId() == data.getReceiverId()) {
                    EventBus.getDefault().post(new FriendPlayingEvent(
                            data.getSenderId(),
                            true
                    ));
                }
                break;


            case "action_back_pressed":
                // Pairs with sendBackPressed below, which puts the local id in senderId, so the
                // event carries the opponent who left.
                if (profile.getId() == data.getReceiverId()) {
                    EventBus.getDefault().post(new BackPressedEvent(
                            data.getSenderId()
                    ));
                }
                break;

            case "action_friend_request":
                if (profile.getId() != data.getReceiverId()) return;

                // The friend request counter is increased locally and persisted through
                // changeProfileId before any message is built.
                profile.setFriendRequestCount(profile.getFriendRequestCount() + 1);
                AppDatabaseHelper.getInstance().changeProfileId(profile, profile.getId());
                String msgText;
                // A non-empty description selects the format that quotes the sender's note;
                // otherwise only the sender's name is inserted.
                if (!TextUtils.isEmpty(data.getDescription())) {
                    msgText = context.getString(R.string.friend_request_received_with_description,
                            data.getSenderName(),
                            data.getDescription());
                } else {
                    msgText = context.getString(R.string.friend_request_received, data.getSenderName());
                }

                // Background: the sender's avatar is loaded here and shown only if friend request
                // notifications are enabled in AppPreferences.
                if (!NinjaApp.isAppForeground()) {

                    Bitmap bitmap;
                    bitmap = NotificationHelper.getInstance().loadBitmap(context, data.getSenderAvatar());

                    if (AppPreferences.isFriendRequestNotification(context)) {

                        NotificationHelper.getInstance().showNotification(
                                context,
                                2,
                                "action_friend_request",
                                data.getSenderId(),
                                context.getString(R.string.boom_fa),
                                msgText,
                                null,
                                null,
                                bitmap,
                                1395,
                                data.getOneSignalNotificationId()
                        );
                    }
                } else {
                    // Foreground: the banner keeps the original action string, so receivers can
                    // tell a friend request from a visit.
                    Intent intent = new Intent();
                    intent.setAction("showMsgBannerAction");
                    intent.putExtra("action", data.getAction());
                    intent.putExtra("senderName", data.getSenderName());
                    intent.putExtra("msg", msgText);

                    intent.putExtra("avatarLink", data.getSenderAvatar());
                    intent.putExtra("sex", data.getSex());

                    if (AppPreferences.isFriendRequestNotification(context)) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        NotificationHelper.getInstance().playAlertSound(context);
                    }
                }

                // The refresh broadcast and profile event are sent even when the preference
                // suppressed the notification or banner.
                Intent notifictionUpdate = new Intent();
                notifictionUpdate.setAction("updateMainNotif");
                LocalBroadcastManager.getInstance(context).sendBroadcast(notifictionUpdate);

                EventBus.getDefault().post(new ProfileUpdatedEvent());
                break;

            case "action_friend_request_accepted":
                // Accepted requests for other ids end the method here, before any friend or
                // counter is written.
                if (profile.getId() != data.getReceiverId()) return;

                String friendRequestAccepted = context.getString(R.string.friend_request_accepted, data.getSenderName());

                if (!NinjaApp.isAppForeground()) {

                    Bitmap bitmap;
                    bitmap = NotificationHelper.getInstance().loadBitmap(context, data.getSenderAvatar());

                    // This case is gated by the visit preference and, in the background, reuses
                    // the "action_visit_profile" action for its notification.
                    if (AppPreferences.isVisitNotification(context)) {

                        NotificationHelper.getInstance().showNotification(
                                context,
                                2,
                                "action_visit_profile",
                                data.getSenderId(),
                                context.getString(R.string.boom_fa),
                                friendRequestAccepted,
                                null,
                                null,
                                bitmap,
                                1395,
                                data.getOneSignalNotificationId()
                        );
                    }
                } else {

                    Intent intent = new Intent();
                    intent.setAction("showMsgBannerAction");
                    intent.putExtra("action", data.getAction());
                    intent.putExtra("senderName", data.getSenderName());
                    intent.putExtra("msg", friendRequestAccepted);

                    intent.putExtra("avatarLink", data.getSenderAvatar());
                    intent.putExtra("sex", data.getSex());

                    if (AppPreferences.isVisitNotification(context)) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        NotificationHelper.getInstance().playAlertSound(context);
                    }

                }

                Intent mNotifUpdatedBroadCast3 = new Intent();
                mNotifUpdatedBroadCast3.setAction("updateMainNotif");
                LocalBroadcastManager.getInstance(context).sendBroadcast(mNotifUpdatedBroadCast3);

                // The sender is stored as a friend from the payload fields, after the user has
                // been notified.
                AppDatabaseHelper.getInstance().saveFriend(
                        new Friend(
                                data.getSenderId(),
                                data.getSenderName(),
                                data.getSenderAvatar(),
                                data.getSenderLocation(),
                                data.getAge(),
                                data.getSex()
                        )
                );

                // The friend count goes up by one and is persisted the same way as the friend
                // request count above.
                profile.setFriendCount(profile.getFriendCount() + 1);
                AppDatabaseHelper.getInstance().changeProfileId(profile, profile.getId());

                // Also recorded in the limited notification list, like profile visits.
                AppDatabaseHelper.getInstance().insertNotificationLimited(
                        NotificationModel.createFriendRequestAcceptedNotificationModel(
                                data.getSenderId(),
                                data.getSenderName(),
                                data.getSenderAvatar(),
                                System.currentTimeMillis(),
                                data.getAge(),
                                data.getSex(),
                                2
                        )
                );

                EventBus.getDefault().post(new ProfileUpdatedEvent());
                break;

            case "action_league":
                // League messages need a JSON extra; without one the method returns before syncing
                // coins.
                if (TextUtils.isEmpty(data.getExtra())) return;
                // Starts an asynchronous coin refresh; its result is written to the database later
                // and nothing below waits for it.
                syncCoins();
                AdminMessageExtra adminMessageExtra = new Gson().fromJson(data.getExtra(), AdminMessageExtra.class);
                // The extra names the category whose name and prizes fill in the texts below.
                Category category = AppDatabaseHelper.getInstance().getCategoryById(adminMessageExtra.getId());

                String message = context.getString(R.string.league_dialog_title, category.getName());
                String messageDescription = context.getString(R.string.league_dialog_description, category.getName());
                // Positions 1 to 3 replace the generic description with one naming the matching
                // prize; any other position keeps the generic text.
                switch (adminMessageExtra.getPosition()) {
                    case 1:
                        messageDescription = context.getString(R.string.league_first_position_description, category.getName(), NumberFormatter.format(String.valueOf(category.getFirstPrize())));
                        break;

                    case 2:
                        messageDescription = context.getString(R.string.league_second_position_description, category.getName(), NumberFormatter.format(String.valueOf(category.getSecondPrize())));
                        break;

                    case 3:
                        messageDescription = context.getString(R.string.league_third_position_description, category.getName(), NumberFormatter.format(String.valueOf(category.getThirdPrize())));
                        break;
                }

                // Background: the medal image is cropped to a circle and shown with the app's
                // yellow accent colour.
                if (!NinjaApp.isAppForeground()) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.medal_tala);
                    bitmap = ImageLoader.toCircleBitmap(bitmap);

                    NotificationHelper.getInstance().showNotificationWithColor(
                            context,
                            2,
                            data.getAction(),
                            data.getSenderId(),
                            message,
                            messageDescription,
                            data.getExtra(),
                            null,
                            bitmap,
                            1395,
                            data.getOneSignalNotificationId(),
                            R.color.app_yellow
                    );
                } else {
                    broadcastBanner(
                            context,
                            R.mipmap.medal_tala,
                            "action_league",
                            message,
                            messageDescription,
                            data.getExtra()
                    );
                }
                // Stored whether the app is in the foreground or not, since neither branch leaves
                // the case early.
                saveNotification("action_league", message, messageDescription, data.getExtra());

                break;

            case "action_question_confirmed":
                if (TextUtils.isEmpty(data.getExtra())) return;
                // Only the confirmed outcome refreshes coins; the denied case below does not call
                // syncCoins.
                syncCoins();
                // A random int is passed where other notifications pass the fixed 1395.
                int uniqueId = new Random().nextInt();
                AdminMessageExtra adminMessageExtra1 = new Gson().fromJson(data.getExtra(), AdminMessageExtra.class);
                Profile cacheProfile = AppDatabaseHelper.getInstance().getProfile();
                String confirmMessageTitle = context.getString(R.string.check_question_title);
                // starts with a right-to-left mark
                String confirmMessageBody = "\u200f" + context.getString(
                        R.string.check_question_confirmed_description,
                        "\"" + cacheProfile.getDisplayName() + "\"",
                        "\"" + adminMessageExtra1.getQuestionTitle() + "\"",
                        NumberFormatter.format(adminMessageExtra1.getPrize())
                );
                // In the background this uses the "alarmActionFreeCoin" action instead of the
                // payload's own action; the banner and saved record keep
                // "action_question_confirmed".
                if (!NinjaApp.isAppForeground()) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

                    NotificationHelper.getInstance().showNotification(
                            context,
                            2,
                            "alarmActionFreeCoin",
                            data.getSenderId(),
                            confirmMessageTitle,
                            confirmMessageBody,
                            data.getExtra(),
                            null,
                            bitmap,
                            uniqueId,
                            data.getOneSignalNotificationId()
                    );
                } else {
                    broadcastBanner(
                            context,
                            R.mipmap.ic_launcher,
                            "action_question_confirmed",
                            confirmMessageTitle,
                            confirmMessageBody,
                            data.getExtra()
                    );
                }

                saveNotification("action_question_confirmed", confirmMessageTitle, confirmMessageBody, data.getExtra());
                break;

            case "action_question_denied":
                // Same structure as the confirmed case, without the coin refresh and the prize.
                if (TextUtils.isEmpty(data.getExtra())) return;
                AdminMessageExtra deniedQuestion = new Gson().fromJson(data.getExtra(), AdminMessageExtra.class);
                Profile cacheProfile2 = AppDatabaseHelper.getInstance().getProfile();
                String deniedMessageTitle = context.getString(R.string.check_question_title);
                int uniqueId2 = new Random().nextInt();
                // The cause given by the extra is appended on its own line after the formatted
                // body.
                String deniedMessageBody = "\u200f" + context.getString(
                        R.string.check_question_denied_description,
                        "\"" + cacheProfile2.getDisplayName() + "\"",
                        "\"" + deniedQuestion.getQuestionTitle() + "\""
                ) + "\r\n" + deniedQuestion.getDeniedCause();

                if (!NinjaApp.isAppForeground()) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

                    NotificationHelper.getInstance().showNotification(
                            context,
                            2,
                            "alarmActionFreeCoin",
                            data.getSenderId(),
                            deniedMessageTitle,
                            deniedMessageBody,
                            data.getExtra(),
                            null,
                            bitmap,
                            uniqueId2,
                            data.getOneSignalNotificationId()
                    );
                } else {
                    broadcastBanner(
                            context,
                            R.mipmap.ic_launcher,
                            "action_question_denied",
                            deniedMessageTitle,
                            deniedMessageBody,
                            data.getExtra()
                    );
                }
                saveNotification("action_question_denied", deniedMessageTitle, deniedMessageBody, data.getExtra());
                break;

            case "action_block":
                if (data.getReceiverId() == AppDatabaseHelper.getInstance().getProfile().getId()) {
                    EventBus.getDefault().post(new BlockEvent(data.getSenderId()));
                }
                break;

        }

    }

    /**
     * Shared foreground banner for league and question messages: the title goes in senderName, the
     * icon as a resource id in avatarResource rather than an avatarLink, and sex is fixed at 0.
     * Unlike the visit and friend request banners, it always plays the alert sound with no
     * preference check.
     */
    private static void broadcastBanner(Context context, int icon, String action, String message, String messageBody, String extra) {
        Intent intent = new Intent();
        intent.setAction("showMsgBannerAction");
        intent.putExtra("action", action);
        intent.putExtra("senderName", message);
        intent.putExtra("msg", messageBody);
        intent.putExtra("extra", extra);
        intent.putExtra("avatarResource", icon);
        intent.putExtra("sex", 0);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        NotificationHelper.getInstance().playAlertSound(context);
    }

    /**
     * Builds a type 5 record with the current time and the raw JSON extra, and stores it through
     * saveNotification rather than the addNotification or insertNotificationLimited calls used
     * above.
     */
    private static void saveNotification(String action, String message, String messageDescription, String extra) {
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.actionType = action;
        notificationModel.title = message;
        notificationModel.text = messageDescription;
        notificationModel.extra = extra;
        notificationModel.date = System.currentTimeMillis();
        notificationModel.type = 5;
        AppDatabaseHelper.getInstance().saveNotification(notificationModel);
    }

    /**
     * Background-only path for admin messages: image downloads run in doInBackground and the
     * notification is shown in onPostExecute once they have finished or failed.
     */
    static class NotificationImageTask extends AsyncTask {

        private Bitmap icon;
        private Bitmap bigImage;
        /**
         * The initial objects are replaced by the constructor arguments, which are the only way to
         * build the task.
         */
        private PushNotificationData data = new PushNotificationData();
        private NotificationModel model = new NotificationModel();

        private NotificationImageTask(PushNotificationData data, NotificationModel model) {
            this.data = data;
            this.model = model;
        }

        /**
         * Network loading happens here, off the main thread; any exception is printed and
         * swallowed, so onPostExecute still runs with whatever bitmaps were set.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Without an icon URL the launcher icon is decoded instead, so icon is only null
                // when a download fails or throws.
                if (!TextUtils.isEmpty(data.getIcon())) {
                    this.icon = ImageLoader.downloadBitmap(data.getIcon());
                } else {
                    this.icon = BitmapFactory.decodeResource(
                            NinjaApp.getAppContext().getResources(),
                            R.mipmap.ic_launcher);
                }

                // The big image is optional; with no URL it stays null.
                if (!TextUtils.isEmpty(data.getBigImage())) {
                    Logger.info("big image url not null . . .");
                    this.bigImage = ImageLoader.downloadBitmap(data.getBigImage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            int notificationType = 2;
            // The big image decides the style: 4 when it loaded, 2 otherwise.
            if (bigImage != null) {
                notificationType = 4;
                Logger.info("big image loaded . . .");
            } else {
                Logger.info("big image not loaded . . .");
            }
            // Uses the application context, since the Context given to handlePushNotification is
            // not kept; parsing the category id relies on the "-1" default set in the admin case.
            NotificationHelper.getInstance().showNotificationWithModel(
                    NinjaApp.getAppContext(),
                    notificationType,
                    data.getTitle(),
                    data.getDescription(),
                    data.getAction(),
                    Integer.parseInt(data.getCategoryId()),
                    data.getPageName(),
                    data.getUrl(),
                    icon,
                    bigImage,
                    1395,
                    data.getOneSignalNotificationId(),
                    data.isShowDetail(),
                    data.isShowDialog(),
                    model);
        }
    }

    /**
     * A single static slot used by the "action_delivered" case; null means no callback, and a new
     * call to setChatListener replaces the previous listener.
     */
    private static ChatDetailActivity.ChatPaidListener chatListener;

    public static void setChatListener(ChatDetailActivity.ChatPaidListener listener) {
        PushNotificationHandler.chatListener = listener;
    }

    /**
     * Builds an "openLink" payload with a fixed store link, so the receiving device handles it in
     * the admin case above.
     */
    public static void sendLinkNotification(int receiverId, String accessToken, int senderId, String title, String description, String icon) {
        PushNotificationData data = new PushNotificationData();
        data.action = "openLink";
        data.receiverId = receiverId;
        data.senderId = senderId;
        data.title = title;
        data.description = description;
        data.url = "https://cafebazaar.ir/app/ir.talbetro.boom/?l=fa";
        data.icon = icon;

        PushSender.send(data, accessToken, null);
    }

    /**
     * profileId becomes the sender and senderId the receiver, so callers pass the local id first
     * and the other player's id second.
     */
    public static void sendBackPressed(int profileId, int senderId, String accessToken) {
        PushNotificationData data = new PushNotificationData();
        data.setAction("action_back_pressed");
        data.setSenderId(profileId);
        data.setReceiverId(senderId);
        PushSender.send(data, accessToken, null);
    }

    /**
     * Sends a receipt back to the sender of a message: the local profile is the sender and the
     * senderId argument is the receiver, matching the "action_delivery" case.
     */
    public static void sendDelivery(int senderId, String accessToken, String deliverType) {
        Profile myProfile = AppDatabaseHelper.getInstance().getProfile();
        PushNotificationData data = new PushNotificationData();
        data.setAction("action_delivery");
        data.setSenderId(myProfile.getId());
        data.setReceiverId(senderId);
        data.setDeliverType(deliverType);

        PushSender.send(data, accessToken, null);
    }

    /**
     * Fire-and-forget coin refresh used by the league and question-confirmed cases.
     */
    private static void syncCoins() {
        try {
            NinjaApiClient.getMainInstance().getUserCoin(new Callback() {

                @Override
                public void success(Object o, Response response) {
                    handleCoins((CoinResponse) o, response);
                }

                // A failed request is ignored; the stored coin values simply stay as they were.
                @Override
                public void failure(RetrofitError retrofitError) {
                }

                // Writes both coin values from the response; any exception during the update is
                // printed and not rethrown.
                private void handleCoins(CoinResponse result, Response response) {
                    try {
                        AppDatabaseHelper.getInstance().updateCoins(
                                BazaarBilling.getCoinValue(result),
                                result.getTimedCoin()
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
