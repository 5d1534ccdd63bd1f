/*
 * Request to join chat, carrying a token and a user id under their own names as JSON keys.
 */
package ir.talbetro.ninjaquiz.model.websocket;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JoinChatRequest implements Serializable {

    @SerializedName("token")
    public String token;
    @SerializedName("userId")
    public int userId;

    public JoinChatRequest(String token, int userId) {
        this.token = token;
        this.userId = userId;
    }

    /**
     * Labels itself JoinRequest, and the printed text includes the token exactly as given.
     */
    @Override
    public String toString() {
        return "JoinRequest{" +
                "token='" + token + '\'' +
                ", userId=" + userId +
                '}';
    }


}
