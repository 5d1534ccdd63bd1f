// Stand-in for the game's socket server (not served), on this machine only, built on Java-WebSocket.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The game socket: a random join is paired with an opponent the server plays (another user of the
 * data), or answered with no_user_found when the setting FIND_NOBODY is "true". Two friends who ask
 * for each other share a room. Events are relayed to the room's other player; the server's
 * opponent echoes the question set, sends startGame, answers each round and pings. Leaving,
 * cancelling or closing the connection ends the player's part in the room.
 */
public class GameSocket extends WebSocketServer {

    /** A system property: "true" makes every random join find nobody. */
    public static final String FIND_NOBODY = "ninjaquiz.findNobody";
    /** A system property: the most milliseconds the server's opponent waits before it answers. */
    public static final String ANSWER_DELAY = "ninjaquiz.opponentAnswerDelay";

    private static final String[] DIGIT_WORDS = {"Gwle", "wFyP", "DSfq", "cPDM", "Aerh", "jFgA", "nsBS", "oWEa", "lDin", "ZKgR"};

    private final StandInServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final CountDownLatch started = new CountDownLatch(1);
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<WebSocket, Player> players = new HashMap<>();
    /** Friend requests waiting for the friend: the asking player, by its user id. */
    private final Map<Integer, Player> waitingFriends = new HashMap<>();
    private int roomCount;

    /** A side of a room: a connection, or the server's opponent when conn is null. */
    static class Player {
        final int userId;
        WebSocket conn;
        Room room;
        int wantedFriend;

        Player(int userId, WebSocket conn) {
            this.userId = userId;
            this.conn = conn;
        }
    }

    static class Room {
        final String name;
        final int categoryId;
        final List<Player> players = new ArrayList<>();
        /** The server's opponent, if it plays here. */
        Player bot;
        JsonArray questions;
        String questionsJson;
        int round = -1;
        int botScore;
        boolean botAnswered;
        ScheduledFuture<?> answer;
        ScheduledFuture<?> ping;

        Room(String name, int categoryId) {
            this.name = name;
            this.categoryId = categoryId;
        }
    }

    GameSocket(StandInServer server, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.server = server;
        setReuseAddr(true);
    }

