/*
 * Keeps one shared AppData in a static field. It is loaded from the profile's stored appData
 * string by Base64Codec decoding and Gson parsing, and saved by the reverse steps followed by an
 * updateAppDate call through NinjaApiClient. After a successful upload, the same encoded string
 * goes into CacheManager and the profile row. Instance methods such as getAppData and the location
 * counter methods act on the shared static instance rather than on the receiving object, and the
 * counter methods send after every change. getInstance never stores its default fallback in the
 * static field, whereas getAppData and setAppData(String) do.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.Gson;

import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.db.Profile;

import java.lang.reflect.Field;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.CacheManager;
import unnamed.AppDatabaseHelper;
import unnamed.Base64Codec;
import unnamed.NinjaApiClient;
import unnamed.NumberCodec;
import unnamed.SendAppDataListener;

public class AppData {
    /**
     * The single shared copy. getInstance, both setAppData overloads and getAppData assign it, and
     * sendAppData uploads only while it is non-null.
     */
    private static AppData instance;
    private boolean hideAds;
    /**
     * Holds the profile's mainTime after NumberCodec encoding, filled by setProfileFeilds and
     * printed by toString.
     */
    public String eMainTime;

    public Awards awards = new Awards();
    public boolean disableChat = false;
    public boolean disablePlayInvite = false;
    /**
     * Raised by updateLocationChangedCount and zeroed by resetLocationChangedCount, each followed
     * by a send.
     */
    private int changeLocationCounter = 0;

    public int ver;

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public boolean isHideAds() {
        return hideAds;
    }

    public void setHideAds(boolean hideAds) {
        this.hideAds = hideAds;
    }

    public void setChangeLocationCounter(int changeLocationCounter) {
        this.changeLocationCounter = changeLocationCounter;
    }

    public int getChangeLocationCounter() {
        return changeLocationCounter;
    }

    /**
     * Returns the cached instance if there is one; otherwise it reads the profile string, decodes
     * it and parses it, caching the result only when parsing yields an object. A null string, an
     * empty string, one shorter than 10 characters, a null parse or any exception returns a new
     * default that is not cached, so the next call tries the load again. Being static
     * synchronized, concurrent first calls run one after another.
     */
    public static synchronized AppData getInstance() {
        AppData appData = null;
        if (instance == null) {
            try {
                String encryptedAppData = AppDatabaseHelper.getInstance().getProfile().appData;
                if (encryptedAppData == null || encryptedAppData.equals("") || encryptedAppData.length() < 10)
                    return new AppData();

                String appDataStr = Base64Codec.decode(encryptedAppData);
                instance = new Gson().fromJson(appDataStr, AppData.class);
                if (instance == null) {
                    return new AppData();
                } else {
                    return instance;
                }

            } catch (Exception e) {
                e.printStackTrace();
                appData = new AppData();
            }
        } else {
            appData = instance;
        }
        return appData;
    }

    public void setAppData(AppData data) {
        instance = data;
    }

    /**
     * Leaves the static instance non-null on every path: a null parse or any exception puts a
     * fresh default AppData in its place.
     */
    public void setAppData(String data) {
        try {
            // getCorrectAppData returns its argument unchanged, so the string is decoded as given.
            String correctedAppData = getCorrectAppData(data);
            String appDataStr = Base64Codec.decode(correctedAppData);
            instance = new Gson().fromJson(appDataStr, AppData.class);
            if (instance == null)
                instance = new AppData();
        } catch (Exception e) {
            e.printStackTrace();
            instance = new AppData();
        }
    }

    private void setProfileFeilds() {
        try {
            eMainTime = NumberCodec.encodeNumber(AppDatabaseHelper.getInstance().getProfile().mainTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a default first so instance is non-null even if the profile lookup throws. setAppData
     * then replaces it from the profile string, and setProfileFeilds runs on that new object. An
     * existing instance is returned as is.
     */
    public AppData getAppData() {
        if (instance == null) {
            instance = new AppData();
            try {
                setAppData(AppDatabaseHelper.getInstance().getProfile().appData);
                instance.setProfileFeilds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Builds name-value pairs for each public int or Integer field, skipping sex, city and state,
     * with a "-" after each pair. Values are read from getInstance(). The text is then encoded
     * with Base64Codec. Of the fields shown, only ver is a public int, so ver 3 gives the text
     * "ver3-" before encoding. Any failure returns "".
     */
    public String createExtra() {
        try {
            StringBuilder str = new StringBuilder();
            for (Field field : AppData.class.getFields()) {

                if (field.getType().equals(Integer.class) || field.getType().equals(int.class)) {
                    try {
                        if (!field.getName().equals("sex") && !field.getName().equals("city") && !field.getName().equals("state")) {

                            str.append(field.getName() + field.getInt(this.getInstance()) + "-");

                        }

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            return Base64Codec.encode(str.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getEncryptedAppData(AppData data) {
        return getEncryptedAppData(new Gson().toJson(data));
    }

    /**
     * Returns the literal "fail" instead of throwing when encoding fails.
     */
    public static String getEncryptedAppData(String jsonAppData) {
        String encryptedData;
        try {
            encryptedData = Base64Codec.encode(jsonAppData);
        } catch (Exception e) {
            e.printStackTrace();
            encryptedData = "fail";
        }
        return encryptedData;

    }

    public static String getCorrectAppData(String encryptedData) {
        return encryptedData;
    }

    public static void sendAppData() {
        sendAppData(null);
    }

    /**
     * Uploads only when the shared instance exists and the profile is not a guest; for a guest, no
     * listener callback runs. On success, the encoded string is stored in CacheManager and the
     * profile before onSuccess. On failure, only onFailure runs. Listener exceptions are caught
     * and printed.
     */
    public static void sendAppData(final SendAppDataListener listener) {
        try {
            if (instance != null) {
                // The string is built once before the request, so the value stored on success is
                // the same one that was sent.
                final String appDataString = getEncryptedAppData(getInstance().getAppData());
                if (!AppDatabaseHelper.getInstance().getProfile().isGuest()) {
                    NinjaApiClient.getMainInstance().updateAppDate(appDataString, new Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {
                            CacheManager.getInstance().setAppData(NinjaApp.getContext(), appDataString);
                            Profile profile = AppDatabaseHelper.getInstance().getProfile();
                            profile.appData = appDataString;
                            AppDatabaseHelper.getInstance().changeProfileId(profile, profile.getId());
                            try {
                                if (listener != null)
                                    listener.onSuccess();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            try {
                                if (listener != null)
                                    listener.onFailure();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                if (listener != null)
                    listener.onFailure();
                // loads the stored app data so the next send has something to send
                getInstance().getAppData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on the shared instance, not this object: a counter of 4 becomes 5, then sendAppData
     * runs.
     */
    public void updateLocationChangedCount() {
        AppData data = getInstance().getAppData();
        int count = data.getChangeLocationCounter();
        data.setChangeLocationCounter(count + 1);
        sendAppData();

    }

    public void resetLocationChangedCount() {
        getInstance().getAppData().setChangeLocationCounter(0);
        sendAppData();
    }

    /**
     * Shows only eMainTime, labelled mainTime, and awards. Awards has no toString of its own, so
     * it prints in Object's default form.
     */
    @Override
    public String toString() {
        return
                "{" +
                        ", mainTime=" + eMainTime +
                        ", awards=" + awards +
                        '}';
    }

    /**
     * The nested awards object with one followTelegram flag. Being non-static, each Awards belongs
     * to an enclosing AppData.
     */
    public class Awards {
        public boolean followTelegram;
    }
}
