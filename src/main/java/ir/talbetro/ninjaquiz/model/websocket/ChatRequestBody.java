/*
 * Request body for chat calls carrying sender and receiver ids, a token, the sender's FCM token,
 * user details and a WsChat. Each constructor fills a different subset of fields and leaves the
 * rest at null or 0.
 */
package ir.talbetro.ninjaquiz.model.websocket;

public class ChatRequestBody {

    private int userId;
    private int recieverId;
    private String senderFCMToken;
    private String userDetail;
    private String token;
    private WsChat wsChat;

    public int getUserId() {
        return userId;
    }

    public int getRecieverId() {
        return recieverId;
    }

    public String getSenderFCMToken() {
        return senderFCMToken;
    }

    public String getToken() {
        return token;
    }

    public WsChat getWsChat() {
        return wsChat;
    }

    public String getUserDetail() {
        return userDetail;
    }

    public ChatRequestBody(WsChat wsChat,String userDetail, int userId, String senderFCMToken, int recieverId, String token) {
        this.token = token;
        this.wsChat = wsChat;
        this.userDetail = userDetail;
        this.userId = userId;
        this.recieverId = recieverId;
        this.senderFCMToken = senderFCMToken;
    }
    /**
     * Sets only userId and token, so recieverId stays 0 and the chat fields stay null.
     */
    public ChatRequestBody(int userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    /**
     * Sets only the two ids, so token, user details and wsChat stay null.
     */
    public ChatRequestBody(int userId, int recieverId) {
        this.userId = userId;
        this.recieverId = recieverId;
    }
}
