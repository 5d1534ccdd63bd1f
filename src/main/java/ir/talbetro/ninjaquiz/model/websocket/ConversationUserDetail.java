package ir.talbetro.ninjaquiz.model.websocket;

import com.google.gson.Gson;

import ir.talbetro.ninjaquiz.model.db.ChatUser;

/**
 * The two users of a conversation, stored by the chat server as the conversation's detail JSON.
 */
public class ConversationUserDetail {
    private ChatUser firstUser;
    private ChatUser secondUser;

    public ConversationUserDetail(ChatUser firstUser, ChatUser secondUser) {
        this.firstUser = firstUser;
        this.secondUser = secondUser;
    }

    public ChatUser getFirstUser() {
        return firstUser;
    }

    public ChatUser getSecondUser() {
        return secondUser;
    }

    public String convertDetailToJson() {
        return new Gson().toJson(this);
    }
}
