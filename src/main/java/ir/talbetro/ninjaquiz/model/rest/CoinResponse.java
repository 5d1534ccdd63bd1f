/*
 * Coin reply in which coin stays an untyped Object and timed_coin is an int.
 */
package ir.talbetro.ninjaquiz.model.rest;

public class CoinResponse {
    public Object coin;
    public int timed_coin;

    public int getTimedCoin() {
        return timed_coin;
    }
}
