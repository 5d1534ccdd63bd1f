/*
 * Describes one user picture: its path or URL, date, id and primary flag. getUrl turns a relative
 * path into a full address by prepending PREFIX, which UserSerializer.getAvatarLink also uses. The
 * first constructor leaves date null; the second leaves id at 0 and primary false.
 */
package ir.talbetro.ninjaquiz.model.rest;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserPicture implements Serializable {
    /**
     * The substring drops the final slash of the base string before it is handed to
     * ServerAddress.of.
     */
    public static final String PREFIX = unnamed.ServerAddress.of("http://app-server.example/".substring(0, "http://app-server.example/".length() - 1));
    @SerializedName("user_picture")
    private String userPicture;
    private Long date;
    private int id;
    private boolean primary;

    public UserPicture(int id, String userPicture, boolean primary) {
        this.id = id;
        this.userPicture = userPicture;
        this.primary = primary;
    }

    public UserPicture(String userPicture, Long date) {
        this.userPicture = userPicture;
        this.date = date;
    }

    public String getUserPicture() {
        return userPicture;
    }

    public int getId() {
        return id;
    }

    /**
     * A value starting with "http" (which also covers "https") is returned as is. Anything else
     * gets PREFIX prepended, so an empty path yields PREFIX alone.
     */
    public String getUrl() {
        if (!TextUtils.isEmpty(userPicture) && userPicture.startsWith("http"))
            return userPicture;
        else return PREFIX + userPicture;
    }

    /**
     * Reports the primary flag set through the first constructor or setPrimary.
     */
    public boolean isDefault() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Long getDate() {
        return date;
    }
}
