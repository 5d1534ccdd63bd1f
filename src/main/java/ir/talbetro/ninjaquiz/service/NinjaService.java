/*
 * Declares the HTTP calls the app makes as a Retrofit 1 interface, which a RestAdapter turns into
 * a working client at runtime. Each method pairs an annotation giving the verb and path with
 * parameters that Retrofit places in a header, the query string, the path, a form-encoded body or
 * a multipart body. The trailing Callback receives the decoded response, or a failure, once the
 * request finishes. Many calls take the caller's token and send it unchanged as the Authorization
 * header, while some send none at all. Several paths serve more than one method, told apart only
 * by verb or by which fields are sent.
 */
package ir.talbetro.ninjaquiz.service;

import ir.talbetro.ninjaquiz.model.RulesItem;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.model.db.CityModel;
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
import ir.talbetro.ninjaquiz.model.rest.GoogleProfile;
import ir.talbetro.ninjaquiz.model.rest.Hint;
import ir.talbetro.ninjaquiz.model.rest.ImageResponse;
import ir.talbetro.ninjaquiz.model.rest.InvantionSerializer;
import ir.talbetro.ninjaquiz.model.rest.LastFriendRequestResponse;
import ir.talbetro.ninjaquiz.model.rest.LeagueResponse;
import ir.talbetro.ninjaquiz.model.rest.LoginResponse;
import ir.talbetro.ninjaquiz.model.rest.LostPasswordResponse;
import ir.talbetro.ninjaquiz.model.rest.Message;
import ir.talbetro.ninjaquiz.model.rest.PulledMessage;
import ir.talbetro.ninjaquiz.model.rest.PurchaseResponse;
import ir.talbetro.ninjaquiz.model.rest.Question;
import ir.talbetro.ninjaquiz.model.rest.QuestionRankingResponse;
import ir.talbetro.ninjaquiz.model.rest.RandomAvatars;
import ir.talbetro.ninjaquiz.model.rest.RankingResponse;
import ir.talbetro.ninjaquiz.model.rest.ResultResponse;
import ir.talbetro.ninjaquiz.model.rest.SearchUserResponse;
import ir.talbetro.ninjaquiz.model.rest.SendMessageResponse;
import ir.talbetro.ninjaquiz.model.rest.ServerTime;
import ir.talbetro.ninjaquiz.model.rest.SplashResponse;
import ir.talbetro.ninjaquiz.model.rest.UltimateResponse;
import ir.talbetro.ninjaquiz.model.rest.UploadPhotoResponse;
import ir.talbetro.ninjaquiz.model.rest.UserPicture;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.model.rest.WealthyRankingResponse;
import ir.talbetro.ninjaquiz.model.store.StoreItemsResponse;
import ir.talbetro.ninjaquiz.model.store.StoreResponse;
import ir.talbetro.ninjaquiz.model.store.UpdateStoreItemResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * Only pingAddress returns a value directly. Every other method returns void and hands its result
 * to the Callback in last position, so the call returns at once and the response has not arrived
 * yet. Paths start with a slash and are appended to the endpoint the RestAdapter was built with.
 */
public interface NinjaService {

    /**
     * Sends no Authorization header, so the category list can be fetched before any token exists.
     */
    @GET("/rest_api/category/")
    public void getCategories(
            Callback<List<Category>> cb
    );

    /**
     * Also unauthenticated; the converter decodes the JSON array reply into a list of Hint.
     */
    @GET("/rest_api/user/hint/")
    public void getHints(
            Callback<List<Hint>> cb
    );

    @GET("/rest_api/rand_question/")
    public void getRandomWords(
            @Header("Authorization") String token,
            @Query("category_id") Integer categoryId,
            @Query("room_id") String roomId,
            Callback<List<Question>> cb
    );

    // userinfo
    @GET("/rest_api/user/{id}/")
    public void getUserInfo(
            @Header("Authorization") String token,
            @Path("id") int userId,
            Callback<UserSerializer> cb
    );

