// Stand-in for the game server's data: the small in-memory state of the stand-in servers, seeded
// from the made-up data files in stubs/server/data.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Users, categories, questions, the store and the app settings. Callers hold its lock. */
public class State {

    static final Path DATA = Paths.get("stubs", "server", "data");
    private final Gson gson = new Gson();

    public static class User {
        public int id;
        public String username;
        public String token;
        public String full_name;
        public String nick_name;
        public String avatar;
        /** The state name as the app sends and reads it: Base64 of the name (plain in the data file). */
        public String state;
        public String town;
        public String gcid;
        /** Set for users who signed up with a phone number. */
        public String phone;
        /** Base64 of the app's AppData JSON; {"ver":3}, an app version that takes chat and play invites, by default. */
        public String app_data = "eyJ2ZXIiOjN9";
        public int sex;
        public int age;
        public int coin;
        public int timed_coin;
        public int rate;
        public int chat_count;
        public int kori_count;
        public int match_count;
        public int win_count;
        public int loose_count;
        public boolean blocked;
        public int block_time_left;
        /** Epoch seconds; 0 for never or none. */
        public long last_active;
        public long ultimate_end;
        /** Epoch seconds of the next free spin of the daily prize wheel; 0 for now. */
        public long daily_prize_end;
        /** The gift codes the user has redeemed. */
        public List<String> gift_codes = new ArrayList<>();
        public List<Integer> friends = new ArrayList<>();
        /** The users this user has blocked. */
        public List<Integer> blocks = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
        /** end_time: epoch seconds when the item runs out; 0 for never. */
        public List<Map<String, Object>> bought_item = new ArrayList<>();
    }

    /** A message to a user, in the app's PulledMessage shape. */
    public static class Message {
        public String title;
        public String body;
        public boolean read;
        public String created_time;
        public String extra;
    }

    public static class Category {
        public int id;
        public String name;
        public String icon;
        public String color;
        public String type;
        public boolean stick_on_top;
        public boolean random_category;
        public int question_count;
        public int category_league;
        public int category_score;
        public int first_prize;
        public int second_prize;
        public int third_prize;
    }

    public static class Question {
        public int id;
        public int category_id;
        public String title;
        public String image;
        public String sender_name;
        public String answer_one;
        public String answer_two;
        public String answer_three;
        public String answer_four;
    }

    /** A push message: the receiver's push id and its data, each value as text. */
    public static class Push {
        public String to;
        public Map<String, String> data;
    }

    /** A question a player sent for review, as sent; picture holds the image's bytes (null for none). */
    public static class SentQuestion extends Question {
        public int sender_id;
        public byte[] picture;
    }

    /** A friend request that waits for its receiver's answer; time in epoch seconds. */
    public static class FriendRequest {
        public int from;
        public int to;
        public String message;
        public long time;
    }

    /** A league: its end (epoch seconds; time_left in the data file) and each player's score. */
    public static class League {
        public int id;
        public long time_left;
        public long end;
        public Map<Integer, Integer> scores = new HashMap<>();
    }

    /** The leagues, last month's rates and the questions each player has had accepted, by user id. */
    public static class Ranks {
        public List<League> leagues = new ArrayList<>();
        public Map<Integer, Integer> monthly = new HashMap<>();
        public Map<Integer, Integer> questions = new HashMap<>();
    }

    /**
     * An achievement in the app's Achievements shape; stat names the user's number that is its
     * progress. A limited one is finished at count, the others count each time.
     */
    public static class Achievement {
        public int id;
        public String title;
        public String description;
        public String image;
        public int count;
        public boolean limited_count;
        public String stat;
    }

    /** A chat conversation in the app's Conversations shape: detail and lastMessage are JSON text. */
    public static class Conversation {
        public String _id;
        public int firstUser;
        public int secondUser;
        public String detail;
        public String lastMessage;
        public String updatedAt;
    }

