/*
 * Keeps the app's settings and small counters in one private SharedPreferences file, behind static
 * methods that each take a Context, except the reward-video getter. Every public accessor goes
 * through a typed private helper that opens the file by name and reads or writes under a key
 * constant, so callers never handle keys or types directly. Writes use apply, which updates the
 * in-memory copy at once and saves to disk later, so a read right after a write in the same
 * process already sees the new value. Several public methods are alternate names that delegate to
 * another accessor, and so share its key and its default.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import ir.talbetro.ninjaquiz.core.NinjaApp;

/**
 * The app's SharedPreferences: guest coins and score, the prices and counts the splash response
 * brings, notification switches, screen and connection flags, and the rate-dialog counters. The
 * files read and write some values under several names; each value has one key here. Coin
 * amounts given as text are NumberCodec words, as the callers hold them.
 */
public final class AppPreferences {
    /**
     * The file name given to getSharedPreferences; changing it would leave every value saved so
     * far in the old file, and each getter would fall back to its default.
     */
    private static final String PREFS_NAME = "app_preferences";

    /**
     * The string values below are what is actually stored; renaming a string loses the value
     * already saved under it, while the constant names can change freely.
     */
    private static final String KEY_GUEST_COIN = "guest_coin";
    private static final String KEY_GUEST_SCORE = "guest_score";
    private static final String KEY_HELP_COIN_COUNT = "help_coin_count";
    private static final String KEY_TIME_HELP_COIN_COUNT = "time_help_coin_count";
    private static final String KEY_ULTIMATE_COST = "ultimate_cost";
    private static final String KEY_ULTIMATE_DURATION = "ultimate_duration_seconds";
    private static final String KEY_SPECIAL_PACKAGE_PRICE = "special_package_price";
    private static final String KEY_DAILY_PRIZE_PRICE = "daily_prize_price";
    private static final String KEY_REWARD_VIDEO_COIN_COUNT = "reward_video_coin_count";
    private static final String KEY_RANDOM_CATEGORIES = "random_categories";
    private static final String KEY_OPEN_CHAT_USER_ID = "open_chat_user_id";
    private static final String KEY_CHAT_SCREEN_OPEN = "chat_screen_open";
    private static final String KEY_CHAT_LIST_OPEN = "chat_list_open";
    private static final String KEY_IN_GAME_ACTIVITY = "in_game_activity";
    private static final String KEY_SOCKET_RETRY_COUNT = "socket_retry_count";
    private static final String KEY_RECONNECT_COUNT = "reconnect_count";
    private static final String KEY_GAME_AD_SHOW_COUNT = "game_ad_show_count";
    private static final String KEY_CHAT_NOTIFICATION = "chat_notification";
    private static final String KEY_FRIEND_REQUEST_NOTIFICATION = "friend_request_notification";
    private static final String KEY_VISIT_NOTIFICATION = "visit_notification";
    private static final String KEY_DAILY_NOTIFICATION = "daily_notification";
    private static final String KEY_FIRST_LOGIN = "first_login";
    private static final String KEY_SLIDER_ORDER_FORWARD = "slider_order_forward";
    private static final String KEY_SPLASH_VIEWED = "splash_viewed";
    private static final String KEY_START_TEMPO_PLAYED = "start_tempo_played";
    private static final String KEY_APP_RATED = "app_rated";
    private static final String KEY_VIBRATE_ALLOWED = "vibrate_allowed";
    private static final String KEY_COIN_UPDATE_STATE = "coin_update_state";
    private static final String KEY_RESULT_UPDATED = "result_updated";
    private static final String KEY_SAVED_INVITE_CODE = "saved_invite_code";
    private static final String KEY_LAST_GAME_BROKEN = "last_game_broken";
    private static final String KEY_ROOM = "room";
    private static final String KEY_SEARCHING_FRIEND = "searching_friend";
    private static final String KEY_LAST_VERSION_CODE = "last_version_code";
    private static final String KEY_MAIN_SOUND = "main_sound";
    private static final String KEY_USER_TOWN = "user_town";
    private static final String KEY_LAST_DOWNLOADED_APK_NAME = "last_downloaded_apk_name";
    private static final String KEY_HAS_SAVED_CITIES = "has_saved_cities";
    private static final String KEY_RATE_DIALOG_COUNTER = "rate_dialog_counter";
    private static final String KEY_RATE_DIALOG_ENABLED = "rate_dialog_enabled";
    private static final String KEY_VISIT_COUNT = "visit_count";

