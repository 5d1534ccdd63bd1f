/*
 * Immutable ping carrying a user id and a target id, both as longs.
 */
package ir.talbetro.ninjaquiz.model.websocket;

public class PingRequest {


    private long userId;
    private long pingTarget;

    public PingRequest(long userId, long pingTarget) {
        this.userId = userId;
        this.pingTarget = pingTarget;
    }

    public long getUserId() {
        return userId;
    }

    public long getPingTarget() {
        return pingTarget;
    }
}
