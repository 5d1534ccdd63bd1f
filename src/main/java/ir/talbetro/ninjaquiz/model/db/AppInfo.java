/*
 * Holds the app's configuration as it arrives in JSON, and stores part of it in the app_info
 * table. Gson fills the fields, reading the keys "invisibleVisit", "rHelp" and "tHelp" for the
 * three coin counts and each other field's own name for the rest. ORMLite persists only the five
 * fields marked with DatabaseField: id, the two version codes, the APK link and extra. The slider
 * posts, change log, banners, button texts and the Info fields live only in memory, so an object
 * read back from the table has them at their defaults.
 */
package ir.talbetro.ninjaquiz.model.db;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ir.talbetro.ninjaquiz.model.MainSliderPost;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = AppInfo.TABLE_NAME)
public class AppInfo implements Serializable {

    public static final String TABLE_NAME = "app_info";


    /**
     * The coin counts arrive as strings, so callers must parse them before doing any arithmetic.
     */
    @SerializedName("invisibleVisit")
    public String invisibleVisitCoinCount;

    @SerializedName("rHelp")
    public String helpCoinCount;
    public String getHelpCoinCount() {
        return helpCoinCount;
    }

    @SerializedName("tHelp")
    public String timeCoinCount;
    public String getTimeCoinCount() {
        return timeCoinCount;
    }

    public String getInvisibleVisitCoinCount() {
        return invisibleVisitCoinCount;
    }


    @DatabaseField
    public int minLiveVersionCode;
    /**
     * Primary key of the stored row, so two objects saved with the same id address the same row.
     */
    @DatabaseField(id = true)
    public int id;
    @DatabaseField
    public String lastApkLink;
    @DatabaseField
    public int lastVersionCode;
    @DatabaseField
    public String extra;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMinLiveVersionCode() {
        return minLiveVersionCode;
    }

    public void setMinLiveVersionCode(int minLiveVersionCode) {
        this.minLiveVersionCode = minLiveVersionCode;
    }

    public int getLastVersionCode() {
        return lastVersionCode;
    }

    public void setLastVersionCode(int lastVersionCode) {
        this.lastVersionCode = lastVersionCode;
    }

    public String getLastApkLink() {
        return lastApkLink;
    }

    public void setLastApkLink(String lastApkLink) {
        this.lastApkLink = lastApkLink;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Starts as an empty list, so an object built without JSON yields no posts instead of null.
     */
    public List<MainSliderPost> sliderPosts = new ArrayList<>();

    public boolean showChangeLog;

    public String login_banner;

    public String select_first_banner;

    public String[] changeLog;

    public boolean showSupportButton;

    public String supportButtonText;

    public String lastBazzarApkLink;

    public String marketDownloadButtonText;

    public String directDownloadButtonText;

    /**
     * toString returns value, so defaultMsg prints as an empty string and message prints as "msg",
     * not as the constant names.
     */
    public enum MessageType {
        defaultMsg(""),
        message("msg");

        public final String value;

        MessageType(String value) {
            this.value = value;
        }


        @Override
        public String toString() {
            return value;
        }
    }


    // Info
    public String type;
    public String title;
    public String status;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Covers only the two version codes and the APK link, so logged output leaves out coins,
     * banners and the change log.
     */
    @Override
    public String toString() {
        return "Info{" +
                "minLiveVersionCode=" + minLiveVersionCode +
                ", lastVersionCode=" + lastVersionCode +
                ", lastApkLink='" + lastApkLink + '\'' +
                '}';
    }
}