    /** The rate dialog is due once this many random plays have been counted since the last one. */
    private static final int RATE_DIALOG_INTERVAL = 10;

    /**
     * Private so the class is only a holder of static methods and is never instantiated.
     */
    private AppPreferences() {
    }

    /**
     * Called on every access rather than cached; Android returns the same SharedPreferences object
     * for a name within a process, so all calls share one in-memory copy.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default comes back when the key is absent; reading a key that was stored with another
     * type makes getInt throw ClassCastException, so each key must keep a single type.
     */
    private static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    /**
     * Each write opens its own editor and applies it at once, so two calls are two separate
     * commits, and apply reports no disk failure to the caller.
     */
    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * String values have no default here: an absent key yields null, which each string getter
     * passes straight to its callers.
     */
    private static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /**
     * In SharedPreferences, putting null removes the key, so a later getString on it returns null
     * again.
     */
    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Removes every stored value. */
    public static void clearAll(Context context) {
        // The editor holds only the clear, so afterwards every getter returns its default, which
        // is true for the notification switches, vibration and the rate-dialog switch.
        prefs(context).edit().clear().apply();
    }

    // guest coins and score

    public static int getGuestCoin(Context context) {
        // A guest who has never earned coins reads 0.
        return getInt(context, KEY_GUEST_COIN, 0);
    }

    public static void addGuestCoin(Context context, String encodedAmount) {
        // The amount is decoded by NumberCodec.decodeNumber before it is added to the stored
        // balance; for example a stored 50 plus a word decoding to 20 stores 70. The sum is plain
        // int arithmetic, so it wraps past Integer.MAX_VALUE.
        putInt(context, KEY_GUEST_COIN, getGuestCoin(context) + NumberCodec.decodeNumber(encodedAmount));
    }

    public static void subtractGuestCoin(Context context, String encodedAmount) {
        // Decodes the word the same way and subtracts it with no lower bound: a stored 10 minus a
        // word decoding to 30 stores -20.
        putInt(context, KEY_GUEST_COIN, getGuestCoin(context) - NumberCodec.decodeNumber(encodedAmount));
    }

    public static int getGuestScore(Context context) {
        return getInt(context, KEY_GUEST_SCORE, 0);
    }

    public static void addGuestRate(Context context, String encodedAmount) {
        // Adds the decoded amount to the guest score key, the one getGuestScore reads, in the same
        // way addGuestCoin adds coins.
        putInt(context, KEY_GUEST_SCORE, getGuestScore(context) + NumberCodec.decodeNumber(encodedAmount));
    }

    // values from the splash response

    public static String getHelpCoinCount(Context context) {
        // Kept as the text the caller gave; null until a splash response has stored it.
        return getString(context, KEY_HELP_COIN_COUNT);
    }

    public static void setHelpCoinCount(Context context, String count) {
        putString(context, KEY_HELP_COIN_COUNT, count);
    }

    public static String getTimeHelpCoinCount(Context context) {
        return getString(context, KEY_TIME_HELP_COIN_COUNT);
    }

    public static void setTimeHelpCoinCount(Context context, String count) {
        putString(context, KEY_TIME_HELP_COIN_COUNT, count);
    }

    public static int getUltimateCoin(Context context) {
        // 0 until a cost has been stored.
        return getInt(context, KEY_ULTIMATE_COST, 0);
    }

    public static int getUltimateCost(Context context) {
        // Reads the same key as getUltimateCoin.
        return getUltimateCoin(context);
    }

    public static void setUltimateCoin(Context context, int cost) {
        putInt(context, KEY_ULTIMATE_COST, cost);
    }

    public static int getUltimateDurationSeconds(Context context) {
        return getInt(context, KEY_ULTIMATE_DURATION, 0);
    }

    public static int getUltimateRemainingSeconds(Context context) {
        // Returns the stored duration itself; no elapsed time is subtracted here.
        return getUltimateDurationSeconds(context);
    }

