/*
 * Chat count returned after sending a message, read from the chat_count key.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SendMessageResponse implements Serializable{
    @SerializedName("chat_count")
    private int chatCount;

    public int getChatCount() {
        return chatCount;
    }
}
