/*
 * Holds a user's profile as an ORMLite row in the profile table. setUserSerializer fills it from
 * the server model, and the UI reads it through getters that apply fallbacks. Match, win, loss and
 * picture counts are kept as NumberCodec-encoded strings: they are decoded on read and re-encoded
 * on each increment. Package and prize timers are stored as absolute deadlines in epoch
 * milliseconds, so callers compare them with the current time. Static helpers map experience to
 * levels and back, build the guest profile with id 0, and reset local state on logout.
 */
package ir.talbetro.ninjaquiz.model.db;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ir.talbetro.ninjaquiz.chat.ChatService;
import ir.talbetro.ninjaquiz.model.rest.Achievements;
import ir.talbetro.ninjaquiz.model.rest.AppData;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import unnamed.AppDatabaseHelper;
import unnamed.Base64Codec;
import unnamed.NumberCodec;

@SuppressWarnings("unused")
@DatabaseTable(tableName = Profile.TABLE_NAME)
public class Profile implements Serializable {

    public static final String TABLE_NAME = "profile";
    public static final String TOKEN_PREFIX = "Token ";
    /**
     * Two fixed markers that setHasEnergy writes into loginToken; getHasEnergy compares only
     * against HAS_ENERGY, so any other value reads as no energy.
     */
    public static final String HAS_ENERGY = "cPDMAerhjFgA";
    public static final String NO_ENERGY = "nsBSoWEalDin";
    /**
     * getSexType maps 1 and 2 and treats every other value, including 0, as unknown.
     */
    public static final int SEX_TYPE_UNKNOWN = 0;
    public static final int SEX_TYPE_MALE = 1;
    public static final int SEX_TYPE_FEMALE = 2;
    /**
     * Primary key is set by the caller rather than generated; 0 marks the guest profile, which is
     * what isGuest checks.
     */
    @DatabaseField(id = true)
    public int id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String family;
    @DatabaseField
    public String displayName;
    @DatabaseField
    public String nickName;
    @DatabaseField
    public String email;
    @DatabaseField
    public int sex;
    @DatabaseField
    public int age;
    @DatabaseField
    public int loginType;
    @DatabaseField
    public String gcid;
    @DatabaseField
    public String username;
    /**
     * When set through initToken, the value starts with TOKEN_PREFIX, which getTokenWithoutPrefix
     * strips again.
     */
    @DatabaseField
    public String token;
    @DatabaseField
    public String avatarLink;
    /**
     * coin and timedCoin are two separate balances; getCoin returns their sum.
     */
    @DatabaseField
    public int coin;
    @DatabaseField
    public int timedCoin;
    /**
     * This field and the two timer fields below hold an absolute epoch-millisecond deadline, not a
     * remaining duration; 0 means no active timer.
     */
    @DatabaseField
    private long goldenPackageTimeLeft;
    @DatabaseField
    private long ultimatePlayTimeLeft;
    //daily prize
    @DatabaseField
    private long dailyPrizeTimeLeft;
    @DatabaseField
    public int mainTime;
    /**
     * ePictureCount and the three e*Count fields hold NumberCodec-encoded strings, so values
     * written here must come from encodeNumber for the getters and increment methods to decode
     * them.
     */
    @DatabaseField
    private String ePictureCount;
    @DatabaseField
    public String eWinCount;
    @DatabaseField
    public String eLoseCount;
    @DatabaseField
    public String eMatchCount;
    @DatabaseField
    public int friendCount;
    @DatabaseField
    public int friendRequestCount;
    @DatabaseField
    public int koriCount;
    @DatabaseField
    public int helpCount;
    @DatabaseField
    public int chatCount;

    @DatabaseField
    public int achievementsCount;
    /**
     * JSON array text produced by Gson in setUserAchievements.
     */
    @DatabaseField
    private String achievements;