    public static void setUltimateDuration(Context context, int seconds) {
        putInt(context, KEY_ULTIMATE_DURATION, seconds);
    }

    public static String getSpecialPackagePrice(Context context) {
        return getString(context, KEY_SPECIAL_PACKAGE_PRICE);
    }

    public static void setSpecialPackagePrice(Context context, String priceJson) {
        // Stored as the JSON text it is given; parsing it is left to whoever reads it.
        putString(context, KEY_SPECIAL_PACKAGE_PRICE, priceJson);
    }

    public static String getDailyPrizePrice(Context context) {
        return getString(context, KEY_DAILY_PRIZE_PRICE);
    }

    public static void setDailyPrizePrice(Context context, String price) {
        putString(context, KEY_DAILY_PRIZE_PRICE, price);
    }

    /** Read without a context by a static field, so it uses the application's. */
    public static String getRewardVideoCoinCount() {
        return getString(NinjaApp.getAppContext(), KEY_REWARD_VIDEO_COIN_COUNT);
    }

    public static void setRewardVideoCoinCount(Context context, String count) {
        // Written with the caller's context but read with the application context; both open the
        // same file name, so they reach the same value.
        putString(context, KEY_REWARD_VIDEO_COIN_COUNT, count);
    }

    public static String getRandomCategories(Context context) {
        return getString(context, KEY_RANDOM_CATEGORIES);
    }

    public static void setRandomCategories(Context context, String ids) {
        // Stored as one string of ids; its format is set by the callers that write and read it.
        putString(context, KEY_RANDOM_CATEGORIES, ids);
    }

    // chat screens

    /** The user whose chat is open, or -1 when none is. */
    public static int getSnederId(Context context) {
        return getInt(context, KEY_OPEN_CHAT_USER_ID, -1);
    }

    public static void setSnederId(Context context, int userId) {
        // Storing -1 marks that no chat is open, matching the default getSnederId returns.
        putInt(context, KEY_OPEN_CHAT_USER_ID, userId);
    }

    public static void setOpenChatUserId(Context context, int userId) {
        // Writes the same key as setSnederId.
        setSnederId(context, userId);
    }

    public static boolean isChatDetailUp(Context context) {
        // False until a screen sets it. As with every flag here, a true value stays in the file
        // after the process ends until something writes false or clearAll runs.
        return getBoolean(context, KEY_CHAT_SCREEN_OPEN, false);
    }

    public static void setChatScreenOpen(Context context, boolean open) {
        putBoolean(context, KEY_CHAT_SCREEN_OPEN, open);
    }

    public static boolean isChatListUp(Context context) {
        return getBoolean(context, KEY_CHAT_LIST_OPEN, false);
    }

    public static void setChatListUp(Context context, boolean open) {
        putBoolean(context, KEY_CHAT_LIST_OPEN, open);
    }

    // game and connection flags

    public static boolean isInGameActivity(Context context) {
        return getBoolean(context, KEY_IN_GAME_ACTIVITY, false);
    }

    public static void setInGameActivity(Context context, boolean inGame) {
        putBoolean(context, KEY_IN_GAME_ACTIVITY, inGame);
    }

    public static int getSocketRetryCount(Context context) {
        // Stored as given; counting up and resetting are done by the callers, and 0 is read before
        // the first write.
        return getInt(context, KEY_SOCKET_RETRY_COUNT, 0);
    }

    public static void setSocketRetryCount(Context context, int count) {
        putInt(context, KEY_SOCKET_RETRY_COUNT, count);
    }

    public static int getReconnectCount(Context context) {
        return getInt(context, KEY_RECONNECT_COUNT, 0);
    }

    public static void setReconnectCount(Context context, int count) {
        putInt(context, KEY_RECONNECT_COUNT, count);
    }

    public static boolean isLastGameBroken(Context context) {
        // False until a game is marked broken, so a fresh install reads no broken game.
        return getBoolean(context, KEY_LAST_GAME_BROKEN, false);
    }

    public static void setLastGameBroken(Context context, boolean broken) {
        putBoolean(context, KEY_LAST_GAME_BROKEN, broken);
    }

