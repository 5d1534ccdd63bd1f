/*
 * Keeps small pieces of app state on disk between runs, such as counters, timestamps, banner
 * lists, store and coin packages, hints, league users, notification records and recent friends,
 * each under its own fixed string key. Every public accessor first calls init, which rebuilds the
 * DiskCache and ObjectCache over the same folder, so callers need no separate setup step and any
 * method works first. Setters hand the value to ObjectCache.put or putWithCallback. Getters read
 * it back with both an element class and a full generic Type, and return 0, null or an empty
 * collection when nothing is stored. Compound helpers such as addRecentPlayedFriend and
 * cancelCachedNotifications read, change and write back one key.
 */
package unnamed;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import ir.talbetro.ninjaquiz.model.CachedNotificationModel;
import ir.talbetro.ninjaquiz.model.MainSliderPost;
import ir.talbetro.ninjaquiz.model.RulesItem;
import ir.talbetro.ninjaquiz.model.db.RecentPlayers;
import ir.talbetro.ninjaquiz.model.rest.Hint;
import ir.talbetro.ninjaquiz.model.rest.RandomAvatars;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.model.store.CoinPackage;
import ir.talbetro.ninjaquiz.model.store.StorePackage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Single shared access point obtained through getInstance; all state lives on disk, so the
 * in-memory fields only point at the cache objects.
 */
public class CacheManager {
    private File cacheDir = null;
    public static CacheManager instance;
    /**
     * Rebuilt by every init call; stays null if init has never succeeded, which makes later store
     * and diskCache calls throw.
     */
    private DiskCache diskCache;
    private ObjectCache store;
    /**
     * Scratch copy written by findStorePackageByType; nothing else reads it.
     */
    private List<StorePackage> storePackages;

