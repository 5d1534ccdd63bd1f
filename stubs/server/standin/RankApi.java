// Stand-in for the game server's leagues and leaderboards (league_ranks, ranks, monthly_ranks,
// wealthy_ranks, questions_ranks, get_list_user) and achievements (achievement), answered from the
// in-memory State.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.State.Achievement;
import standin.State.League;
import standin.State.User;

import static standin.StandInServer.map;

public class RankApi {

    /** Players in a list's top part when the app asks for no number. */
    static final int TOP_COUNT = 10;
    /** Players above and below the viewer in the near-me part when the app asks for none. */
    static final int NEAR_COUNT = 2;

    interface Score {
        int of(User u);
    }

    static void register(StandInServer s) {
        State st = s.state;
        s.on("GET", "/rest_api/user/league_ranks/", r -> leagueRanks(st, r));
        s.on("GET", "/rest_api/user/ranks/", r -> ranking(st, r, u -> u.rate, true, 0));
        s.on("GET", "/rest_api/user/monthly_ranks/", r -> ranking(st, r, u -> st.ranks.monthly.getOrDefault(u.id, 0), false, 0));
        s.on("GET", "/rest_api/user/wealthy_ranks/", r -> tops(st, r, u -> u.coin + u.timed_coin, true));
        s.on("GET", "/rest_api/user/questions_ranks/", r -> tops(st, r, u -> questionCount(st, u), false));
        s.on("GET", "/rest_api/user/get_list_user/", r -> usersById(st, r));
        s.on("GET", "/rest_api/user/achievement/", r -> achievements(st, r));
        s.on("POST", "/rest_api/user/achievement/", r -> setNickName(st, r));
    }

    /** The players with a score (or all, withZero), best first, ties by id; blocked accounts are left out. */
    static List<User> order(State st, Score score, boolean withZero) {
        List<User> list = new ArrayList<>();
        for (User u : st.users) {
            if (!u.blocked && (withZero || score.of(u) > 0)) {
                list.add(u);
            }
        }
        list.sort((a, b) -> score.of(a) != score.of(b) ? score.of(b) - score.of(a) : a.id - b.id);
        return list;
    }

    /** A list row in the UserSerializer shape: the place as rank and, where given, the score as rate. */
    static Map<String, Object> row(State st, User u, User viewer, int place, Integer rate) {
        Map<String, Object> m = st.userJson(u, viewer);
        m.put("rank", place);
        if (rate != null) {
            m.put("rate", rate);
        }
        return m;
    }

    /**
     * A RankingResponse: the first number players, and the players from up places above the viewer
     * to down places below (none for a guest or an unranked viewer). An unknown token gets 401.
     */
    static Object ranking(State st, Request r, Score score, boolean withZero, long timeToExpire) {
        User viewer = st.userByToken(r.token);
        if (State.hasToken(r.token) && viewer == null) {
            return RestApi.unauthorized();
        }
        List<User> order = order(st, score, withZero);
        List<Object> tops = new ArrayList<>();
        List<Object> nears = new ArrayList<>();
        for (int i = 0; i < order.size() && i < r.intParam("number", TOP_COUNT); i++) {
            tops.add(row(st, order.get(i), viewer, i + 1, score.of(order.get(i))));
        }
        int me = order.indexOf(viewer);
        if (me >= 0) {
            for (int i = Math.max(0, me - r.intParam("up", NEAR_COUNT)); i < order.size() && i <= me + r.intParam("down", NEAR_COUNT); i++) {
                nears.add(row(st, order.get(i), viewer, i + 1, score.of(order.get(i))));
            }
        }
        return map("status", "ok", "tops", tops, "nears", nears, "time_to_expire", timeToExpire);
    }

    /** The ranking of one league by its scores, with the seconds until it ends; 404 for no such league. */
    static Object leagueRanks(State st, Request r) {
        for (League l : st.ranks.leagues) {
            if (l.id == r.intParam("league", 0)) {
                return ranking(st, r, u -> l.scores.getOrDefault(u.id, 0), false, Math.max(0, l.end - st.now()));
            }
        }
        return new Reply(404, map("detail", "no such league"));
    }

