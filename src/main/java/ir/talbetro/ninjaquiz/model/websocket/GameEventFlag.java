/*
 * Game event names that go out as their string value through toString. The name and the value can
 * differ; for example, endRound carries "endGame".
 */
package ir.talbetro.ninjaquiz.model.websocket;

public enum GameEventFlag {
    startGame("startGame"),
    startRound("startRound"),
    endRound("endGame"),
    iAmReady("iAmReady"),
    waitedTooLong("waitedTooLong");

    public final String value;

    GameEventFlag(String value){
        this.value=value;
    }

    @Override
    public String toString() {
        return value;
    }
}
