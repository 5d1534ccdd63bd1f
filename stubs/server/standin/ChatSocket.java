// Stand-in for the game's chat socket: a Socket.IO server (netty-socketio, which speaks the
// protocol of socket.io-client 1.0.0) that relays chat messages, read receipts and play invites
// between the users who joined it. A friend who has not joined is a server-side player: it reads
// each message at once and answers it, and answers a play invite.
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import standin.State.User;

/**
 * Events, each with one JSON text argument as the app sends it: "join" {userId, token};
 * "new message" (the app's ChatRequestBody), stored for the chat REST API and passed to the
 * receiver; "message delivery" {userId: the reader, recieverId: the sender}, passed to the sender;
 * "play invite" (the app's PushNotificationData), passed to receiverId and answered with "play
 * invite success", or "play invite failed" when there is no such user or that user is blocked. A
 * server-side receiver accepts the invite of a user on its friend list (it answers with an invite
 * to start and waits for the inviter in the game socket's friend room) and declines anyone else's
 * with the push action_do_not_want_to_play.
 */
public class ChatSocket {

    /** How long a server-side friend takes to read a message and answer it, in milliseconds. */
    static final long REPLY_DELAY = 1000;

    private final State st;
    private final SocketIOServer io;
    private final Map<Integer, SocketIOClient> joined = new ConcurrentHashMap<>();
    private final ScheduledExecutorService replies = Executors.newSingleThreadScheduledExecutor();
    private final GameSocket game;

    ChatSocket(State st, int port, GameSocket game) {
        this.st = st;
        this.game = game;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        io = new SocketIOServer(config);
        io.addEventListener("join", String.class, (client, data, ack) -> join(client, ChatApi.parse(data)));
        io.addEventListener("new message", String.class, (client, data, ack) -> newMessage(client, ChatApi.parse(data)));
        io.addEventListener("message delivery", String.class, (client, data, ack) -> delivery(client, ChatApi.parse(data)));
        io.addEventListener("play invite", String.class, (client, data, ack) -> playInvite(client, ChatApi.parse(data)));
        io.addDisconnectListener(client -> joined.values().remove(client));
        io.start();
    }

    /** The id the client joined with, or 0. */
    private int userOf(SocketIOClient client) {
        for (Map.Entry<Integer, SocketIOClient> e : joined.entrySet()) {
            if (e.getValue() == client) {
                return e.getKey();
            }
        }
        return 0;
    }

    private void join(SocketIOClient client, JsonObject body) {
        synchronized (st) {
            User u = st.userByToken(body.has("token") ? body.get("token").getAsString() : null);
            if (u != null && u.id == body.get("userId").getAsInt()) {
                joined.put(u.id, client);
            }
        }
    }

    private void newMessage(SocketIOClient client, JsonObject body) {
        int sender = body.get("userId").getAsInt();
        int receiver = body.get("recieverId").getAsInt();
        String message;
        synchronized (st) {
            User from = st.userById(sender);
            User to = st.userById(receiver);
            if (sender != userOf(client) || to == null || to.blocks.contains(sender) || from.blocks.contains(receiver)) {
                return;
            }
            message = ChatApi.store(st, body);
        }
        SocketIOClient friend = joined.get(receiver);
        if (friend != null) {
            friend.sendEvent("new message", message);
        } else {
            replies.schedule(() -> answer(receiver, sender, body), REPLY_DELAY, TimeUnit.MILLISECONDS);
        }
    }

    /** A server-side friend reads the message and answers it with its own text. */
    private void answer(int friend, int user, JsonObject received) {
        JsonObject chat = received.getAsJsonObject("wsChat");
        JsonObject reply = new JsonObject();
        JsonObject wsChat = new JsonObject();
        String stored;
        synchronized (st) {
            ChatApi.markRead(st, user, friend);
            User u = st.userById(friend);
            wsChat.addProperty("id", st.chatMessages.size() + 1);
            wsChat.addProperty("sentDate", System.currentTimeMillis());
            wsChat.addProperty("senderName", u.full_name);
            wsChat.addProperty("message", "Re: " + chat.get("message").getAsString());
            reply.add("wsChat", wsChat);
            reply.add("userDetail", received.get("userDetail"));
            reply.addProperty("userId", friend);
            reply.addProperty("recieverId", user);
            stored = ChatApi.store(st, reply);
        }
        SocketIOClient client = joined.get(user);
        if (client != null) {
            JsonObject receipt = new JsonObject();
            receipt.addProperty("userId", friend);
            receipt.addProperty("recieverId", user);
            client.sendEvent("message delivery", receipt.toString());
            client.sendEvent("new message", stored);
        }
    }

    private void delivery(SocketIOClient client, JsonObject body) {
        int reader = body.get("userId").getAsInt();
        int sender = body.get("recieverId").getAsInt();
        if (reader != userOf(client)) {
            return;
        }
        synchronized (st) {
            ChatApi.markRead(st, sender, reader);
        }
        SocketIOClient to = joined.get(sender);
        if (to != null) {
            to.sendEvent("message delivery", body.toString());
        }
    }

    private void playInvite(SocketIOClient client, JsonObject body) {
        int sender = userOf(client);
        int receiver = body.has("receiverId") ? body.get("receiverId").getAsInt() : 0;
        SocketIOClient friend = joined.get(receiver);
        User to;
        synchronized (st) {
            to = st.userById(receiver);
        }
        if (sender == 0 || to == null || to.blocked) {
            client.sendEvent("play invite failed");
            return;
        }
        if (friend != null) {
            friend.sendEvent("play invite", body.toString());
        } else if (!body.has("startPlaying") || !body.get("startPlaying").getAsBoolean()) {
            replies.schedule(() -> answerInvite(to, sender, body), REPLY_DELAY, TimeUnit.MILLISECONDS);
        }
        client.sendEvent("play invite success");
    }

    /** A server-side user answers an invite, as the class comment says. */
    private void answerInvite(User friend, int inviter, JsonObject invite) {
        synchronized (st) {
            if (!friend.friends.contains(inviter) || friend.blocks.contains(inviter)) {
                SocialApi.push(st, friend, st.userById(inviter), "action_do_not_want_to_play", null);
                return;
            }
        }
        game.friendWaits(friend.id, inviter);
        SocketIOClient client = joined.get(inviter);
        if (client != null) {
            client.sendEvent("play invite", invitation(friend.id, inviter, invite.get("categoryId").getAsString(), true));
        }
    }

    /** A play invite from a user to another, in the app's PushNotificationData shape. */
    String invitation(int from, int to, String categoryId, boolean startPlaying) {
        JsonObject data = new JsonObject();
        synchronized (st) {
            User u = st.userById(from);
            data.addProperty("action", "action_invite_to_play");
            data.addProperty("senderId", u.id);
            data.addProperty("senderName", u.full_name);
            data.addProperty("senderUserName", u.username);
            data.addProperty("senderAvatar", u.avatar);
            data.addProperty("senderGcmId", u.gcid);
            data.addProperty("age", u.age);
            data.addProperty("sex", u.sex);
            data.addProperty("receiverId", to);
            data.addProperty("categoryId", categoryId);
            data.addProperty("startPlaying", startPlaying);
            data.addProperty("sendTime", System.currentTimeMillis());
        }
        return data.toString();
    }

    /** A server-side user invites a user who joined to play in the category; false when that user has not joined. */
    public boolean invite(int from, int to, int categoryId) {
        SocketIOClient client = joined.get(to);
        if (client != null) {
            client.sendEvent("play invite", invitation(from, to, String.valueOf(categoryId), false));
        }
        return client != null;
    }
}