    // userinfo
    @GET("/rest_api/user/{id}/")
    public void getUserInfo(
            @Header("Authorization") String token,
            @Path("id") int userId,
            @Query("scope") String s,
            Callback<UserSerializer> cb
    );

    /**
     * Reads the balance with GET, while addUserCoin posts to the same path. Both decode
     * CoinResponse, so one handler type serves either call.
     */
    @GET("/rest_api/user/co/")
    public void getUserCoin(
            @Header("Authorization") String token,
            Callback<CoinResponse> response
    );

    /**
     * m travels in the form-encoded body; a null m is left out of the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/co/")
    public void addUserCoin(
            @Header("Authorization") String token,
            @Field("m") String m,
            Callback<CoinResponse> response
    );

    /**
     * Same read and post pairing as the coin calls: GET here, POST in addOneEnergy, both decoding
     * EnergyResponse.
     */
    @GET("/rest_api/user/energy/")
    public void getUserEnergy(
            @Header("Authorization") String token,
            Callback<EnergyResponse> response
    );

    /**
     * count is a primitive int, so it is always in the form body; pay_type is a String and is
     * dropped when null.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/energy/")
    public void addOneEnergy(
            @Header("Authorization") String token,
            @Field("pay_type") String m,
            @Field("count") int count,
            Callback<EnergyResponse> response
    );

    /**
     * leagueId is primitive, so every request carries a league value; getRanking's paging
     * parameters are not sent here.
     */
    @GET("/rest_api/user/league_ranks/")
    public void getLeagueRanking(
            @Header("Authorization") String token,
            @Query("league") int leagueId,
            Callback<RankingResponse> response
    );

    /**
     * Integer parameters let a caller leave out number, up or down by passing null. For example,
     * getRanking(token, 2, null, null, cb) requests /rest_api/user/ranks/?number=2 and nothing
     * more.
     */
    @GET("/rest_api/user/ranks/")
    public void getRanking(
            @Header("Authorization") String token,
            @Query("number") Integer pageNumber,
            @Query("up") Integer parseInt,
            @Query("down") Integer parseInt1,
            Callback<RankingResponse> response
    );

    /**
     * Takes only the number paging parameter, with no up or down, and decodes into its own
     * response type.
     */
    @GET("/rest_api/user/questions_ranks/")
    public void getQuestionsRanking(
            @Header("Authorization") String token,
            @Query("number") Integer page,
            Callback<QuestionRankingResponse> response
    );

    /**
     * Same single number parameter as getQuestionsRanking; only the path and the response type
     * differ.
     */
    @GET("/rest_api/user/wealthy_ranks/")
    public void getWealthyRanking(
            @Header("Authorization") String token,
            @Query("number") Integer page,
            Callback<WealthyRankingResponse> response
    );

    /**
     * Same three query parameters and response type as getRanking against the monthly path, so the
     * null-omission rule applies to number, up and down.
     */
    @GET("/rest_api/user/monthly_ranks/")
    public void getMonthRanking(
            @Header("Authorization") String token,
            @Query("number") Integer page,
            @Query("up") Integer parseInt,
            @Query("down") Integer parseInt1,
            Callback<RankingResponse> response
    );


    /**
     * user_ids travels as one query value, so the caller must join the ids itself in the format
     * the server accepts. Retrofit only URL-encodes the string.
     */
    @GET("/rest_api/user/get_list_user/")
    public void getUsersInfo(
            @Header("Authorization") String token,
            @Query(value = "user_ids") String string,
            Callback<List<UserSerializer>> cb
    );


    // invantions
    @Multipart
    @POST("/rest_api/user/invitation_list/")
    public void get_invantion_list(
            @Part("user") int id,
            @Part("limit") int limit,
            Callback<InvantionSerializer> cb
    );

