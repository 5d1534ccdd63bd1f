// Stand-in for the game server's store, coin and prize endpoints (buy_item, check_purchase, co,
// gift_code, daily_prize, ultimate_play), answered from the request and the in-memory State.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.State.User;

import static standin.StandInServer.map;

public class StoreApi {

    /** Seconds from one free spin of the daily prize wheel to the next. */
    static final long DAILY_PRIZE_INTERVAL = 24 * 3600;
    /** The store type whose items are chat messages (BoughtItem.TYPE_CHAT in the app). */
    static final int TYPE_CHAT = 1;
    /** The app's NumberCodec words, in digit order: "cPDM#Gwle" is 30. */
    static final List<String> DIGIT_WORDS = Arrays.asList("Gwle", "wFyP", "DSfq", "cPDM", "Aerh",
            "jFgA", "nsBS", "oWEa", "lDin", "ZKgR");

    static void register(StandInServer s) {
        State st = s.state;
        s.on("POST", "/rest_api/user/buy_item/", r -> buyItem(st, r));
        s.on("POST", "/rest_api/user/check_purchase/", r -> checkPurchase(st, r));
        s.on("GET", "/rest_api/user/co/", r -> {
            User u = st.userByToken(r.token);
            return u == null ? RestApi.unauthorized() : coins(u);
        });
        s.on("POST", "/rest_api/user/co/", r -> changeCoins(st, r));
        s.on("GET", "/rest_api/user/gift_code/", r -> giftCode(st, r));
        s.on("POST", "/rest_api/user/daily_prize/", r -> dailyPrize(st, r));
        s.on("GET", "/rest_api/user/ultimate_play/", r -> ultimatePlay(st, r));
    }

    /**
     * The store data with the item pictures as full addresses, as the app compares them with the
     * profile's avatar; a coin package's image is a path that the app puts after its address.
     */
    static JsonObject store(State st, String base) {
        JsonObject store = st.store.deepCopy();
        for (JsonElement storePackage : store.getAsJsonArray("store")) {
            for (JsonElement item : storePackage.getAsJsonObject().getAsJsonArray("items")) {
                List<JsonElement> pictures = new ArrayList<>();
                pictures.add(item);
                if (item.getAsJsonObject().has("sub_items")) {
                    item.getAsJsonObject().getAsJsonArray("sub_items").forEach(pictures::add);
                }
                for (JsonElement picture : pictures) {
                    picture.getAsJsonObject().addProperty("image_url",
                            RestApi.absolute(base, picture.getAsJsonObject().get("image_url").getAsString()));
                }
            }
        }
        return store;
    }

    /** A refusal with one of the codes the app's ApiErrorHelper tells apart. */
    static Reply refuse(String code) {
        return new Reply(400, map("code", code, "detail", code));
    }

    static Map<String, Object> coins(User u) {
        return map("coin", u.coin, "timed_coin", u.timed_coin);
    }

    /** Takes the cost from the timed coins first, then from the coins; false when they don't reach. */
    static boolean pay(User u, int cost) {
        if (u.coin + u.timed_coin < cost) {
            return false;
        }
        int fromTimed = Math.min(cost, u.timed_coin);
        u.timed_coin -= fromTimed;
        u.coin -= cost - fromTimed;
        return true;
    }

    /** A number as NumberCodec encodes it (digit words joined by '#'), or -1 for other text. */
    static int decodeNumber(String text) {
        if (text == null || text.isEmpty()) {
            return -1;
        }
        int n = 0;
        for (String word : text.split("#")) {
            int digit = DIGIT_WORDS.indexOf(word);
            if (digit < 0) {
                return -1;
            }
            n = n * 10 + digit;
        }
        return n;
    }

    /**
     * An item of the store data bought with coins. Chat messages add to the chat count; any
     * other item is kept among the user's bought items (for its "duration" in seconds, when it
     * has one) and can't be bought again while it lasts.
     */
    static Object buyItem(State st, Request r) {
        User u = st.userByToken(r.token);
        if (u == null) {
            return RestApi.unauthorized();
        }
        int id = r.intParam("item_id", -1);
        for (JsonElement storePackage : st.store.getAsJsonArray("store")) {
            int type = storePackage.getAsJsonObject().get("type").getAsInt();
            for (JsonElement element : storePackage.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                if (item.get("id").getAsInt() == id) {
                    return buy(st, u, type, item);
                }
            }
        }
        return new Reply(404, map("detail", "not found"));
    }

