package ir.talbetro.ninjaquiz.model.rest;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user as player search and a profile's last friends list them.
 */
public class SearchUserSerializer implements Serializable {
    @SerializedName("user_id")
    private int userId;
    @SerializedName("full_name")
    private String fullName;
    private String avatar;
    private int sex;
    private int age;
    private String location;
    private int coin;

    public int getUserId() {
        return userId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * The avatar as a full url: a path not starting with http gets UserPicture.PREFIX.
     */
    public String getAvatarLink() {
        if (TextUtils.isEmpty(avatar) || avatar.startsWith("http")) {
            return avatar;
        }
        return UserPicture.PREFIX + avatar;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getLocation() {
        return location;
    }

    public int getCoin() {
        return coin;
    }
}
