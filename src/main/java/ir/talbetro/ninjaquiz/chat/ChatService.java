/*
 * Keeps a Socket.IO connection to the chat server alive as a sticky Android service and routes its
 * events into the app. onCreate stores the static instance and reads the profile's token and id.
 * onStartCommand clears the stopped flag and calls connect, which rebuilds the socket and
 * registers one listener per event name. Incoming messages, deliveries and play invitations are
 * parsed with Gson and passed to notifier, push and invite handlers, while invite send results are
 * posted on the EventBus. Other code reaches the service through getInstance; disconnect,
 * including one triggered by the server, sets stopped so connect does nothing until the next start
 * command.
 */
package ir.talbetro.ninjaquiz.chat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.ChatUser;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.gcm.PushNotificationData;
import ir.talbetro.ninjaquiz.model.rest.AppData;
import ir.talbetro.ninjaquiz.model.websocket.ChatRequestBody;
import ir.talbetro.ninjaquiz.model.websocket.ConversationUserDetail;
import ir.talbetro.ninjaquiz.model.websocket.WsChat;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import unnamed.ChatNotifier;
import unnamed.ConnectionListener;
import unnamed.AppDatabaseHelper;
import unnamed.InvitePushStatusEvent;
import unnamed.InviteNotifications;
import unnamed.PushNotificationHandler;
import unnamed.ToastMaker;
import unnamed.Logger;
import org.greenrobot.eventbus.EventBus;

public class ChatService extends Service
{
    public static final String logTag = ChatService.class.getSimpleName();

    /**
     * Static, so it is not tied to one service instance; onDestroy clears it.
     */
    private static ConnectionListener connectionListener;
    /**
     * Set by disconnect and cleared by onStartCommand; while it is true, connect returns at once.
     */
    private boolean stopped = false;
    /**
     * Guards the join emit in connectListener so it runs once per connect call; connect sets it to
     * false before opening the socket.
     */
    private boolean joined = true;
    private Socket socket;
    /**
     * Filled from the stored profile in onCreate and sent with the join request and outgoing
     * messages; onDestroy resets both this and userId.
     */
    public String token;
    public int userId;
    /**
     * Set in onCreate, so getInstance returns null until the service has been created.
     */
    private static ChatService instance;

    private Gson gson = new Gson();

