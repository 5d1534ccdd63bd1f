/*
 * Holds one user's account and profile record as exchanged in JSON, with the @SerializedName keys
 * mapping server names onto fields and the remaining fields matched by their own names. Most
 * members are plain accessors. A few derived methods combine fields: the display name, the avatar
 * URL (built with UserPicture.PREFIX), the Base64-decoded state name and the state-plus-town
 * label, the summed coin total and the two block checks. getProfile copies these values into a
 * Profile, calling several of those helpers.
 */
package ir.talbetro.ninjaquiz.model.rest;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import ir.talbetro.ninjaquiz.model.db.BoughtItem;
import ir.talbetro.ninjaquiz.model.db.Profile;

import java.io.Serializable;
import java.util.List;

import unnamed.Base64Codec;
import unnamed.NumberCodec;
import unnamed.Logger;

public class UserSerializer implements Serializable {

    public boolean already_registered;
    @SerializedName("last_login")
    public long lastLogin;
    @SerializedName("last_active")
    private int lastSeen;
    public String gcid;
    /**
     * Arrives as a string; getPictureCount parses it to an int.
     */
    @SerializedName("picture_count")
    public String pictureCount;
    public boolean logouted;
    @SerializedName("profile_report_count")
    public int profileReportCount;
    @SerializedName("match_count")
    private int matchCount;
    @SerializedName("win_count")
    private int winCount;
    @SerializedName("loose_count")
    private int looseCount;

    @SerializedName("bought_item")
    private List<BoughtItem> boughtItems;

    @SerializedName("golden_pack_time")
    private long goldenPackageTime;

    @SerializedName("ultimate_play")
    private UltimateResponse ultimateResponse;

    @SerializedName("daily_prize_time")
    private int dailyPrizeTime;


    public int getMatchCount() {
        return matchCount;
    }

    public int getWinCount() {
        return winCount;
    }

    public int getLooseCount() {
        return looseCount;
    }

    public int getInvitedCoin() {
        return invitedCoin;
    }

    public int getLastSeen() {
        return lastSeen;
    }

    public List<Achievements> getAchievement() {
        return achievement;
    }

    public int getAchievementsCount() {
        return achievementsCount;
    }

    /**
     * No annotation, so Gson reads the "achievement" key. The achievement_count value in
     * achievementsCount is a separate server field, not the size of this list.
     */
    private List<Achievements> achievement;

    public List<BoughtItem> getBoughtItems() {
        return boughtItems;
    }

    public void setBoughtItems(List<BoughtItem> boughtItems) {
        this.boughtItems = boughtItems;
    }

    public long getGoldenPackageTime() {
        return goldenPackageTime;
    }

    public int getDailyPrizeTime() {
        return dailyPrizeTime;
    }

    public UltimateResponse getUltimateResponse() {
        return ultimateResponse;
    }

    public void setUltimateResponse(UltimateResponse ultimateResponse) {
        this.ultimateResponse = ultimateResponse;
    }

    @SerializedName("achievement_count")
    private int achievementsCount;
    @SerializedName("friend_count")
    public int friendCount;
    /**
     * Relationship marker checked by userBlockMe against "block_me" and by userIsBlockedByMe
     * against "block".
     */
    public String friend;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("version_name")
    public String versionName;
    @SerializedName("adv_search")
    public boolean advanceSearchStatus;

    @SerializedName("invitation_msg")
    private String invitationMessage;

    @SerializedName("chat_count")
    public int chatCount;
    /**
     * Plain and timed coins are stored apart. getCoin adds them, while getOnlyCoin, getTimedCoin
     * and getProfile keep them separate.
     */
    public int coin;
    @SerializedName("timed_coin")
    public int timedCoin;
    @SerializedName("phone_verified")
    public boolean phoneVerified;
    @SerializedName("invited_coin")
    public int invitedCoin;
    @SerializedName("kori_count")
    public int koriCount;
    @SerializedName("question_count")
    private int questionCount;

    @SerializedName("friend_request_count")
    public int friendRequestCount;
    @SerializedName("has_rate")
    private boolean hasRateOnce;