    /** The first number players in the app's WealthyRankingResponse / QuestionRankingResponse shape. */
    static Object tops(State st, Request r, Score score, boolean withZero) {
        User viewer = st.userByToken(r.token);
        if (State.hasToken(r.token) && viewer == null) {
            return RestApi.unauthorized();
        }
        List<User> order = order(st, score, withZero);
        List<Object> tops = new ArrayList<>();
        for (int i = 0; i < order.size() && i < r.intParam("number", TOP_COUNT); i++) {
            tops.add(row(st, order.get(i), viewer, i + 1, null));
        }
        return map("tops", tops);
    }

    /** The questions a player has had accepted and has sent. */
    static int questionCount(State st, User u) {
        int count = st.ranks.questions.getOrDefault(u.id, 0);
        for (State.SentQuestion q : st.sentQuestions) {
            count += q.sender_id == u.id ? 1 : 0;
        }
        return count;
    }

    /** The users of user_ids ("1#2#3"), in that order; unknown ids are skipped. */
    static Object usersById(State st, Request r) {
        User viewer = st.userByToken(r.token);
        List<Object> list = new ArrayList<>();
        for (String id : (r.param("user_ids") == null ? "" : r.param("user_ids")).split("#")) {
            User u = id.trim().matches("\\d+") ? st.userById(Integer.parseInt(id.trim())) : null;
            if (u != null) {
                list.add(st.userJson(u, viewer));
            }
        }
        return list;
    }

    static int stat(State st, User u, String stat) {
        switch (stat == null ? "" : stat) {
            case "rate":
                return u.rate;
            case "coin":
                return u.coin + u.timed_coin;
            case "friends":
                return u.friends.size();
            case "win_count":
                return u.win_count;
            case "match_count":
                return u.match_count;
            case "kori_count":
                return u.kori_count;
            case "questions":
                return questionCount(st, u);
            default:
                return 0;
        }
    }

    /**
     * An achievement in the app's Achievements shape with the user's progress (none for null):
     * a limited one is finished at its count, another once its number is above 0.
     */
    static Map<String, Object> achievementJson(State st, Achievement a, User u) {
        int process = u == null ? 0 : stat(st, u, a.stat);
        if (a.limited_count) {
            process = Math.min(process, a.count);
        }
        boolean finished = a.limited_count ? process >= a.count : process > 0;
        return map("id", a.id, "title", a.title, "description", a.description, "image", a.image, "count", a.count,
                "limited_count", a.limited_count, "finished", finished, "process", process);
    }

    /** A profile's achievements strip: the finished ones, or all of them while none is. */
    static List<Object> profileAchievements(State st, User u) {
        List<Object> all = new ArrayList<>();
        List<Object> finished = new ArrayList<>();
        for (Achievement a : st.achievements) {
            Map<String, Object> json = achievementJson(st, a, u);
            all.add(json);
            if ((Boolean) json.get("finished")) {
                finished.add(json);
            }
        }
        return finished.isEmpty() ? all : finished;
    }

    /** Every achievement with the progress of user_id's player, or of the token's (none for a guest). */
    static Object achievements(State st, Request r) {
        User u = st.userByToken(r.token);
        if (State.hasToken(r.token) && u == null) {
            return RestApi.unauthorized();
        }
        if (r.param("user_id") != null) {
            u = st.userById(r.intParam("user_id", 0));
            if (u == null) {
                return new Reply(404, map("detail", "not found"));
            }
        }
        List<Object> list = new ArrayList<>();
        for (Achievement a : st.achievements) {
            list.add(achievementJson(st, a, u));
        }
        return list;
    }

    /** The title of an achievement the user has finished becomes the user's nickname. */
    static Object setNickName(State st, Request r) {
        User u = st.userByToken(r.token);
        if (u == null) {
            return RestApi.unauthorized();
        }
        for (Achievement a : st.achievements) {
            if (a.id == r.intParam("id", 0)) {
                if (!(Boolean) achievementJson(st, a, u).get("finished")) {
                    return new Reply(400, map("code", "not_achieved", "detail", "The achievement is not finished."));
                }
                u.nick_name = a.title;
                return map("nick_name", u.nick_name);
            }
        }
        return new Reply(404, map("detail", "not found"));
    }
}