    /**
     * Holds HAS_ENERGY or NO_ENERGY as written by setHasEnergy.
     */
    @DatabaseField
    private String loginToken;
    @DatabaseField
    public String gmailid;
    @DatabaseField
    public String stateCode;
    @DatabaseField
    public String town;
    @DatabaseField
    public String appData;
    /**
     * setUserSerializer derives level from rate through getLevel; rate is the experience total
     * that getProgress divides.
     */
    @DatabaseField
    private int level;
    @DatabaseField
    private int rank;
    @DatabaseField
    private int rate;


    /**
     * No-argument constructor that ORMLite needs to build instances when reading rows.
     */
    public Profile() {

    }

// <editor-fold defaultstate="collapsed" desc="location getter and setter">

    public String getStateName() {
        // Decodes stateCode with Base64Codec; an empty code or any exception during decoding
        // yields an empty string, never null.
        String stateNameStr = "";

        try {
            stateNameStr = (!TextUtils.isEmpty(stateCode)) ? Base64Codec.decode(stateCode) : "";
        } catch (Exception e) {

        }

        return stateNameStr;
    }

    public String getTownName() {
        return town;
    }

    public String getStateAndTownName() {
        // Returns an empty string whenever the state name is empty, even if town is set; otherwise
        // it joins state and town with an Arabic comma and space, e.g. state S and town T give "S،
        // T".
        if (TextUtils.isEmpty(getStateName()))
            return "";

        if (!TextUtils.isEmpty(town))
            return getStateName() + "، " + town;
        else
            return getStateName();
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setTown(String town) {
        this.town = town;
    }
// </editor-fold>

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDisplayName() {
        // Prefers an explicit displayName, then name alone when family is empty, otherwise name
        // and family joined by a space; with neither displayName nor family it returns name, which
        // may be null.
        if (!TextUtils.isEmpty(this.displayName))
            return this.displayName;
        else if (TextUtils.isEmpty(this.family))
            return this.name;
        else
            return this.name + " " + this.family;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        // Falls back to a fixed default nickname when nickName is null or empty.
        return (nickName != null && !nickName.equals("")) ? nickName : "مبتدی";
    }

    public String getToken() {
        return this.token;
    }

    public String getTokenWithoutPrefix() {
        // Drops the first TOKEN_PREFIX.length() (6) characters, e.g. "Token abc" gives "abc"; when
        // isTokenNull is true the result is an empty string.
        String tokenWithoutPrefix = "";
        if (!isTokenNull())
            tokenWithoutPrefix = this.token.substring(TOKEN_PREFIX.length());
        return tokenWithoutPrefix;
    }

    public boolean isTokenNull() {
        // "Token null" is what initToken(null) produces, because string concatenation turns null
        // into "null", so that value counts as a missing token.
        return TextUtils.isEmpty(this.token) || this.token.equals("Token null");
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public boolean isGuest() {
        return (this.id == 0);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void initToken(String token) {
        // Adds the prefix, e.g. initToken("abc") stores "Token abc"; setToken stores its argument
        // unchanged.
        this.token = TOKEN_PREFIX + token;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatarLink() {
        return avatarLink;
    }

    public void setAvatarLink(String avatarLink) {
        this.avatarLink = avatarLink;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setTimedCoin(int coin) {
        this.timedCoin = coin;
    }

    public int getCoin() {
        // Total balance from both parts, e.g. coin 50 and timedCoin 20 give 70; getOnlyCoin and
        // getOnlyTimedCoin read each part alone.
        return (coin + this.timedCoin);
    }

    public int getOnlyCoin() {
        return coin;
    }

    public int getOnlyTimedCoin() {
        return timedCoin;
    }

    public int getPictureCount() {
        // Decodes the stored string; setPictureCount expects an already encoded value.
        return NumberCodec.decodeNumber(ePictureCount);
    }

    public void setPictureCount(String pictureCount) {
        this.ePictureCount = pictureCount;
    }

    public void setGCMId(String key) {
        this.gcid = key;
    }

    public String getGCMId() {
        return this.gcid;
    }

    public String getSexType() {
        return this.sex == 1 ? "Boy" : this.sex == 2 ? "Girl" : "Unknown";
    }

    public String geteWinCount() {
        return eWinCount;
    }

    public String geteLoseCount() {
        return eLoseCount;
    }

    public String geteMatchCount() {
        return eMatchCount;
    }

    public void seteMatchCount(String eMatchCount) {
        this.eMatchCount = eMatchCount;
    }

    public void seteWinCount(String eWinCount) {
        this.eWinCount = eWinCount;
    }

    public void seteLoseCount(String eLoseCount) {
        this.eLoseCount = eLoseCount;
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

    public int getChatCount() {
        return chatCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public int getKoriCount() {
        return koriCount;
    }

    public void setKoriCount(int koriCount) {
        this.koriCount = koriCount;
    }

    public int getHelpCount() {
        return helpCount;
    }

    public void setHelpCount(int helpCount) {
        this.helpCount = helpCount;
    }

    public void setHasEnergy(boolean energyLim) {
        if (energyLim)
            this.loginToken = HAS_ENERGY;
        else
            this.loginToken = NO_ENERGY;
    }

    public void increaseMatchCount() {
        // Decodes, adds one and encodes again, e.g. a value decoding to 4 becomes the encoding of
        // 5; the win and loss increments below follow the same pattern.
        this.eMatchCount = NumberCodec.encodeNumber(NumberCodec.decodeNumber(this.eMatchCount) + 1);
    }

    public void increaseWinCount() {
        this.eWinCount = NumberCodec.encodeNumber(NumberCodec.decodeNumber(this.eWinCount) + 1);
    }

    public void increaseLooseCount() {
        this.eLoseCount = NumberCodec.encodeNumber(NumberCodec.decodeNumber(this.eLoseCount) + 1);
    }

    public void setUserAchievements(List<Achievements> achievements) {
        // Serializes the whole list to JSON text for the single string column.
        this.achievements = new Gson().toJson(achievements);
    }

    public List<Achievements> getUserAchievements() {
        // The anonymous TypeToken subclass keeps the generic List<Achievements> type, so Gson
        // builds Achievements objects rather than generic maps.
        Type planetType = new TypeToken<List<Achievements>>() {
        }.getType();
        return new Gson().fromJson(this.achievements, planetType);
    }

    public int getAchievementsCount() {
        return this.achievementsCount;
    }

    public void setAchievementsCount(int count) {
        this.achievementsCount = count;
    }

    public boolean getHasEnergy() {
        // True only when loginToken exactly equals HAS_ENERGY; null, empty, NO_ENERGY or any other
        // text reads as false.
        return !TextUtils.isEmpty(this.loginToken) && this.loginToken.equals(HAS_ENERGY);
    }

    public void setUltimatePlayTimeLeft(long timeLeft) {
        // For example, 60 at current time T stores T + 60000, while zero or negative input clears
        // the timer to 0; the golden package and daily prize setters use the same scheme.
        if (timeLeft > 0) {
            // int seconds to mili seconds
            timeLeft = timeLeft * 1000;
            // calculate finishing time
            this.ultimatePlayTimeLeft = System.currentTimeMillis() + timeLeft;
        } else
            this.ultimatePlayTimeLeft = 0;
    }

    public long getUltimatePlayTimeLeft() {
        // Returns the stored deadline, so callers subtract System.currentTimeMillis() to get the
        // time left.
        return this.ultimatePlayTimeLeft;
    }

    public long getGoldenPackageTimeLeft() {
        return this.goldenPackageTimeLeft;
    }

    public void setGoldenPackageTimeLeft(long timeLeft) {
        if (timeLeft > 0) {
            // int seconds to mili seconds
            timeLeft = timeLeft * 1000;
            // calculate finishing time
            this.goldenPackageTimeLeft = System.currentTimeMillis() + timeLeft;
        } else
            this.goldenPackageTimeLeft = 0;
    }

    public long getDailyPrizeTimeLeft() {
        return this.dailyPrizeTimeLeft;
    }

    public void setDailyPrizeTimeLeft(long timeLeft) {
        if (timeLeft > 0) {
            // int seconds to mili seconds
            timeLeft = timeLeft * 1000;
            // calculate finishing time
            this.dailyPrizeTimeLeft = System.currentTimeMillis() + timeLeft;
        } else
            this.dailyPrizeTimeLeft = 0;
    }

    public boolean isSpecialPackageEnabled() {
        // True only for non-guest profiles whose golden package deadline is still in the future; a
        // cleared timer of 0 always fails the check.
        return (!this.isGuest() && ((getGoldenPackageTimeLeft() - System.currentTimeMillis()) > 0));
    }

    public int getRate() {
        return this.rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getRank() {
        return this.rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public static Profile createGuestProfile() {
        // Uses id 0 so that isGuest is true and sets a fixed guest name; every other field keeps
        // its default.
        Profile guest = new Profile();
        guest.setId(0);
        guest.setName("کاربر مهمان");
        return guest;
    }

    public static void logOut() {
        // Each stage has its own try block, so a failed chat disconnect is logged and ignored and
        // the local reset still runs.
        try {
            ChatService.getInstance().disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppDatabaseHelper dbHelper = AppDatabaseHelper.getInstance();
            // Tables are cleared before the guest profile is saved, so the guest row is what
            // remains; the AppData singleton is then replaced with a fresh instance.
            dbHelper.clearAllTables();
            Profile prof = Profile.createGuestProfile();
            prof.setToken(null);
            if (prof != null)
                dbHelper.saveProfile(prof);
            AppData.getInstance().setAppData(new AppData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAppData(AppData appData) {
        // A null appData is ignored; otherwise only mainTime changes, decoded from eMainTime, and
        // the appData string column is left as it is.
        if (appData != null) {
            mainTime = NumberCodec.decodeNumber(appData.eMainTime);
        }
    }

    /*
    *   1 to 3 => 400 * level
    *   4 to 11 => 1200 + 7800 * (level - 3)
    *   12 to 41 => 63,600 + 29,000 * (level - 11)
    *   42 to 112 => 933,600 + 43,500 * (level - 41)
    *   above 112 => 4,022,100 + 58,200 * (level - 112)
    * */
    public static int getLevel(int xp) {

        // Picks the band by xp and counts whole steps into it, with integer division rounding
        // down. For example, 1199 gives 1199 / 400 + 1 = 3, 1200 gives 0 + 3 + 1 = 4, 9000 gives 1
        // + 4 = 5, and 4022100 gives 113. Negative xp lands in the last branch and can yield
        // values below 1.
        int level;
        if (xp >= 4022100) {
            level = ((xp - 4022100) / 58200) + 112 + 1;
            return level;
        } else if (933600 <= xp && xp < 4022100) {
            level = (((xp - 933600) / 43500) + 41) + 1;
            return level;
        } else if (63600 <= xp && xp < 933600) {
            level = ((xp - 63600) / 29000) + 11 + 1;
            return level;
        } else if (1200 <= xp && xp < 63600) {
            level = ((xp - 1200) / 7800) + 3 + 1;
            return level;
        } else {
            level = (xp / 400) + 1;
            return level;
        }
    }

    public static int getXpForLevel(int level) {
        // Returns the xp at which the level after the given one begins, so for n of 1 or more
        // getLevel(getXpForLevel(n)) is n + 1; e.g. 3 gives 1200, 4 gives 9000, 41 gives 933600
        // and 112 gives 4022100. Levels of 0 and below are treated as 1, giving 400.
        int xp;
        if (level <= 3)
            xp = Math.max(level, 1) * 400;
        else if (4 <= level && level <= 11)
            xp = 1200 + ((level - 3) * 7800);
        else if (12 <= level && level <= 41)
            xp = 63600 + ((level - 11) * 29000);
        else if (42 <= level && level <= 112)
            xp = 933600 + ((level - 41) * 43500);
        else
            xp = 4022100 + ((level - 112) * 58200);

        return xp;
    }


    public float getProgress() {
        // Divides the whole rate by the next-level threshold, e.g. level 4 and rate 5000 give 5000
        // / 9000, about 0.56; results of zero or less are raised to 0.001. It reads level
        // directly, but a stored 0 still maps to 400 through getXpForLevel.
        float nextLevelXp = getXpForLevel(this.level);
        float progress = this.rate / nextLevelXp;
        if (progress <= 0)
            progress = 0.001f;
        return progress;
    }

    /*
    * calculate next level xp from current rate
    * */
    public int getNextLevelXp() {
        // Non-negative distance between rate and the next-level threshold, e.g. level 4 and rate
        // 5000 give 9000 - 5000 = 4000.
        int nextLevelXp = getXpForLevel(this.level);
        return (int) Math.abs((float) this.rate - nextLevelXp);
    }


    public static float getProgress(int rate, int level) {
        // Same calculation as the instance getProgress, with rate and level passed as arguments.
        float nextLevelXp = getXpForLevel(level);
        float progress = rate / nextLevelXp;
        if (progress <= 0)
            progress = 0.001f;
        return progress;
    }

    public int getLevel() {
        // A stored level of 0 or less, as on the guest profile, reads as 1.
        return this.level >= 1 ? this.level : 1;
    }

    public void setUserSerializer(UserSerializer userSerializer) {
        // Copies the server user model into this profile, with name and displayName both taking
        // the serializer's display name; userSerializer and its ultimate response must be
        // non-null.
        this.setName(userSerializer.getDisplayName());
        this.setUsername(userSerializer.getUsername());
        this.setDisplayName(userSerializer.getDisplayName());
        this.setSex(userSerializer.getSex());
        this.setAge(userSerializer.getAge());
        this.setNickName(userSerializer.getNickName());
        this.setAvatarLink(userSerializer.getAvatarLink());
        this.setStateCode(userSerializer.getStateCode());
        this.setTown(userSerializer.getTownName());
        this.setCoin(userSerializer.getOnlyCoin());
        this.setTimedCoin(userSerializer.getTimedCoin());
        this.setGCMId(userSerializer.getGCMId());
        this.setFriendCount(userSerializer.getFriendCount());
        this.setFriendRequestCount(userSerializer.getFriendRequestCount());
        // Plain counts from the server are encoded here because ePictureCount and the e* fields
        // store NumberCodec strings.
        this.setPictureCount(NumberCodec.encodeNumber(userSerializer.getPictureCount()));
        this.setChatCount(userSerializer.getChatCount());
        this.setKoriCount(userSerializer.getKoriCount());
        this.seteMatchCount(NumberCodec.encodeNumber(userSerializer.getMatchCount()));
        this.seteWinCount(NumberCodec.encodeNumber(userSerializer.getWinCount()));
        this.seteLoseCount(NumberCodec.encodeNumber(userSerializer.getLooseCount()));
        this.setUserAchievements(userSerializer.getAchievement());
        this.setAchievementsCount(userSerializer.getAchievementsCount());
        // These three pass second counts, which the setters turn into absolute deadlines from the
        // current time.
        this.setUltimatePlayTimeLeft(userSerializer.getUltimateResponse().getTimeLeft());
        this.setGoldenPackageTimeLeft(userSerializer.getGoldenPackageTime());
        this.setDailyPrizeTimeLeft(userSerializer.getDailyPrizeTime());
        this.setRank(userSerializer.getRank());
        this.setRate(userSerializer.getRate());
        // level is derived locally from rate rather than copied, so it follows the band table in
        // getLevel.
        this.setLevel(Profile.getLevel(userSerializer.getRate()));

    }

    @Override
    public String toString() {
        // Returns email, which stays null unless set, as on a guest profile.
        return this.email;
    }
}
