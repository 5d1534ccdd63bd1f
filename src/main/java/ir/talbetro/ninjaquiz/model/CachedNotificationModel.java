/*
 * Plain bean: each of the seven fields has a getter and setter, and nothing is checked, so nulls
 * and any numbers pass through as given. Because it is Serializable and holds only int, long and
 * String fields, an instance can be written out and read back whole.
 */
package ir.talbetro.ninjaquiz.model;

import java.io.Serializable;

/**
 * A play-invite notification that was shown, kept in the object cache so it can be shown again or
 * cancelled. fireTime is in epoch milliseconds.
 */
public class CachedNotificationModel implements Serializable {
    /**
     * Unset fields keep Java defaults: 0 for the ids and fireTime, null for the strings.
     */
    private int notificationId;
    private long fireTime;
    private int userId;
    private String userName;
    private String userAvatar;
    private int categoryId;
    /**
     * Kept as a plain string with no format check.
     */
    private String oneSignalId;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public long getFireTime() {
        return fireTime;
    }

    public void setFireTime(long fireTime) {
        this.fireTime = fireTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getOneSignalId() {
        return oneSignalId;
    }

    public void setOneSignalId(String oneSignalId) {
        this.oneSignalId = oneSignalId;
    }
}
