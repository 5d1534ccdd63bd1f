/*
 * Stores one chat message in chat_model, linked by a foreign key to the ChatUser it was exchanged
 * with. The factory methods build outgoing messages as viewed, with SENT and either STATE_SENDING
 * or a state the caller gives. They build incoming messages as unviewed, with RECEIVED and
 * STATE_MESSAGE_DELIVERY_NOT_SENT. Equality and hashing depend only on id.
 */
package ir.talbetro.ninjaquiz.model.db;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = ChatModel.TABLE_NAME)
public class ChatModel implements Serializable {

    public static final String TABLE_NAME = "chat_model";
    public static final int STATE_FAIL = 0;
    public static final int STATE_SUCCESSFULL = 1;
    public static final int STATE_SENDING = 2;
    public static final int STATE_USER_OFFLINE = 3;
    public static final int STATE_MESSAGE_DELIVERD = 4;
    public static final int STATE_MESSAGE_DELIVERY_SEND = 5;
    public static final int STATE_MESSAGE_DELIVERY_NOT_SENT = 6;

    @DatabaseField(generatedId = true)
    public long id;

    /**
     * ORMLite stores only the user's userId, in the column user_id, and foreignAutoRefresh reloads
     * the full ChatUser when a message is queried; the factories attach a ChatUser that holds only
     * the id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private ChatUser user;

    @DatabaseField
    public String message;

    @DatabaseField
    public long date;

    @DatabaseField
    public int sentOrReceived;

    @DatabaseField
    public boolean isViewed;

    @DatabaseField
    public int state;

    /**
     * Values for sentOrReceived.
     */
    public static final int RECEIVED = 0;
    public static final int SENT = 1;

    public static final int PAY_FOR_ME = 7;


    /**
     * The date comes from the device clock at creation, and id stays 0 until ORMLite assigns a
     * generated id on insert.
     */
    public static ChatModel createSentChat(int userId, String message) {
        ChatModel model = new ChatModel();
        model.user = new ChatUser(userId);
        model.setMessage(message);
        model.setSentOrReceived(ChatModel.SENT);
        model.setState(ChatModel.STATE_SENDING);
        model.setIsViewed(true);
        model.setDate(System.currentTimeMillis());
        return model;
    }

    public static ChatModel createSentChat(int userId, String message, int state, long date) {
        ChatModel model = new ChatModel();
        model.user = new ChatUser(userId);
        model.setMessage(message);
        model.setSentOrReceived(ChatModel.SENT);
        model.setState(state);
        model.setIsViewed(true);
        model.setDate(date);
        return model;
    }

    /**
     * Unlike the sent variants, this one copies the caller's id into the model.
     */
    public static ChatModel createReceivedChat(int userId, long id, String msg, long date) {
        ChatModel model = new ChatModel();
        model.user = new ChatUser(userId);
        model.setMessage(msg);
        model.setDate(date);
        model.setId(id);
        model.setSentOrReceived(ChatModel.RECEIVED);
        model.setState(STATE_MESSAGE_DELIVERY_NOT_SENT);
        model.setIsViewed(false);
        return model;
    }

    /**
     * USER_ID matches the foreign column that ORMLite derives from the user field; the other names
     * match field names, which ORMLite uses as column names by default.
     */
    public class Columns {
        public static final String USER_ID = "user_id";
        public static final String ID = "id";
        public static final String SENT_OR_RECIEVED = "sentOrReceived";
        public static final String STATE = "state";
        public static final String IS_VIEWED = "isViewed";
        public static final String DATE = "date";
    }

    /**
     * Narrows the stored long to int, so an id above Integer.MAX_VALUE comes back changed.
     */
    public int getId() {
        return (int) id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Needs user to be set, as every factory method does; on a bare new ChatModel() this call
     * throws NullPointerException, and so does setUserId.
     */
    public int getUserId() {
        return user.getUserId();
    }

    public ChatUser getUser() {
        return user;
    }

    public void setUserId(int userId) {
        this.user.setUserId(userId);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getSentOrReceived() {
        return sentOrReceived;
    }

    public void setSentOrReceived(int sentOrReceived) {
        this.sentOrReceived = sentOrReceived;
    }

    public boolean isViewed() {
        return isViewed;
    }

    public void setIsViewed(boolean isViewed) {
        this.isViewed = isViewed;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * True only when the message is longer than five characters and ends in "svg" in any case:
     * "a.SVG" (5 characters) gives false, while "ab.svg" (6 characters) gives true.
     */
    public boolean isSticker() {
        return !TextUtils.isEmpty(message) && (message.length() > 5) && message.substring(message.length() - 3, message.length()).equalsIgnoreCase("svg");
    }

    /**
     * Two models are equal exactly when they have the same class and the same id, so two unsaved
     * messages, both with id 0, compare equal.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;

        try {
            if (o == null || getClass() != o.getClass()) return false;

            ChatModel chatModel = (ChatModel) o;

            if (id != chatModel.id) return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }


        return true;
    }

    /**
     * Folds the high and low 32 bits of id together; id 5 hashes to 5, which keeps hashing
     * consistent with equals.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }


}