    /**
     * Creates the instance lazily on first call and returns the same object afterwards.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Any exception here is only printed, leaving the previous or null cache objects in place for
     * the caller's next step.
     */
    public void init(Context context) {
        try {


            // Builds the folder path from the app cache directory, for example
            // "<cacheDir>/Objects/", with a trailing separator.
            String folder = context.getCacheDir().getPath().concat(File.separator).concat("Objects").concat(File.separator);
            cacheDir = new File(folder);
            diskCache = new DiskCache(cacheDir, 1, 8 * 1024 * 1024);
            store = ObjectCache.create(diskCache);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears everything stored under the Objects folder; an IOException is logged as a failed
     * clear, while other exceptions are only printed.
     */
    public void clearDiskCache(Context context) {

        try {
            init(context);
            diskCache.clear();
            Logger.log("disk cache cleared !!");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("clear disk cache failed !!");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Stored under "randomTimeKey" and read back by getRandomTime.
     */
    public void setRandomTime(Context context, long randomTime) {
        try {
            init(context);
            store.put("randomTimeKey", randomTime);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public long getRandomTime(Context context) {
        try {
            init(context);

            long randomTime = 0;

            Type type = new TypeToken<Long>() {
            }.getType();
            // The store takes both the raw class and the full type, so generic values can be
            // rebuilt.
            Object cachedItem = store.get("randomTimeKey", Long.class, type);

            // A missing key or a value of another type leaves the result at 0.
            if (cachedItem != null && cachedItem instanceof Long)
                randomTime = ((Long) cachedItem);

            return randomTime;


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when init or the read threw.
        return 0;

    }

    public void setRandomCount(Context context, int randomCount) {
        try {
            init(context);
            store.put("randomCountKey", randomCount);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same read pattern as getRandomTime, defaulting to 0 when nothing or a non-Integer is stored.
     */
    public int getRandomCount(Context context) {
        try {
            init(context);

            int randomCount = 0;

            Type type = new TypeToken<Integer>() {
            }.getType();
            Object cachedItem = store.get("randomCountKey", Integer.class, type);

            if (cachedItem != null && cachedItem instanceof Integer)
                randomCount = ((Integer) cachedItem);

            return randomCount;


        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;

    }


    public void setAppData(Context context, String appData) {
        try {
            init(context);
            store.put("appDataKey", appData);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The value saved for getRateUsCounter; wraps back to zero once it passes 5.
     */
    public void setRateUsCounter(Context context, int counter) {
        try {
            init(context);

            // For example 6 is saved as 0, while 5 is saved unchanged.
            counter = counter > 5 ? 0 : counter;
            store.put("rateUsCounterKey", counter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public int getRateUsCounter(Context context) {
        try {
            init(context);

            int rateUsCounter = 0;

            Type type = new TypeToken<Integer>() {
            }.getType();
            Object cachedItem = store.get("rateUsCounterKey", Integer.class, type);

            if (cachedItem != null && cachedItem instanceof Integer)
                rateUsCounter = ((Integer) cachedItem);

            return rateUsCounter;


        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;

    }


    public void setStaticBanners(Context context, String[] banners) {
        try {
            init(context);
            store.put("staticBannerKey", banners);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the list getters, returns null rather than an empty array when nothing is cached or
     * the read fails.
     */
    public String[] getStaticBanners(Context context) {
        try {
            init(context);
            String[] banners = null;

            Type type = new TypeToken<String[]>() {
            }.getType();
            Object cachedItem = store.get("staticBannerKey", String[].class, type);

            if (cachedItem != null && cachedItem instanceof String[])
                banners = ((String[]) cachedItem);

            return banners;


        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }


    public void setOnlineTimes(Context context, List<MainSliderPost> posts) {
        try {
            init(context);
            store.put("onlineTimeKey", posts);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Never returns null: both a missing entry and a failed read give a new empty list.
     */
    public List<MainSliderPost> getOnlineTimes(Context context) {
        try {
            init(context);
            List<MainSliderPost> posts;

            Type type = new TypeToken<List<MainSliderPost>>() {
            }.getType();
            // The element class is passed alongside the list type; the result is cast unchecked to
            // the list type.
            Object cachedItem = store.get("onlineTimeKey", MainSliderPost.class, type);

            if (cachedItem != null)
                posts = ((List<MainSliderPost>) cachedItem);
            else
                posts = new ArrayList<>();

            return posts;


        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();

    }

    public void setStorePackages(Context context, List<StorePackage> storePackages) {
        try {
            init(context);
            store.put("storeCache", storePackages);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Coin packages are kept under their own key, apart from the store packages written by
     * setStorePackages.
     */
    public void setCoinPackages(Context context, List<CoinPackage> storePackages) {
        try {
            init(context);
            store.put("zarrabKey", storePackages);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written through putWithCallback; the outcome is only logged, so the caller is never told
     * about a failure.
     */
    public void setRandomAvatars(Context context, List<RandomAvatars> avatars) {
        init(context);

        store.putWithCallback("randomAvatarKey", avatars, new CacheCallback() {
            @Override
            public void onSuccess() {
                Logger.log("avatar cache successful");
            }

            @Override
            public void onFailure(Exception e) {
                Logger.log("avatar cache failed");
            }
        });
    }


    /**
     * Not wrapped in try, so a failure in init or the read reaches the caller; a missing entry
     * gives an empty list.
     */
    public List<StorePackage> getStorePackages(Context context) {

        init(context);

        Type type = new TypeToken<List<StorePackage>>() {
        }.getType();

        Object cachedItem = store.get("storeCache", StorePackage.class, type);

        if (cachedItem != null)
            return ((List<StorePackage>) cachedItem);

        return new ArrayList<>();

    }

    public List<CoinPackage> getCoinPackages(Context context) {

        init(context);

        Type type = new TypeToken<List<CoinPackage>>() {
        }.getType();

        Object cachedItem = store.get("zarrabKey", CoinPackage.class, type);

        if (cachedItem != null)
            return ((List<CoinPackage>) cachedItem);

        return new ArrayList<>();

    }

    public List<RandomAvatars> getRandomAvatars(Context context) {

        init(context);

        Type type = new TypeToken<List<RandomAvatars>>() {
        }.getType();

        Object cachedItem = store.get("randomAvatarKey", RandomAvatars.class, type);

        if (cachedItem != null)
            return ((List<RandomAvatars>) cachedItem);

        return new ArrayList<>();

    }


    /**
     * Linear scan returning the first package whose type matches, or null when none matches or
     * loading throws.
     */
    public StorePackage findStorePackageByType(Context context, int packageType) {
        try {
            storePackages = getStorePackages(context);

            for (int i = 0; i < storePackages.size(); i++) {
                if (storePackages.get(i).getType() == packageType)
                    return storePackages.get(i);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }



    public void setGameRules(Context context, List<RulesItem> rules) {
        try {
            init(context);
            store.put("gameRules", rules);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void setCommonQuestions(Context context, List<RulesItem> questions) {
        try {
            init(context);
            store.put("commonQuestion", questions);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Reads the list written by setCommonQuestions, falling back to an empty list on a miss or an
     * error.
     */
    public List<RulesItem> getCommonQuestions(Context context) {
        try {
            init(context);
            List<RulesItem> questions;

            Type type = new TypeToken<List<RulesItem>>() {
            }.getType();
            Object cachedItem = store.get("commonQuestion", RulesItem.class, type);

            if (cachedItem != null)
                questions = ((List<RulesItem>) cachedItem);
            else
                questions = new ArrayList<RulesItem>();

            return questions;


        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();

    }

    public void setLastLeagueResultUsers(Context context, List<UserSerializer> users) {
        try {
            init(context);
            store.put("lastLeagueResultUsers", users);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the users saved by setLastLeagueResultUsers, or an empty list if none were saved or
     * the read failed.
     */
    public List<UserSerializer> getLastLeagueResultUsers(Context context) {
        try {
            init(context);
            List<UserSerializer> users;

            Type type = new TypeToken<List<UserSerializer>>() {
            }.getType();
            Object cachedItem = store.get("lastLeagueResultUsers", UserSerializer.class, type);

            if (cachedItem != null)
                users = ((List<UserSerializer>) cachedItem);
            else
                users = new ArrayList<UserSerializer>();

            return users;


        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();

    }


    public void setRandomUsers(Context context, List<RecentPlayers> recentPlayers) {
        try {
            init(context);
            store.put("randomUsers", recentPlayers);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Counterpart of setRandomUsers; a missing key or exception yields an empty list.
     */
    public List<RecentPlayers> getRandomUsers(Context context) {
        try {
            init(context);
            List<RecentPlayers> recentPlayers;

            Type type = new TypeToken<List<RecentPlayers>>() {
            }.getType();
            Object cachedItem = store.get("randomUsers", RecentPlayers.class, type);

            if (cachedItem != null)
                recentPlayers = ((List<RecentPlayers>) cachedItem);
            else
                recentPlayers = new ArrayList<RecentPlayers>();

            return recentPlayers;


        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();

    }


    public void setHints(Context context, List<Hint> hints) {
        try {
            init(context);
            store.put("HINTS", hints);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Reads the hints stored under "HINTS"; never returns null.
     */
    public List<Hint> getHints(Context context) {
        try {
            init(context);
            List<Hint> hints;

            Type type = new TypeToken<List<Hint>>() {
            }.getType();
            Object cachedItem = store.get("HINTS", Hint.class, type);

            if (cachedItem != null)
                hints = ((List<Hint>) cachedItem);
            else
                hints = new ArrayList<Hint>();

            return hints;


        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();

    }

    public void setVisitProfiles(Context context, HashMap<Integer, Long> visitProfiles) {
        init(context);
        store.putWithCallback("visitProfileKey", visitProfiles, new CacheCallback() {
            @Override
            public void onSuccess() {
                Logger.log("cache successful");
            }

            @Override
            public void onFailure(Exception e) {
                Logger.log("cache failed");
            }
        });
    }
    /**
     * Not wrapped in try; a missing entry yields a fresh empty map the caller may fill and pass
     * back to setVisitProfiles.
     */
    public HashMap<Integer, Long> getVisitProfiles(Context context) {
        init(context);

        Type type = new TypeToken<HashMap<Integer, Long>>() {
        }.getType();

        Object cachedItem = store.get("visitProfileKey", StorePackage.class, type);

        if (cachedItem != null)
            return ((HashMap<Integer, Long>) cachedItem);

        return new HashMap<>();
    }


    public void setPlayInviteLimits(Context context, HashMap<Integer, Long> inviteSend) {
        init(context);
        store.put("sendPlayInviteLimit", inviteSend);
    }
    /**
     * Same shape as getVisitProfiles but under "sendPlayInviteLimit"; exceptions reach the caller.
     */
    public HashMap<Integer, Long> getPlayInviteLimits(Context context) {
        init(context);

        Type type = new TypeToken<HashMap<Integer, Long>>() {
        }.getType();

        Object cachedItem = store.get("sendPlayInviteLimit", StorePackage.class, type);

        if (cachedItem != null)
            return ((HashMap<Integer, Long>) cachedItem);

        return new HashMap<>();
    }


    public void setCachedNotifications(Context context, List<CachedNotificationModel> notifications) {
        init(context);
        store.put("cachedNotificationKey", notifications);
    }
    /**
     * Returns the records written by setCachedNotifications, or an empty list; exceptions
     * propagate.
     */
    public List<CachedNotificationModel> getCachedNotifications(Context context) {
        init(context);

        Type type = new TypeToken<List<CachedNotificationModel>>() {
        }.getType();

        Object cachedItem = store.get("cachedNotificationKey", StorePackage.class, type);

        if (cachedItem != null)
            return ((List<CachedNotificationModel>) cachedItem);

        return new ArrayList<>();
    }
    /**
     * Cancels every recorded notification by its id, then empties the stored list.
     */
    public void cancelCachedNotifications(Context context) {
        try {
            List<CachedNotificationModel> notifications = getCachedNotifications(context);
            if (notifications != null && notifications.size() > 0) {
                for (CachedNotificationModel item : notifications) {
                    NotificationHelper.getInstance().cancelNotification(context, item.getNotificationId(), false);
                }
            }
            // Writing an empty list afterwards keeps a later call from cancelling the same ids
            // again.
            setCachedNotifications(context, new ArrayList<>());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // Moves the given user to the front of the recent list, dropping an earlier entry of the same user.
    public void addRecentPlayedFriend(Context context, int userId) {
        try {

            // Loaded from the cache, so the edits below change a copy until setRecentPlayedFriends
            // writes it back.
            List<Integer> list = getRecentPlayedFriends(context);
            if(list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // The index steps back after a removal so the element that shifted into slot i
                    // is still checked.
                    if (Integer.valueOf(userId).equals(list.get(i)))
                        list.remove(i--);
                }
                // At most one entry is dropped before the insert, so a list of 22 becomes 21 and
                // then 22 again, which keeps it at 22 or fewer.
                if (list.size() > 21)
                    list.remove(list.size() - 1);
                list.add(0, userId);
            } else {
                // A null or empty cached list starts fresh with just this user.
                list = new ArrayList<>();
                list.add(userId);
            }
            setRecentPlayedFriends(context, list);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Written through putWithCallback, so success or failure shows up only in the log.
     */
    public void setRecentPlayedFriends(Context context, List<Integer> friends) {
        init(context);
        store.putWithCallback("recentPlayedFriendKey", friends, new CacheCallback() {
            @Override
            public void onSuccess() {
                Logger.log("cache successful");
            }

            @Override
            public void onFailure(Exception e) {
                Logger.log("cache failed");
            }
        });
    }
    /**
     * Returns the ordered id list kept by addRecentPlayedFriend, most recent first, or an empty
     * list when none is stored.
     */
    public List<Integer> getRecentPlayedFriends(Context context) {
        init(context);

        Type type = new TypeToken<List<Integer>>() {
        }.getType();

        Object cachedItem = store.get("recentPlayedFriendKey", StorePackage.class, type);

        if (cachedItem != null)
            return ((List<Integer>) cachedItem);

        return new ArrayList<>();
    }


    public void setDismissedUsers(Context context, HashMap<Integer, Integer> users) {
        init(context);
        store.put("dismissCachedUser", users);
    }
    /**
     * Returns an empty map when nothing is stored; exceptions reach the caller.
     */
    public HashMap<Integer, Integer> getDismissedUsers(Context context) {
        init(context);

        Type type = new TypeToken<HashMap<Integer, Integer>>() {
        }.getType();

        Object cachedItem = store.get("dismissCachedUser", StorePackage.class, type);

        if (cachedItem != null)
            return ((HashMap<Integer, Integer>) cachedItem);

        return new HashMap<>();
    }

}
