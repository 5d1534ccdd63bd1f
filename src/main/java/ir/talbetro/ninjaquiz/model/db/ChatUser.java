/*
 * Stores a chat contact in chat_user, keyed by userId, with the profile, the blocked flag and a
 * summary of the last message. ChatModel refers to rows of this table by userId. The last-message
 * setters return this, so a caller can update the summary in one chained expression before saving.
 */
package ir.talbetro.ninjaquiz.model.db;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ir.talbetro.ninjaquiz.model.rest.UserPicture;

import java.io.Serializable;

@DatabaseTable(tableName = ChatUser.TABLE_NAME)
public class ChatUser implements Serializable {
    public static final String TABLE_NAME = "chat_user";
    /**
     * These strings match the field names, which ORMLite uses as column names, so they can be
     * passed to query builders.
     */
    public static final String SEX_COLUMN = "sex";
    public static final String ID_COLUMN = "userId";
    public static final String BLOCKED_COLUMN = "isBlocked";


    @DatabaseField(id = true)
    public int userId;

    @DatabaseField
    public String name;

    @DatabaseField
    public String avaterLink;

    /**
     * Stays false for every constructor except the one that takes isBlocked.
     */
    @DatabaseField
    public boolean isBlocked = false;

    @DatabaseField
    public int sex;

    @DatabaseField
    public String gcid;

    @DatabaseField
    public String lastMessage;

    @DatabaseField
    public long lastMessageDate;

    @DatabaseField
    public String username;

    @DatabaseField
    public String conversationId;


    public ChatUser(int userId, String name, String avaterLink, int sex) {
        this.userId = userId;
        this.name = name;
        this.avaterLink = avaterLink;
        this.sex = sex;
    }

    public ChatUser(int userId, String name, String avaterLink, int sex, String gcid) {
        this.userId = userId;
        this.name = name;
        this.avaterLink = avaterLink;
        this.sex = sex;
        this.gcid = gcid;

    }

    public ChatUser(int userId, String name, String avaterLink, boolean isBlocked, int sex) {
        this.userId = userId;
        this.name = name;
        this.avaterLink = avaterLink;
        this.isBlocked = isBlocked;
        this.sex = sex;
    }

    /**
     * ORMLite needs this no-argument constructor to build objects from rows.
     */
    public ChatUser() {
    }

    /**
     * Builds a stub that carries only the key, which is enough for a foreign reference from
     * ChatModel.
     */
    public ChatUser(int userId) {
        this.userId = userId;
    }

    public class Columns {
        public static final String ID = "id";
        public static final String USER_ID = "userId";
        public static final String IS_BLOCKED = "isBlocked";

    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    /**
     * Returns this so that calls can be chained, as in
     * user.setLastMessage(text).setLastMessageDate(time).
     */
    public ChatUser setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
        return this;
    }

    public long getLastMessageDate() {
        return lastMessageDate;
    }

    public ChatUser setLastMessageDate(long lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
        return this;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A non-empty link that does not start with "http" is treated as relative and gets
     * UserPicture.PREFIX in front, so "a.png" becomes PREFIX + "a.png". Null, an empty string and
     * links starting with "http" are returned unchanged, and the stored field itself is never
     * altered.
     */
    public String getAvaterLink() {
        if (!TextUtils.isEmpty(avaterLink) && !avaterLink.startsWith("http"))
            return UserPicture.PREFIX + avaterLink;

        return avaterLink;
    }

    public void setAvaterLink(String avaterLink) {
        this.avaterLink = avaterLink;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setGCMId(String gcid) {
        this.gcid = gcid;
    }

    public String getGCMId() {
        return gcid;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public String getUserName() {
        return username;
    }
}
