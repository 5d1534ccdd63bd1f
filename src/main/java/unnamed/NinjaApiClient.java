/*
 * Wraps Retrofit NinjaService proxies behind one method per server call; many calls add an auth
 * token read from the stored profile. Five static clients are built at class load, each bound to
 * its own base address. Each client holds two proxies: a default one with short timeouts that adds
 * only the app version header, and a long-timeout one that goes through the session interceptor
 * and wrapped HTTP client. Methods return nothing, and results arrive through the Retrofit
 * Callback. A few calls build a one-off adapter, and several encode their payloads with
 * NumberCodec before sending.
 */
package unnamed;

import android.text.TextUtils;

import ir.talbetro.ninjaquiz.model.RulesItem;
import ir.talbetro.ninjaquiz.model.db.CityModel;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.gcm.GcmMessage;
import ir.talbetro.ninjaquiz.model.rest.Achievements;
import ir.talbetro.ninjaquiz.model.rest.CoinResponse;
import ir.talbetro.ninjaquiz.model.rest.Conversations;
import ir.talbetro.ninjaquiz.model.rest.DailyPrizeResponse;
import ir.talbetro.ninjaquiz.model.rest.EnergyResponse;
import ir.talbetro.ninjaquiz.model.rest.FriendListResponse;
import ir.talbetro.ninjaquiz.model.rest.FriendRequestResponse;
import ir.talbetro.ninjaquiz.model.rest.GcmResponse;
import ir.talbetro.ninjaquiz.model.rest.GiftCodeResponse;
import ir.talbetro.ninjaquiz.model.rest.Hint;
import ir.talbetro.ninjaquiz.model.rest.LeagueResponse;
import ir.talbetro.ninjaquiz.model.rest.LoginResponse;
import ir.talbetro.ninjaquiz.model.rest.Message;
import ir.talbetro.ninjaquiz.model.rest.PulledMessage;
import ir.talbetro.ninjaquiz.model.rest.PurchaseResponse;
import ir.talbetro.ninjaquiz.model.rest.Question;
import ir.talbetro.ninjaquiz.model.rest.QuestionRankingResponse;
import ir.talbetro.ninjaquiz.model.rest.RandomAvatars;
import ir.talbetro.ninjaquiz.model.rest.RankingResponse;
import ir.talbetro.ninjaquiz.model.rest.ResultResponse;
import ir.talbetro.ninjaquiz.model.rest.SearchUserResponse;
import ir.talbetro.ninjaquiz.model.rest.ServerTime;
import ir.talbetro.ninjaquiz.model.rest.SplashResponse;
import ir.talbetro.ninjaquiz.model.rest.UltimateResponse;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.model.rest.WealthyRankingResponse;
import ir.talbetro.ninjaquiz.model.store.StoreItemsResponse;
import ir.talbetro.ninjaquiz.model.store.StoreResponse;
import ir.talbetro.ninjaquiz.model.store.UpdateStoreItemResponse;
import ir.talbetro.ninjaquiz.service.NinjaService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class NinjaApiClient {
    /**
     * Clients are built eagerly at class load, one per server address. Each accessor below returns
     * its stored object, so all callers share that client's two proxies.
     */
    private static final NinjaApiClient mainInstance = new NinjaApiClient(ServerAddress.of("http://gameserver.example/"));
    //static instance contain server url
    private static NinjaApiClient staticInstance = new NinjaApiClient(ServerAddress.of("http://gameserver.example/static"));
    private static NinjaApiClient fcmInstance = new NinjaApiClient(ServerAddress.of("https://fcm.googleapis.com"));
    private static NinjaApiClient timeInstance = new NinjaApiClient(ServerAddress.of("http://www.convert-unix-time.com"));
    private static NinjaApiClient portInstance = new NinjaApiClient(ServerAddress.of("http://gameserver.example:8000/"));
    /**
     * Fixed strings sent as request arguments. chatTag and playTag pick the user-info variant, the
     * three actions drive changeFriendshipStatus, and chatKind and koriTag pick the store item to
     * update.
     */
    private final String chatTag = "chat";
    private final String playTag = "play";
    private final String approveAction = "approve";
    private final String rejectAction = "reject";
    private final String blockAction = "block";
    private final String sentAction = "sent";
    private final String chatKind = "chat";
    private final String koriTag = "kori";
    private final String helpKind = "help";
    /**
     * Default proxy: 20 s connect and 15 s read timeouts, a plain OkClient, and the app version
     * header only.
     */
    private NinjaService service;
    /**
     * Long proxy: 80 s connect and 60 s read timeouts, routed through WrappedHttpClient and
     * SessionRequestInterceptor. It is used for registration, splash data, user info, purchases
     * and encoded result uploads.
     */
    private NinjaService longTimeoutService;

    private NinjaApiClient(String baseUrl) {
        // An empty address leaves both proxies null, and any method that goes through them would
        // then throw NullPointerException. Only checkAddressReachable and the two upload methods
        // build their own adapters.
        if (!TextUtils.isEmpty(baseUrl)) {
            service = buildDefaultAdapter(baseUrl, false).create(NinjaService.class);
            longTimeoutService = buildAdapter(baseUrl, 80 * 1000, 60 * 1000, true).create(NinjaService.class);
        }

    }

    public static NinjaApiClient getStaticInstance() {
        return staticInstance;
    }

    public static NinjaApiClient getFcmInstance() {
        return fcmInstance;
    }

    public static NinjaApiClient getTimeInstance() {
        return timeInstance;
    }

    public static NinjaApiClient getPortInstance() {
        return portInstance;
    }

    /**
     * Each call makes a new HTTP client and adapter, so the timeouts, given in milliseconds, apply
     * only to proxies created from this adapter. The session flag chooses both transport and
     * interceptor: WrappedHttpClient with SessionRequestInterceptor, or a bare OkClient with the
     * shared AppVersionInterceptor. ApiErrorHelper handles errors in both cases.
     */
    private static RestAdapter buildAdapter(String baseUrl, int connectTimeout, int readTimeout, boolean enableSession) {
        ConfigurableHttpClient okHttp4Weather = new ConfigurableHttpClient();
        okHttp4Weather.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        okHttp4Weather.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(baseUrl);
        builder.setErrorHandler(new ApiErrorHelper());
        if (enableSession) {
            builder.setClient(new WrappedHttpClient(new OkClient(okHttp4Weather)));
            builder.setRequestInterceptor(new SessionRequestInterceptor());
        } else {
            builder.setClient(new OkClient(okHttp4Weather));
            builder.setRequestInterceptor(AppVersionInterceptor.getInstance());
        }
        // BASIC keeps tokens and keys in headers and bodies out of the log
        return builder.setLogLevel(RestAdapter.LogLevel.BASIC).build();
    }

    /**
     * The header value is the version code and version name joined by '#', so code 42 and name 1.3
     * give 42#1.3. It is package-private so AppVersionInterceptor can call it.
     */
    static void addAppVersionHeader(RequestInterceptor.RequestFacade requestFacade) {
        requestFacade.addHeader("AppVersion", String.valueOf(AppUtils.getAppVersionCode() + "#" + AppUtils.getVersionName()));
    }

    /**
     * Shorter 20 s connect and 15 s read timeouts. The constructor uses this without a session for
     * the default proxy.
     */
    private static RestAdapter buildDefaultAdapter(String baseUrl, boolean enableSession) {
        return buildAdapter(baseUrl, 20 * 1000, 15 * 1000, enableSession);
    }

    public static NinjaApiClient getMainInstance() {
        return mainInstance;
    }

    /**
     * Reads the stored profile's token, which is the first argument of most authenticated calls.
     * Any exception during the lookup, such as a missing profile, is printed and the empty string
     * is returned, so the request is still sent.
     */
    private String getToken2() {
        String jwtKey = "";
        try {
            jwtKey = AppDatabaseHelper.getInstance().getProfile().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jwtKey;
    }

    /**
     * Same fallback as getToken2, but it reads the token without its prefix. Only the conversation
     * calls at the end of the class use it.
     */
    private String getTokenWithoutPrefix2() {
        String jwtKey = "";
        try {
            jwtKey = AppDatabaseHelper.getInstance().getProfile().getTokenWithoutPrefix();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jwtKey;
    }

    /**
     * Uses the long-timeout proxy and sends no token.
     */
    public void getCities(Callback<List<CityModel>> callback) {
        longTimeoutService.getCities(callback);
    }

    public void getCommonQuestions(Callback<List<RulesItem>> callback) {
        service.getCommonQuestion(callback);
    }

    public void getTimeStamp(Callback<ServerTime> callback) {
        service.getTimeStamp(getToken2(), callback);
    }

    /**
     * Long-timeout proxy; the stored token, user id and date string are passed through unchanged.
     */
    public void getSplashData(int uid, String date, Callback<SplashResponse> callback) {
        longTimeoutService.getSplashData(getToken2(), uid, date, callback);
    }

    /**
     * Takes the token from the given profile rather than the stored one, so the caller's profile
     * object decides which account is updated.
     */
    public void updateProfile(Profile profile, Callback<Object> callback) {
        service.updateProfile(
                profile.getToken()
                , profile.getId()
                , profile.getDisplayName()
                , profile.getSex()
                , profile.getAge()
                , profile.getGCMId()
                , profile.getStateCode()
                , profile.getTownName()
                , callback);
    }

    public void updateNotificationKeys(int userId, String gcmKey, Callback<Object> callback) {
        service.updateNotificationKeys(getToken2(), userId, gcmKey, callback);
    }

    /**
     * Always sends true for the rated flag, so this method cannot clear it.
     */
    public void updateHasRate(int userId, Callback<Object> callback) {
        service.updateHasRate(getToken2(), userId, true, callback);
    }

    public void updateAvatar(int userId, String base64Image, Callback<Object> callback) {
        service.updateAvatar(getToken2(), userId, base64Image, callback);
    }

    public void reportQuestion2(int questionId, File questionImage, Callback<Object> callback) {
        try {
            NinjaService service1 = buildAdapter(ServerAddress.of("http://gameserver.example/"), 80 * 1000, 15 * 1000, false).create(NinjaService.class);
            service1.reportQuestion(getToken2(), questionId, new TypedFile("image/*", questionImage), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getUserInfo(int searchUserId, Callback<UserSerializer> callback) {
        longTimeoutService.getUserInfo(getToken2(), searchUserId, callback);
    }

    /**
     * Uses the caller's token instead of the stored one and adds chatTag to pick the chat variant
     * of the lookup. getUserInfoForPlay does the same with playTag.
     */
    public void getUserInfoForChat(String jwtKey, int searchUserId, Callback<UserSerializer> callback) {
        longTimeoutService.getUserInfo(jwtKey, searchUserId, chatTag, callback);
    }

    public void getUserInfoForPlay(String jwtKey, int searchUserId, Callback<UserSerializer> callback) {
        longTimeoutService.getUserInfo(jwtKey, searchUserId, playTag, callback);
    }

    /**
     * Joins ids with '#' and drops the trailing separator, so [3, 17, 42] becomes 3#17#42. An
     * empty list sends an empty string, and a null list throws on iteration.
     */
    public void getUsersInfo(List<Integer> users_id, Callback<List<UserSerializer>> callback) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Integer userId : users_id)
            stringBuilder.append(String.valueOf(userId)).append('#');

        if (stringBuilder.length() > 0)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        longTimeoutService.getUsersInfo(getToken2(), stringBuilder.toString(), callback);
    }

    public void registerWithPhone(final String phoneNumber, String authToken, String registrationCode, String token,
                                  int userSex, int age, int stateCode, int townId,
                                  String mPhoneName, String androidVersion, String appVersion,
                                  String username, String referralCode,
                                  Callback<LoginResponse> callback) {
        // The proxy takes arguments in a different order from this method: the device fields come
        // before the numbers, and townId precedes stateCode. Keep both orders in step when
        // editing.
        longTimeoutService.registerWithPhone(
                phoneNumber, authToken, registrationCode, token,
                mPhoneName, androidVersion, appVersion,
                userSex, age, townId, stateCode,
                username, referralCode,
                callback);
    }

    public void registerWithGoogle(String googleUserName, String gmail, String imageUrl, String googleId, String authToken,
                                   String registrationCode, String token, int sex, int age, int cityId, int stateId,
                                   String cityName, String stateName, String gameUserName, String referralCode, String deviceModel, String deviceVersion,
                                   Callback<UserSerializer> callback) {
        // stateId is passed before cityId, the reverse of this method's parameter order.
        longTimeoutService.registerWithGoogle(googleUserName, gmail, imageUrl, googleId, authToken,
                registrationCode, token, sex, age, stateId, cityId,
                cityName, stateName, gameUserName, referralCode, deviceModel, deviceVersion,
                callback);
    }

    public void sendValidationCode(String phone, Callback<Object> callback) {
        service.sendValidationCode(phone, callback);
    }

    public void getRanking(Callback<RankingResponse> callback) {
        // The nulls fill the page, month and year slots that the overload at getMonthRanking(int,
        // int, int, …) passes explicitly.
        service.getRanking(getToken2(), null, null, null, callback);
    }

    public void getMonthRanking(Callback<RankingResponse> callback) {
        service.getMonthRanking(getToken2(), null, null, null, callback);
    }

    public void getQuestionsRanking(int questionsCount, Callback<QuestionRankingResponse> callback) {
        service.getQuestionsRanking(getToken2(), questionsCount, callback);
    }

    public void getWealthyRanking(int coinsCount, Callback<WealthyRankingResponse> callback) {
        service.getWealthyRanking(getToken2(), coinsCount, callback);
    }

    public void getLeagueRanking(int players, Callback<RankingResponse> callback) {
        service.getLeagueRanking(getToken2(), players, callback);
    }


    public void getMonthRanking(int page, int month, int year, Callback<RankingResponse> callback) {
        service.getMonthRanking(getToken2(), page, month, year, callback);
    }

    public void joinLeague(int gameId, Callback<LeagueResponse> callback) {
        service.joinLeague(getToken2(), gameId, callback);
    }

    public void checkUserJoinedLeague(int gameId, Callback<LeagueResponse> callback) {
        service.checkUserJoinedLeague(getToken2(), gameId, callback);
    }

    public void getRandomWords(Integer level, String gender, Callback<List<Question>> callback) {
        // Question fetches go through the long-timeout proxy.
        longTimeoutService.getRandomWords(getToken2(), level, gender, callback);
    }

    public void getMessages(Callback<ArrayList<PulledMessage>> callback) {
        service.getMessage(getToken2(), callback);
    }

    public void updateAppDate(String appUpdateDate, Callback<Object> callback) {
        longTimeoutService.updateAppDate(getToken2(), appUpdateDate, callback);
    }

    public void sendGcmChat(GcmMessage gcmMessagePacket, Callback<GcmResponse> callback) {
        // Sends a fixed authorization value and a JSON content type instead of the profile token.
        service.sendGcmChat("key=YOUR_FCM_SERVER_KEY", "application/json", gcmMessagePacket, callback);
    }

    public void sendEmail(String mTitle, String mContent, String email, Callback<Response> callback) {
        service.sendEmail(getToken2(), mTitle, mContent, email, callback);
    }

    public void logout(Callback<Response> callback) {
        service.logout(getToken2(), callback);
    }

    public void removeUser(Callback<Response> callback) {
        service.removeUser(getToken2(), callback);
    }

    public void getUserCoin(Callback<CoinResponse> callback) {
        service.getUserCoin(getToken2(), callback);
    }

    public void addUserCoin(String source, boolean isPlus, Callback<CoinResponse> callback) {

        // The profile lookup sits outside the try, so a missing profile throws out of this method.
        // Only encoding and sending failures are caught and logged, and in that case the callback
        // is never called.
        String email = AppDatabaseHelper.getInstance().getProfile().getEmail();

        try {
            // NumberCodec combines the email, source and sign into the one encoded string the
            // server receives.
            String time = NumberCodec.encodeWithSign(email, source, isPlus);
            longTimeoutService.addUserCoin(getToken2(), time, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("Base 64 encoding has an exception");
        }
    }

    public void getRandomPictures(Callback<List<RandomAvatars>> callback) {
        service.getRandomPictures(callback);
    }

    public void checkUserExists(String mobileNumber, Callback<Response> callback) {
        service.checkUserExists(mobileNumber, callback);
    }

    public void checkPurchase(String productId, String orderId, String purchaseToken, Callback<PurchaseResponse> callback) {
        // Always sends true as the last flag, on the long-timeout proxy.
        longTimeoutService.checkPurchase(getToken2(), productId, orderId, purchaseToken, true, callback);
    }

    /**
     * Static and synchronous. It builds a session-enabled adapter that uses the same millisecond
     * timeout for connect and read, then returns the Response on the calling thread, so it must be
     * called off the Android main thread.
     */
    public static Response checkAddressReachable(String serverIP, int timeout) {
        return buildAdapter(serverIP, timeout, timeout, true).create(NinjaService.class).pingAddress();

    }

    public void searchUser(String query, int fromIndex, int toIndex, Callback<SearchUserResponse> callback) {
        service.searchUser(getToken2(), query, fromIndex, toIndex, callback);
    }

    public void getRandomUsers(Callback<SearchUserResponse> callback) {
        service.randomUsers(callback);
    }

    public void getUserEnergy(Callback<EnergyResponse> callback) {
        service.getUserEnergy(getToken2(), callback);
    }

    public void addOneEnergy(String tag, int gameId, Callback<EnergyResponse> callback) {
        service.addOneEnergy(getToken2(), tag, gameId, callback);
    }

    public void ultimatePlay(Callback<UltimateResponse> callback) {
        service.ultimatePlay(getToken2(), callback);
    }

    public void redeemGiftCode(String giftCode, Callback<GiftCodeResponse> callback) {
        service.giftCode(getToken2(), giftCode, callback);
    }

    public void getHints(Callback<List<Hint>> callback) {
        service.getHints(callback);
    }

    public void addDailyPrize(String userId, String gifNameAndID, boolean publish, Callback<DailyPrizeResponse> callback) {
        service.addDailyPrize(getToken2(), userId, gifNameAndID, publish, callback);
    }

    public void getFriendRequests(Callback<List<UserSerializer>> callback) {
        // The second argument is always null here.
        service.getFriendRequests(getToken2(), null, callback);
    }

    public void sendFriendRequest(int userId, String game_name, Callback<FriendRequestResponse> callback) {
        service.sendFriendRequest(getToken2(), userId, game_name, callback);
    }

    public void getFriendsList(int listSize, int offset, Callback<FriendListResponse> callback) {
        service.getFriendsList(getToken2(), listSize, offset, callback);
    }

    /**
     * Approve, reject and block share one endpoint and differ only in the action string. Delete
     * and unblock use their own endpoints.
     */
    public void approveFriendship(int friendshipId, Callback<FriendRequestResponse> callback) {
        service.changeFriendshipStatus(getToken2(), friendshipId, approveAction, callback);
    }

    public void rejectFriendship(int friendshipId, Callback<FriendRequestResponse> callback) {
        service.changeFriendshipStatus(getToken2(), friendshipId, rejectAction, callback);
    }

    public void blockFriend(int friendshipId, Callback<FriendRequestResponse> callback) {
        service.changeFriendshipStatus(getToken2(), friendshipId, blockAction, callback);
    }

    public void deleteFriend(int friendshipId, Callback<FriendRequestResponse> callback) {
        service.deleteFriend(getToken2(), friendshipId, callback);
    }

    public void getBlockList(int listSize, int offset, Callback<FriendListResponse> callback) {
        service.getBlockList(getToken2(), listSize, offset, callback);
    }

    public void unBlockFriend(int friendshipId, Callback<FriendRequestResponse> callback) {
        service.unBlockFriend(getToken2(), friendshipId, callback);
    }

    public void updateGameResult(int round, int gameId, String playerAnswer, boolean playerResult, String opponentAnswer, boolean opponentResult, String gameWinner, String mode, Callback<ResultResponse> callback) {
        // The email is read before the try, so a missing profile propagates. The player's answer
        // is encoded with the round index and the opponent's with a sign. If encoding or sending
        // throws, the callback gets failure with a null error, so failure handlers must accept
        // null.
        String email = AppDatabaseHelper.getInstance().getProfile().getEmail();
        try {
            String b = NumberCodec.encodeWithIndex(email, round, playerAnswer, playerResult);
            String time = NumberCodec.encodeWithSign(email, opponentAnswer, opponentResult);
            longTimeoutService.updateGameResult(getToken2(), gameId, b, time, gameWinner, mode, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.failure(null);
        }
    }

    public void updateRate(int round, String answer, boolean result, Callback<ResultResponse> callback) {
        // Uses the same encoding as the player half of updateGameResult and the same null-error
        // failure path.
        String email = AppDatabaseHelper.getInstance().getProfile().getEmail();
        try {
            String b = NumberCodec.encodeWithIndex(email, round, answer, result);
            longTimeoutService.updateRate(getToken2(), b, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) callback.failure(null);
        }
    }

    public void getStoreItems(Callback<StoreItemsResponse> callback) {
        service.getStoreItem(callback);
    }

    public void buyStoreItem(int shopId, Callback<StoreResponse> callback) {
        service.buyStoreItem(getToken2(), shopId, callback);
    }

    public void updateChatStoreItem(Callback<UpdateStoreItemResponse> callback) {
        // Both store updates share one endpoint; chatKind here and koriTag below select the item.
        service.updateStoreItem(getToken2(), chatKind, callback);
    }

    public void updateKoriStoreItem(Callback<UpdateStoreItemResponse> callback) {
        service.updateStoreItem(getToken2(), koriTag, callback);
    }

    public void sendExceptions(String exception, String method, String characteristics, Callback<Object> callback) {
        // The proxy receives method before exception, the reverse of this method's parameter
        // order.
        service.sendExceptions(getToken2(), method, exception, characteristics, callback);
    }

    public void saveFailedPurchase(String productId, String purchaseToken, Callback<Object> callback) {
        // purchaseToken is sent before productId, swapping this method's parameter order.
        service.saveFailedPurchase(getToken2(), purchaseToken, productId, callback);
    }

    public void getUnixTime(Callback<ServerTime> callback) {
        // Sends the literal now and no token.
        service.getUnixTime("now", callback);
    }

    /**
     * Like reportQuestion2, it builds its own 80 s/15 s adapter without a session and only prints
     * exceptions. A null image passes null for the file part instead of a TypedFile.
     */
    public void sendQuestion2(int userId, File questionImage, String questionTitle, String answerA, String answerB, String answerC, String answerD, Callback<Object> callback) {
        try {
            NinjaService service1 = buildAdapter(ServerAddress.of("http://gameserver.example/"), 80 * 1000, 15 * 1000, false).create(NinjaService.class);
            if (questionImage != null) {
                service1.sendQuestion(getToken2(), userId, new TypedFile("image/*", questionImage), questionTitle, answerA, answerB, answerC, answerD, callback);
            } else {
                service1.sendQuestion(getToken2(), userId, null, questionTitle, answerA, answerB, answerC, answerD, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAllAchievements(Integer achievementType, Callback<List<Achievements>> callback) {
        service.getAllAchievements(getToken2(), achievementType, callback);
    }

    public void setNickName(int nickNameId, Callback<Response> callback) {
        service.setNickName(getToken2(), nickNameId, callback);
    }

    public void getUserConversations(int userId, Callback<List<Conversations>> callback) {
        // The conversation calls send the unprefixed token from getTokenWithoutPrefix2 rather than
        // getToken2.
        service.getUserConversations(getTokenWithoutPrefix2(), userId, callback);
    }

    public void updateUserConversations(String friendshipId, String playerId, Callback<Object> callback) {
        service.updateUserConversations(getTokenWithoutPrefix2(), friendshipId, playerId, callback);
    }

    public void getConversationMessages(int chatId, int from, Callback<List<Message>> callback) {
        service.getConversationMessages(getTokenWithoutPrefix2(), chatId, from, callback);
    }

    public void deleteUserConversations(int chatId, Callback<Object> callback) {
        service.deleteUserConversations(getTokenWithoutPrefix2(), chatId, callback);
    }

    public void deleteConversation(String chatId, Callback<Object> callback) {
        service.deleteConversation(getTokenWithoutPrefix2(), chatId, callback);
    }

}