    /** Starts listening and returns once the port is bound. */
    static GameSocket start(StandInServer server, int port) {
        GameSocket socket = new GameSocket(server, port);
        socket.start();
        try {
            socket.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return socket;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message) {
        JsonObject m = JsonParser.parseString(message).getAsJsonObject();
        if (m.has("expireOpponent")) {
            leave(players.get(conn));
        } else if (m.has("friendId")) {
            joinFriend(conn, m.get("userId").getAsInt(), m.get("friendId").getAsInt(), m.get("catId").getAsInt());
        } else if (m.has("catLevel")) {
            if (m.has("room") && !m.get("room").isJsonNull()) {
                rejoin(conn, m.get("userId").getAsInt(), m.get("room").getAsString());
            } else {
                join(conn, m.get("userId").getAsInt(), m.get("catId").getAsInt());
            }
        } else if (m.has("body") && m.has("room")) {
            onEvent(players.get(conn), m.get("body").getAsString());
        }
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Player player = players.remove(conn);
        if (player != null) {
            waitingFriends.remove(player.userId);
            Room room = player.room;
            if (room != null) {
                for (Player other : room.players) {
                    if (other != player && other.conn != null) {
                        send(other, response("serverEvent", "success", "user_went_offline", null, player.userId));
                    }
                }
                // The room keeps the player's place for a rejoin, as the app waits to reconnect.
                player.conn = null;
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    private Player player(WebSocket conn, int userId) {
        Player player = players.get(conn);
        if (player == null || player.userId != userId) {
            leave(player);
            player = new Player(userId, conn);
            players.put(conn, player);
        }
        return player;
    }

    /** A random join: the server's opponent is another user of the data. */
    private void join(WebSocket conn, int userId, int categoryId) {
        Player player = player(conn, userId);
        State.User opponent = null;
        for (State.User u : server.state.users) {
            if (u.id != userId && u.id > 0 && !u.blocked) {
                opponent = u;
                break;
            }
        }
        if ("true".equals(System.getProperty(FIND_NOBODY)) || opponent == null) {
            send(player, response("join", "failure", "no_user_found", null, 0));
            return;
        }
        Room room = new Room("room-" + (++roomCount), categoryId);
        rooms.put(room.name, room);
        room.bot = new Player(opponent.id, null);
        enter(room, player);
        enter(room, room.bot);
        found(room, player);
        final Room r = room;
        room.ping = timer.scheduleAtFixedRate(() -> ping(r), 5, 5, TimeUnit.SECONDS);
    }

    /**
     * Two friends share a room once each has asked for the other; the first to ask is the master.
     * A friend the server plays (see friendWaits) plays as the server's opponent.
     */
    private void joinFriend(WebSocket conn, int userId, int friendId, int categoryId) {
        Player player = player(conn, userId);
        player.wantedFriend = friendId;
        Player friend = waitingFriends.get(friendId);
        if (friend != null && friend.wantedFriend == userId && friend.room == null) {
            waitingFriends.remove(friendId);
            Room room = new Room("room-" + (++roomCount), categoryId);
            rooms.put(room.name, room);
            enter(room, friend);
            enter(room, player);
            found(room, friend);
            if (friend.conn == null) {
                room.bot = friend;
                room.ping = timer.scheduleAtFixedRate(() -> ping(room), 5, 5, TimeUnit.SECONDS);
            }
            found(room, player);
        } else {
            waitingFriends.put(userId, player);
        }
    }

    /** A user the server plays asks for a friend, as an accepted play invite makes it do. */
    synchronized void friendWaits(int userId, int friendId) {
        Player bot = new Player(userId, null);
        bot.wantedFriend = friendId;
        waitingFriends.put(userId, bot);
    }

    private void rejoin(WebSocket conn, int userId, String roomName) {
        Room room = rooms.get(roomName);
        if (room == null) {
            return;
        }
        for (Player p : room.players) {
            if (p.userId == userId && p != room.bot) {
                // A connection that is still open closes later without taking the new one's place.
                players.remove(p.conn);
                p.conn = conn;
                players.put(conn, p);
                send(p, response("reconnectedUser", "success", null, null, 0));
            }
        }
    }

    private void enter(Room room, Player player) {
        player.room = room;
        room.players.add(player);
    }

    private void found(Room room, Player player) {
        JsonObject body = new JsonObject();
        body.addProperty("room", room.name);
        JsonArray ids = new JsonArray();
        for (Player p : room.players) {
            ids.add(p.userId);
        }
        body.add("userIds", ids);
        body.addProperty("master", room.players.get(0) == player || room.bot != null);
        send(player, response("foundUser", "success", null, body.toString(), 0));
    }

    /** Ends the player's part in its room; a room left to the server's opponent alone is dropped. */
    private void leave(Player player) {
        if (player == null || player.room == null) {
            return;
        }
        Room room = player.room;
        room.players.remove(player);
        player.room = null;
        boolean anyone = false;
        for (Player p : room.players) {
            anyone |= p.conn != null;
        }
        if (!anyone) {
            rooms.remove(room.name);
            cancel(room.answer);
            cancel(room.ping);
        }
    }

    /** An event of a player: relayed to the other players, and played by the server's opponent. */
    private void onEvent(Player from, String eventJson) {
        if (from == null || from.room == null) {
            return;
        }
        Room room = from.room;
        for (Player p : room.players) {
            if (p != from && p.conn != null) {
                send(p, response("userEvent", "success", null, eventJson, from.userId));
            }
        }
        if (room.bot != null) {
            JsonObject event = JsonParser.parseString(eventJson).getAsJsonObject();
            botHears(room, event.get("eventType").getAsString(), event.has("body") ? event.get("body").getAsString() : "");
        }
    }

    private void botHears(final Room room, String type, String body) {
        switch (type) {
            case "sendRandomWords":
                room.questionsJson = body;
                room.questions = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("questionList");
                botSays(room, "randomWordsCheck", body);
                botSays(room, "startGame", "\"\"");
                break;
            case "gameEventFlag":
                if ("startRound".equals(body)) {
                    room.round++;
                    room.botAnswered = false;
                    botSays(room, "gameEventFlag", "startRound");
                    cancel(room.answer);
                    final int round = room.round;
                    long delay = Long.getLong(ANSWER_DELAY, 6000 + random.nextInt(5000));
                    room.answer = timer.schedule(() -> botAnswers(room, round), delay, TimeUnit.MILLISECONDS);
                }
                break;
            case "userChoice":
                // Once the player has answered, the server's opponent answers shortly after.
                final int answeredRound = room.round;
                cancel(room.answer);
                room.answer = timer.schedule(() -> botAnswers(room, answeredRound), 300, TimeUnit.MILLISECONDS);
                break;
            case "cancelGame":
                cancel(room.answer);
                break;
            default:
                break;
        }
    }

    /**
     * The server's opponent answers the round's question, rightly six times in ten, scored as the
     * app scores an answer: the category score S with 9 or more seconds left, else S/2 plus the
     * seconds' share of S/2; the last round counts twice.
     */
    private synchronized void botAnswers(Room room, int round) {
        if (room.botAnswered || round != room.round || room.questions == null || round >= room.questions.size()
                || !rooms.containsKey(room.name)) {
            return;
        }
        room.botAnswered = true;
        JsonObject question = room.questions.get(round).getAsJsonObject();
        boolean right = random.nextInt(10) < 6;
        String[] wrong = {"answer_two", "answer_three", "answer_four"};
        String choice = text(question.get(right ? "answer_one" : wrong[random.nextInt(3)]));
        int secondsLeft = 1 + random.nextInt(9);
        if (right) {
            int score = categoryScore(room.categoryId);
            int roundScore = Math.abs(secondsLeft - 10) <= 1 ? score
                    : score / 2 + (int) ((secondsLeft / 10f) * (score / 2));
            room.botScore += round == 6 ? roundScore * 2 : roundScore;
        }
        JsonObject userChoice = new JsonObject();
        userChoice.addProperty("choice", choice);
        userChoice.addProperty("choseTime", secondsLeft);
        userChoice.addProperty("scoreSum", encodeNumber(room.botScore));
        userChoice.addProperty("currentRound", round);
        botSays(room, "userChoice", userChoice.toString());
    }

    private int categoryScore(int categoryId) {
        for (State.Category c : server.state.categories) {
            if (c.id == categoryId && c.category_score > 0) {
                return c.category_score;
            }
        }
        return 20;
    }

    private synchronized void ping(Room room) {
        if (room.bot != null && rooms.containsKey(room.name)) {
            for (Player p : room.players) {
                if (p.conn != null) {
                    send(p, response("ping", "success", null, null, room.bot.userId));
                }
            }
        }
    }

    private void botSays(Room room, String type, String body) {
        JsonObject event = new JsonObject();
        event.addProperty("eventType", type);
        event.addProperty("id", 0);
        event.addProperty("body", body);
        for (Player p : room.players) {
            if (p.conn != null) {
                send(p, response("userEvent", "success", null, event.toString(), room.bot.userId));
            }
        }
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void cancel(ScheduledFuture<?> future) {
        if (future != null) {
            future.cancel(false);
        }
    }

    /** A number in the app's words-per-digit form, e.g. 20 as "DSfq#Gwle". */
    static String encodeNumber(int number) {
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(Math.max(0, number)).toCharArray()) {
            if (sb.length() > 0) {
                sb.append('#');
            }
            sb.append(DIGIT_WORDS[c - '0']);
        }
        return sb.toString();
    }

    private JsonObject response(String type, String result, String message, String body, int userId) {
        JsonObject r = new JsonObject();
        r.addProperty("responseType", type);
        r.addProperty("result", result);
        if (message != null) {
            r.addProperty("message", message);
        }
        if (body != null) {
            r.addProperty("body", body);
        }
        r.addProperty("userId", userId);
        return r;
    }

    private void send(Player player, JsonObject response) {
        if (player != null && player.conn != null && player.conn.isOpen()) {
            player.conn.send(gson.toJson(response));
        }
    }
}
