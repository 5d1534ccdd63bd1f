/*
 * Maps each stored row to a Serializable record keyed by an ORMLite-generated id, separate from
 * the player's own userId. The constructors supply the values, which are then only read back
 * through getters, since the class has no setters.
 */
package ir.talbetro.ninjaquiz.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Table structure for recently played users
 */

@SuppressWarnings("unused")
@DatabaseTable(tableName = RecentPlayers.TABLE_NAME)
public class RecentPlayers implements Serializable {

    // table name
    public static final String TABLE_NAME = "recent_players";

    /**
     * ORMLite assigns this on insert, so it stays 0 until the row is created; userId carries no
     * uniqueness constraint, so one player can appear in several rows.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public int userId; // user id

    @DatabaseField
    public String userName; // user name

    @DatabaseField
    public int sex; // user sex

    @DatabaseField
    public String avatar; // user avatar

    @DatabaseField
    public String location; // user location

    @DatabaseField
    public String gcid; // google cloud messaging id

    // public getters

    public int getId() {
        return this.id;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public int getSex() {
        return this.sex;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getLocation() {
        return this.location;
    }

    public String getGcid() {
        return this.gcid;
    }


    // constructor


    public RecentPlayers() {
    }

    /**
     * Sets only userName, leaving the numeric fields at 0 and the other strings null.
     */
    public RecentPlayers(String userName) {
        this.userName = userName;
    }

    /**
     * Fills every column except id, which ORMLite generates.
     */
    public RecentPlayers(int userId, String userName, int sex, String avatar, String location, String gcid) {
        this.userId = userId;
        this.userName = userName;
        this.sex = sex;
        this.avatar = avatar;
        this.location = location;
        this.gcid = gcid;

    }
}