    /**
     * Unauthenticated; username and password go in the form body rather than the URL.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/login/")
    public void login(
            @Field("username") String username,
            @Field("password") String password,
            Callback<LoginResponse> response
    );

    /**
     * Every int field is primitive and always sent. Each String field, such as invited_by or
     * avatar_link, is omitted from the body when null, so a caller can leave an optional value out
     * by passing null.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/create/")
    public void registerWithGoogle(
            @Field("username") String username,
            @Field("g_token") String g_token,
            @Field("first_name") String first_name,
            @Field("last_name") String last_name,
            @Field("state") String state,
            @Field("town") String city,
            @Field("coordinate") String coordinates,
            @Field("sex") int sex,
            @Field("age") int age,

            @Field("rate") int rate,
            @Field("coin") int coin,
            @Field("nick_name") String nickname,
            @Field("avatar_link") String avatar_link,

            @Field("g_user_id") String g_user_id,
            @Field("invited_by") String invited_by,
            @Field("app_data") String app_data,
            @Field("version_name") String version_name,
            Callback<UserSerializer> response
    );

    /**
     * Callback<Response> delivers the raw response without converting its body, so the callback
     * sees status and headers and must read the body itself if it needs it.
     */
    @GET("/rest_api/user/logout/")
    public void logout(
            @Header("Authorization") String token,
            Callback<Response> response
    );

    /**
     * Like logout, a GET that carries only the token and delivers the raw Response.
     */
    @GET("/rest_api/user/remove_user/")
    public void removeUser(
            @Header("Authorization") String token,
            Callback<Response> response
    );

    /**
     * Callback<Object> means the converter decodes the body into an untyped Object, so the
     * callback has no typed fields to read.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/failed_purchase/")
    public void saveFailedPurchase(

            @Header("Authorization") String token,
            @Field("description") String description,
            @Field("package_name") String package_name,
            Callback<Object> response
    );

    /**
     * The log text goes in the form body, so its length is not bound by URL limits.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/save_logs/")
    public void savelogs(
            @Header("Authorization") String token,
            @Field("log") String log,
            Callback<Object> response
    );

    /**
     * updateGameResult and updateRate post to the same path. This one also sends enemy_id, which
     * is always present, plus the c, a and g fields; updateRate sends r alone. Both decode
     * ResultResponse.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/result/")
    public void updateGameResult(
            @Header("Authorization") String token,
            @Field("enemy_id") int enemyId,
            @Field("r") String r,
            @Field("c") String c,
            @Field("a") String a,
            @Field("g") String g,
            Callback<ResultResponse> response
    );

    @FormUrlEncoded
    @POST("/rest_api/user/result/")
    public void updateRate(
            @Header("Authorization") String token,
            @Field("r") String r,
            Callback<ResultResponse> response
    );

    /**
     * receiver_id is primitive and always sent; chat_data is dropped from the body when null.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/send_gcm_message/")
    public void sendChat(
            @Header("Authorization") String token,
            @Field("receiver_id") int id,
            @Field("chat_data") String chat_data,
            Callback<SendMessageResponse> response
    );


    /**
     * A GET carrying only the token; the reply array is decoded into an ArrayList of
     * PulledMessage.
     */
    @GET("/rest_api/user/new_messages/")
    public void getMessage(
            @Header("Authorization") String token,
            Callback<ArrayList<PulledMessage>> response
    );

    /**
     * Carries only the token; all input comes from the server side of the session.
     */
    @GET("/rest_api/user/ultimate_play/")
    public void ultimatePlay(
        @Header("Authorization") String token,
        Callback<UltimateResponse> response
    );

    @Multipart
    @POST("/rest_api/question/send/")
    public void sendQuestion(
            @Header("Authorization") String token,
            @Part("category") int categoryId,
            @Part("image") TypedFile file,
            @Part("title") String question,
            @Part("answer_one") String answerOne,
            @Part("answer_two") String answerTwo,
            @Part("answer_three") String answerThree,
            @Part("answer_four") String answerFour,
            Callback<Object> response
    );

    /**
     * Same multipart rules as sendQuestion: question_id is always present, and the image part is
     * left out when file is null.
     */
    @Multipart
    @POST("/rest_api/question/report/")
    public void reportQuestion(
            @Header("Authorization") String token,
            @Part("question_id") int questionId,
            @Part("image") TypedFile file,
            Callback<Object> response
    );

