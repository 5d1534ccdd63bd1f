/*
 * League result from JSON: rate, coins, timed coins and the time until it expires. SerializedName
 * maps the time_to_expire and timed_coin keys onto camelCase fields.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LeagueResponse implements Serializable{
    private int rate;
    private int coin;
    @SerializedName("timed_coin")
    private int timedCoin;
    @SerializedName("time_to_expire")
    private int timeToExpire;

    public int getRate() {
        return rate;
    }

    public int getCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }

    public int getTimeToExpire() {
        return timeToExpire;
    }
}
