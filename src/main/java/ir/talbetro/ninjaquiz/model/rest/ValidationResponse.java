/*
 * Read-only result of a validation call: a success flag, a sender, and coin and timed-coin
 * amounts. No constructor or setter assigns them, so they are filled by deserialisation.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidationResponse implements Serializable {

    private String sender;

    @SerializedName("timed_coin")
    private int timedCoin;

    public int getTimedCoin() {
        return timedCoin;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSuccess() {
        return success;
    }

    private boolean success;

    /**
     * Returns the plain coin amount only; it is not added to timedCoin, unlike
     * UserSerializer.getCoin.
     */
    public int getCoin() {
        return coin;
    }

    private int coin;

}
