package ir.talbetro.ninjaquiz.model.rest;

/**
 * A stored chat message from the chat server. message holds a ChatRequestBody as JSON.
 */
public class Message {
    private String conversationId;
    private String message;
    private boolean read;

    public String getConversationId() {
        return conversationId;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRead() {
        return read;
    }
}
