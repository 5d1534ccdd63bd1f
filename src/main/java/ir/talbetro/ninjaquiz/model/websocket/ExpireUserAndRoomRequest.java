/*
 * Immutable request naming a user, a room and a token, together with an expireOpponent flag.
 */
package ir.talbetro.ninjaquiz.model.websocket;

public class ExpireUserAndRoomRequest {

    private String token;
    /**
     * A long here, while JoinGameRequest and ChatRequestBody use int ids.
     */
    private long userId;
    private String roomId;
    private boolean expireOpponent;

    public ExpireUserAndRoomRequest(String token, long userId, String roomId ,boolean expireOpponent) {
        this.token = token;
        this.userId = userId;
        this.roomId = roomId;
        this.expireOpponent=expireOpponent;
    }

    public String getToken() {
        return token;
    }

    public long getUserId() {
        return userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isExpireOpponent() {
        return expireOpponent;
    }
}