    /**
     * count and page_number are primitive ints and always sent, so a caller must pick both; word
     * is dropped from the query when null.
     */
    @GET("/rest_api/user/search_names/")
    public void searchUser(
            @Header("Authorization") String token,
            @Query("word") String word,
            @Query("count") int count,
            @Query("page_number") int page_number,
            Callback<SearchUserResponse> response
    );

    /**
     * body, title and version are separate form fields, and each is left out when its value is
     * null.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/get_exceptions/")
    public void sendExceptions(
            @Header("Authorization") String token,
            @Field("body") String body,
            @Field("title") String title,
            @Field("version") String versionName,
            Callback<Object> response
    );




    // Payments Section
    @FormUrlEncoded
    @POST("/rest_api/user/check_purchase/")
    public void checkPurchase(
            @Header("Authorization") String token,
            @Field("package_name") String package_name,
            @Field("product_id") String product_id,
            @Field("purchase_token") String purchase_token,
            @Field("immediate") boolean is_subscription,
            Callback<PurchaseResponse> response
    );


    /**
     * getFriendsList and getBlockList take the same paging query and decode the same
     * FriendListResponse, so one list handler fits both.
     */
    @GET("/rest_api/user/friend/")
    public void getFriendsList(
            @Header("Authorization") String token,
            @Query("page_number") int page_number,
            @Query("count") int count,
            Callback<FriendListResponse> response
    );


    /**
     * Reads the block list with GET; unBlockFriend removes entries from this same path with
     * DELETE.
     */
    @GET("/rest_api/user/block/")
    public void getBlockList(
            @Header("Authorization") String token,
            @Query("page_number") int page_number,
            @Query("count") int count,
            Callback<FriendListResponse> response
    );



    /**
     * POSTs to the path that getFriendRequests reads with GET. to_user is always sent, and
     * invitation_msg is dropped when null.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/friend_request/")
    public void sendFriendRequest(
            @Header("Authorization") String token,
            @Field("to_user") int user_id,
            @Field("invitation_msg") String message,
            Callback<FriendRequestResponse> response
    );

    /**
     * type is sent unchanged as a query value, and a null type leaves the parameter out.
     */
    @GET("/rest_api/user/friend_request/")
    public void getFriendRequests(
            @Header("Authorization") String token,
            @Query("type") String type,
            Callback<List<UserSerializer>> response
    );

    /**
     * A GET carrying only the token; the reply is decoded as a list, not as a single object.
     */
    @GET("/rest_api/user/last_friend_request/")
    public void getLastFriendRequest(
            @Header("Authorization") String token,
            Callback<List<LastFriendRequestResponse>> response
    );

    /**
     * status is passed as given. deleteFriend works on this same path with DELETE and a query
     * parameter instead of a posted status.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/friend/")
    public void changeFriendshipStatus(
            @Header("Authorization") String token,
            @Field("friend_id") int friend_id,
            @Field("status") String status,
            Callback<FriendRequestResponse> response
    );

    /**
     * reported_user is always sent, and img_url is dropped from the body when null.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/report/")
    public void reportUser(
            @Header("Authorization") String token,
            @Field("reported_user") int user_id,
            @Field("img_url") String cheat_report,
            Callback<Object> response
    );




    /**
     * A Retrofit 1 DELETE carries no body, which is why friend_id travels in the query here, in
     * unBlockFriend and in deleteUserPicture.
     */
    @DELETE("/rest_api/user/friend/")
    public void deleteFriend(
            @Header("Authorization") String token,
            @Query("friend_id") int friend_id,
            Callback<FriendRequestResponse> response
    );

    /**
     * Mirrors deleteFriend against the block path, with the same query parameter and response
     * type.
     */
    @DELETE("/rest_api/user/block/")
    public void unBlockFriend(
        @Header("Authorization") String token,
        @Query("friend_id") int friend_id,
        Callback<FriendRequestResponse> response
    );

    /**
     * Overload that adds a user_id query parameter; Java picks it over the token-only version by
     * argument count.
     */
    @GET("/rest_api/user/pictures/")
    public void getUserPictures(
            @Header("Authorization") String token,
            @Query("user_id") int userId,
            Callback<ImageResponse> response
    );