    private Emitter.Listener connectListener = new Emitter.Listener()
    {
        @Override
        public void call(Object... args)
        {
            try
            {
                // Later connect events are ignored until connect resets the flag to false.
                if (joined)
                {
                    Logger.debug(logTag,"join request called once, return");
                    return;
                }

                joined = true;

                Logger.debug(logTag,"user registered on chat server with id: " + userId);

                // The join payload carries the user id and token read in onCreate, which identify
                // this user to the server.
                String json = new Gson().toJson(new ChatRequestBody(userId, token));
                socket.emit("join", json);

                resetJoinState();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener disconnectListener = new Emitter.Listener()
    {
        @Override
        public void call(Object... args)
        {
            try
            {
                Logger.debug(logTag,"diconnected");
                // Calling disconnect sets stopped, so after a dropped connection the service stays
                // idle until onStartCommand runs again.
                disconnect();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener errorListener = new Emitter.Listener()
    {
        @Override
        public void call(Object... args)
        {
            Logger.error(logTag,"Error connecting");
        }
    };

    private Emitter.Listener newMessageListener = new Emitter.Listener()
    {
        @Override
        public void call(Object... args)
        {
            try
            {
                // args[0] is the event payload; its string form is parsed into a ChatRequestBody
                // that holds the message and the sender id. Only JSON syntax errors are caught
                // here.
                ChatRequestBody requestBody = gson.fromJson(args[0].toString(), ChatRequestBody.class);
                ChatNotifier.notifyNewMessage(ChatService.this, requestBody.getWsChat(), requestBody.getUserId());
            }
            catch (JsonSyntaxException e)
            {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener deliveryListener = new Emitter.Listener()
    {
        @Override
        public void call(Object... args)
        {
            try
            {
                ChatRequestBody requestBody = gson.fromJson(args[0].toString(), ChatRequestBody.class);
                // A delivery receipt is repackaged as push data with action "action_delivered", so
                // PushNotificationHandler processes it as it would a push notification.
                PushNotificationData pushNotificationData = new PushNotificationData();
                pushNotificationData.setAction("action_delivered");
                pushNotificationData.setSenderId(requestBody.getUserId());

                PushNotificationHandler.handlePushNotification(getBaseContext(), pushNotificationData);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener playInviteListener = new Emitter.Listener()
    {
        @Override
        public void call(Object... args)
        {
            try
            {
                Logger.debug(logTag,"play invite message received");
                PushNotificationData notificationData = gson.fromJson(args[0].toString(), PushNotificationData.class);
                InviteNotifications.handleInvite(notificationData);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener playInviteSuccessListener = new Emitter.Listener()
    {
        @Override
        public void call(Object... args)
        {
            try
            {
                Logger.debug(logTag,"play invite sent successfully");
                // The first flag reports success; the failure listener posts false.
                EventBus.getDefault().post(new InvitePushStatusEvent(true, false));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener playInviteFailedListener = new Emitter.Listener()
    {
        @Override
        public void call(Object... args)
        {
            try
            {
                Logger.debug(logTag,"play invite sending failed");
                EventBus.getDefault().post(new InvitePushStatusEvent(false, false));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();

        instance = this;

        try
        {
            // If the profile can't be read, token stays null and userId stays 0, and these values
            // are still sent in later requests.
            Profile profile = AppDatabaseHelper.getInstance().getProfile();
            token = profile.getTokenWithoutPrefix();
            userId = profile.getId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void resetJoinState()
    {
    }

    private void releaseSocket()
    {
        // Removes every listener before disconnecting, so a discarded socket can no longer deliver
        // events into this service.
        if (socket != null)
        {
            socket.off();
            socket.disconnect();
        }
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startID)
    {
        Logger.debug(logTag, "onStartCommand call ");
        try
        {
            stopped = false;
            connect();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and reconnects.
        return START_STICKY;
    }

    public static void startChatService(Context context)
    {
        // Guests and users with chat disabled in AppData never start the service.
        if (!AppDatabaseHelper.getInstance().getProfile().isGuest() && !AppData.getInstance().disableChat)
        {
            Intent chatServiceIntent = new Intent(context, ChatService.class);
            context.startService(chatServiceIntent);
        }
    }


    public void connect()
    {
        try
        {
            if (stopped)
            {
                return;
            }

            stopped = false;
            joined = false;

            // An already connected socket is kept as it is: only the connection listener is told,
            // and no new join is sent.
            if (isConnected())
            {
                notifyConnectionListener();
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        try
        {
            // Any previous socket is detached and closed first, so two sockets never feed the same
            // listeners.
            releaseSocket();
            socket = IO.socket(unnamed.ServerAddress.of("http://chat.example:8000/", unnamed.ServerAddress.CHAT_SOCKET));

            socket.on("connect", connectListener);
            socket.on("disconnect", disconnectListener);

            socket.on("connect_error", errorListener);
            socket.on("connect_timeout", errorListener);

            socket.on("new message", newMessageListener);
            socket.on("message delivery", deliveryListener);

            socket.on("play invite", playInviteListener);
            socket.on("play invite success", playInviteSuccessListener);
            socket.on("play invite failed", playInviteFailedListener);

            socket.connect();
            Log.d("Socket", "Socket Connected ........");

        }
        catch (Exception e)
        {
            // Failures while creating the socket are rethrown unchecked; onStartCommand catches
            // them, but other callers of connect receive the exception.
            throw new RuntimeException(e);
        }
    }

    public void disconnect()
    {
        try
        {
            stopped = true;

            joined = false;

            // Listeners are removed here only when the socket is connected; onDestroy also calls
            // releaseSocket, which detaches them either way.
            if (isConnected())
            {
                socket.off("connect", connectListener);
                socket.off("disconnect", disconnectListener);

                socket.off("connect_error", errorListener);
                socket.off("connect_timeout", errorListener);

                socket.off("new message", newMessageListener);
                socket.off("message delivery", deliveryListener);
                socket.off("play invite", playInviteListener);
                socket.off("play invite success", playInviteSuccessListener);
                socket.off("play invite failed", playInviteFailedListener);

                socket.disconnect();
                Logger.debug(logTag,"disconnect called !");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void notifyConnectionListener()
    {
        try
        {
            if (connectionListener != null)
            {
                connectionListener.onConnected();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void sendChatMessage(ChatUser senderUser, ChatUser receiverUser, WsChat wsChat, int receiverUserId, String fcmToken)
    {
        try
        {
            // Messages are sent only over a live connection. Otherwise the user sees a toast and
            // the message is not queued.
            if(socket.connected())
            {
                ConversationUserDetail conversationUserDetail = new ConversationUserDetail(senderUser, receiverUser);

                Logger.debug(logTag, "fcm token : " + fcmToken);

                String json = new Gson().toJson(new ChatRequestBody(wsChat, conversationUserDetail.convertDetailToJson(), userId, fcmToken, receiverUserId, token));
                socket.emit("new message", json);
            }
            else
            {
                ToastMaker.showToast(this, getString(R.string.fail_chat_message_toast));
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void sendMessageDelivery(int messageUserId)
    {
        try
        {
            // Unlike sendChatMessage, this method and sendPlayInvite emit without checking whether
            // the socket is connected.
            String json = gson.toJson(new ChatRequestBody(userId, messageUserId));
            socket.emit("message delivery", json);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void sendPlayInvite(PushNotificationData playInviteData)
    {
        try
        {
            String json = gson.toJson(playInviteData);
            socket.emit("play invite", json);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean isConnected()
    {
        return socket != null && socket.connected();
    }

    public static ChatService getInstance()
    {
        return instance;
    }

    @Override
    public void onDestroy()
    {
        // disconnect runs first so stopped is set before teardown. Then the static listener, the
        // credentials and the socket reference are cleared, so nothing from this instance is
        // reused.
        disconnect();

        connectionListener = null;

        token = null;

        userId = 0;

        releaseSocket();
        socket = null;


        super.onDestroy();
    }
}