    public static String getRoom(Context context) {
        return getString(context, KEY_ROOM);
    }

    public static void saveRoom(Context context, String roomId) {
        // Room ids are kept as text, null until one is saved.
        putString(context, KEY_ROOM, roomId);
    }

    public static void saveRoom(Context context, int roomId) {
        // Converts with String.valueOf, so saving 42 here and "42" above both read back as "42"
        // from getRoom.
        saveRoom(context, String.valueOf(roomId));
    }

    /** SearchFriendActivity's name for the game screens' flag, which lets the game socket connect. */
    public static void setForeground(Context context, boolean foreground) {
        setInGameActivity(context, foreground);
    }

    public static void setSearchingFriend(Context context, boolean searching) {
        // Stored under its own key, separate from the in-game flag that setForeground writes.
        putBoolean(context, KEY_SEARCHING_FRIEND, searching);
    }

    public static void setResultUpdated(Context context, boolean updated) {
        putBoolean(context, KEY_RESULT_UPDATED, updated);
    }

    /** 0 and 1 while a coin award is still being applied, 2 once it is. */
    public static int getHasCoinUpdated(Context context) {
        return getInt(context, KEY_COIN_UPDATE_STATE, 0);
    }

    public static int getGameAdShowCount(Context context) {
        // Read and written whole; any limit on how often an ad shows is applied by the callers.
        return getInt(context, KEY_GAME_AD_SHOW_COUNT, 0);
    }

    public static void setGameAdShowCount(Context context, int count) {
        putInt(context, KEY_GAME_AD_SHOW_COUNT, count);
    }

    public static boolean isVibrateAllowed(Context context) {
        // Vibration is allowed by default, so true is read until the user turns it off.
        return getBoolean(context, KEY_VIBRATE_ALLOWED, true);
    }

    public static void setVibrateAllowed(Context context, boolean allowed) {
        putBoolean(context, KEY_VIBRATE_ALLOWED, allowed);
    }

    // notification switches, all on until the user turns them off

    public static boolean isChatNotification(Context context) {
        // Each switch defaults to true, so a missing key counts as on.
        return getBoolean(context, KEY_CHAT_NOTIFICATION, true);
    }

    public static void setChatNotification(Context context, boolean enabled) {
        putBoolean(context, KEY_CHAT_NOTIFICATION, enabled);
    }

    public static boolean isFriendRequestNotification(Context context) {
        return getBoolean(context, KEY_FRIEND_REQUEST_NOTIFICATION, true);
    }

    public static void setFriendRequestNotification(Context context, boolean enabled) {
        putBoolean(context, KEY_FRIEND_REQUEST_NOTIFICATION, enabled);
    }

    public static boolean isVisitNotification(Context context) {
        return getBoolean(context, KEY_VISIT_NOTIFICATION, true);
    }

    public static void setVisitNotification(Context context, boolean enabled) {
        putBoolean(context, KEY_VISIT_NOTIFICATION, enabled);
    }

    public static boolean isDailyNotification(Context context) {
        return getBoolean(context, KEY_DAILY_NOTIFICATION, true);
    }

    public static void setDailyNotification(Context context, boolean enabled) {
        putBoolean(context, KEY_DAILY_NOTIFICATION, enabled);
    }

    // splash, home and one-time flags

    public static boolean isFirstLogin(Context context) {
        // Reads false when the key is absent, so a fresh install counts as not a first login.
        return getBoolean(context, KEY_FIRST_LOGIN, false);
    }

    /** Flipped by the splash on every start, so the home slider alternates its order. */
    public static boolean isSliderLoadFlag(Context context) {
        return getBoolean(context, KEY_SLIDER_ORDER_FORWARD, false);
    }

    public static boolean isSliderOrderForward(Context context) {
        // Reads the same key as isSliderLoadFlag.
        return isSliderLoadFlag(context);
    }

    public static void setSliderLoadFlag(Context context, boolean forward) {
        // The caller passes the negation of the current value to alternate the order: false on one
        // start, true on the next, then false again.
        putBoolean(context, KEY_SLIDER_ORDER_FORWARD, forward);
    }

