/*
 * Server timestamp held as a long, reachable both directly and through a getter.
 */
package ir.talbetro.ninjaquiz.model.rest;

public class ServerTime {
    public long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
