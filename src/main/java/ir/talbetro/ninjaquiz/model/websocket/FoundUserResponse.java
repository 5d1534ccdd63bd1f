/*
 * Parses a JSON string with Gson into the inner Body and exposes the room id, the user ids and the
 * master flag.
 */
package ir.talbetro.ninjaquiz.model.websocket;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FoundUserResponse {

    public class Body implements Serializable {
        public String room;
        @SerializedName("userIds")
        public int[] userIds;

        private boolean master;
    }

    private Body message;

    /**
     * Parsing happens once, here. Gson returns null for a null or empty string, and the getters
     * then throw NullPointerException.
     */
    public FoundUserResponse(String body) {
        Gson gson = new Gson();
        message = gson.fromJson(body, Body.class);
    }

    public int[] getUserId() {
        return message.userIds;
    }

    public String getRoomId() {
        return message.room;
    }

    public boolean isMaster(){
        return message.master;
    }

}