    /**
     * Sends no user_id at all, so the server alone decides whose pictures come back.
     */
    @GET("/rest_api/user/pictures/")
    public void getUserPictures(
            @Header("Authorization") String token,
            Callback<ImageResponse> response
    );

    /**
     * deletePhoto is a primitive and always goes as its own part; a null picture leaves out only
     * the file part.
     */
    @Multipart
    @POST("/rest_api/user/pictures/")
    public void uploadUserPicture(
            @Header("Authorization") String token,
            @Part("user_picture") TypedFile picture,
            @Part("delete_photo") boolean deletePhoto,
            Callback<UploadPhotoResponse> response
    );

    /**
     * No Authorization header is sent; extra is the only value that reaches the server.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/add_subscribe/")
    public void sendSubscriptionStatus(
            @Field("extra") String extra,
            Callback<Object> response
    );

    /**
     * Unauthenticated and takes no parameters; it decodes into the same SearchUserResponse as
     * searchUser.
     */
    @GET("/rest_api/user/random_users/")
    public void randomUsers(
            Callback<SearchUserResponse> response
    );

    /**
     * picture_id is primitive and always sent.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/set_primary_picture/")
    public void setDefaultPicture(
            @Header("Authorization") String token,
            @Field("picture_id") int pictureId,
            Callback<Object> response
    );

    /**
     * userId is boxed, so passing null drops user_id from the query.
     */
    @GET("/rest_api/user/achievement/")
    public void getAllAchievements(
            @Header("Authorization") String token,
            @Query("user_id") Integer userId,
            Callback<List<Achievements>> response
    );


    /**
     * Unlike the other DELETE calls, the reply is decoded as a list of UserPicture.
     */
    @DELETE("/rest_api/user/pictures/")
    public void deleteUserPicture(
            @Header("Authorization") String token,
            @Query("id") int id,
            Callback<List<UserPicture>> response
    );

    /**
     * Unauthenticated GET with no parameters.
     */
    @GET("/rest_api/user/last/")
    public void getRandomPictures(Callback<List<RandomAvatars>> response);

    /**
     * The only blocking call: it runs on the calling thread, returns the raw Response, and reports
     * network or HTTP failures by throwing RetrofitError instead of calling back. The caller must
     * be on a thread that may block.
     */
    @GET("/")
    public Response pingAddress();

    /**
     * Several methods PUT form fields to /rest_api/user/{id}/, each with a different subset. This
     * overload sends the full profile, the other updateProfile only state and town, and
     * updateAvatar, updateHasRate, updateNotificationKeys and updateNickName one field each.
     * Fields that are not sent are absent from the body.
     */
    @FormUrlEncoded
    @PUT("/rest_api/user/{id}/")
    public void updateProfile(
            @Header("Authorization") String token,
            @Path("id") int id,
            @Field("full_name") String full_name,
            @Field("sex") int sex,
            @Field("age") int age,
            @Field("gcid") String gcid,
            @Field("state") String state,
            @Field("town") String city,
            Callback<Object> response
    );

    /**
     * Delivers the raw Response, so the outcome is read from its status rather than from a decoded
     * body.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/check_username/")
    public void checkUserExists(
            @Field("username") String username,
            Callback<Response> response
    );

    /**
     * Unauthenticated; only the username is sent.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/lost_pass/")
    public void lostPassword(
            @Field("username") String username,
            Callback<LostPasswordResponse> response
    );


    /**
     * Unauthenticated like login, and decodes into the same LoginResponse. sex, age, rate and coin
     * are ints and always sent, while null String fields such as invited_by are left out.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/verified_register/")
    public void registerWithPhone(
            @Field("validation_Code") String validation_code,
            @Field("username") String username,
            @Field("phone") String phone,
            @Field("first_name") String first_name,
            @Field("app_data") String app_data,
            @Field("state") String state,
            @Field("town") String city,
            @Field("sex") int sex,
            @Field("age") int age,
            @Field("rate") int rate,
            @Field("coin") int coin,
            @Field("version_name") String version_name,
            @Field("invited_by") String invited_by,
            Callback<LoginResponse> response
    );

    /**
     * Sends avatar_link alone on the shared user PUT path.
     */
    @FormUrlEncoded
    @PUT("/rest_api/user/{id}/")
    public void updateAvatar(
            @Header("Authorization") String token,
            @Path("id") int id,
            @Field("avatar_link") String avatar_link,
            Callback<Object> response
    );


