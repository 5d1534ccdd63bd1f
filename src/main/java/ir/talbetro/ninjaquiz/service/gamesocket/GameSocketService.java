/*
 * Runs an Android service that holds one WebSocket connection to the game server for a two-player
 * match, turning requests into Gson JSON and passing decoded server messages to a single static
 * GameEventListener. Incoming text enters through socketCallback.onMessage, is cut to start at its
 * first brace, parsed into BaseResponse by handleMessage and routed by type to handleUserEvent,
 * handleFoundUser, handleJoinResponse, handleServerEvent and the other handlers. Outgoing calls
 * wrap a UserEvent or request object as JSON and pass it to sendText, some of them through the 100
 * ms limiter in sendRateLimited. Session identity sits in static fields shared by all callers. The
 * flags disconnecting, restarting, retrying and disconnectNotified decide whether a closed
 * connection leads to a retry, a timeout or one disconnect notice. onStartCommand must run before
 * connect or any rate-limited send, because it creates the handler, pingTimer and pendingEvents
 * they use.
 */
package ir.talbetro.ninjaquiz.service.gamesocket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.tavendo.autobahn.WebSocketException;

import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.rest.RandomQuestions;
import ir.talbetro.ninjaquiz.model.websocket.BaseResponse;
import ir.talbetro.ninjaquiz.model.websocket.CancelGame;
import ir.talbetro.ninjaquiz.model.websocket.ExpireUserAndRoomRequest;
import ir.talbetro.ninjaquiz.model.websocket.FoundUserResponse;
import ir.talbetro.ninjaquiz.model.websocket.GameEventFlag;
import ir.talbetro.ninjaquiz.model.websocket.JoinGameRequest;
import ir.talbetro.ninjaquiz.model.websocket.KoriEvent;
import ir.talbetro.ninjaquiz.model.websocket.PlayWithFriendRequest;
import ir.talbetro.ninjaquiz.model.websocket.UserAlive;
import ir.talbetro.ninjaquiz.model.websocket.UserChoice;
import ir.talbetro.ninjaquiz.model.websocket.UserEvent;
import ir.talbetro.ninjaquiz.model.websocket.UserEventRequest;
import ir.talbetro.ninjaquiz.model.websocket.UserEventResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.GameEventListener;
import unnamed.GameSocketContextTask;
import unnamed.GameSocketMessageTask;
import unnamed.GameSocketNoArgTask;
import unnamed.GameSocketServiceTask;
import unnamed.Logger;
import unnamed.NetworkStateEvent;
import unnamed.WebSocketCallback;
import unnamed.WebSocketClient;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GameSocketService extends Service {

    private static String logTag = GameSocketService.class.getSimpleName();

    /**
     * Set in both onCreate and onStartCommand; the static helpers such as detachAndDisconnect,
     * disconnectAndDestroy and isRunning reach the running service through it.
     */
    private static GameSocketService instance;

    /**
     * onNetworkStateChanged swaps in a new client here; the background task in sendText reads this
     * field when it runs, so it sends on whichever client is current at that moment.
     */
    private WebSocketClient socket = new WebSocketClient();

    private PingTimer pingTimer;


    /**
     * Static, so it can be set before the service exists; each dispatch first passes
     * isListenerReady, so while this is null or detached, events are logged and dropped.
     */
    private static GameEventListener socketListener;

    /**
     * Lets the listener hear about only one disconnect per outage; cleared again by onConnected
     * when not restarting, by PingTimer.onConnectionAlive, and by onStartCommand when the socket
     * is already open.
     */
    private boolean disconnectNotified;
    /**
     * Set by pause, detachAndDisconnect and onDestroy, and cleared by setListener; while it is
     * true, isListenerReady returns false.
     */
    private boolean listenerDetached;
    /**
     * Created in onStartCommand on the calling thread's looper; it carries the connect timeout,
     * the retry task and the delayed rate-limited sends.
     */
    private Handler handler;
    /**
     * Together with disconnecting, the stored retry count and the in-game preference, this decides
     * in onClosed whether a retry is scheduled.
     */
    private boolean active;
    private long startTime;
    /**
     * Set only by disconnectSocket and reset in onStartCommand; while it is true, connect does
     * nothing, the timeout stays silent and closures schedule no retry.
     */
    private boolean disconnecting;
    /**
     * Chosen in handleFoundUser; pings and offline notices count only when their userId matches
     * it.
     */
    private static int opponentId;
    private int mode;
    /**
     * Bounded history of numbered outgoing events kept by recordEvent; it is created fresh in each
     * onStartCommand and cleared in onDestroy.
     */
    private List<UserEvent> pendingEvents;
    /**
     * Incremented for each numbered outgoing event (choice, end game, help, Kori); it restarts at
     * 0 on every onStartCommand.
     */
    private int eventId;
    /**
     * Id of the last opponent choice or end-round event received; sendUserAlive sends it back.
     */
    private int lastEventId = 0;
    /**
     * Slot time of the latest send in sendRateLimited; it can lie in the future while sends are
     * queued.
     */
    private long lastSendTime = 0;
    /**
     * Stops connect from stacking several 70 s timeouts; cleared when the timeout runs or is
     * removed by notifyConnected or notifyDisconnected.
     */
    private boolean timeoutScheduled = false;
    /**
     * Set while a reconnect is under way so that network-loss events don't start a second one;
     * cleared in onConnected.
     */
    private boolean retrying = false;
    /**
     * While true, disconnect notices are suppressed, and connect or reconnect confirmations are
     * treated as a restart rather than a fresh start.
     */
    private boolean restarting = false;

    /**
     * Identity copied into every outgoing request. The join methods set userId, roomId and
     * gameType; sessionToken and roomName are assigned outside this class; onDestroy clears the
     * token, the room name and userId.
     */
    public static String sessionToken;
    public static String roomName;
    public static int userId;
    public static int roomId;
    public static int gameType;

    private Gson gson = new Gson();

    public static GameSocketService getInstance() {
        return instance;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setListenerDetached(boolean listenerDetached) {
        this.listenerDetached = listenerDetached;
    }

    public void setReconnecting(boolean reconnecting) {
        this.restarting = reconnecting;
    }


    /**
     * Resets the state for each session. It then either opens the socket or, if the client is
     * already connected, reports the connection at once as a non-restart. EventBus registration is
     * inside a try because greenrobot EventBus throws when a subscriber that is already registered
     * registers again, which happens on a repeated start.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        startTime = System.currentTimeMillis();
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        disconnecting = false;
        active = true;
        // Must come before connect, which posts the timeout to this handler.
        handler = new Handler();
        pingTimer = new PingTimer();
        pendingEvents = new ArrayList<>();
        eventId = 0;
        lastEventId = 0;
        try {
            if (!socket.isConnected()) {
                connect();
            } else {
                Logger.log(logTag, "Status: Was connected");
                notifyConnected(false);
                pingTimer.resetMissedPings();
                disconnectNotified = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Does nothing once disconnectSocket has run, or when the in-game preference is false. The 70
     * s timeout is posted only if none is pending, so repeated retries keep the deadline already
     * running. If connect throws and the client is not connected, the listener is told straight
     * away.
     */
    private void connect() {
        if (!disconnecting) {
            try {
                if (AppPreferences.isInGameActivity(NinjaApp.getContext())) {
                    Logger.log("socket start connection called");
                    // The outcome of the attempt arrives later through socketCallback, not as a
                    // return value.
                    socket.connect(unnamed.ServerAddress.of("ws://game-server.example:8080/chat", unnamed.ServerAddress.GAME_SOCKET), socketCallback);
                    if (!timeoutScheduled) {
                        timeoutScheduled = true;
                        Logger.log("handler run");
                        handler.postDelayed(timeoutRunnable, 70000);
                    }
                }
            } catch (WebSocketException e) {
                e.printStackTrace();
                if (!socket.isConnected()) {
                    notifyDisconnected();
                }
            }
        }
    }

    /**
     * Delivered by EventBus. When the network is reported lost, the listener is told once. Unless
     * a retry is already running, the old client is then closed and a new WebSocketClient is built
     * before reconnecting, instead of reusing the old one.
     */
    @Subscribe
    public void onNetworkStateChanged(NetworkStateEvent event) {
        if (event.disconnected && isListenerReady()) {
            Logger.log(logTag, "on disconnect called on network state changed ");
            notifyDisconnected();

            if (!retrying) {
                retrying = true;
                socket.disconnect();
                socket = null;
                socket = new WebSocketClient();
                connect();
            }
        }
    }

    /**
     * Skipped entirely while restarting. Otherwise it reports once per outage, and clears the
     * pending timeout so that no second report comes from it.
     */
    private void notifyDisconnected() {
        if (!restarting) {
            if (!disconnectNotified && isListenerReady()) {
                disconnectNotified = true;
                socketListener.onRoundEnd();
                handler.removeCallbacks(timeoutRunnable);
                timeoutScheduled = false;
                Logger.log("socket onDisconnect called");
            }
        }
    }

    /**
     * Removes both the connect timeout and any pending retry before reporting, so neither fires
     * after a success; restart tells the listener whether this is a reconnect.
     */
    private void notifyConnected(boolean restart) {
        if (isListenerReady()) {
            Logger.log("cancel time out handler");
            handler.removeCallbacks(timeoutRunnable);
            timeoutScheduled = false;
            handler.removeCallbacks(retryRunnable);
            socketListener.onStateChanged(restart);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Expects the text to be BaseResponse JSON; a parse failure reaches the catch in onMessage. A
     * message whose userId equals our own is ignored. Ping and user-event responses both pass
     * through handlePing before routing, so opponent traffic also counts as liveness.
     */
    private void handleMessage(final String message) {
        if (isListenerReady()) {
            BaseResponse response = new Gson().fromJson(message, BaseResponse.class);

            if (response.userId == userId) {
                return;
            }

            if (response.isPingEvent() || response.isUserEventResponse()) {
                handlePing(response);
            }

            if (response.isUserEventResponse()) {
                handleUserEvent(new UserEventResponse(response.body), response);
            } else if (response.isJoinResponse()) {
                handleJoinResponse(response);
            } else if (response.isFoundUserResponse()) {
                FoundUserResponse foundUserResponse = new FoundUserResponse(response.body);
                handleFoundUser(foundUserResponse);
            } else if (response.isUserNotFoundResponse()) {
                handleUserNotFound(response);
            } else if (response.isReconnectedUserResponse()) {
                if (response.result == BaseResponse.Result.success) {
                    handleReconnected();
                }
            } else if (response.isServerEvent()) {
                handleServerEvent(response);
            }
        }
    }

    /**
     * Takes the last id in the list that differs from our userId; for example, ids [7, 12] with
     * userId 7 give 12. If every id is ours or the list is empty, opponentId keeps its old value
     * and nothing is reported.
     */
    private void handleFoundUser(FoundUserResponse response) {
        int opponentId = -1;
        for (int id : response.getUserId()) {
            if (id == userId) {
                continue;
            }
            opponentId = id;
        }

        if (opponentId != -1) {
            GameSocketService.opponentId = opponentId;
            socketListener.onPlayerAnswer(GameSocketService.opponentId, response.getRoomId(), response.isMaster());
            Logger.log(logTag, "opponent Id is changed, opponent id : " + GameSocketService.opponentId);
        }
    }

    /**
     * The response content is not read; any not-found reply leads to onPause.
     */
    private void handleUserNotFound(BaseResponse response) {
        Logger.log("waited user not exists any more");
        socketListener.onPause();
    }


    /**
     * A reconnect confirmed during a restart is only logged. Otherwise the listener gets onStart
     * and missed pings are reset. In both cases restarting is cleared, which turns disconnect
     * notices back on.
     */
    private void handleReconnected() {
        if (restarting) {
            Logger.log(logTag, "socket connected on restart . . .");
        } else {
            socketListener.onStart();
            pingTimer.resetMissedPings();
        }
        restarting = false;
    }

    /**
     * Only these two messages lead to action; any other join reply is ignored. The == comparison
     * works because enum constants are singletons.
     */
    private void handleJoinResponse(BaseResponse response) {
        if (response.message == BaseResponse.MESSAGE.duplicate_user_has_expired) {
            socketListener.onCancel();
        } else if (response.message == BaseResponse.MESSAGE.no_user_found) {
            socketListener.onEnd();
        }
    }

    /**
     * Any user event marks the connection alive first. Then exactly one branch maps the event type
     * to a listener callback; only choice and end-round events update lastEventId.
     */
    private void handleUserEvent(UserEventResponse response, final BaseResponse baseResponse) {
        pingTimer.onConnectionAlive();
        if (response.isGameEventFlagEvent()) {
            GameEventFlag gameEventFlag = response.getGameEventFlag();
            socketListener.onGameEvent(gameEventFlag);

        } else if (response.isUserChoiceEvent()) {
            lastEventId = response.userEvent.getId();
            UserChoice userChoice = response.getUserChoice();
            socketListener.onOpponentAnswered(userChoice.getChoice(), userChoice.getChoseTime(),
                    userChoice.getScoreSum(), userChoice.getCurrentRound());
        } else if (response.isEndRoundEvent()) {
            lastEventId = response.userEvent.getId();
            socketListener.onTimeout();
        } else if (response.isRandomWordsCheck()) {

            RandomQuestions randomWords = response.getRandomWords();
            socketListener.onQuestionsReceived(randomWords);
        } else if (response.isSendRandomWords()) {
            RandomQuestions randomWords = response.getRandomWords();
            socketListener.onNextQuestions(randomWords);
        } else if (response.isStartGameEvent()) {
            socketListener.onGameEvent(GameEventFlag.startGame);
        } else if (response.isEndGameEvent()) {
            CancelGame cancelGame = response.getEndGame();
            // The sender id comes from the outer BaseResponse, not from the event body.
            int senderId = baseResponse.userId;
            Logger.log(logTag, "End Game request received ");
            socketListener.onOpponentJoined(cancelGame.cause,senderId,cancelGame.targetPage);
        } else if (response.isUserAliveEvent()) {
            Logger.log(logTag, "receive user alive response");
            UserAlive userAlive = response.getUserAlive();
            socketListener.onUserAlive(userAlive, true);
        } else if (response.isChatMessage()) {
            Logger.log(logTag, "receive user chat");
            socketListener.onMessage(response.userEvent.body);
        } else if (response.isَUseHelpEvent()) {
            Logger.log(logTag, "receive enemy use help event");
            String type = response.getUseHelpType();
            socketListener.onError(type);
        } else if (response.isPlayKoriEvent()) {
            Logger.log(logTag, "receive enemy play Kori event");
            KoriEvent koriEvent = response.getInfinityEvent();
            socketListener.onScoreUpdate(koriEvent.getInfinityType(), koriEvent.getInfinityNum());
        }
    }

    /**
     * Counts as alive only when the reply comes from the current opponent and reports success;
     * anything else is just logged.
     */
    private void handlePing(BaseResponse response) {
        if (response.userId == opponentId &&
                response.result == BaseResponse.Result.success) {
            pingTimer.onConnectionAlive();
            Logger.log("Success Ping Response Received");
        } else {
            Logger.log("Failed Ping Response Received");
        }
    }

    /**
     * An offline notice is passed on only when it concerns the current opponent; a duplicate-user
     * notice is passed on whoever sent it.
     */
    private void handleServerEvent(BaseResponse response) {

        if (response.message == BaseResponse.MESSAGE.user_went_offline) {
            if (response.userId == opponentId) {
                socketListener.onDisconnect();
            }
        } else if (response.message == BaseResponse.MESSAGE.user_is_duplicated) {
            socketListener.onResume();
        }
    }

    // Keeps outgoing messages at least 100 ms apart
    private void sendRateLimited(final String message) {
        // Inside 100 ms of the last slot, the message is posted with the remaining delay and the
        // slot moves forward by 100, so a burst forms a queue. Example: last send at 1000, calls
        // at 1040 and 1050; the first waits 60 ms (slot 1100), the second sees 1050 − 1100 = −50
        // and waits 150 ms (slot 1200).
        long time = System.currentTimeMillis();

        if (time - lastSendTime > 100) {
            Logger.log("sendTextMessage()");
            sendText(message);
            lastSendTime = time;
        } else {
            handler.postDelayed(GameSocketMessageTask.ofServiceAndMessage(this, message),
                    100 - (time - lastSendTime));
            lastSendTime += 100;
        }
    }

    /**
     * Skips the rate limiter and does not touch lastSendTime.
     */
    private void sendImmediately(final String message) {
        Logger.log("sendTextMessage()");
        sendText(message);
    }

    /**
     * Runs socket.send on an AsyncTask. THREAD_POOL_EXECUTOR lets sends run in parallel instead of
     * queueing behind other AsyncTasks; if launching on it throws, the serial execute() is tried.
     * Send failures are only logged, so callers never learn whether a message went out.
     */
    private void sendText(final String message) {
        if (socket == null) {
            Logger.log(logTag, "socket connection is null !!!!");
        } else {
            try {
                new AsyncTask<String, Void, Void>() {
                    @Override
                    protected Void doInBackground(String... params) {
                        try {
                            Logger.log(logTag, "sending message: " + message);
                            // Reads the socket field when the task runs, not when it was created.
                            socket.send(message);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Logger.log(logTag, "sending message failed, because of : " + ex.toString());
                        }
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(logTag, "cant run async task in TREAD POOL Mode . . . ");
                try {
                    new AsyncTask<String, Void, Void>() {
                        @Override
                        protected Void doInBackground(String... params) {
                            try {
                                Logger.log(logTag, "sending message: " + message);
                                socket.send(message);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Logger.log(logTag, "sending message failed, because of : " + ex.toString());
                            }
                            return null;
                        }
                    }.execute();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }


    /**
     * Callbacks from WebSocketClient that drive connect reporting, message routing and retries
     * after a closure.
     */
    private WebSocketCallback socketCallback = new WebSocketCallback() {
        @Override
        public void onConnected() {
            // The figure is a System.currentTimeMillis difference, so it is in milliseconds since
            // the last onStartCommand.
            Logger.log(logTag, "Status: Connected , in " + ((System.currentTimeMillis() - startTime)) + " sec");
            notifyConnected(restarting);
            if (!restarting) {
                pingTimer.resetMissedPings();
                disconnectNotified = false;
            }
            retrying = false;
            // A successful connect resets the stored retry budget for the next outage.
            AppPreferences.setSocketRetryCount(NinjaApp.getContext(), 0);
        }

        @Override
        public void onMessage(String message) {
            try {
                Logger.log(logTag, "Got echo: " + message);
                // Text without a brace is dropped, and anything before the first brace is cut off;
                // for example "ab{...}" becomes "{...}".
                if (TextUtils.isEmpty(message) || !message.contains("{")) return;
                int startIndex = message.indexOf("{");
                message = message.substring(startIndex);
                handleMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Retries every 3 s while active, not disconnecting, in the game screen and under 16
        // attempts. The count is kept in AppPreferences, so it survives client replacement.
        // Example: a stored count of 15 schedules one more retry and stores 16; the next closure
        // takes the else branch and reports the disconnect.
        @Override
        public void onClosed(int code, String reason) {
            Logger.log(logTag, "reason :" + reason);
            if (!restarting) {
                notifyDisconnected();
            }
            int retryCount = AppPreferences.getSocketRetryCount(NinjaApp.getContext());
            if (!disconnecting && active && retryCount < 16 && AppPreferences.isInGameActivity(NinjaApp.getContext())) {
                retrying = true;
                handler.postDelayed(retryRunnable, 3000);
                Logger.log(logTag, "Retry Socket Connection Count : " + retryCount);
                AppPreferences.setSocketRetryCount(NinjaApp.getContext(), ++retryCount);
            } else {
                notifyDisconnected();
            }
        }
    };

    /**
     * Posted by onClosed after 3 s and removed by notifyConnected; GameSocketServiceTask builds it
     * for this service.
     */
    private Runnable retryRunnable = GameSocketServiceTask.ofService(this);


    /**
     * Posted by connect with a 70 s delay. If the socket is still not open then and no deliberate
     * disconnect is under way, the listener is told the connection failed.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {

            timeoutScheduled = false;
            if (!disconnecting && !socket.isConnected()) {
                notifyDisconnected();
                Logger.log("handler time out");
            }
        }
    };

    /**
     * Acts only while the socket is open; otherwise the call is dropped and the static fields stay
     * as they were. On success, userId, roomId and gameType become the identity used by every
     * later event and by rejoinGame.
     */
    public void joinGame(int userId, int roomId, int gameType) {
        if (socket.isConnected()) {
            GameSocketService.userId = userId;
            GameSocketService.roomId = roomId;
            GameSocketService.gameType = gameType;

            JoinGameRequest joinGame = new JoinGameRequest(sessionToken, userId, roomId, gameType);
            String json = new Gson().toJson(joinGame);
            Logger.log(logTag, "sended join request is  " + json);
            sendText(json);
        }
    }

    /**
     * Stores the caller as our userId; gameType keeps its earlier value.
     */
    public void joinFriendGame(int calledId, int calleeId, int roomId) {
        if (socket.isConnected()) {
            GameSocketService.userId = calledId;
            GameSocketService.roomId = roomId;
            PlayWithFriendRequest joinGame = new PlayWithFriendRequest(sessionToken, calledId, calleeId, roomId);
            String json = new Gson().toJson(joinGame);
            Logger.log(logTag, "sended friends join request is  " + json);
            sendText(json);
        }
    }

    /**
     * Same as joinGame, except that an extra true argument is passed to JoinGameRequest.
     */
    public void joinGameAsHost(int userId, int roomId, int roomType) {
        if (socket.isConnected()) {

            GameSocketService.userId = userId;
            GameSocketService.roomId = roomId;
            GameSocketService.gameType = roomType;

            JoinGameRequest joinGame = new JoinGameRequest(sessionToken, userId, roomId, roomType, true);
            String json = new Gson().toJson(joinGame);
            Logger.log(logTag, "sended join request is  " + json);
            sendText(json);
        }

    }

    /**
     * Sends the stored identity plus roomName again, so an earlier join or outside assignment must
     * have set them.
     */
    public void rejoinGame() {
        if (socket.isConnected()) {
            JoinGameRequest rejoinGame = new JoinGameRequest(sessionToken, userId, roomId, gameType, roomName);
            String json = new Gson().toJson(rejoinGame);

            Logger.log("sended rejoin json is ", " " + json);

            Logger.log(logTag, " join request send");
            sendText(json);
        }
    }


    /**
     * Not gated on isConnected; it uses an eventId and goes through the rate limiter but is not
     * added to pendingEvents. The event is turned into JSON first and placed as a string inside
     * the outer UserEventRequest.
     */
    public void sendUserChoice(String choice, int choseTime, String scoreSum, int currentRound) {
        try {
            UserChoice userChoice = new UserChoice(choice, choseTime, scoreSum, currentRound);
            UserEvent userEvent = new UserEvent(eventId++, UserEvent.EventType.userChoice, userChoice);
            UserEventRequest eventRequest = new UserEventRequest(userId, sessionToken, roomName, gson.toJson(userEvent));
            sendRateLimited(new Gson().toJson(eventRequest));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * An unnumbered event, sent at once and only while connected.
     */
    public void sendStartGame() {
        if (socket.isConnected()) {
            try {
                UserEvent startGameEvent = new UserEvent(UserEvent.EventType.startGame, "");
                UserEventRequest eventRequest = new UserEventRequest(userId, sessionToken, roomName, gson.toJson(startGameEvent));
                String json = new Gson().toJson(eventRequest);
                Logger.log("sendStartGameEvent", " " + json);

                sendText(json);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Carries lastEventId; it is not gated on isConnected and skips the rate limiter.
     */
    public void sendUserAlive() {
        try {
            UserAlive userAlive = new UserAlive(lastEventId);
            UserEvent userEvent = new UserEvent(UserEvent.EventType.userAlive, userAlive);
            UserEventRequest eventRequest = new UserEventRequest(userId, sessionToken, roomName, gson.toJson(userEvent));
            String json = new Gson().toJson(eventRequest);
            Logger.log(logTag, " send user alive ");
            sendText(json);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Always sends the back-button cause with an empty second argument.
     */
    public void sendCancelGame() {
        if (socket.isConnected()) {
            CancelGame cancelGame = new CancelGame(CancelGame.EndCause.userBackButton, "");
            UserEvent userEvent = new UserEvent(UserEvent.EventType.cancelGame, cancelGame);
            String json = gson.toJson(new UserEventRequest(userId, sessionToken, roomName, gson.toJson(userEvent)));
            Logger.log(logTag, "sendCancelGameRequest: " + json);
            sendText(json);
        }

    }

    /**
     * Sends the flag's value field rather than the enum constant.
     */
    public void sendGameFlag(GameEventFlag flag) {
        if (socket.isConnected()) {
            UserEvent userEvent = new UserEvent(UserEvent.EventType.gameEventFlag, flag.value);
            String json = gson.toJson(new UserEventRequest(userId, sessionToken, roomName, gson.toJson(userEvent)));
            Logger.log(logTag, "sendGameFlagRequest: " + json);
            sendText(json);
        }
    }

    /**
     * Uses the randomWordsCheck type; sendRandomWordsToOpponent below differs only in using
     * sendRandomWords.
     */
    public void sendRandomWordsCheck(RandomQuestions randomWords) {
        if (socket.isConnected()) {
            UserEvent userEvent = new UserEvent(UserEvent.EventType.randomWordsCheck, randomWords);
            String json = gson.toJson(new UserEventRequest(userId, sessionToken, roomName, gson.toJson(userEvent)));
            Logger.log(logTag, "sendRandomWords: " + json);
            sendText(json);
        }

    }

    public void sendRandomWordsToOpponent(RandomQuestions randomWords) {
        if (socket.isConnected()) {
            UserEvent userEvent = new UserEvent(UserEvent.EventType.sendRandomWords, randomWords);
            String json = gson.toJson(new UserEventRequest(userId, sessionToken, roomName, gson.toJson(userEvent)));
            Logger.log(logTag, "sendRandomWordsToOtherUser: " + json);
            sendText(json);
        }

    }

    /**
     * Numbered, recorded in pendingEvents and rate limited; any exception is printed and
     * swallowed.
     */
    public void sendEndGame() {
        try {
            UserEvent userEvent = new UserEvent(eventId++, UserEvent.EventType.endGame, "");
            recordEvent(userEvent);
            String json = gson.toJson(new UserEventRequest(userId, sessionToken, roomName, gson.toJson(userEvent)));
            Logger.log(logTag, "sendEndGameRequest: " + json);
            sendRateLimited(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same path as sendEndGame, with the help type as the event body.
     */
    public void sendUseHelp(String type) {
        try {
            UserEvent userEvent = new UserEvent(eventId++, UserEvent.EventType.useHelp, type);
            recordEvent(userEvent);
            String json = gson.toJson(new UserEventRequest(userId, sessionToken, roomName, gson.toJson(userEvent)));
            Logger.log(logTag, "sendUseHelpRequest: " + json);
            sendRateLimited(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendPlayKori(int type, int num) {
        try {
            // KoriEvent takes num before type, the reverse of this method's parameters.
            KoriEvent koriEvent = new KoriEvent(num, type);
            UserEvent userEvent = new UserEvent(eventId++, UserEvent.EventType.playKori, koriEvent);
            recordEvent(userEvent);
            String json = gson.toJson(new UserEventRequest(userId, sessionToken, roomName, gson.toJson(userEvent)));
            Logger.log(logTag, "sendPlayKoriRequest: " + json);
            sendRateLimited(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the values passed in rather than the static fields, and does nothing unless connected.
     */
    public void sendExpireRoom(String sessionToken, int userId, String roomName, boolean isRandom) {
        try {
            if (socket.isConnected()) {
                ExpireUserAndRoomRequest expireUserAndRoomRequest = new ExpireUserAndRoomRequest(sessionToken, userId, roomName, isRandom);
                String json = gson.toJson(expireUserAndRoomRequest);
                Logger.log(logTag, "sending ExpireRoomRequest: " + json);
                sendText(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the request when the token or room name is null or userId is not positive, as after
     * onDestroy has reset them.
     */
    public void expireRoom(boolean isRandom) {
        if (sessionToken != null && userId > 0 && roomName != null) {
            sendExpireRoom(sessionToken, userId, roomName, isRandom);
        }
    }

    /**
     * pingTimer exists only after onStartCommand, hence the null check.
     */
    public void cancelPingTimer() {
        if (pingTimer != null) {
            pingTimer.cancel();
        }
    }

    // Keeps only the 20 most recent events
    private void recordEvent(UserEvent event) {
        // Locks on the list itself. Adding a 21st event removes index 0, which keeps the newest
        // 20.
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(event);
                while (pendingEvents.size() > 20) {
                    pendingEvents.remove(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets disconnecting before closing, so the closure callback schedules no retry, connect
     * becomes a no-op and the timeout stays silent. The flag stays set until the next
     * onStartCommand.
     */
    private void disconnectSocket() {
        disconnecting = true;
        try {
            if (socket.isConnected()) {
                socket.disconnect();
                Logger.log(logTag, "disconnect called !");
            } else {
                Logger.log(logTag, "socket was disconnected before requesting for disconnect!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startService(Context context) {
        Intent intent = new Intent(context, GameSocketService.class);
        context.startService(intent);
    }

    /**
     * With a live instance, it first sends a room expiry, then posts GameSocketNoArgTask at twice
     * the delay and GameSocketContextTask at three times it; for example, delay 500 gives 1000 ms
     * and 1500 ms. With no instance, only the context task is posted, at the plain delay. new
     * Handler() needs a looper on the calling thread.
     */
    public static void disconnectAndDestroy(Context context, int delay) {
        Handler handler = new Handler();
        if (instance != null) {
            Logger.log(logTag, "Disconnect And Destroy With Delay Called . . .");
            instance.expireRoom(false);
            handler.postDelayed(GameSocketNoArgTask.getInstance(), delay * 2);
            delay *= 3;
        } else {
            Logger.log(logTag, "instance was null when disconnect called");
        }
        handler.postDelayed(GameSocketContextTask.ofContext(context), delay);
    }


    /**
     * Needs a non-null instance. It detaches the listener first, so callbacks from the closing
     * socket are dropped, then stops pings and closes the socket.
     */
    private static void detachAndDisconnect() {
        instance.setListenerDetached(true);
        instance.cancelPingTimer();
        instance.disconnectSocket();
    }

    private static void stopService(Context context) {
        context.stopService(new Intent(context, GameSocketService.class));
        Logger.log("Stop Service Called  . . .");
    }

    /**
     * Detaches the listener and stops the ping timer but keeps the socket open; setListener
     * attaches the listener again.
     */
    public void pause() {
        listenerDetached = true;
        Logger.log(logTag, "pause called , listener ditached");
        cancelPingTimer();
    }

    /**
     * Publishes the instance before onStartCommand has created the handler and timers.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Disconnects first, so disconnecting is already set when the closure arrives, then detaches
     * the listener and clears the session fields; roomId, gameType and opponentId keep their
     * values.
     */
    @Override
    public void onDestroy() {
        disconnectSocket();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pingTimer != null) {
            pingTimer.cancel();
        }
        listenerDetached = true;
        Logger.log(logTag, "onDestroy called , listener ditached");
        sessionToken = null;
        roomName = null;
        userId = 0;
        if (pendingEvents != null && pendingEvents.size() > 0) {
            pendingEvents.clear();
        }
        stopSelf();
        super.onDestroy();
    }

    /**
     * Started-only service; binding returns no interface.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public boolean isConnected() {
        return (socket != null && socket.isConnected());
    }

    /**
     * True only when the system reports the service running, the static instance is set and its
     * socket is open.
     */
    public static boolean isRunning(Context context) {
        return AppUtils.isServiceRunning(context, GameSocketService.class) && instance != null && instance.isConnected();
    }

    /**
     * Liveness tracking: handleUserEvent and successful opponent pings call onConnectionAlive,
     * which clears the missed count and the disconnect flag and notifies the listener.
     */
    public class PingTimer {
        private int missedPings;
        private Timer timer;

        public void onConnectionAlive() {
            missedPings = 0;
            disconnectNotified = false;
            if (isListenerReady()) {
                socketListener.onReady();
            }
        }

        public void resetMissedPings() {
            missedPings = 0;
        }

        public void cancel() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }


    /**
     * Every listener call goes through this check first; either failing condition logs and drops
     * the event.
     */
    private boolean isListenerReady() {
        if (socketListener == null) {
            Logger.log(logTag, "socket listener is null, message lost");
            return false;
        } else if (listenerDetached) {
            Logger.log(logTag, "socket listener is detached, message lost");
            return false;
        }
        return true;
    }

    /**
     * On a live instance, it also clears the detached flag, undoing pause or detachAndDisconnect.
     */
    public static void setListener(GameEventListener listener) {
        socketListener = listener;
        if (instance != null) {
            instance.setListenerDetached(false);
        }
    }

    public static void stopServiceStatic(Context context) {
        stopService(context);
    }

    /**
     * Static entry that runs connect on the given service, with the same disconnecting and in-game
     * checks.
     */
    public static void connectService(GameSocketService service) {
        service.connect();
    }

    /**
     * Sends at once, with no rate-limit slot accounting.
     */
    public static void sendFromService(GameSocketService service, String message) {
        service.sendImmediately(message);
    }

    /**
     * Needs a non-null instance, like detachAndDisconnect.
     */
    public static void disconnectAll() {
        detachAndDisconnect();
    }
}