    public boolean isHasRateOnce() {
        return hasRateOnce;
    }

    public int getQuestionCount() {
        return questionCount;
    }


    public boolean isAdvanceSearchStatus() {
        return advanceSearchStatus;
    }

    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    @SerializedName("last_friends")
    private List<SearchUserSerializer> lastFriends;


    public List<SearchUserSerializer> getLastFriends() {
        return lastFriends;
    }

    /**
     * Used by getAvatarLink only when avatar is empty.
     */
    @SerializedName("avatar_link")
    private String avatar_link;
    /**
     * Holds Base64 text that getStateName decodes; the raw value is what getProfile and
     * getStateCode pass on.
     */
    @SerializedName("state")
    public String stateCode;

    /**
     * Takes priority over avatar_link in getAvatarLink whenever it is non-empty; setAvatar fills
     * it.
     */
    private String avatar;
    public boolean is_disabled;
    public String username;
    public String g_token;
    public String first_name;
    public String last_name;



    public String full_name;
    public String town;
    public int age;
    public int sex;
    public int rank;
    public Integer id;
    /**
     * Base64-encoded JSON for an AppData object; getAppData decodes it, getAppDataString returns
     * it undecoded.
     */
    public String app_data;
    public String token;
    public String user_invite_key;
    public int rate;
    public String invited;
    public int invited_id;

    /**
     * Only username is set; every other field keeps its Java default (null, 0 or false).
     */
    public UserSerializer(String username) {
        this.username = username;
    }

    public UserSerializer() {
    }

    /**
     * Prefers full_name. Otherwise it uses first and last name joined by one space when last_name
     * is non-empty, or first_name alone (possibly null). For example, full_name "" with first "A"
     * and last "B" gives "A B". The catch path repeats the same fallback but skips full_name.
     */
    public String getDisplayName() {
        String name;
        try {
            if (!TextUtils.isEmpty(full_name))
                name = full_name;
            else if (!TextUtils.isEmpty(last_name))
                name = first_name + " " + last_name;
            else
                name = first_name;
        } catch (Exception e) {
            Logger.warn("exception in getting display name");
            if (!TextUtils.isEmpty(last_name))
                name = first_name + " " + last_name;
            else
                name = first_name;
        }
        return name;
    }


    /**
     * Decodes app_data from Base64 and parses the text as AppData with a fresh Gson on every call,
     * so nothing is cached. Any exception in either step is logged and replaced by a new, empty
     * AppData.
     */
    public AppData getAppData() {
        AppData appData;
        try {
            appData = new Gson().fromJson(Base64Codec.decode(app_data), AppData.class);
        } catch (Exception e) {
            Logger.error("base64error is ", e + "");
            appData = new AppData();
        }
        return appData;
    }

    /**
     * Picks avatar, else avatar_link, and prepends UserPicture.PREFIX unless the value already
     * starts with "http". When both are null, startsWith throws and the result is the empty
     * string.
     */
    public String getAvatarLink() {
        String returnStr = !TextUtils.isEmpty(this.avatar) ? this.avatar : this.avatar_link;
        try {
            if (!returnStr.startsWith("http")) {
                returnStr = UserPicture.PREFIX + returnStr;
            }
        } catch (Exception ignored) {
            returnStr = "";
        }
        return returnStr;
    }

    /**
     * Returns "" for a null or empty stateCode. If decoding throws, the raw stateCode is returned
     * unchanged.
     */
    public String getStateName() {
        String stateName = stateCode;
        try {
            stateName = !TextUtils.isEmpty(stateCode) ?
                    Base64Codec.decode(stateCode) : "";
        } catch (Exception ignored) {
        }
        return stateName;
    }

    public String getStateAndTownName() {
        String state;
        if (TextUtils.isEmpty(town))
            state = getStateName();
        else {
            if (TextUtils.isEmpty(stateCode))
                state = town;
            else
                // joined with an Arabic comma
                state = getStateName() + "\u060c " + town;
        }
        return state;
    }