    /** A chat message: the app's ChatRequestBody JSON as sent (less the token), read once its receiver saw it. */
    public static class ChatMessage {
        public String conversationId;
        public int sender;
        public int receiver;
        public String message;
        public boolean read;
    }

    /** A message of the contact form, as sent; user_id is 0 for a guest. */
    public static class Feedback {
        public int user_id;
        public String subject;
        public String description;
        public String extra_data;
    }

    public final List<User> users = read("users.json", new TypeToken<List<User>>() { }.getType());
    public final List<Category> categories = read("categories.json", new TypeToken<List<Category>>() { }.getType());
    public final List<Question> questions = read("questions.json", new TypeToken<List<Question>>() { }.getType());
    public final JsonObject store = read("store.json", JsonObject.class);
    public final JsonObject settings = read("settings.json", JsonObject.class);
    /** Each gift code and the coins it gives. */
    public final JsonObject giftCodes = read("gift_codes.json", JsonObject.class);
    /** The validation code last sent to each phone number. */
    public final Map<String, String> validationCodes = new HashMap<>();
    /** Every push sent through the push-send address, oldest first, as the phone would get it. */
    public final List<Push> pushes = new ArrayList<>();
    /** The questions players sent for review, oldest first. */
    public final List<SentQuestion> sentQuestions = new ArrayList<>();
    /** The contact form's messages, oldest first. */
    public final List<Feedback> feedback = new ArrayList<>();
    /** The friend requests not answered yet, oldest first. */
    public final List<FriendRequest> friendRequests = new ArrayList<>();
    /** The reports of players, oldest first: reporter, reported_user and img_url. */
    public final List<Map<String, Object>> reports = new ArrayList<>();
    /** The reported questions, oldest first: reporter, question_id and the round's screenshot. */
    public final List<Map<String, Object>> questionReports = new ArrayList<>();
    /** The chat conversations, oldest first, and their messages, oldest first. */
    public final List<Conversation> conversations = new ArrayList<>();
    public final List<ChatMessage> chatMessages = new ArrayList<>();
    public final Ranks ranks = read("ranks.json", Ranks.class);
    public final List<Achievement> achievements = read("achievements.json", new TypeToken<List<Achievement>>() { }.getType());

    State() {
        for (User u : users) {
            u.state = u.state == null ? null : Base64.getEncoder().encodeToString(u.state.getBytes(StandardCharsets.UTF_8));
        }
        for (Category c : categories) {
            for (Question q : questions) {
                if (q.category_id == c.id) {
                    c.question_count++;
                }
            }
        }
        for (League l : ranks.leagues) {
            l.end = now() + l.time_left;
        }
    }

    private <T> T read(String name, java.lang.reflect.Type type) {
        return gson.fromJson(file(name), type);
    }

