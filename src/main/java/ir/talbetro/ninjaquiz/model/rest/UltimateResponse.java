/*
 * Ultimate play state: the cost to play, coin balances, and the time left out of the total time.
 * SerializedName maps the timed_coin, time_left and total_time keys.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

public class UltimateResponse {
    private int coin;
    private int cost;
    @SerializedName("timed_coin")
    private int timedCoin;
    @SerializedName("time_left")
    private int timeLeft;
    @SerializedName("total_time")
    private int totalTime;

    public int getCost() {
        return cost;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public int getCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }
}
