// Stand-in for the game server's friend endpoints (friend, friend_request, last_friend_request,
// block, report) and the player search (search_names), answered from the in-memory State.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.State.FriendRequest;
import standin.State.User;

import static standin.StandInServer.map;

public class SocialApi {

    /** Friend requests a user may send in a day; the next one is refused as limited. */
    static final int FRIEND_REQUEST_LIMIT = 10;
    static final long DAY = 24 * 3600;
    /** The shortest word the player search takes. */
    static final int MIN_SEARCH_LENGTH = 3;
    static final int DEFAULT_PAGE_SIZE = 15;

    static void register(StandInServer s) {
        State st = s.state;
        s.on("GET", "/rest_api/user/friend/", r -> withUser(st, r, u -> page(st, u, u.friends, r)));
        s.on("POST", "/rest_api/user/friend/", r -> withUser(st, r, u -> changeFriendship(st, u, r)));
        s.on("DELETE", "/rest_api/user/friend/", r -> withUser(st, r, u -> unfriend(st, u, r)));
        s.on("GET", "/rest_api/user/block/", r -> withUser(st, r, u -> page(st, u, u.blocks, r)));
        s.on("DELETE", "/rest_api/user/block/", r -> withUser(st, r, u -> unblock(st, u, r)));
        s.on("POST", "/rest_api/user/friend_request/", r -> withUser(st, r, u -> sendFriendRequest(st, u, r)));
        s.on("GET", "/rest_api/user/friend_request/", r -> withUser(st, r, u -> friendRequests(st, u, r)));
        s.on("GET", "/rest_api/user/last_friend_request/", r -> withUser(st, r, u -> lastFriendRequests(st, u)));
        s.on("POST", "/rest_api/user/report/", r -> withUser(st, r, u -> report(st, u, r)));
        s.on("GET", "/rest_api/user/search_names/", r -> withUser(st, r, u -> searchNames(st, u, r)));
    }

    interface UserHandler {
        Object handle(User u);
    }

    /** Runs the handler for the token's user; an unknown or missing token gets 401. */
    static Object withUser(State st, Request r, UserHandler handler) {
        User u = st.userByToken(r.token);
        return u == null ? RestApi.unauthorized() : handler.handle(u);
    }

    static Reply refuse(int status, String code) {
        return new Reply(status, map("code", code, "detail", code));
    }

    /** One page (page_number from 0) of the users with these ids, in the app's FriendListResponse shape. */
    static Object page(State st, User viewer, List<Integer> ids, Request r) {
        int count = r.intParam("count", DEFAULT_PAGE_SIZE);
        count = count > 0 ? count : DEFAULT_PAGE_SIZE;
        int from = Math.max(0, r.intParam("page_number", 0)) * count;
        List<Object> data = new ArrayList<>();
        for (int i = from; i < ids.size() && i < from + count; i++) {
            if (st.userById(ids.get(i)) != null) {
                data.add(st.userJson(st.userById(ids.get(i)), viewer));
            }
        }
        return map("data", data, "total_count", ids.size(), "total_page", (ids.size() + count - 1) / count);
    }

    /** A FriendRequestResponse: the user's own requests of the last day and whether that is the limit. */
    static Map<String, Object> requestState(State st, User u) {
        int sent = 0;
        long oldest = st.now();
        for (FriendRequest f : st.friendRequests) {
            if (f.from == u.id && f.time > st.now() - DAY) {
                sent++;
                oldest = Math.min(oldest, f.time);
            }
        }
        boolean limited = sent >= FRIEND_REQUEST_LIMIT;
        return map("limited", limited, "request_count", sent, "time_left", limited ? oldest + DAY - st.now() : 0,
                "list", new ArrayList<>());
    }

    /**
     * A request to a player who is no friend, asked by neither side and blocked by neither side.
     * Over the day's limit the reply says limited and nothing is sent; else the receiver gets the
     * friend request push.
     */
    static Object sendFriendRequest(State st, User u, Request r) {
        User to = st.userById(r.intParam("to_user", 0));
        if (to == null) {
            return refuse(404, "not_found");
        } else if (to == u) {
            return refuse(400, "self");
        } else if (u.friends.contains(to.id)) {
            return refuse(400, "already_friend");
        } else if (st.friendRequest(u, to) != null || st.friendRequest(to, u) != null) {
            return refuse(400, "pending");
        } else if (u.blocks.contains(to.id) || to.blocks.contains(u.id)) {
            return refuse(400, "blocked");
        }
        Map<String, Object> state = requestState(st, u);
        if ((Boolean) state.get("limited")) {
            return state;
        }
        FriendRequest f = new FriendRequest();
        f.from = u.id;
        f.to = to.id;
        f.message = r.param("invitation_msg");
        f.time = st.now();
        st.friendRequests.add(f);
        push(st, u, to, "action_friend_request", f.message);
        return requestState(st, u);
    }

    /** The requests sent to the user (type "sent": by the user), newest first, with their messages. */
    static Object friendRequests(State st, User u, Request r) {
        boolean sent = "sent".equals(r.param("type"));
        List<Object> list = new ArrayList<>();
        for (FriendRequest f : st.friendRequests) {
            User other = st.userById(sent ? f.to : f.from);
            if ((sent ? f.from : f.to) == u.id && other != null) {
                Map<String, Object> user = st.userJson(other, u);
                user.put("invitation_msg", f.message);
                list.add(0, user);
            }
        }
        return list;
    }

