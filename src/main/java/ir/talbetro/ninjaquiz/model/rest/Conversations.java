/*
 * Chat conversation record parsed from JSON: two user ids, the last message, detail text and an
 * update time kept as a string.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

public class Conversations {
    private String detail;
    private int firstUser;
    /**
     * The JSON key _id fills id.
     */
    @SerializedName("_id")
    private String id;
    private String lastMessage;
    private int secondUser;
    private String updatedAt;

    public String getId() {
        return id;
    }

    public int getFirstUser() {
        return firstUser;
    }

    public int getSecondUser() {
        return secondUser;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getDetail() {
        return detail;
    }

    public String getLastMessage() {
        return lastMessage;
    }
}