    public Integer getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getFullName() {
        return full_name;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getTownName() {
        return town;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public String getAppDataString() {
        return app_data;
    }

    /**
     * Total spendable coins: coin 100 and timedCoin 20 return 120.
     */
    public int getCoin() {
        return coin + timedCoin;
    }

    public int getOnlyCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }

    public String getGToken() {
        return g_token;
    }

    public String getToken() {
        return token;
    }

    public String getUserInviteKey() {
        return user_invite_key;
    }

    public String getInvited() {
        return invited;
    }

    public int getInvitedId() {
        return invited_id;
    }

    public int getRank() {
        return rank;
    }

    public int getRate() {
        return rate;
    }

    public boolean isLogouted() {
        return logouted;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setFirstName(String firstName) {
        this.first_name = firstName;
    }

    public void setLastName(String lastName) {
        this.last_name = lastName;
    }

    public void setFullName(String fullName) {
        this.full_name = fullName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAppData(String appData) {
        this.app_data = appData;
    }


    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setTimedCoin(int timedCoin) {
        this.timedCoin = timedCoin;
    }

    public void setGToken(String gToken) {
        this.g_token = gToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserInviteKey(String userInviteKey) {
        this.user_invite_key = userInviteKey;
    }

    public void setInvited(String invited) {
        this.invited = invited;
    }

    public void setInvitedId(int invited_id) {
        this.invited_id = invited_id;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setLogouted(boolean logouted) {
        this.logouted = logouted;
    }


    public void setGCMId(String gCmId) {
        this.gcid = gCmId;
    }


    public String getGCMId() {
        return gcid;
    }

    public long getLastLogin() {
        return lastLogin;
    }


    public int getProfileReportCount() {
        return profileReportCount;
    }

    /**
     * A null or non-numeric pictureCount makes parseInt throw NumberFormatException; the trace is
     * printed and 0 is returned.
     */
    public int getPictureCount() {
        int picCount = 0;
        try {
            picCount = Integer.parseInt(pictureCount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return picCount;
    }


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public int getFriendRequestCount() {
        return friendRequestCount;
    }

    public void setFriendRequestCount(int friendRequestCount) {
        this.friendRequestCount = friendRequestCount;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public String getInvitationMessage() {
        return invitationMessage;
    }

    public void setInvitationMessage(String invitationMessage) {
        this.invitationMessage = invitationMessage;
    }

    public int getChatCount() {
        return chatCount;
    }

    public int getKoriCount() {
        return koriCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    /**
     * A null friend yields false.
     */
    public boolean userBlockMe() {
        return "block_me".equals(friend);
    }

    /**
     * A null friend throws inside equals, which is caught, so the result is false.
     */
    public boolean userIsBlockedByMe() {
        boolean returnValue = false;
        try {
            returnValue = friend.equals("block");
        } catch (Exception ignored) {
        }
        return returnValue;
    }

    /**
     * Builds a fresh Profile on each call. getDisplayName fills both name and display name, and
     * last_name goes to family. The avatar is the full URL from getAvatarLink, not the raw field.
     */
    public Profile getProfile() {
        Profile profile = new Profile();
        profile.setId(id);
        profile.setName(getDisplayName());
        profile.setFamily(last_name);
        profile.setNickName(nickName);
        profile.setDisplayName(getDisplayName());
        profile.setAvatarLink(getAvatarLink());
        profile.setSex(sex);
        profile.setAge(age);
        profile.setStateCode(stateCode);
        profile.setTown(town);

        profile.setGCMId(gcid);
        // Picture, match, win and loss counts are stored through NumberCodec.encodeNumber, while
        // coin, timed coin, chat and kori counts are copied as plain ints.
        profile.setPictureCount(NumberCodec.encodeNumber(getPictureCount()));
        profile.setCoin(coin);
        profile.setTimedCoin(timedCoin);
        profile.setChatCount(chatCount);
        profile.setKoriCount(koriCount);

        profile.seteMatchCount(NumberCodec.encodeNumber(matchCount));
        profile.seteWinCount(NumberCodec.encodeNumber(winCount));
        profile.seteLoseCount(NumberCodec.encodeNumber(looseCount));
        return profile;
    }
}