    /** The names of the players whose requests wait for the user, newest first. */
    static Object lastFriendRequests(State st, User u) {
        List<Object> list = new ArrayList<>();
        for (FriendRequest f : st.friendRequests) {
            if (f.to == u.id && st.userById(f.from) != null) {
                list.add(0, map("name", st.userById(f.from).full_name));
            }
        }
        return list;
    }

    /**
     * status approve or reject answers the friend's request to the user (404 when there is
     * none); block ends any friendship and request between the two and tells the friend.
     */
    static Object changeFriendship(State st, User u, Request r) {
        User friend = st.userById(r.intParam("friend_id", 0));
        String status = r.param("status") == null ? "" : r.param("status");
        if (friend == null || friend == u) {
            return refuse(404, "not_found");
        }
        FriendRequest request = st.friendRequest(friend, u);
        switch (status) {
            case "approve":
            case "reject":
                if (request == null) {
                    return refuse(404, "no_request");
                }
                st.friendRequests.remove(request);
                if (status.equals("approve")) {
                    u.friends.add(friend.id);
                    friend.friends.add(u.id);
                    push(st, u, friend, "action_friend_request_accepted", null);
                }
                break;
            case "block":
                u.friends.remove((Integer) friend.id);
                friend.friends.remove((Integer) u.id);
                st.friendRequests.remove(request);
                st.friendRequests.remove(st.friendRequest(u, friend));
                if (!u.blocks.contains(friend.id)) {
                    u.blocks.add(friend.id);
                }
                push(st, u, friend, "action_block", null);
                break;
            default:
                return refuse(400, "invalid_status");
        }
        return requestState(st, u);
    }

    static Object unfriend(State st, User u, Request r) {
        User friend = st.userById(r.intParam("friend_id", 0));
        if (friend == null || !u.friends.contains(friend.id)) {
            return refuse(404, "not_friend");
        }
        u.friends.remove((Integer) friend.id);
        friend.friends.remove((Integer) u.id);
        return requestState(st, u);
    }

    static Object unblock(State st, User u, Request r) {
        if (!u.blocks.remove((Integer) r.intParam("friend_id", 0))) {
            return refuse(404, "not_blocked");
        }
        return requestState(st, u);
    }

    /** Keeps the report of a player for the server's staff. */
    static Object report(State st, User u, Request r) {
        User reported = st.userById(r.intParam("reported_user", 0));
        if (reported == null) {
            return refuse(404, "not_found");
        }
        st.reports.add(map("reporter", u.id, "reported_user", reported.id, "img_url", r.param("img_url")));
        return map("detail", "reported");
    }

    /**
     * The players whose name or username holds the word (case aside), in the app's
     * SearchUserResponse shape, one page (page_number from 0) at a time. Blocked accounts and
     * players who blocked the searcher are left out. A word shorter than MIN_SEARCH_LENGTH gets
     * code too_many_results and no match 404, which the app tells apart.
     */
    static Object searchNames(State st, User u, Request r) {
        String word = r.param("word") == null ? "" : r.param("word").trim().toLowerCase();
        if (word.length() < MIN_SEARCH_LENGTH) {
            return refuse(400, "too_many_results");
        }
        List<User> found = new ArrayList<>();
        for (User other : st.users) {
            String name = (other.full_name == null ? "" : other.full_name) + "\n" + other.username;
            if (!other.blocked && !other.blocks.contains(u.id) && name.toLowerCase().contains(word)) {
                found.add(other);
            }
        }
        if (found.isEmpty()) {
            return refuse(404, "not_found");
        }
        int count = r.intParam("count", DEFAULT_PAGE_SIZE);
        count = count > 0 ? count : DEFAULT_PAGE_SIZE;
        int pageNumber = Math.max(0, r.intParam("page_number", 0));
        List<Object> data = new ArrayList<>();
        for (int i = pageNumber * count; i < found.size() && i < (pageNumber + 1) * count; i++) {
            data.add(st.searchUserJson(found.get(i)));
        }
        return map("data", data, "total_count", found.size(), "page_number", pageNumber,
                "total_page", (found.size() + count - 1) / count, "has_advance_search", false,
                "search_other_locations", false, "time_left", 0, "search_radius", 0, "result_type", "name");
    }

    /**
     * The server's push to a player's phone, kept in State.pushes as the push-send address keeps
     * the app's own, in the app's PushNotificationData keys. A player with no push id gets none.
     */
    static void push(State st, User from, User to, String action, String description) {
        if (to.gcid == null) {
            return;
        }
        State.Push p = new State.Push();
        p.to = to.gcid;
        p.data = new LinkedHashMap<>();
        p.data.put("action", action);
        p.data.put("senderId", String.valueOf(from.id));
        p.data.put("receiverId", String.valueOf(to.id));
        p.data.put("senderName", from.full_name);
        p.data.put("senderAvatar", from.avatar);
        p.data.put("sex", String.valueOf(from.sex));
        p.data.put("age", String.valueOf(from.age));
        if (description != null) {
            p.data.put("description", description);
        }
        p.data.put("google.sent_time", String.valueOf(System.currentTimeMillis()));
        st.pushes.add(p);
    }
}
