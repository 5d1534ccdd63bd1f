/*
 * Request to join a game for a category and level, optionally naming a room or flagging a retry.
 * Its fields are public and are set only by the constructors.
 */
package ir.talbetro.ninjaquiz.model.websocket;

import java.io.Serializable;

public class JoinGameRequest implements Serializable {
    public String token;
    public int userId;
    public int catId;
    public int catLevel;
    public String room;
    public boolean retrying;

    public JoinGameRequest(String token, int userId, int catId, int catLevel) {
        this.token = token;
        this.userId = userId;
        this.catId = catId;
        this.catLevel=catLevel;
        // retrying starts false in this constructor and in the room one, and only the
        // five-argument boolean form sets it.
        retrying=false;

    }

    public JoinGameRequest(String token, int userId, int catId, int catLevel ,boolean retrying) {
        this.token = token;
        this.userId = userId;
        this.catId = catId;
        this.catLevel=catLevel;
        this.retrying=retrying;

    }
    /**
     * room is set only here, and the other constructors leave it null.
     */
    public JoinGameRequest(String token, int userId, int catId, int catLevel, String room) {
        this.token = token;
        this.userId = userId;
        this.catId = catId;
        this.catLevel=catLevel;
        this.room=room;
        retrying=false;

    }
}
