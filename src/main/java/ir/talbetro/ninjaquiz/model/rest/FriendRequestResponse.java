/*
 * One friend request reply: a list of users plus a limit flag, a request count and the time left,
 * all read through getters.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FriendRequestResponse implements Serializable{
    /**
     * Gson leaves this null when the JSON has no list key, so check it before iterating.
     */
    private List<UserSerializer> list;
    private boolean limited;
    @SerializedName("request_count")
    private int requestCount;
    @SerializedName("time_left")
    private int timeLeft;

    public List<UserSerializer> getList() {
        return list;
    }

    public boolean isLimited() {
        return limited;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public int getTimeLeft() {
        return timeLeft;
    }
}