    static Object buy(State st, User u, int type, JsonObject item) {
        int id = item.get("id").getAsInt();
        long duration = item.has("duration") ? item.get("duration").getAsLong() : 0;
        if (type != TYPE_CHAT) {
            for (Map<String, Object> bought : u.bought_item) {
                long end = ((Number) bought.get("end_time")).longValue();
                if (((Number) bought.get("item")).intValue() == id && (end == 0 || end > st.now())) {
                    return refuse("already_bought");
                }
            }
        }
        if (!pay(u, item.get("cost").getAsInt())) {
            return refuse("not_enough_coin");
        }
        Map<String, Object> reply = coins(u);
        reply.put("achievement", new ArrayList<>());
        if (type == TYPE_CHAT) {
            u.chat_count += item.get("count").getAsInt();
            reply.put("chat_count", u.chat_count);
        } else {
            u.bought_item.add(map("item", id, "end_time", duration == 0 ? 0 : st.now() + duration, "type", type));
            reply.put("bought_item", map("item", id, "end_time", duration, "type", type));
        }
        return reply;
    }

    /**
     * The server looks the purchase token up at Bazaar. No purchase completes with the Bazaar
     * stand-in, so there is none to find, and the answer is Bazaar's for an unknown token.
     */
    static Object checkPurchase(State st, Request r) {
        if (st.userByToken(r.token) == null) {
            return RestApi.unauthorized();
        }
        return map("status", 404, "content",
                "{\"error\": \"not_found\", \"error_description\": \"The requested purchase is not found!\"}");
    }

    /**
     * m is Base64 of "<odd chars of the email> <+ or -><amount> <even chars of the email>", the
     * amount in NumberCodec words (NinjaApiClient.addUserCoin). + adds the coins, - pays them.
     */
    static Object changeCoins(State st, Request r) {
        User u = st.userByToken(r.token);
        if (u == null) {
            return RestApi.unauthorized();
        }
        String m = r.param("m");
        String[] parts = m == null ? new String[0]
                : new String(Base64.getMimeDecoder().decode(m), StandardCharsets.UTF_8).split(" ", -1);
        int amount = parts.length == 3 && parts[1].length() > 1 ? decodeNumber(parts[1].substring(1)) : -1;
        if (amount < 0 || (parts[1].charAt(0) != '+' && parts[1].charAt(0) != '-')) {
            return new Reply(400, map("detail", "bad m"));
        }
        if (parts[1].charAt(0) == '+') {
            u.coin += amount;
        } else if (!pay(u, amount)) {
            return refuse("not_enough_coin");
        }
        return coins(u);
    }

    /** A code of the gift code data gives its coins, once per user. */
    static Object giftCode(State st, Request r) {
        User u = st.userByToken(r.token);
        if (u == null) {
            return RestApi.unauthorized();
        }
        String code = r.param("gift_code");
        JsonElement gift = code == null ? null : st.giftCodes.get(code);
        if (gift == null) {
            return refuse("invalid_code");
        }
        if (u.gift_codes.contains(code)) {
            return refuse("already_used");
        }
        u.gift_codes.add(code);
        u.coin += gift.getAsInt();
        return coins(u);
    }

    /**
     * The prize the wheel stopped at: type COIN, CHAT, KORI or EMPTY and value, its amount in
     * NumberCodec words. A free spin is due once a day. A premium spin needs a verified purchase
     * of an extra spin, and check_purchase verifies none, so it is refused.
     */
    static Object dailyPrize(State st, Request r) {
        User u = st.userByToken(r.token);
        if (u == null) {
            return RestApi.unauthorized();
        }
        if (Boolean.parseBoolean(r.param("permium"))) {
            return new Reply(400, map("detail", "No extra spin was bought."));
        }
        if (u.daily_prize_end > st.now()) {
            return new Reply(400, map("detail", "The next free spin is not due yet."));
        }
        int amount = decodeNumber(r.param("value"));
        String type = String.valueOf(r.param("type"));
        if (amount < 0) {
            return new Reply(400, map("detail", "bad value"));
        } else if (type.equals("COIN")) {
            u.coin += amount;
        } else if (type.equals("CHAT")) {
            u.chat_count += amount;
        } else if (type.equals("KORI")) {
            u.kori_count += amount;
        } else if (!type.equals("EMPTY")) {
            return new Reply(400, map("detail", "bad type"));
        }
        u.daily_prize_end = st.now() + DAILY_PRIZE_INTERVAL;
        Map<String, Object> reply = coins(u);
        reply.put("chat", u.chat_count);
        reply.put("kori", u.kori_count);
        reply.put("daily_prize_time", DAILY_PRIZE_INTERVAL);
        return reply;
    }

    /** The ultimate play pass for its cost in coins; a pass that still runs is lengthened. */
    static Object ultimatePlay(State st, Request r) {
        User u = st.userByToken(r.token);
        if (u == null) {
            return RestApi.unauthorized();
        }
        int cost = st.settings.get("ultimate_cost").getAsInt();
        long totalTime = st.settings.get("ultimate_total_time").getAsLong();
        if (!pay(u, cost)) {
            return refuse("not_enough_coin");
        }
        u.ultimate_end = Math.max(u.ultimate_end, st.now()) + totalTime;
        Map<String, Object> reply = coins(u);
        reply.put("cost", cost);
        reply.put("time_left", u.ultimate_end - st.now());
        reply.put("total_time", totalTime);
        return reply;
    }
}
