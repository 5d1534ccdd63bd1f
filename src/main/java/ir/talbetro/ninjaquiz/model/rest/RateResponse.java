/*
 * A rate value kept as an untyped Object and returned unchanged by its getter.
 */
package ir.talbetro.ninjaquiz.model.rest;

public class RateResponse {
    public Object rate;

    public Object getRate() {
        return rate;
    }
}