    /**
     * Fetches a JSON file with no token, resolved against the adapter endpoint like any other
     * path.
     */
    @GET("/cities.json")
    public void getCities(
            Callback<List<CityModel>> response
    );

    /**
     * Same pattern as getCities: a token-free GET of a JSON file decoded into a list.
     */
    @GET("/commonQuestions.json")
    public void getCommonQuestion(
            Callback<List<RulesItem>> response
    );


    /**
     * has_rate is a primitive boolean, so it is always sent as the text true or false.
     */
    @FormUrlEncoded
    @PUT("/rest_api/user/{id}/")
    public void updateHasRate(
            @Header("Authorization") String token,
            @Path("id") int id,
            @Field("has_rate") boolean has_rate,
            Callback<Object> response
    );

    /**
     * Narrower overload of updateProfile; it is chosen by its shorter argument list and sends only
     * state and town.
     */
    @FormUrlEncoded
    @PUT("/rest_api/user/{id}/")
    public void updateProfile(
            @Header("Authorization") String token,
            @Path("id") int id,
            @Field("state") String state,
            @Field("town") String city,
            Callback<Object> response
    );

    /**
     * Sends gcid alone; the full updateProfile also carries gcid among its other fields.
     */
    @FormUrlEncoded
    @PUT("/rest_api/user/{id}/")
    public void updateNotificationKeys(
            @Header("Authorization") String token,
            @Path("id") int id,
            @Field("gcid") String gcid,
            Callback<Object> response
    );

    /**
     * Decodes the same ServerTime type as getUnixTime, though it is authenticated and hits a
     * different path.
     */
    @GET("/rest_api/user/timestamp/")
    public void getTimeStamp(
            @Header("Authorization") String token,
            Callback<ServerTime> response
    );

    /**
     * The code goes URL-encoded in the query, and a null code drops the parameter.
     */
    @GET("/rest_api/user/gift_code/")
    public void giftCode(
            @Header("Authorization") String token,
            @Query("gift_code") String gift_code,
            Callback<GiftCodeResponse> response
    );

    /**
     * item is the only form field, and it is dropped when null.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/update_item/")
    public void updateStoreItem(
            @Header("Authorization") String token,
            @Field("item") String item_name,
            Callback<UpdateStoreItemResponse> response
    );

    /**
     * Sends nick_name alone on the shared user PUT path.
     */
    @FormUrlEncoded
    @PUT("/rest_api/user/{id}/")
    public void updateNickName(
            @Header("Authorization") String token,
            @Path("id") int id,
            @Field("nick_name") String nickname,
            Callback<Object> response
    );

    /**
     * Unauthenticated; the number travels in the form body.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/send_validation_code/")
    public void sendValidationCode(
            @Field("phone_num") String phone,
            Callback<Object> response
    );

    /**
     * Delivers the raw Response, like logout; null subject, description or extra_data fields are
     * left out.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/contact/")
    public void sendEmail(
            @Header("Authorization") String token,
            @Field("subject") String subject,
            @Field("description") String description,
            @Field("extra_data") String extra_data,
        Callback<Response> response
    );

    /**
     * time is primitive and always sent; info_key is dropped when null.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/splash/")
    public void getSplashData(
            @Header("Authorization") String token,
            @Field("time") int time,
            @Field("info_key") String key,
            Callback<SplashResponse> response
    );

    /**
     * item_id is primitive and always sent.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/buy_item/")
    public void buyStoreItem(
            @Header("Authorization") String token,
            @Field("item_id") int id,
            Callback<StoreResponse> response
    );

    /**
     * Unauthenticated GET with no parameters.
     */
    @GET("/rest_api/user/get_store/")
    public void getStoreItem(
            Callback<StoreItemsResponse> response
    );