    /** A data file's text, or null when there is none. */
    public String file(String name) {
        Path p = DATA.resolve(name).normalize();
        try {
            return p.startsWith(DATA) && Files.isRegularFile(p) ? new String(Files.readAllBytes(p), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** The token as the app sends it ("Token abc" from the profile, or bare), without its prefix. */
    static String bareToken(String token) {
        return token != null && token.startsWith("Token ") ? token.substring(6) : token;
    }

    /** A guest sends no token, an empty one, or the profile's "Token null". */
    public static boolean hasToken(String token) {
        String t = bareToken(token);
        return t != null && !t.trim().isEmpty() && !t.equals("null");
    }

    public User userByToken(String token) {
        String t = bareToken(token);
        for (User u : users) {
            if (hasToken(t) && t.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    public User userById(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public User userByUsername(String username) {
        for (User u : users) {
            if (username != null && username.trim().equalsIgnoreCase(u.username)) {
                return u;
            }
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** 1 for the best rate among the players who are not blocked. */
    public int rankOf(User user) {
        int rank = 1;
        for (User u : users) {
            if (!u.blocked && u.rate > user.rate) {
                rank++;
            }
        }
        return rank;
    }

    /** The request from one user to another, or null. */
    public FriendRequest friendRequest(User from, User to) {
        for (FriendRequest f : friendRequests) {
            if (f.from == from.id && f.to == to.id) {
                return f;
            }
        }
        return null;
    }

    /**
     * The friendship as the viewer sees the user, in the app's Friend states: block (the viewer
     * blocked the user), block_me, friend, sent_rq (the viewer asked), received_rq, else
     * not_friend (also for a guest).
     */
    public String friendStatus(User user, User viewer) {
        if (viewer == null) {
            return "not_friend";
        } else if (viewer.blocks.contains(user.id)) {
            return "block";
        } else if (user.blocks.contains(viewer.id)) {
            return "block_me";
        } else if (viewer.friends.contains(user.id)) {
            return "friend";
        } else if (friendRequest(viewer, user) != null) {
            return "sent_rq";
        }
        return friendRequest(user, viewer) != null ? "received_rq" : "not_friend";
    }

    /** The user's unread messages, marked read. */
    public List<Message> pullMessages(User user) {
        List<Message> list = new ArrayList<>();
        for (Message m : user.messages) {
            if (!m.read) {
                m.read = true;
                list.add(m);
            }
        }
        return list;
    }

    /** A user in the app's UserSerializer shape; the bought items go to the user alone. */
    public Map<String, Object> userJson(User u, User viewer) {
        List<Object> lastFriends = new ArrayList<>();
        for (int id : u.friends) {
            if (userById(id) != null && lastFriends.size() < 5) {
                lastFriends.add(searchUserJson(userById(id)));
            }
        }
        Map<String, Object> m = StandInServer.map("id", u.id, "username", u.username, "full_name", u.full_name,
                "nick_name", u.nick_name, "avatar", u.avatar, "sex", u.sex, "age", u.age, "state", u.state,
                "town", u.town, "gcid", u.gcid, "coin", u.coin, "timed_coin", u.timed_coin, "rate", u.rate,
                "rank", rankOf(u), "chat_count", u.chat_count, "kori_count", u.kori_count,
                "match_count", u.match_count, "win_count", u.win_count, "loose_count", u.loose_count,
                "friend_count", u.friends.size(), "friend", friendStatus(u, viewer), "last_friends", lastFriends,
                "last_active", u.last_active == 0 ? 0 : now() - u.last_active, "is_disabled", u.blocked);
        int requests = 0;
        for (FriendRequest f : friendRequests) {
            requests += f.to == u.id ? 1 : 0;
        }
        m.put("friend_request_count", requests);
        m.put("question_count", RankApi.questionCount(this, u));
        m.put("achievement", RankApi.profileAchievements(this, u));
        m.put("achievement_count", achievements.size());
        // Other players read the user's app data too: its version, and whether chat and play invites are off.
        m.put("app_data", u.app_data);
        if (u == viewer) {
            m.put("bought_item", boughtItems(u));
            m.put("daily_prize_time", Math.max(0, u.daily_prize_end - now()));
        }
        return m;
    }

    /** The user's bought items as the app reads them: end_time in seconds from now (0 for never). */
    public List<Map<String, Object>> boughtItems(User u) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> item : u.bought_item) {
            Map<String, Object> copy = new LinkedHashMap<>(item);
            long end = ((Number) item.get("end_time")).longValue();
            copy.put("end_time", end == 0 ? 0 : Math.max(0, end - now()));
            items.add(copy);
        }
        return items;
    }

    /** A user in the app's SearchUserSerializer shape. */
    public Map<String, Object> searchUserJson(User u) {
        String stateName = u.state == null ? "" : new String(Base64.getMimeDecoder().decode(u.state), StandardCharsets.UTF_8);
        return StandInServer.map("user_id", u.id, "full_name", u.full_name, "avatar", u.avatar, "sex", u.sex,
                "age", u.age, "location", u.town == null ? stateName : stateName + ", " + u.town, "coin", u.coin + u.timed_coin);
    }
}
