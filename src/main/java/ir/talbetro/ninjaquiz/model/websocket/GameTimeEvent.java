/*
 * Immutable round-timing event holding a round index, its time as a long and an isResponse flag.
 */
package ir.talbetro.ninjaquiz.model.websocket;

import java.beans.ConstructorProperties;

public class GameTimeEvent {


    public boolean isResponse() {
        return isResponse;
    }

    private boolean isResponse;


    /**
     * The names list the parameters in constructor order, so bean-aware tools can map properties
     * onto them.
     */
    @ConstructorProperties({"isResponse","roundIndex", "roundTime"})
    public GameTimeEvent(boolean isResponse,int roundIndex, long roundTime) {
        this.isResponse=isResponse;
        this.roundIndex = roundIndex;
        this.roundTime = roundTime;
    }

    public int getRoundIndex() {
        return roundIndex;
    }

    public long getRoundTime() {
        return roundTime;
    }

    private int roundIndex;
    private long roundTime;

}
