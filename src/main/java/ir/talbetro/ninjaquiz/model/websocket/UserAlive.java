/*
 * Immutable message carrying only lastDrawingId.
 */
package ir.talbetro.ninjaquiz.model.websocket;

public class UserAlive {

    private int lastDrawingId;

    public UserAlive(int lastDrawingId) {
        this.lastDrawingId = lastDrawingId;
    }


    public int getLastDrawingId() {
        return lastDrawingId;
    }
}
