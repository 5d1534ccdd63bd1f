// Stand-in for the chat server's REST API (the app's :8000 address): the conversations and messages
// that the chat socket stores, in the app's Conversations and Message shapes; and the chat credits.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.State.ChatMessage;
import standin.State.Conversation;
import standin.State.User;

import static standin.StandInServer.map;

public class ChatApi {

    static void register(StandInServer s) {
        State st = s.state;
        s.on("GET", "/api/chat/conversation/{userId}", r -> withOwner(st, r, u -> conversationsOf(st, u)));
        s.on("DELETE", "/api/chat/conversation/{userId}", r -> withOwner(st, r, u -> {
            for (Conversation c : conversationsWith(st, u)) {
                delete(st, c);
            }
            return map("deleted", true);
        }));
        s.on("PUT", "/api/chat/conversation/{id}", r -> withMember(st, r, c -> {
            c.detail = r.param("detail") != null ? r.param("detail") : c.detail;
            return conversationJson(c);
        }));
        s.on("GET", "/api/chat/deleteconversation/{id}", r -> withMember(st, r, c -> {
            delete(st, c);
            return map("deleted", true);
        }));
        s.on("GET", "/api/chat/message", r -> messages(st, r));
        s.on("GET", "/api/chat/unread/{userId}", r -> withOwner(st, r, u -> {
            List<Object> list = new ArrayList<>();
            for (ChatMessage m : st.chatMessages) {
                if (m.receiver == u.id && !m.read) {
                    list.add(messageJson(m));
                }
            }
            return list;
        }));
        s.on("POST", "/rest_api/user/update_item/", r -> updateItem(st, r));
    }

    interface UserHandler {
        Object handle(User u) throws Exception;
    }

    interface ConversationHandler {
        Object handle(Conversation c) throws Exception;
    }

    /** The token's user, when it is the user the path names. */
    static Object withOwner(State st, Request r, UserHandler handler) throws Exception {
        User u = st.userByToken(r.token);
        if (u == null) {
            return RestApi.unauthorized();
        }
        return r.pathParams.get("userId").equals(String.valueOf(u.id)) ? handler.handle(u)
                : new Reply(403, map("detail", "Not your conversations."));
    }

    /** The conversation the path names, when the token's user is one of its two users. */
    static Object withMember(State st, Request r, ConversationHandler handler) throws Exception {
        User u = st.userByToken(r.token);
        if (u == null) {
            return RestApi.unauthorized();
        }
        for (Conversation c : st.conversations) {
            if (c._id.equals(r.pathParams.get("id")) && (c.firstUser == u.id || c.secondUser == u.id)) {
                return handler.handle(c);
            }
        }
        return new Reply(404, map("detail", "not found"));
    }

    static List<Conversation> conversationsWith(State st, User u) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : st.conversations) {
            if (c.firstUser == u.id || c.secondUser == u.id) {
                list.add(c);
            }
        }
        return list;
    }

    /** The user's conversations, the latest first. */
    static Object conversationsOf(State st, User u) {
        List<Object> list = new ArrayList<>();
        for (Conversation c : conversationsWith(st, u)) {
            list.add(0, conversationJson(c));
        }
        return list;
    }

    static void delete(State st, Conversation c) {
        st.conversations.remove(c);
        st.chatMessages.removeIf(m -> m.conversationId.equals(c._id));
    }

    /** The conversation of two users, or null. */
    static Conversation conversation(State st, int a, int b) {
        for (Conversation c : st.conversations) {
            if ((c.firstUser == a && c.secondUser == b) || (c.firstUser == b && c.secondUser == a)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Stores a message of the socket's "new message" (its ChatRequestBody JSON, less the token)
     * from the sender to the receiver; the first one opens the conversation with the sender's
     * detail of the two users. Returns the stored JSON.
     */
    static String store(State st, JsonObject body) {
        body.remove("token");
        int sender = body.get("userId").getAsInt();
        int receiver = body.get("recieverId").getAsInt();
        Conversation c = conversation(st, sender, receiver);
        if (c == null) {
            c = new Conversation();
            c._id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            c.firstUser = sender;
            c.secondUser = receiver;
            c.detail = body.has("userDetail") && !body.get("userDetail").isJsonNull() ? body.get("userDetail").getAsString() : null;
            st.conversations.add(c);
        }
        st.conversations.remove(c);
        st.conversations.add(c);
        c.lastMessage = body.toString();
        c.updatedAt = Instant.now().toString();
        ChatMessage m = new ChatMessage();
        m.conversationId = c._id;
        m.sender = sender;
        m.receiver = receiver;
        m.message = c.lastMessage;
        st.chatMessages.add(m);
        return m.message;
    }

    /** Marks what one user sent another as read. */
    static void markRead(State st, int sender, int receiver) {
        for (ChatMessage m : st.chatMessages) {
            if (m.sender == sender && m.receiver == receiver) {
                m.read = true;
            }
        }
    }

    /** The messages of the token's user with otherUserId, oldest first; those to the user are then read. */
    static Object messages(State st, Request r) {
        User u = st.userByToken(r.token);
        if (u == null) {
            return RestApi.unauthorized();
        }
        if (r.intParam("userId", u.id) != u.id) {
            return new Reply(403, map("detail", "Not your conversations."));
        }
        int other = r.intParam("otherUserId", 0);
        List<Object> list = new ArrayList<>();
        for (ChatMessage m : st.chatMessages) {
            if ((m.sender == u.id && m.receiver == other) || (m.sender == other && m.receiver == u.id)) {
                list.add(messageJson(m));
            }
        }
        markRead(st, other, u.id);
        return list;
    }

    /**
     * Uses one of the user's chat credits (item=chat) or kori helps (item=kori), as the app asks
     * after each use; the reply is the app's UpdateStoreItemResponse.
     */
    static Object updateItem(State st, Request r) {
        User u = st.userByToken(r.token);
        if (u == null) {
            return RestApi.unauthorized();
        }
        if ("chat".equals(r.param("item"))) {
            u.chat_count = Math.max(0, u.chat_count - 1);
        } else if ("kori".equals(r.param("item"))) {
            u.kori_count = Math.max(0, u.kori_count - 1);
        } else {
            return new Reply(400, map("detail", "unknown item"));
        }
        return map("chat_count", u.chat_count, "kori_count", u.kori_count);
    }

    static Map<String, Object> conversationJson(Conversation c) {
        return map("_id", c._id, "firstUser", c.firstUser, "secondUser", c.secondUser, "detail", c.detail,
                "lastMessage", c.lastMessage, "updatedAt", c.updatedAt);
    }

    static Map<String, Object> messageJson(ChatMessage m) {
        return map("conversationId", m.conversationId, "message", m.message, "read", m.read);
    }

    static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
