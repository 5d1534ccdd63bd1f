/*
 * Registration reply parsed from JSON. It mixes public snake_case fields, such as the token,
 * invite key and flags, with camelCase fields mapped by SerializedName. Only the achievement list
 * and count have getters. id is a boxed Integer, so Gson leaves it null rather than 0 when the key
 * is missing.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RegularRegisterResponse implements Serializable {
    public String user_invite_key;
    @SerializedName("help_count")
    public int helpCount;
    @SerializedName("chat_count")
    public int chatCount;
    public String token;
    public int invited_id;
    public String invited;
    public String username;
    public boolean is_disabled;
    public boolean already_registered;
    private List<Achievements> achievement;
    @SerializedName("achievement_count")
    private int achievementsCount;
    public Integer id;
    @SerializedName("disable_advance_search")
    private boolean disableAdvanceSearch;

    public List<Achievements> getAchievement() {
        return achievement;
    }

    public int getAchievementsCount() {
        return achievementsCount;
    }
}
