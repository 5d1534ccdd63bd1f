// Stand-in for the game's chat socket: a Socket.IO server (netty-socketio, which speaks the
// protocol of socket.io-client 1.0.0) that relays chat messages, read receipts and play invites
// between the users who joined it. A friend who has not joined is a server-side player: it reads
// each message at once and answers it.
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
 * invite success", or "play invite failed" when that user has not joined.
 */
public class ChatSocket {

    /** How long a server-side friend takes to read a message and answer it, in milliseconds. */
    static final long REPLY_DELAY = 1000;

    private final State st;
    private final SocketIOServer io;
    private final Map<Integer, SocketIOClient> joined = new ConcurrentHashMap<>();
    private final ScheduledExecutorService replies = Executors.newSingleThreadScheduledExecutor();

    ChatSocket(State st, int port) {
        this.st = st;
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
        SocketIOClient friend = body.has("receiverId") ? joined.get(body.get("receiverId").getAsInt()) : null;
        if (userOf(client) == 0 || friend == null) {
            client.sendEvent("play invite failed");
            return;
        }
        friend.sendEvent("play invite", body.toString());
        client.sendEvent("play invite success");
    }
}
