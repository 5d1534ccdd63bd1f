/*
 * Packs a game-cancel notice: the cause as its string value, plus a target page name.
 */
package ir.talbetro.ninjaquiz.model.websocket;

public class CancelGame {

    public enum EndCause{
        userBackButton("backButton"),
         aliveCheckTimeOutEnemyCause("aliveCheckTimeOutEnemyCause"),
         aliveCheckTimeOutUserCause("aliveCheckTimeOutUserCause");

        public final String value;

        EndCause(String value){
            this.value=value;
        }

        @Override
        public String toString() {
            return value;
        }
    }


    public String cause;
    public String targetPage ;


    public CancelGame(EndCause cause, String targetPage) {
        // Stores the wire value, not the constant name, so userBackButton becomes "backButton". A
        // null cause throws here.
        this.cause = cause.toString();
        this.targetPage = targetPage;
    }

}
