// Stand-in for the game's REST server: the endpoints the app calls, answered from the request and
// the in-memory State, in the JSON shapes of the app's models.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.State.User;

import static standin.StandInServer.map;

public class RestApi {

    /** The largest difference, in seconds, between the phone's clock and the server's that splash accepts. */
    static final long MAX_CLOCK_SKEW = 3600;
    static final int RANDOM_USER_COUNT = 10;
    static final int LAST_USER_COUNT = 6;
    static final Random RANDOM = new Random();

    static void register(StandInServer s) {
        State st = s.state;
        String base = "http://127.0.0.1:" + s.port + "/";
        s.on("POST", "/rest_api/user/splash/", r -> splash(st, r, base));
        s.on("GET", "/static/{name}", r -> {
            String text = st.file("static/" + r.pathParams.get("name"));
            return text != null ? text : new Reply(404, map("detail", "not found"));
        });
        // The pictures that the data names: questions, avatars, slider, stickers, store.
        s.on("GET", "/static/{dir}/{name}", r -> {
            Path p = State.DATA.resolve("static").resolve(r.pathParams.get("dir")).resolve(r.pathParams.get("name")).normalize();
            return p.startsWith(State.DATA) && Files.isRegularFile(p) ? Files.readAllBytes(p)
                    : new Reply(404, map("detail", "not found"));
        });
        s.on("GET", "/rest_api/user/get_store/", r -> StoreApi.store(st, base));
        s.on("GET", "/rest_api/category/", r -> st.categories);
        s.on("GET", "/rest_api/user/random_users/", r -> randomUsers(st));
        s.on("GET", "/rest_api/user/new_messages/", r -> {
            User u = st.userByToken(r.token);
            return u == null ? unauthorized() : st.pullMessages(u);
        });
        s.on("POST", "/rest_api/user/send_validation_code/", r -> sendValidationCode(st, r));
        s.on("POST", "/rest_api/user/verified_register/", r -> verifiedRegister(st, r));
        s.on("POST", "/rest_api/user/check_username/", r -> st.userByUsername(r.param("username")) != null
                ? map("exists", true) : new Reply(404, map("exists", false)));
        s.on("GET", "/rest_api/user/last/", r -> lastUsers(st));
        s.on("PUT", "/rest_api/user/app_data/", r -> updateAppData(st, r));
        s.on("GET", "/rest_api/user/timestamp/", r -> map("timestamp", System.currentTimeMillis()));
        s.on("GET", "/api", r -> map("timestamp", st.now()));
        s.on("POST", "/fcm/send", r -> sendPush(st, r));
        s.on("GET", "/rest_api/user/logout/", r -> logout(st, r));
        s.on("POST", "/rest_api/user/contact/", r -> contact(st, r));
        s.on("POST", "/rest_api/question/send/", r -> sendQuestion(st, r));
        StoreApi.register(s);
        SocialApi.register(s);
        RankApi.register(s);
        ChatApi.register(s);
        GameApi.register(s);
        s.on("PUT", "/rest_api/user/{id}/", r -> updateUser(st, r));
        // {id} matches any path part, so every other GET under /rest_api/user/ is registered above this one.
        s.on("GET", "/rest_api/user/{id}/", r -> userInfo(st, r));
    }

    static Reply unauthorized() {
        return new Reply(401, map("detail", "Invalid token."));
    }

    /**
     * The start-up data. A clock far from the server's gets error code "time"; an unknown token
     * 401; a blocked user 403 with code "blocked". A guest (no token) gets no user part.
     */
    static Object splash(State st, Request r, String base) {
        if (Math.abs(r.intParam("time", 0) - st.now()) > MAX_CLOCK_SKEW) {
            return map("errorCode", "time");
        }
        User u = null;
        if (State.hasToken(r.token)) {
            u = st.userByToken(r.token);
            if (u == null) {
                return unauthorized();
            }
            if (u.blocked) {
                return new Reply(403, map("code", "blocked", "detail", "This account is blocked.",
                        "time_left", u.block_time_left));
            }
        }
        JsonElement infos = st.settings.getAsJsonObject("info").get(r.param("info_key"));
        if (infos == null) {
            return new Reply(404, map("detail", "unknown info_key"));
        }
        JsonObject info = infos.getAsJsonObject().deepCopy();
        for (String banner : new String[]{"login_banner", "select_first_banner"}) {
            info.addProperty(banner, absolute(base, info.get(banner).getAsString()));
        }
        for (JsonElement post : info.getAsJsonArray("sliderPosts")) {
            JsonObject p = post.getAsJsonObject();
            p.addProperty("imagePath", absolute(base, p.get("imagePath").getAsString()));
            if (p.has("url")) {
                p.addProperty("url", absolute(base, p.get("url").getAsString()));
            }
        }
        Map<String, Object> reply = map("info", info.toString(), "category", st.categories,
                "special_package_price", st.settings.get("special_package_price"),
                "daily_prize_price", st.settings.get("daily_prize_price"),
                "reward_video_coin_count", st.settings.get("reward_video_coin_count"),
                "ultimate_play", map("cost", st.settings.get("ultimate_cost"),
                        "total_time", st.settings.get("ultimate_total_time"),
                        "time_left", u == null ? 0 : Math.max(0, u.ultimate_end - st.now()),
                        "coin", u == null ? 0 : u.coin, "timed_coin", u == null ? 0 : u.timed_coin));
        if (u != null) {
            u.last_active = st.now();
            reply.put("user", st.userJson(u, u));
            reply.put("bought_item", st.boughtItems(u));
            reply.put("message", st.pullMessages(u));
        }
        return reply;
    }