    public static boolean isSplashViewed(Context context) {
        // False until set, so the first start after install or after clearAll counts as unseen.
        return getBoolean(context, KEY_SPLASH_VIEWED, false);
    }

    public static void setSplashViewed(Context context, boolean viewed) {
        putBoolean(context, KEY_SPLASH_VIEWED, viewed);
    }

    public static boolean isStartTempoPlayed(Context context) {
        return getBoolean(context, KEY_START_TEMPO_PLAYED, false);
    }

    public static void setStartTempoPlayed(Context context, boolean played) {
        putBoolean(context, KEY_START_TEMPO_PLAYED, played);
    }

    public static String getSaveInviteCode(Context context) {
        // Null when no code has been saved.
        return getString(context, KEY_SAVED_INVITE_CODE);
    }

    /** The invite code a guest enters before signing up; CompleteInfoDialog fills it in. */
    public static void setSaveInviteCode(Context context, String inviteCode) {
        putString(context, KEY_SAVED_INVITE_CODE, inviteCode);
    }

    public static int getLastVersionCode(Context context) {
        // 0 before any version code is stored, so any real version code is larger than the stored
        // one.
        return getInt(context, KEY_LAST_VERSION_CODE, 0);
    }

    public static void setLastVersionCode(Context context, int versionCode) {
        putInt(context, KEY_LAST_VERSION_CODE, versionCode);
    }

    public static void setMainSound(Context context, boolean enabled) {
        putBoolean(context, KEY_MAIN_SOUND, enabled);
    }

    public static boolean isMainSound(Context context) {
        // Defaults to false, so the main sound reads off until it is turned on.
        return getBoolean(context, KEY_MAIN_SOUND, false);
    }

    public static void setUserTown(Context context, boolean set) {
        // Stores only whether a town has been set, not the town itself.
        putBoolean(context, KEY_USER_TOWN, set);
    }

    public static void setLastDownloadedApkName(Context context, String name) {
        // The name is stored as given; passing null removes the key.
        putString(context, KEY_LAST_DOWNLOADED_APK_NAME, name);
    }

    public static boolean hasSavedCities(Context context) {
        // False until the cities are marked as saved.
        return getBoolean(context, KEY_HAS_SAVED_CITIES, false);
    }

    public static void setHasSavedCities(Context context, boolean saved) {
        putBoolean(context, KEY_HAS_SAVED_CITIES, saved);
    }

    // rating

    /** Whether the user has rated the app, here or as the server reports. */
    public static boolean isUserRate(Context context) {
        return getBoolean(context, KEY_APP_RATED, false);
    }

    public static void setUserRate(Context context, boolean rated) {
        putBoolean(context, KEY_APP_RATED, rated);
    }

    public static boolean isAppRated(Context context) {
        // Reads the same key as isUserRate.
        return isUserRate(context);
    }

    public static void setAppRated(Context context, boolean rated) {
        // Writes the same key as setUserRate.
        setUserRate(context, rated);
    }

    public static boolean isRateDialogEnabled(Context context) {
        // True by default, so the dialog can be offered until a caller turns it off.
        return getBoolean(context, KEY_RATE_DIALOG_ENABLED, true);
    }

    public static void setRateDialogEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_RATE_DIALOG_ENABLED, enabled);
    }

    public static int getRateDialogCounter(Context context) {
        return getInt(context, KEY_RATE_DIALOG_COUNTER, 0);
    }

    public static void setRateDialogCounter(Context context, int counter) {
        // The counter is stored as given; counting plays and resetting after the dialog are done
        // by the callers.
        putInt(context, KEY_RATE_DIALOG_COUNTER, counter);
    }

    public static boolean isRateDialogDue(Context context) {
        // Due once the counter reaches the interval or passes it: with an interval of 10, a count
        // of 9 gives false, and 10 or 12 give true. Reading does not reset it, so it stays due
        // until the counter is set lower.
        return getRateDialogCounter(context) >= RATE_DIALOG_INTERVAL;
    }

    public static int getVisitCount(Context context) {
        // 0 when no visit count has been stored.
        return getInt(context, KEY_VISIT_COUNT, 0);
    }

    public static void setVisitCount(Context context, int count) {
        putInt(context, KEY_VISIT_COUNT, count);
    }
}
