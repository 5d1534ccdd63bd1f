/*
 * Coins granted by a gift code. The fields are package-private and read via getters, and
 * timed_coin is mapped to timedCoin.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftCodeResponse implements Serializable{
    int coin;
    @SerializedName("timed_coin")
    int timedCoin;

    public int getCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }
}
