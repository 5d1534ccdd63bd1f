/*
 * Stores the quiz app's local data in one SQLite database through ORMLite: chats, chat users,
 * friends, the profile, cities, app info, categories, notifications, bought items and recent
 * players. One shared helper instance opens the database, creates the tables on first run and
 * migrates the schema. Each entity has a lazily created DAO, and the query and update methods go
 * through it. Most methods catch SQLException, print it and return a default (an empty list, zero,
 * false or null), so callers see an empty result rather than an error. Batch inserts read the DAO
 * fields directly, so each getter must run before its batch callable.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.db.AppInfo;
import ir.talbetro.ninjaquiz.model.db.BoughtItem;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.model.db.ChatModel;
import ir.talbetro.ninjaquiz.model.db.ChatUser;
import ir.talbetro.ninjaquiz.model.db.CityModel;
import ir.talbetro.ninjaquiz.model.db.Friend;
import ir.talbetro.ninjaquiz.model.db.NotificationModel;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.db.RecentPlayers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Stays a single instance through getInstance. The DAO fields below start null and are filled on
 * first use, so any method may be the first to touch a table.
 */
public class AppDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * The DAOs throw RuntimeException instead of SQLException. That is why calls made directly on
     * them, such as queryForId or createOrUpdate, need no try block, while QueryBuilder,
     * UpdateBuilder and DeleteBuilder calls still do.
     */
    private RuntimeExceptionDao<ChatModel, Long> chatModelDao;
    private RuntimeExceptionDao<CityModel, Integer> cityDao;
    private RuntimeExceptionDao<ChatUser, Integer> chatUserDao;
    private RuntimeExceptionDao<Profile, Integer> profileDao;
    private RuntimeExceptionDao<AppInfo, Integer> appInfoDao;
    private RuntimeExceptionDao<Category, Integer> categoryDao;
    private RuntimeExceptionDao<NotificationModel, Integer> notificationDao;
    private RuntimeExceptionDao<Friend, Integer> friendDao;
    private RuntimeExceptionDao<BoughtItem, Integer> boughtItemDao;
    private RuntimeExceptionDao<RecentPlayers, Integer> recentPlayersDao;


    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static AppDatabaseHelper instance;

    /**
     * Opens the database named "five" at schema version 2 with the application context. Raising
     * the version number makes onUpgrade run with the old number, so each new version needs a
     * matching case there.
     */
    private AppDatabaseHelper() {
        super(NinjaApp.getInstance().getApplicationContext(), "five", null, 2);
    }

    /**
     * Runs only when the database file does not exist yet. It creates all ten tables, then writes
     * a guest profile, so getProfile has a row to return on a fresh install.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ChatModel.class);
            TableUtils.createTable(connectionSource, ChatUser.class);
            TableUtils.createTable(connectionSource, Friend.class);
            TableUtils.createTable(connectionSource, Profile.class);
            TableUtils.createTable(connectionSource, CityModel.class);
            TableUtils.createTable(connectionSource, AppInfo.class);
            TableUtils.createTable(connectionSource, Category.class);
            TableUtils.createTable(connectionSource, NotificationModel.class);
            TableUtils.createTable(connectionSource, BoughtItem.class);
            TableUtils.createTable(connectionSource, RecentPlayers.class);
            // Needs the profile table created just above. createIfNotExists leaves an existing row
            // with the same id untouched.
            getProfileDao().createIfNotExists(Profile.createGuestProfile());

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles only a database at version 1: it adds the koriCount column to the profile table
     * inside a transaction. For any other old version the switch matches nothing and the schema
     * stays as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                database.beginTransaction();
                database.execSQL("ALTER TABLE profile ADD COLUMN koriCount INTEGER ");
                database.setTransactionSuccessful();
                database.endTransaction();
                break;
        }
    }

    /**
     * After super.close(), the chat and chat user getters fetch fresh DAOs on their next call. The
     * other DAO fields keep their objects.
     */
    @Override
    public void close() {
        super.close();
        chatModelDao = null;
        chatUserDao = null;
    }

    /**
     * Creates the helper on the first call. Every later call returns that same object.
     */
    public static AppDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new AppDatabaseHelper();
        }
        return instance;
    }

    /**
     * Replaces the inherited connectionSource with one built on the writable database, then
     * deletes every row of the given entity's table while keeping the table itself.
     */
    public void clearTable(Class type) {
        SQLiteDatabase db = getWritableDatabase();
        connectionSource = new AndroidConnectionSource(db);
        try {
            TableUtils.clearTable(connectionSource, type);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The try block wraps the whole loop, so a failure on one class also skips the clearing of
     * every class after it.
     */
    public void clearTables(Class... classes) {
        SQLiteDatabase db = getWritableDatabase();
        connectionSource = new AndroidConnectionSource(db);
        // Classes are cleared in argument order. A class passed twice is simply cleared twice.
        try {
            for (Class clazz : classes) {
                TableUtils.clearTable(connectionSource, clazz);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the chat, chat user, category, profile, friend, bought item, recent player and
     * notification tables. City and app info rows are not cleared, and the profile table is left
     * empty rather than reseeded with the guest profile.
     */
    public void clearAllTables() {
        clearTables(ChatModel.class, ChatUser.class, ChatModel.class, Category.class, Profile.class
                , Friend.class, BoughtItem.class, RecentPlayers.class,NotificationModel.class);
    }


    /**
     * Same lazy pattern as every DAO getter here: the first call asks ORMLite for the DAO, and
     * later calls return the cached field.
     */
    public RuntimeExceptionDao<CityModel, Integer> getCityDao() {
        if (cityDao == null) {
            cityDao = getRuntimeExceptionDao(CityModel.class);
        }

        return cityDao;
    }

    /**
     * countOf returns a long, and it is cast to int. Returns 0 when the query fails.
     */
    public int countCities() {
        int count = 0;
        try {
            count = (int) getCityDao().queryBuilder().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Runs insertCities inside callBatchTasks, so all inserts share one batch. getCityDao is
     * called first, and that fills the cityDao field the callable reads.
     */
    public void saveCities(final List<CityModel> cities) {
        getCityDao().callBatchTasks(new Callable<Category>() {
            @Override
            public Category call() {
                return insertCities(cities);
            }
        });
    }

    /**
     * Inserts each city unless a row with its id already exists. Existing rows are not updated.
     * Always returns null, which only satisfies the Callable type.
     */
    private Category insertCities(List list) {
        for (CityModel city : (List<CityModel>) list) {
            cityDao.createIfNotExists(city);
        }
        return null;
    }

    /**
     * Looks up the first city row stored for the state and returns names from its cities array.
     * With an empty or null name the whole array comes back as a fixed-size list. Otherwise it
     * returns a new list of the names that contain name as a case-sensitive substring. For
     * example, name "ab" keeps "Sabz" but drops "AB".
     */
    public List<String> findCities(String state, String name) {

        List<String> list = new ArrayList<>();

        QueryBuilder<CityModel, Integer> queryBuilder = getCityDao().queryBuilder();
        try {
            queryBuilder.where().eq("state", state);
            List<CityModel> tCities = queryBuilder.query();

            // No row for the state leaves the empty list. Only the first matching row is read if
            // the state has several.
            if (tCities != null && tCities.size() > 0) {
                String[] s = tCities.get(0).cities;
                // Arrays.asList returns a list backed by the array, so callers cannot add to or
                // remove from it.
                if (TextUtils.isEmpty(name)) {
                    list = Arrays.asList(s);
                } else {
                    // Preserves the array's order for the matches.
                    for (String item : s) {
                        if (item.contains(name)) {
                            list.add(item);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            list = new ArrayList<>();
            e.printStackTrace();
        }
        return list;
    }


    /**
     * True when at least one city row has this state. Query errors give false.
     */
    public boolean hasCities(String state) {
        boolean hasData = false;
        QueryBuilder<CityModel, Integer> queryBuilder = getCityDao().queryBuilder();
        try {
            queryBuilder.where().eq("state", state);

            List<CityModel> tCities = queryBuilder.query();

            if (tCities != null && tCities.size() > 0) {
                hasData = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return hasData;
    }

    /**
     * Lazily created chat DAO. Chat ids are Long, so int ids from ChatModel are cast before
     * lookups.
     */
    public RuntimeExceptionDao<ChatModel, Long> getChatModelDao() {
        if (chatModelDao == null) {
            chatModelDao = getRuntimeExceptionDao(ChatModel.class);
        }
        return chatModelDao;
    }

    public ChatModel getChatById(long id) {
        return getChatModelDao().queryForId(id);
    }

    /**
     * Returns the newest chat with the user whose sentOrReceived is not 7, looking at the two most
     * recent rows by date. When nothing usable is found it returns a new empty ChatModel, never
     * null. Example: if the newest rows have sentOrReceived 7 then 1, it returns the second. If
     * only one row exists and it is 7, it returns an empty ChatModel.
     */
    public ChatModel getLatestChat(int userId) {
        QueryBuilder<ChatModel, Long> qb = getChatModelDao().queryBuilder();
        ChatModel chatModel;
        // Only the first two of these five rows are ever examined.
        qb.limit(5);
        try {
            qb.where().eq("user_id", userId);
            qb.orderBy("date", false);
            List<ChatModel> query = qb.query();

            // Any exception, including one from a null field, also falls back to an empty
            // ChatModel.
            if (query != null && query.size() > 0) {
                if (query.size() == 1) {
                    if (query.get(0).getSentOrReceived() == 7) {
                        chatModel = new ChatModel();
                    } else {
                        chatModel = query.get(0);
                    }
                } else if (query.size() > 1) {
                    // When the newest row is 7, the second row is returned without checking its
                    // own value.
                    if (query.get(0).getSentOrReceived() != 7) {
                        chatModel = query.get(0);
                    } else {
                        chatModel = query.get(1);
                    }
                } else {
                    chatModel = new ChatModel();
                }
            } else {
                chatModel = new ChatModel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            chatModel = new ChatModel();
        }
        return chatModel;
    }

    /**
     * Chats with the user whose state is 1, newest first. Returns an empty list on error.
     */
    public List<ChatModel> getPendingChats(int userId) {
        List<ChatModel> data = new ArrayList<>();
        QueryBuilder<ChatModel, Long> qb = getChatModelDao().queryBuilder();

        try {
            qb.where().eq("user_id", userId).and().eq("state", 1);
            qb.orderBy("date", false);
            data = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Same as getPendingChats, but for state 6.
     */
    public List<ChatModel> getQueuedChats(int userId) {
        List<ChatModel> data = new ArrayList<>();
        QueryBuilder<ChatModel, Long> qb = getChatModelDao().queryBuilder();

        try {
            qb.where().eq("user_id", userId).and().eq("state", 6);
            qb.orderBy("date", false);
            data = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns one oldest-first slice of the user's chats, leaving out rows whose sentOrReceived is
     * 7.
     */
    public List<ChatModel> getChatPage(int userId, long perPage, long page) {
        List<ChatModel> data = new ArrayList<>();
        QueryBuilder<ChatModel, Long> qb = getChatModelDao().queryBuilder();

        try {
            qb.where().eq("user_id", userId).and().notIn("sentOrReceived", 7);
            qb.orderBy("date", true);
            qb.limit(perPage);
            // page is passed straight to offset, so it counts rows to skip, not pages. With
            // perPage 20 and page 40, rows 41 to 60 come back.
            qb.offset(page);
            data = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * True when the user has at least one chat with sentOrReceived 1; the notIn 7 clause adds
     * nothing to that test. The result starts as true, so a query error also gives true.
     */
    public boolean hasReceivedChats(int userId) {
        boolean hasData = true;
        QueryBuilder<ChatModel, Long> qb = getChatModelDao().queryBuilder();

        try {
            qb.where().eq("user_id", userId).and().notIn("sentOrReceived", 7)
                    .and().eq("sentOrReceived", 1);
            qb.orderBy("date", true);
            // The orderBy above has no effect on the count.
            if (qb.countOf() <= 0) {
                hasData = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return hasData;
    }

    /**
     * Counts every stored chat with the user, whatever its state or direction.
     */
    public long countChatsWithUser(int userId) {
        long count = 0;
        QueryBuilder<ChatModel, Long> qb = getChatModelDao().queryBuilder();
        try {
            qb.where().eq("user_id", userId);
            count = qb.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * Each result row is a String array holding the user id and the count of that user's unviewed
     * chats, both as text. Only users present in both chat_user and chat_model appear, and only
     * when they have at least one chat with isViewed 0.
     */
    public List<String[]> getUnviewedChatCounts() {
        List<String[]> data = new ArrayList<>();
        try {
            // Raw SQL names the tables and columns directly, so it must be kept in step with the
            // entity mappings.
            GenericRawResults<String[]> results = getChatModelDao().queryRaw(
                    "SELECT userId,COUNT(id) AS chatsCount " +
                            "FROM chat_user user,chat_model chat " +
                            "WHERE user.userId=chat.user_id " +
                            "AND chat.isViewed=0 " +
                            "GROUP BY userId");
            data = results.getResults();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Counts unviewed chats across all users. getTotalUnreadCount adds this to the pending request
     * count.
     */
    public long countUnviewedChats() {
        long chatCount = 0;
        QueryBuilder<ChatModel, Long> qb = getChatModelDao().queryBuilder();
        try {
            qb.where().eq("isViewed", false);
            chatCount = qb.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chatCount;
    }

    /**
     * Same count as countUnviewedChats, limited to one user.
     */
    public long countUnviewedChatsWithUser(int userId) {
        long chatCount = 0;
        QueryBuilder<ChatModel, Long> qb = getChatModelDao().queryBuilder();
        try {
            qb.where()
                    .eq("isViewed", false)
                    .and()
                    .eq("user_id", userId);
            chatCount = qb.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chatCount;
    }

    /**
     * Sets isViewed on every chat with the user in one UPDATE. Afterwards
     * countUnviewedChatsWithUser returns 0 for them.
     */
    public void markChatsViewed(int userId) {
        try {
            UpdateBuilder<ChatModel, Long> ub = getChatModelDao().updateBuilder();
            ub.where().eq("user_id", userId);
            ub.updateColumnValue("isViewed", true);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the state column of the chat with this id. If no row matches, nothing happens.
     */
    public void updateChatState(long id, int state) {
        try {
            UpdateBuilder<ChatModel, Long> ub = getChatModelDao().updateBuilder();
            ub.where().eq("id", id);
            ub.updateColumnValue("state", state);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveChat(ChatModel chatModel) {
        // A new id is stored as given. An existing id whose stored row has the same sentOrReceived
        // is overwritten. Example: id 40 is stored with sentOrReceived 1, and an incoming chat
        // with id 40 and sentOrReceived 2 is saved under id 41.
        if (!getChatModelDao().idExists((long) chatModel.getId())) {
            getChatModelDao().createOrUpdate(chatModel);
        } else {
            // same id stored with the other direction: store this one under the next id
            if (getChatModelDao().queryForId((long) chatModel.getId()).getSentOrReceived() != chatModel.getSentOrReceived()) {
                chatModel.setId(chatModel.getId() + 1);
                getChatModelDao().createOrUpdate(chatModel);
            } else {
                getChatModelDao().createOrUpdate(chatModel);
            }
        }
    }

    /**
     * Inserts each chat in one batch and skips ids that already exist. It relies on
     * getChatModelDao having filled chatModelDao before the callable runs.
     */
    public void saveChats(final List<ChatModel> chats) {
        getChatModelDao().callBatchTasks(new Callable<ChatModel>() {
            @Override
            public ChatModel call() {
                for (ChatModel aChat : chats) {
                    chatModelDao.createIfNotExists(aChat);
                }

                return null;
            }
        });
    }

    /**
     * Deletes every chat row. An unconditioned DeleteBuilder removes the whole table's contents.
     */
    public void clearChats() {
        try {
            DeleteBuilder<ChatModel, Long> db = getChatModelDao().deleteBuilder();
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes all of one user's chats. The matching ChatUser row is left in place.
     */
    public void deleteChatsWithUser(int userId) {
        try {
            DeleteBuilder<ChatModel, Long> db = getChatModelDao().deleteBuilder();
            db.where().eq("user_id", userId);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily created chat user DAO, keyed by the user id.
     */
    public RuntimeExceptionDao<ChatUser, Integer> getChatUserDao() {
        if (chatUserDao == null) {
            chatUserDao = getRuntimeExceptionDao(ChatUser.class);
        }
        return chatUserDao;
    }

    /**
     * Inserts the user, or replaces the stored row with the same id.
     */
    public void saveChatUser(ChatUser user) {
        getChatUserDao().createOrUpdate(user);
    }

    /**
     * Writes an existing row only. A user not yet stored is not created.
     */
    public void updateChatUser(ChatUser user) {
        getChatUserDao().update(user);
    }

    public void deleteChatUser(int userId) {
        getChatUserDao().deleteById(userId);
    }

    public void clearChatUsers() {
        try {
            DeleteBuilder<ChatUser, Integer> db = getChatUserDao().deleteBuilder();
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ChatUser getChatUser(int userId) {
        return getChatUserDao().queryForId(userId);
    }

    /**
     * True unless a count query succeeds and finds no row with this userId. Query errors therefore
     * give true.
     */
    public boolean hasChatUser(int userId) {
        boolean has = true;
        try {
            QueryBuilder<ChatUser, Integer> qb = getChatUserDao().queryBuilder();
            qb.where().eq("userId", userId);
            if (qb.countOf() <= 0) {
                has = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return has;
    }

    /**
     * Returns chat users that have chats, via a join with the chat table grouped by user_id,
     * followed by the users with no chat rows. The two groups are appended in that order.
     */
    public List<ChatUser> getRecentChatUsers(long perPage, long page) {
        List<ChatUser> chatUsers = new ArrayList<>();
        try {
            QueryBuilder<ChatModel, Long> innerQb = getChatModelDao().queryBuilder();
            innerQb.orderBy("date", false);
            innerQb.groupBy("user_id");
            innerQb.groupBy("user_id");

            // The join matches the chat user table to the chat query through their foreign-key
            // mapping.
            QueryBuilder<ChatUser, Integer> outerQb = getChatUserDao().queryBuilder();
            chatUsers.addAll(outerQb.join(innerQb).query());

            // Adds the users whose userId does not appear in any chat's user_id, so every stored
            // chat user is covered by one of the two queries.
            QueryBuilder<ChatUser, Integer> remainingQb = getChatUserDao().queryBuilder();
            remainingQb.where().notIn("userId", getChatModelDao().queryBuilder().selectColumns("user_id"));
            chatUsers.addAll(remainingQb.query());

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chatUsers;
    }

    /**
     * Sets the isBlocked column for the chat user with this userId. Nothing changes if no row
     * matches.
     */
    public void setUserBlocked(int value, boolean isBlocked) {
        try {
            UpdateBuilder<ChatUser, Integer> ub = getChatUserDao().updateBuilder();
            ub.where().eq("userId", value);
            ub.updateColumnValue("isBlocked", isBlocked);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the stored flag. A missing user makes queryForId return null, and the resulting
     * exception is caught, so unknown users count as not blocked.
     */
    public boolean isUserBlocked(int value) {
        boolean isBlocked = false;
        try {
            isBlocked = getChatUserDao().queryForId(value).isBlocked;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isBlocked;
    }

    /**
     * Lazily created profile DAO. onCreate also uses it to seed the guest profile.
     */
    public RuntimeExceptionDao<Profile, Integer> getProfileDao() {
        if (profileDao == null) {
            profileDao = getRuntimeExceptionDao(Profile.class);
        }
        return profileDao;
    }


    /**
     * Returns the first profile row. On an exception it returns a fresh guest profile that is not
     * saved.
     */
    public Profile getProfile() {
        Profile profile;
        try {
            // queryForFirst returns null when the table is empty, for example after
            // clearAllTables.
            profile = getProfileDao().queryBuilder().queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
            profile = Profile.createGuestProfile();
        }
        return profile;
    }


    /**
     * Coins from the stored profile.
     */
    public int getCoin2() {
        return getProfile().getCoin();
    }

    /**
     * Follows the pattern shared by the profile setters: read the profile, change one or two
     * fields, and write it back through changeProfileId with its own id.
     */
    public void updateCoins(int coin, int timedCoin) {
        Profile profile = getProfile();
        profile.setCoin(coin);
        profile.setTimedCoin(timedCoin);
        // Passing the profile's own id makes changeProfileId a plain update of the row.
        changeProfileId(profile, profile.getId());
    }

    public void setChatCount(int coin) {
        Profile profile = getProfile();
        profile.setChatCount(coin);
        changeProfileId(profile, profile.getId());
    }

    public void setKoriCount(int coin) {
        Profile profile = getProfile();
        profile.setKoriCount(coin);
        changeProfileId(profile, profile.getId());
    }

    public void setHasEnergy(boolean value) {
        Profile profile = getProfile();
        profile.setHasEnergy(value);
        changeProfileId(profile, profile.getId());
    }

    /**
     * Guests always report energy. Other profiles return the stored flag.
     */
    public boolean hasEnergy() {
        Profile profile = getProfile();
        return profile.isGuest() ? true : profile.getHasEnergy();
    }

    public int getChatCount2() {
        return getProfile().getChatCount();
    }

    public int getKoriCount2() {
        return getProfile().getKoriCount();
    }

    public void setHelpCount(int coin) {
        Profile profile = getProfile();
        profile.setHelpCount(coin);
        changeProfileId(profile, profile.getId());
    }       

    /**
     * Inserts the profile or replaces the row with the same id.
     */
    public void saveProfile(Profile profile) {
        getProfileDao().createOrUpdate(profile);
    }

    public void updateProfile(Profile profile) {
        getProfileDao().update(profile);
    }

    /**
     * Writes the profile's fields under newId, then moves that row's id back to the original one.
     * The in-memory object ends with its original id. When newId equals the current id, as in
     * every caller here, both steps touch the same row and the result is a normal update.
     */
    public void changeProfileId(Profile profile, int newId) {
        int tmp = profile.getId();
        profile.setId(newId);
        // update locates the row by the id just set, which is newId.
        getProfileDao().update(profile);
        // updateId changes the stored row's id from the object's current id, newId, to tmp.
        getProfileDao().updateId(profile, tmp);
        profile.setId(tmp);
    }

    /**
     * Lazily created app info DAO. The code reads only its first row.
     */
    public RuntimeExceptionDao<AppInfo, Integer> getAppInfoDao() {
        if (appInfoDao == null) {
            appInfoDao = getRuntimeExceptionDao(AppInfo.class);
        }
        return appInfoDao;
    }

    /**
     * Any exception from the write is printed and ignored.
     */
    public void saveAppInfo(AppInfo item) {
        try {
            getAppInfoDao().createOrUpdate(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when no app info row exists or the query fails, so callers must check for null.
     */
    public AppInfo getAppInfo() {
        AppInfo info = null;
        try {
            info = getAppInfoDao().queryBuilder().queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return info;
    }

    public void updateAppInfo(AppInfo appInfo) {
        try {
            getAppInfoDao().update(appInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the extra field of the first app info row. It does nothing when there is no row.
     */
    public void setAppExtra(String extra) {
        try {
            AppInfo appInfo = getAppInfo();
            if (appInfo != null) {
                appInfo.setExtra(extra);
                updateAppInfo(appInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //////////////////////////////// Category Related ////////////////////////////////
    public RuntimeExceptionDao<Category, Integer> getCategoryDao() {
        if (categoryDao == null) {
            categoryDao = getRuntimeExceptionDao(Category.class);
        }
        return categoryDao;
    }

    /**
     * Inserts each category in one batch. Categories whose id already exists keep their stored
     * values, because createIfNotExists does not update them.
     */
    public void saveCategories(final List<Category> categories) {
        getCategoryDao().callBatchTasks(new Callable<Category>() {
            @Override
            public Category call() {
                for (Category category : categories) {
                    categoryDao.createIfNotExists(category);
                }

                return null;
            }
        });
    }

    public List<Category> getAllCategories() {
        return getCategoryDao().queryForAll();
    }

    /**
     * Categories of type "Category", fewest questions first. Leagues are excluded.
     */
    public List<Category> getCategoriesSortedByQuestionCount() {
        List<Category> categories = new ArrayList<>();
        try {
            QueryBuilder<Category, Integer> queryBuilder = getCategoryDao().queryBuilder();
            queryBuilder.where().eq("type", "Category");
            queryBuilder.orderBy("questionCount", true);
            categories = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return categories;
    }

    /**
     * Rows of type "League", highest sort value first.
     */
    public List<Category> getLeagues() {
        List<Category> categories = new ArrayList<>();
        try {
            QueryBuilder<Category, Integer> queryBuilder = getCategoryDao().queryBuilder();
            queryBuilder.where().eq("type", "League");
            queryBuilder.orderBy("sort", false);
            categories = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return categories;
    }

    /**
     * Returns the first category with this exact name. With no match, get(0) throws, and the catch
     * returns a new empty Category instead of null.
     */
    public Category getCategoryByName(String categoryName) {
        Category category;
        try {
            QueryBuilder<Category, Integer> queryBuilder = getCategoryDao().queryBuilder();
            queryBuilder.where().eq("name", categoryName);
            // If several rows share the name, the one the query returns first wins.
            category = queryBuilder.query().get(0);
        } catch (Exception e) {
            e.printStackTrace();
            category = new Category();
        }
        return category;
    }

    public Category getCategoryById(int categoryId) {
        return getCategoryDao().queryForId(categoryId);
    }

    /**
     * Type "Category" rows marked stickOnTop. getNonStickyCategories returns the rest of the same
     * type, so between them they cover all type "Category" rows.
     */
    public List<Category> getStickyCategories() {
        List<Category> sticky = new ArrayList<>();
        try {
            QueryBuilder<Category, Integer> queryBuilder = getCategoryDao().queryBuilder();
            queryBuilder.where().eq("type", "Category").and().eq("stickOnTop", true);
            sticky = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sticky;
    }

    public List<Category> getNonStickyCategories() {
        List<Category> nonSticky = new ArrayList<>();
        try {
            QueryBuilder<Category, Integer> queryBuilder = getCategoryDao().queryBuilder();
            queryBuilder.where().eq("type", "Category").and().eq("stickOnTop", false);
            nonSticky = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return nonSticky;
    }

    /**
     * Gives each category a sort value by its position in the list, then saves them all in one
     * batch. Leagues get index plus 20000 and sticky categories index plus 10000, so with
     * getLeagues' descending order leagues come before sticky ones. Example: a league, a sticky
     * category and a plain one get 20000, 10001 and a random value from 0 to 99.
     */
    public void assignCategorySort(List<Category> categoriesToAssign) {
        List<Category> tempCategory = new ArrayList<>();
        for (Category category : categoriesToAssign) {
            // Every category gets the same fixed tag string.
            category.setTag("\u062c\u062f\u06cc\u062f");
            tempCategory.add(category);
        }
        Random random = new Random();
        // A category that is both a league and sticky gets the league range.
        for (int i = 0; i < tempCategory.size(); i++) {
            if (tempCategory.get(i).isLeague()) {
                tempCategory.get(i).setSort(i + 20000);
            } else {
                if (tempCategory.get(i).isStickOnTop()) {
                    tempCategory.get(i).setSort(i + 10000);
                } else {
                    // Random.nextInt(100) yields 0 to 99, which is always below both fixed ranges.
                    tempCategory.get(i).setSort(random.nextInt(100));
                }
            }
        }
        // Passes through createIfNotExists, so the new tag and sort reach only categories not
        // already stored.
        saveCategories(tempCategory);
    }

    public void saveNotification(NotificationModel notification) {
        //keep only one notification per action type
        try {
            DeleteBuilder<NotificationModel, Integer> db = getNotificationDao().deleteBuilder();
            db.where().eq("actionType", notification.getActionType());
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Clears the cached last league result users through CacheManager on every save, whatever
        // the notification's action type.
        CacheManager.getInstance().setLastLeagueResultUsers(NinjaApp.getContext(), null);
        // Runs after the delete, so exactly one row for this action type remains, even if the
        // delete failed.
        getNotificationDao().createIfNotExists(notification);
    }

    /**
     * All notifications with this action type. saveNotification keeps this to at most one row.
     */
    public List<NotificationModel> getNotificationsByAction(String action) {
        List<NotificationModel> hasAction = new ArrayList<>();

        try {
            QueryBuilder<NotificationModel, Integer> qb = getNotificationDao().queryBuilder();
            qb.where().eq("actionType", action);
            hasAction = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return hasAction;
    }

    /**
     * Sets isViewed on every notification with the action type.
     */
    public void setNotificationViewed(String action, boolean isViewed) {
        try {
            UpdateBuilder<NotificationModel, Integer> ub = getNotificationDao().updateBuilder();
            ub.where().eq("actionType", action);
            ub.updateColumnValue("isViewed", isViewed);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteNotification(int id) {
        getNotificationDao().deleteById(id);
    }

    public void updateNotification(NotificationModel notification) {
        getNotificationDao().update(notification);
    }

    /**
     * Inserts without the per-action deduplication that saveNotification does.
     */
    public void addNotification(NotificationModel notification) {
        getNotificationDao().createIfNotExists(notification);
    }

    /**
     * Lazily created notification DAO, keyed by an int id.
     */
    public RuntimeExceptionDao<NotificationModel, Integer> getNotificationDao() {
        if (notificationDao == null) {
            notificationDao = getRuntimeExceptionDao(NotificationModel.class);
        }
        return notificationDao;
    }

    /**
     * Keeps the notification table near 100 rows and holds one row per (type, userId) pair. Once
     * the count exceeds 100, it removes one row before inserting. Example: with 101 rows it
     * deletes the row returned first by an unordered query. It then removes rows matching the new
     * notification's type and user, and finally stores it.
     */
    public void insertNotificationLimited(NotificationModel notification) {
        try {
            // Only one row is removed per call, so a table already well over 100 shrinks by at
            // most one each time.
            if (countNotifications() > 100) {
                try {
                    deleteNotificationById(getNotificationDao().queryBuilder().queryForFirst().id);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            // Selects existing rows with the same type and userId as the new notification.
            QueryBuilder<NotificationModel, Integer> qb = getNotificationDao().queryBuilder();
            try {
                qb.where().eq("type", notification.getType()).and().eq("userId", notification.getUserId());

                if (qb.query().size() > 0) {
                    // Each matched row has the same user and type, so the first delete removes
                    // them all and the later passes delete nothing.
                    for (NotificationModel aFetchUser : qb.query()) {
                        deleteNotificationsByUserAndType(aFetchUser.getUserId(), aFetchUser.getType());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // createOrUpdate replaces any row with the same id, then inserts the new one.
            getNotificationDao().createOrUpdate(notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every notification for the user, whatever its type or state.
     */
    public void deleteNotificationsByUser(int userId) {
        try {
            DeleteBuilder<NotificationModel, Integer> db = getNotificationDao().deleteBuilder();
            db.where().eq("userId", userId);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the user's notifications of type 3 only.
     */
    public void deleteTypeThreeNotifications(int userId) {
        try {
            DeleteBuilder<NotificationModel, Integer> db = getNotificationDao().deleteBuilder();
            db.where().eq("userId", userId).and().eq("type", 3);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Total notification rows, cast from long to int. Returns 0 on error.
     */
    public int countNotifications() {
        int count = 0;
        try {
            count = (int) getNotificationDao().queryBuilder().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * All notifications, newest first by date.
     */
    public List<NotificationModel> getAllNotifications() {
        List<NotificationModel> data = new ArrayList<>();
        try {
            QueryBuilder<NotificationModel, Integer> qb = getNotificationDao().queryBuilder();
            qb.orderBy("date", false);
            data = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Type 1 notifications, newest first.
     */
    public List<NotificationModel> getTypeOneNotifications() {
        List<NotificationModel> data = new ArrayList<>();
        try {
            QueryBuilder<NotificationModel, Integer> qb = getNotificationDao().queryBuilder();
            qb.where().eq("type", 1);
            qb.orderBy("date", false);
            data = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Type 2 notifications, newest first.
     */
    public List<NotificationModel> getTypeTwoNotifications() {
        List<NotificationModel> data = new ArrayList<>();
        try {
            QueryBuilder<NotificationModel, Integer> qb = getNotificationDao().queryBuilder();
            qb.where().eq("type", 2);
            qb.orderBy("date", false);
            data = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Deletes every notification in state 1, across all users.
     */
    public void deleteStateOneNotifications() {
        try {
            DeleteBuilder<NotificationModel, Integer> db = getNotificationDao().deleteBuilder();
            db.where().eq("state", 1);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the notification table.
     */
    public void clearNotifications() {
        try {
            DeleteBuilder<NotificationModel, Integer> db = getNotificationDao().deleteBuilder();
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the state on every notification matching both the user and the type.
     */
    public void setNotificationState(int userId, int type, int state) {
        try {
            UpdateBuilder<NotificationModel, Integer> ub = getNotificationDao().updateBuilder();
            ub.where().eq("userId", userId).and().eq("type", type);
            ub.updateColumnValue("state", state);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by primary key. A missing id deletes nothing.
     */
    public void deleteNotificationById(int notificationId) {
        getNotificationDao().deleteById(notificationId);
    }

    /**
     * Deletes the same rows as deleteNotificationsByUser.
     */
    public void deleteAllUserNotifications(int userId) {
        try {
            DeleteBuilder<NotificationModel, Integer> db = getNotificationDao().deleteBuilder();
            db.where().eq("userId", userId);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by insertNotificationLimited to drop rows for one user and type.
     */
    public void deleteNotificationsByUserAndType(int userId, int type) {
        try {
            DeleteBuilder<NotificationModel, Integer> db = getNotificationDao().deleteBuilder();
            db.where().eq("userId", userId).and().eq("type", type);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts state 2 notifications, plus one when the profile reports any friend requests.
     * Example: 3 such rows and a friendRequestCount of 5 give 4. An error in the count query gives
     * 0.
     */
    public int getPendingRequestCount() {
        int count = 0;
        try {
            QueryBuilder<NotificationModel, Integer> qb = getNotificationDao().queryBuilder();
            qb.where().eq("state", 2);

            // getProfile may return null on an empty profile table. The catch only handles
            // SQLException.
            if (getProfile().getFriendRequestCount() > 0) {
                count = (int) qb.countOf() + 1;
            } else {
                count = (int) qb.countOf();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Same count as getPendingRequestCount, without the extra one for friend requests.
     */
    public int getNotificationStateTwoCount() {
        int count = 0;
        try {
            QueryBuilder<NotificationModel, Integer> qb = getNotificationDao().queryBuilder();
            qb.where().eq("state", 2);
            count = (int) qb.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Unviewed chats plus pending requests. The long sum is cast to int.
     */
    public int getTotalUnreadCount() {
        long totalCount = countUnviewedChats() + getPendingRequestCount();
        return (int) totalCount;
    }
    //////////////////////////////// Friend Related ////////////////////////////////

    public RuntimeExceptionDao<Friend, Integer> getFriendDao() {
        if (friendDao == null) {
            friendDao = getRuntimeExceptionDao(Friend.class);
        }
        return friendDao;
    }

    /**
     * Unlike the category batch, this uses createOrUpdate, so friends already stored are
     * overwritten with the new values. It relies on getFriendDao having filled friendDao before
     * the callable runs.
     */
    public void saveFriends(final List<Friend> friends) {
        getFriendDao().callBatchTasks(new Callable<Friend>() {
            @Override
            public Friend call() {
                for (Friend friend : friends) {
                    friendDao.createOrUpdate(friend);
                }

                return null;
            }
        });
    }

    /**
     * Inserts or replaces one friend, keyed by user id.
     */
    public void saveFriend(Friend friend) {
        getFriendDao().createOrUpdate(friend);
    }

    /**
     * Removes a friend by user id. Nothing happens if none is stored.
     */
    public void deleteFriend(int userId) {
        getFriendDao().deleteById(userId);
    }

    public Friend getFriend(int userId) {
        return getFriendDao().queryForId(userId);
    }

    public void updateFriend(int userId) {
        Friend friend = getFriend(userId);
        if (friend != null)
            getFriendDao().update(friend);
    }

    public List<Friend> getAllFriends() {
        return getFriendDao().queryForAll();
    }

    /**
     * Loads every friend row to count them. Errors give 0.
     */
    public int countFriends() {
        int count = 0;
        try {
            count = getFriendDao().queryForAll().size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns friends whose name contains term, using SQL LIKE. Any % or _ inside term also acts
     * as a wildcard.
     */
    public List<Friend> searchFriends(String term) {
        List<Friend> data = new ArrayList<>();
        QueryBuilder<Friend, Integer> qb = getFriendDao().queryBuilder();

        try {
            // A null term makes the pattern "%null%".
            qb.where().like("name", "%" + term + "%");
            data = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns up to count friends with no ordering, so which rows come back is left to SQLite.
     */
    public List<Friend> getFirstFriends(int count) {
        List<Friend> data = new ArrayList<>();
        QueryBuilder<Friend, Integer> qb = getFriendDao().queryBuilder();

        try {
            qb.limit(count);
            qb.offset(0);
            data = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Lazily created bought item DAO, keyed by the item id.
     */
    public RuntimeExceptionDao<BoughtItem, Integer> getBoughtItemDao() {
        if (boughtItemDao == null) {
            boughtItemDao = getRuntimeExceptionDao(BoughtItem.class);
        }
        return boughtItemDao;
    }

    /**
     * Inserts or replaces each item in one batch, through the field that getBoughtItemDao sets
     * first.
     */
    public void saveBoughtItems(final List<BoughtItem> items) {
        // A null or empty list skips the batch entirely.
        if (items != null && items.size() > 0) {
            getBoughtItemDao().callBatchTasks(new Callable<BoughtItem>() {
                @Override
                public BoughtItem call() {
                    for (BoughtItem item : items) {
                        boughtItemDao.createOrUpdate(item);
                    }

                    return null;
                }
            });
        }
    }

    /**
     * Inserts or replaces one bought item.
     */
    public void saveBoughtItem(BoughtItem item) {
        getBoughtItemDao().createOrUpdate(item);
    }

    public List<BoughtItem> getAllBoughtItems() {
        return getBoughtItemDao().queryForAll();
    }

    public BoughtItem getBoughtItem(int id) {
        return getBoughtItemDao().queryForId(id);
    }

    /**
     * True when a row with this id exists. It goes through the shared instance, which is this
     * helper.
     */
    public boolean hasBoughtItem(int id) {
        return AppDatabaseHelper.getInstance().getBoughtItem(id) != null;
    }

    /**
     * Private, so recent players are only reached through the methods below.
     */
    private RuntimeExceptionDao<RecentPlayers, Integer> getRecentPlayersDao() {
        if (recentPlayersDao == null) {
            recentPlayersDao = getRuntimeExceptionDao(RecentPlayers.class);
        }
        return recentPlayersDao;
    }

    /**
     * Keeps at most one row per userId, moves the player to the newest position and trims the
     * table once it grows past 200. Example: with 201 stored rows, the first row from queryForAll
     * is deleted before the insert.
     */
    public void saveRecentPlayer(RecentPlayers data) {
        try {
            List<RecentPlayers> recentPlayers = getRecentPlayersDao().queryForAll();
            // Deletes earlier entries for the same user, so re-adding a player removes the older
            // row.
            for (RecentPlayers recentPlayer : recentPlayers) {
                if (recentPlayer.getUserId() == data.getUserId()) {
                    getRecentPlayersDao().delete(recentPlayer);
                }
            }

            // Uses the list size read before the deletions above.
            if (recentPlayers.size() > 200) {
                getRecentPlayersDao().deleteById(recentPlayers.get(0).getId());
            }

            // A new row with a generated id sorts first in getRecentPlayers, which orders by id
            // descending.
            getRecentPlayersDao().createOrUpdate(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The 12 rows with the highest ids, highest first.
     */
    public List<RecentPlayers> getRecentPlayers() {
        QueryBuilder<RecentPlayers, Integer> queryBuilder = getRecentPlayersDao().queryBuilder();
        queryBuilder.orderBy("id", false);
        queryBuilder.limit(12L);

        List<RecentPlayers> result;
        try {
            result = queryBuilder.query();
        } catch (SQLException e) {
            // A failed query returns an empty list, with no stack trace printed.
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Every recent player row, unordered and without the 12-row limit.
     */
    public List<RecentPlayers> getAllRecentPlayers() {
        return getRecentPlayersDao().queryForAll();
    }

}
