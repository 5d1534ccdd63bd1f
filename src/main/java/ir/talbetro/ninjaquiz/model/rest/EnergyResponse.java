/*
 * Energy status parsed from JSON: whether energy is available, its count and cost, time left
 * against total time, and coin balances, all read through getters. It implements Serializable, so
 * it can go through Java serialization.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnergyResponse implements Serializable {
    /**
     * Fields without SerializedName use their own names as JSON keys.
     */
    @SerializedName("has_energy")
    private boolean hasEnergy;
    private int count;
    private int cost;
    @SerializedName("time_left")
    private int timeLeft;
    @SerializedName("total_time")
    private int totalTime;
    private int coin;
    @SerializedName("timed_coin")
    private int timedCoin;

    public boolean isHasEnergy() {
        return hasEnergy;
    }

    public int getCount() {
        return count;
    }

    public int getCost() {
        return cost;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }
}