    /**
     * Token-free GET on /api with timestamp in the query, decoded into the same ServerTime as
     * getTimeStamp.
     */
    @GET("/api")
    public void getUnixTime(
            @Query("timestamp") String timestamp,
            Callback<ServerTime> response
    );

    /**
     * permium is a primitive boolean and always sent; type and value are dropped when null.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/daily_prize/")
    public void addDailyPrize(
            @Header("Authorization") String token,
            @Field("type") String type,
            @Field("value") String value,
            @Field("permium") boolean permium,
            Callback<DailyPrizeResponse> response
    );

    /**
     * POSTs the id to the path that getAllAchievements reads with GET, and delivers the raw
     * Response.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/achievement/")
    public void setNickName(
        @Header("Authorization") String token,
        @Field("id") int achievementId,
        Callback<Response> response
    );

    /**
     * The access token goes in the URL query rather than the Authorization header, and the path
     * resolves against the adapter endpoint.
     */
    @GET("/userinfo")
    public void getGmailProfile(
            @Query("access_token") String accessToken,
            Callback<GoogleProfile> response
    );

    /**
     * conversationId is a String path segment and is URL-encoded into the path; detail travels in
     * the query because no form encoding is declared.
     */
    @PUT("/api/chat/conversation/{conversationId}")
    public void updateUserConversations(
            @Header("Authorization") String token,
            @Path("conversationId") String conversationId,
            @Query("detail") String detail,
            Callback<Object> response
    );

    /**
     * Both ids are primitives and always present in the query.
     */
    @GET("/api/chat/message")
    public void getConversationMessages(
            @Header("Authorization") String token,
            @Query("userId") int userId,
            @Query("otherUserId") int otherUserId,
            Callback<List<Message>> response
    );

    @GET("/api/chat/unread/{userId}")
    public void getUnreadMessages(
            @Header("Authorization") String token,
            @Path("userId") int userId,
            Callback<List<Message>> response
    );

    /**
     * The GET and the DELETE in deleteUserConversations share this path and the same userId
     * segment.
     */
    @GET("/api/chat/conversation/{userId}")
    public void getUserConversations(
            @Header("Authorization") String token,
            @Path("userId") int userId,
            Callback<List<Conversations>> response
    );

    @DELETE("/api/chat/conversation/{userId}")
    public void deleteUserConversations(
            @Header("Authorization") String token,
            @Path("userId") int userId,
            Callback<Object> response
    );

    /**
     * Takes a String conversation id in the path, like updateUserConversations, rather than an int
     * user id.
     */
    @GET("/api/chat/deleteconversation/{conversationId}")
    public void deleteConversation(
            @Header("Authorization") String token,
            @Path("conversationId") String conversationId,
            Callback<Object> response
    );

    @POST("/fcm/send")
    public void sendGcmChat(
            @Header("Authorization") String key,
            @Header("Content-Type") String app,

            @Body GcmMessage body,
            Callback<GcmResponse> response
    );

    // ************************************************** League Api ***************************************
    @FormUrlEncoded
    @POST("/rest_api/user/league_join/")
    public void joinLeague(
            @Header("Authorization") String token,
            @Field("league_id") int leagueId,
            Callback<LeagueResponse> response
    );

    /**
     * joinLeague POSTs to this same path, and both decode LeagueResponse.
     */
    @GET("/rest_api/user/league_join/")
    public void checkUserJoinedLeague(
            @Header("Authorization") String token,
            @Query("league_id") int leagueId,
            Callback<LeagueResponse> response
    );

    /**
     * Sends app_data as the sole form field of a PUT; a null value leaves the body empty.
     */
    @FormUrlEncoded
    @PUT("/rest_api/user/app_data/")
    public void updateAppDate(
            @Header("Authorization") String token,
            @Field("app_data") String appData,
            Callback<Object> response
    );
}
