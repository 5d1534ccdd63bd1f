/*
 * Handles an incoming websocket chat message. It first makes sure the sender exists as a local
 * ChatUser, fetching the sender's details from the server when unknown. handleReceivedChat then
 * hands a non-null message straight to the registered listener when the sender id preference names
 * this sender; otherwise it saves the message with state 6. It then posts a system notification
 * when the app is in the background, or local broadcasts when it is in the foreground, and finally
 * refreshes the launcher badge. The listener is static state set by setListener and shared by all
 * calls.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.db.ChatModel;
import ir.talbetro.ninjaquiz.model.db.ChatUser;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.model.websocket.WsChat;
import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;
import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatNotifier {

    /**
     * Holds one listener at a time; while it is null, every message goes through the state-6 path.
     */
    private static ChatDetailActivity.ChatReceivedListener listener;

    public static void notifyNewMessage(final Context context, final WsChat chat, final int userId) {
        // One-element arrays let the anonymous callback overwrite values captured from this
        // method. They start empty and are filled from the local user or from the server response.
        final String[] gcmId = {""};
        final String[] avatar = {""};
        final ChatUser user = AppDatabaseHelper.getInstance().getChatUser(userId);
        if (user != null) {
            gcmId[0] = user.getGCMId();
            avatar[0] = user.getAvaterLink();
            // The existing record is saved again before the message is handled.
            AppDatabaseHelper.getInstance().updateChatUser(user);
        }
        // A missing user, or one with id 0, gets a placeholder record with the sender's name,
        // saved at once, followed by a server lookup. Handling waits for that lookup. On failure
        // only a debug log is written, so the message is neither saved nor announced.
        if (user == null || user.getUserId() == 0) {
            final ChatUser u = new ChatUser(userId, chat.getSenderName(), "", false, 0);
            AppDatabaseHelper.getInstance().saveChatUser(u);
            NinjaApiClient.getMainInstance().getUserInfoForChat(AppDatabaseHelper.getInstance().getProfile().getToken(),
                    userId, new Callback<UserSerializer>() {
                        @Override
                        public void success(UserSerializer userSerializer, Response response) {
                            onUserLoaded(userSerializer, response);
                        }

                        // Fills the placeholder from the response, including the block state, and
                        // saves it. Only then is the chat handled, using the fetched push id and
                        // avatar. Errors while handling are printed and swallowed.
                        public void onUserLoaded(UserSerializer userSerializer, Response response) {
                            u.setUserName(userSerializer.getUsername());
                            u.setName(userSerializer.getDisplayName());
                            u.setSex(userSerializer.getSex());
                            u.setGCMId(userSerializer.getGCMId());
                            gcmId[0] = userSerializer.getGCMId();
                            avatar[0] = userSerializer.getAvatarLink();

                            u.setIsBlocked(userSerializer.userIsBlockedByMe());
                            AppDatabaseHelper.getInstance().updateChatUser(u);
                            try {
                                handleReceivedChat(context, userId, chat, gcmId[0], avatar[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            Log.d("ChatHelper", "userid " + userId + " not found in server");
                        }
                    });
        } else {
            handleReceivedChat(context, userId, chat, gcmId[0], avatar[0]);
        }

    }

    private static void handleReceivedChat(Context context, int userId, WsChat chat, String gcmId, String avatar) {
        if (chat != null) {
            // The direct path needs a registered listener and a stored sender id preference equal
            // to this sender. The message is saved with the current time and passed to the
            // listener; otherwise it is saved with state 6.
            if (listener != null && AppPreferences.getSnederId(context) == userId) {
                ChatModel message = ChatModel
                        .createReceivedChat(userId, chat.getId(), chat.getMessage(), System.currentTimeMillis());
                AppDatabaseHelper.getInstance().saveChat(message);
                listener.onChatReceived(chat, userId);
            } else {
                ChatModel message = ChatModel
                        .createReceivedChat(userId, chat.getId(), chat.getMessage(), System.currentTimeMillis());
                message.setState(6);
                AppDatabaseHelper.getInstance().saveChat(message);
            }
            // In the background, a system notification is posted only if chat notifications are
            // enabled. In the foreground with a different stored sender id, broadcasts are sent.
            // In the foreground with this same sender id, no alert is raised.
            if (!NinjaApp.isAppForeground()) {
                if (AppPreferences.isChatNotification(context)) {
                    new NotificationTask(avatar).execute();
                }
            } else if (AppPreferences.getSnederId(context) != userId) {
                // The banner broadcast and alert sound both depend on the chat notification
                // setting. The list and detail refreshes depend on whether those screens are
                // flagged as up, and updateMainNotif is sent regardless.
                Intent notificationIntent = new Intent();
                notificationIntent.setAction("showMsgBannerAction");
                notificationIntent.putExtra("senderId", userId);
                notificationIntent.putExtra("senderName", chat.getSenderName());
                notificationIntent.putExtra("msg", chat.getMessage());
                notificationIntent.putExtra("gcid", gcmId);
                if (AppPreferences.isChatNotification(context)) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(notificationIntent);
                    NotificationHelper.getInstance().playAlertSound(context);
                }

                if (AppPreferences.isChatListUp(context)) {
                    Intent listIntent = new Intent();
                    listIntent.setAction("updateMessageList");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(listIntent);
                }

                if (AppPreferences.isChatDetailUp(context)) {
                    Intent detailIntent = new Intent();
                    detailIntent.setAction("updateChatDetailNotif");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(detailIntent);
                }

                Intent mainIntent = new Intent();
                mainIntent.setAction("updateMainNotif");
                LocalBroadcastManager.getInstance(context).sendBroadcast(mainIntent);
            }
            refreshUnreadBadge();
        }
    }

    /**
     * Recounts unread chats from the database, sets the launcher badge to that number and posts a
     * ProfileUpdatedEvent. Any Exception is printed and swallowed.
     */
    public static void refreshUnreadBadge() {
        try {
            int unreadCount = AppDatabaseHelper.getInstance().getTotalUnreadCount();
            ShortcutBadger.applyCount(NinjaApp.getContext(), unreadCount);
            EventBus.getDefault().post(new ProfileUpdatedEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setListener(ChatDetailActivity.ChatReceivedListener listener) {
        ChatNotifier.listener = listener;
    }

    /**
     * Loads the notification icon off the main thread in doInBackground, then builds the
     * notification in onPostExecute on the main thread. The notification is built from the current
     * unviewed counts in the database, not only from the message that triggered it.
     */
    static class NotificationTask extends AsyncTask {

        private String avatarLink;
        private Bitmap icon;

        private NotificationTask(String avatar) {
            this.avatarLink = avatar;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // A null or empty avatar link falls back to the launcher icon.
            if (!TextUtils.isEmpty(avatarLink)) {
                icon = NotificationHelper.getInstance().loadBitmap(NinjaApp.getContext(), avatarLink);
            } else {
                icon = BitmapFactory.decodeResource(NinjaApp.getContext().getResources(), R.mipmap.ic_launcher);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            Notification.InboxStyle style = null;
            int unviewedMessages = 0;
            try {
                // Each entry holds a sender id string at index 0 and that sender's unviewed count
                // at index 1. An empty list shows nothing.
                List<String[]> groupedMessageList = AppDatabaseHelper.getInstance().getUnviewedChatCounts();
                String title = NinjaApp.getContext().getString(R.string.boom_fa);
                String subject;
                // With one sender and a single unread message, the title names the sender and the
                // text is the latest message or the sticker label. With more messages, the text
                // gives the count and the name; for example, the entry {id, 3} gives the
                // new_messages1 text with 3 and the name.
                if (groupedMessageList.size() == 1) {
                    int userId = Integer.valueOf(groupedMessageList.get(0)[0]);
                    String count = NumberFormatter.format(groupedMessageList.get(0)[1]);
                    ChatUser user = AppDatabaseHelper.getInstance().getChatUser(userId);
                    if (Integer.parseInt(count) == 1) {
                        title = NinjaApp.getContext().getString(R.string.one_new_messages_from_one_person_title, user.getName());
                        ChatModel chat = AppDatabaseHelper.getInstance().getLatestChat(user.getUserId());
                        subject = chat.isSticker() ? NinjaApp.getContext().getString(R.string.sticker) : chat.getMessage();
                    } else {
                        subject = NinjaApp.getContext().getString(R.string.new_messages1, count, user.getName());
                    }
                    NotificationHelper.getInstance().showNotification(NinjaApp.getContext(),
                            2, null, user.getUserId(), title, subject, null, null, icon, 1394, "");
                } else if (groupedMessageList.size() > 1) {
                    // With several senders on API 16 and up, one InboxStyle line is added per
                    // sender and the counts are summed. Below that level no lines are added and
                    // the total stays 0. The summary text gives the total and the number of
                    // senders.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        style = new Notification.InboxStyle();
                        for (String[] arr : groupedMessageList) {
                            int userId = Integer.valueOf(arr[0]);
                            ChatUser user = AppDatabaseHelper.getInstance().getChatUser(userId);
                            String name = user.getName();
                            String bigText = NumberFormatter.format(String.valueOf(Integer.valueOf(arr[1])));
                            unviewedMessages = unviewedMessages + Integer.valueOf(arr[1]);
                            style.addLine(NinjaApp.getContext().getString(R.string.new_messages_big_text, bigText, name));
                        }
                    }
                    subject = NinjaApp.getContext().getString(
                            R.string.new_messages2, String.valueOf(unviewedMessages), String.valueOf(groupedMessageList.size()));
                    NotificationHelper.getInstance().showNotification(NinjaApp.getContext(),
                            3, null, 0, title, subject, null, style, icon, 1394, "");
                }
            } catch (Exception e) {
                // A missing user, an unparsable count or a notification failure ends here: the
                // exception is printed and nothing is shown.
                e.printStackTrace();
            }
        }
    }
}