    /** A path on this server becomes a full address, as the real server hands out image links. */
    static String absolute(String base, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    static Object randomUsers(State st) {
        List<Object> data = new ArrayList<>();
        List<User> users = new ArrayList<>(st.users);
        Collections.shuffle(users);
        for (User u : users) {
            if (!u.blocked && data.size() < RANDOM_USER_COUNT) {
                data.add(st.searchUserJson(u));
            }
        }
        return map("data", data, "total_count", data.size(), "page_number", 1, "total_page", 1);
    }

    static Object userInfo(State st, Request r) {
        User viewer = st.userByToken(r.token);
        if (State.hasToken(r.token) && viewer == null) {
            return unauthorized();
        }
        User u = r.pathParams.get("id").matches("\\d+") ? st.userById(Integer.parseInt(r.pathParams.get("id"))) : null;
        return u == null ? new Reply(404, map("detail", "not found")) : st.userJson(u, viewer);
    }

    /** Issues a five-digit code for the number and prints it, as the SMS would bring it to the user. */
    static Object sendValidationCode(State st, Request r) {
        String phone = r.param("phone_num") == null ? "" : r.param("phone_num").trim();
        if (phone.isEmpty()) {
            return new Reply(400, map("code", "invalid_phone", "detail", "phone_num is required."));
        }
        String code = String.format("%05d", RANDOM.nextInt(100000));
        st.validationCodes.put(phone, code);
        System.out.println("stand-in server: SMS to " + phone + ": validation code " + code);
        return map("sent", true);
    }

    /**
     * A wrong code, or none issued for the phone, gets code "invalid_code". The right one logs in
     * the phone's user, or creates one from the form (the guest's coins and rate come along). The
     * reply is the app's LoginResponse.
     */
    static Object verifiedRegister(State st, Request r) {
        String phone = r.param("phone") == null ? "" : r.param("phone").trim();
        String code = r.param("validation_Code");
        if (code == null || !code.trim().equals(st.validationCodes.get(phone))) {
            return new Reply(400, map("code", "invalid_code", "detail", "Wrong validation code."));
        }
        User u = st.userByPhone(phone);
        boolean registered = u != null;
        if (u == null) {
            String username = r.param("username");
            if (username == null || username.trim().isEmpty() || st.userByUsername(username) != null) {
                return new Reply(400, map("code", "username_taken", "detail", "The username is empty or taken."));
            }
            u = new User();
            for (User other : st.users) {
                u.id = Math.max(u.id, other.id);
            }
            u.id++;
            u.phone = phone;
            u.token = UUID.randomUUID().toString().replace("-", "");
            u.username = username.trim();
            u.full_name = r.param("first_name");
            u.sex = r.intParam("sex", 0);
            u.age = r.intParam("age", 0);
            u.state = r.param("state");
            u.town = r.param("town");
            u.coin = r.intParam("coin", 0);
            u.rate = r.intParam("rate", 0);
            if (r.param("app_data") != null && !r.param("app_data").isEmpty()) {
                u.app_data = r.param("app_data");
            }
            st.users.add(u);
        }
        st.validationCodes.remove(phone);
        u.last_active = st.now();
        Map<String, Object> user = st.userJson(u, u);
        user.put("already_registered", registered);
        return map("token", u.token, "user", user, "bought_item", st.boughtItems(u),
                "ultimate_play", map("cost", st.settings.get("ultimate_cost"),
                        "total_time", st.settings.get("ultimate_total_time"),
                        "time_left", Math.max(0, u.ultimate_end - st.now()), "coin", u.coin, "timed_coin", u.timed_coin));
    }

    /** The avatars of the newest players who are not blocked, newest first. */
    static Object lastUsers(State st) {
        List<Object> data = new ArrayList<>();
        for (int i = st.users.size() - 1; i >= 0 && data.size() < LAST_USER_COUNT; i--) {
            User u = st.users.get(i);
            if (!u.blocked) {
                data.add(map("id", u.id, "avatar_link", u.avatar));
            }
        }
        return data;
    }

    /** The app's PUT user calls (profile, avatar, nickname, push token): a user changes only itself. */
    static Object updateUser(State st, Request r) {
        User u = st.userByToken(r.token);
        if (u == null) {
            return unauthorized();
        }
        if (!r.pathParams.get("id").equals(String.valueOf(u.id))) {
            return new Reply(403, map("detail", "Not your account."));
        }
        if (r.param("gcid") != null) {
            u.gcid = r.param("gcid");
        }
        if (r.param("full_name") != null) {
            u.full_name = r.param("full_name");
        }
        if (r.param("nick_name") != null) {
            u.nick_name = r.param("nick_name");
        }
        if (r.param("avatar_link") != null) {
            u.avatar = r.param("avatar_link");
        }
        if (r.param("state") != null) {
            u.state = r.param("state");
        }
        if (r.param("town") != null) {
            u.town = r.param("town");
        }
        u.sex = r.intParam("sex", u.sex);
        u.age = r.intParam("age", u.age);
        return st.userJson(u, u);
    }

    /** Ends the session: the user gets a new token, so the one the app held no longer works. */
    static Object logout(State st, Request r) {
        User u = st.userByToken(r.token);
        if (u == null) {
            return unauthorized();
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        return map("detail", "Logged out.");
    }

    /** A message of the contact form (a guest's too), kept as sent with the device details. */
    static Object contact(State st, Request r) {
        User u = st.userByToken(r.token);
        if (State.hasToken(r.token) && u == null) {
            return unauthorized();
        }
        State.Feedback f = new State.Feedback();
        f.user_id = u == null ? 0 : u.id;
        f.subject = r.param("subject");
        f.description = r.param("description");
        f.extra_data = r.param("extra_data");
        st.feedback.add(f);
        return map("detail", "Sent.");
    }

    /**
     * A question sent for review, kept as sent: its category, text, four answers and picture. The
     * app's converter writes each text part as JSON ("text", 5), which is read back here.
     */
    static Object sendQuestion(State st, Request r) {
        User u = st.userByToken(r.token);
        if (u == null) {
            return unauthorized();
        }
        for (String name : new String[]{"category", "title", "answer_one", "answer_two", "answer_three", "answer_four"}) {
            r.form.put(name, fromJson(r.form.get(name)));
        }
        State.SentQuestion q = new State.SentQuestion();
        q.id = st.sentQuestions.size() + 1;
        q.sender_id = u.id;
        q.sender_name = u.full_name;
        q.category_id = r.intParam("category", 0);
        q.title = r.param("title");
        q.answer_one = r.param("answer_one");
        q.answer_two = r.param("answer_two");
        q.answer_three = r.param("answer_three");
        q.answer_four = r.param("answer_four");
        q.picture = r.files.get("image");
        st.sentQuestions.add(q);
        return map("id", q.id);
    }

    /** A JSON text or number as plain text; other text (or none) as it is. */
    static String fromJson(String value) {
        try {
            JsonElement e = JsonParser.parseString(value);
            return e.isJsonPrimitive() ? e.getAsString() : value;
        } catch (RuntimeException e) {
            return value;
        }
    }

    /** The user's app data (Base64 text, kept as sent); the reply is the stored value. */
    static Object updateAppData(State st, Request r) {
        User u = st.userByToken(r.token);
        if (u == null) {
            return unauthorized();
        }
        if (r.param("app_data") != null) {
            u.app_data = r.param("app_data");
        }
        return map("app_data", u.app_data);
    }

    /**
     * The push-send address: the message {"to", "data"} is recorded in State.pushes, each data
     * value as text and with its sent time, as the phone would receive it; nothing leaves this
     * machine. The reply has the push service's shape: a push id that no user holds fails.
     */
    static Object sendPush(State st, Request r) {
        JsonObject body = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        State.Push push = new State.Push();
        push.to = body.has("to") && !body.get("to").isJsonNull() ? body.get("to").getAsString() : null;
        push.data = new LinkedHashMap<>();
        if (body.has("data") && body.get("data").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("data").entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) {
                    push.data.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        }
        push.data.put("google.sent_time", String.valueOf(System.currentTimeMillis()));
        st.pushes.add(push);
        String error = push.to == null || push.to.isEmpty() ? "MissingRegistration" : "NotRegistered";
        for (User u : st.users) {
            if (push.to != null && push.to.equals(u.gcid)) {
                error = null;
            }
        }
        return map("success", error == null ? 1 : 0, "failure", error == null ? 0 : 1,
                "results", Collections.singletonList(error == null ? map("message_id", UUID.randomUUID().toString()) : map("error", error)));
    }
}
