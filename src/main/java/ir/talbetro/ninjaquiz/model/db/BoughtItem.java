/*
 * Records a purchased item as a row in boughtItems, read from JSON in which Gson maps "item" to
 * itemId and "end_time" to expireTime. Because itemId is the primary key, the table holds at most
 * one row per item id.
 */
package ir.talbetro.ninjaquiz.model.db;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = BoughtItem.TABLE_NAME)
public class BoughtItem implements Serializable {
    public static final String TABLE_NAME = "boughtItems";
    /**
     * Codes for the type field, which is stored as a long; an avatar, for example, is saved with
     * type 2.
     */
    public static final int TYPE_HELP = 0;
    public static final int TYPE_CHAT = 1;
    public static final int TYPE_AVATAR = 2;
    public static final int TYPE_ACCESSORIES = 3;
    public static final int TYPE_MULTIPLIER = 4;

    @DatabaseField(id = true)
    @SerializedName("item")
    private int itemId;

    @DatabaseField
    @SerializedName("end_time")
    private long expireTime;

    @DatabaseField
    private long type;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }
}
