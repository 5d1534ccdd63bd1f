/*
 * An avatar id and its link, read from the avatar_link key.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

public class RandomAvatars {
    public int id;
    @SerializedName("avatar_link")
    public String avatarLink;
}
