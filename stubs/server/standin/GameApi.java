// Stand-in for the game server's match endpoints (rand_question, user/result, question/report),
// answered from the request and the in-memory State.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.State.Achievement;
import standin.State.Question;
import standin.State.User;

import static standin.StandInServer.map;

public class GameApi {

    /** The questions of a match. */
    static final int QUESTION_COUNT = 7;
    /** The coins a win adds to those of the score. */
    static final int WIN_COINS = 10;
    /** The store type whose items double the score (the app's multiplier, BoughtItem type 4). */
    static final int TYPE_MULTIPLIER = 4;

    static void register(StandInServer s) {
        State st = s.state;
        s.on("GET", "/rest_api/rand_question/", r -> randomQuestions(st, r));
        s.on("POST", "/rest_api/user/result/", r -> result(st, r));
        s.on("POST", "/rest_api/question/report/", r -> report(st, r));
    }

    /**
     * Seven questions of category_id in random order; with no category, of any category. A room
     * gets the same set each time it asks.
     */
    static Object randomQuestions(State st, Request r) {
        if (State.hasToken(r.token) && st.userByToken(r.token) == null) {
            return RestApi.unauthorized();
        }
        String room = r.param("room_id");
        if (room != null && st.roomQuestions.containsKey(room)) {
            return st.roomQuestions.get(room);
        }
        int categoryId = r.intParam("category_id", 0);
        List<Question> list = new ArrayList<>();
        for (Question q : st.questions) {
            if (categoryId == 0 || q.category_id == categoryId) {
                list.add(q);
            }
        }
        Collections.shuffle(list, RestApi.RANDOM);
        list = new ArrayList<>(list.subList(0, Math.min(QUESTION_COUNT, list.size())));
        if (room != null) {
            st.roomQuestions.put(room, list);
        }
        return list;
    }

    /**
     * A part of r or c (NinjaApiClient.updateGameResult, NumberCodec.encodeWithIndex / encodeWithSign):
     * Base64 of ["<category words> "]"<odd chars of the email> <+ or -><number> <even chars of the email>".
     * The parts after the category, or null when they don't fit the user's login name.
     */
    static String[] decode(String value, User u, boolean withCategory) {
        if (value == null) {
            return null;
        }
        String[] parts = new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8).split(" ", -1);
        int n = withCategory ? 4 : 3;
        if (parts.length != n || parts[n - 2].length() < 2 || !parts[n - 2].substring(1).matches("\\d+")) {
            return null;
        }
        StringBuilder odd = new StringBuilder();
        StringBuilder even = new StringBuilder();
        for (int i = 0; i < u.username.length(); i++) {
            (i % 2 == 0 ? even : odd).append(u.username.charAt(i));
        }
        return parts[n - 3].equals(odd.toString()) && parts[n - 1].equals(even.toString()) ? parts : null;
    }

    /**
     * The result of a match: r holds the category and the player's score, signed + for a win, c
     * the opponent's score, a the average answer time, g the mode (online or robot). The score,
     * doubled while a double-score item lasts, adds to the rate; the coins are a tenth of the score,
     * and WIN_COINS more for a win. The reply brings the new coins, the rate, the achievements this
     * match finished and the players near the user by rate and by last month's rate.
     */
    static Object result(State st, Request r) {
        User u = st.userByToken(r.token);
        if (u == null) {
            return RestApi.unauthorized();
        }
        String[] mine = decode(r.param("r"), u, true);
        String[] enemy = decode(r.param("c"), u, false);
        if (mine == null || enemy == null || StoreApi.decodeNumber(mine[0]) < 0) {
            return new Reply(400, map("detail", "bad result"));
        }
        boolean won = mine[2].charAt(0) == '+';
        int score = Integer.parseInt(mine[2].substring(1));
        int multiplier = 1;
        for (Map<String, Object> item : u.bought_item) {
            long end = ((Number) item.get("end_time")).longValue();
            if (((Number) item.get("type")).intValue() == TYPE_MULTIPLIER && (end == 0 || end > st.now())) {
                multiplier = 2;
            }
        }
        List<Boolean> before = new ArrayList<>();
        for (Achievement a : st.achievements) {
            before.add((Boolean) RankApi.achievementJson(st, a, u).get("finished"));
        }
        int winsBefore = u.win_count;
        u.rate += score * multiplier;
        u.coin += score / 10 + (won ? WIN_COINS : 0);
        u.match_count++;
        if (won) {
            u.win_count++;
        } else if (enemy[1].charAt(0) == '+') {
            u.loose_count++;
        }
        List<Object> achieved = new ArrayList<>();
        for (int i = 0; i < st.achievements.size(); i++) {
            Achievement a = st.achievements.get(i);
            Map<String, Object> json = RankApi.achievementJson(st, a, u);
            boolean counted = !a.limited_count && "win_count".equals(a.stat) && u.win_count > winsBefore;
            if ((Boolean) json.get("finished") && (!before.get(i) || counted)) {
                achieved.add(json);
            }
        }
        Map<String, Object> reply = StoreApi.coins(u);
        reply.put("rate", u.rate);
        reply.put("multiplier", multiplier);
        reply.put("e", true);
        reply.put("achievement", achieved);
        User opponent = st.userById(r.intParam("enemy_id", 0));
        reply.put("enemy_rate", opponent == null ? 0 : opponent.rate);
        reply.put("enemy_gold_pack_time", 0);
        reply.put("nears", nears(st, u, RankApi.order(st, x -> x.rate, true), x -> x.rate));
        reply.put("nears_monthly", nears(st, u, RankApi.order(st, x -> st.ranks.monthly.getOrDefault(x.id, 0), false),
                x -> st.ranks.monthly.getOrDefault(x.id, 0)));
        return reply;
    }

    static List<Object> nears(State st, User u, List<User> order, RankApi.Score score) {
        List<Object> list = new ArrayList<>();
        int me = order.indexOf(u);
        for (int i = Math.max(0, me - RankApi.NEAR_COUNT); me >= 0 && i < order.size() && i <= me + RankApi.NEAR_COUNT; i++) {
            list.add(RankApi.row(st, order.get(i), u, i + 1, score.of(order.get(i))));
        }
        return list;
    }

    /** A question reported with the screenshot of its round, kept as sent. */
    static Object report(State st, Request r) {
        User u = st.userByToken(r.token);
        if (u == null) {
            return RestApi.unauthorized();
        }
        st.questionReports.add(map("reporter", u.id, "question_id", r.intParam("question_id", 0),
                "image", r.files.get("image")));
        return map("detail", "Reported.");
    }
}
