/*
 * Chat event from one user to another, holding the sender's token, both ids and a body string.
 */
package ir.talbetro.ninjaquiz.model.websocket;

import com.google.gson.annotations.SerializedName;

public class UserChatEventRequest {

    /**
     * The Java names differ from the JSON keys: token goes out as senderToken and userId as
     * senderId.
     */
    @SerializedName("senderToken")
    public String token;
    @SerializedName("senderId")
    public int userId;
    @SerializedName("receiverId")
    public int receiverId;
    @SerializedName("body")
    public String body;

    public UserChatEventRequest(String token, int userId, int receiverId, String body) {
        this.token = token;
        this.userId = userId;
        this.receiverId = receiverId;
        this.body = body;
    }

    /**
     * Uses the Java field names, not the JSON keys.
     */
    @Override
    public String toString() {
        return "UserChatEventRequest{" +
                "token='" + token + '\'' +
                ", userId=" + userId +
                ", receiverId=" + receiverId +
                ", body=" + body +
                '}';
    }


}
