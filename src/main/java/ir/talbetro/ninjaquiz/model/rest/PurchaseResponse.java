/*
 * Gson maps the purchase-check JSON onto read-only fields: timed_coin by annotation, the rest by
 * name. Keys absent from the JSON leave 0 or null.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer to a purchase check. status is 200 on success; content carries the server's message.
 */
public class PurchaseResponse {
    private int status;
    private String content;
    private int coin;
    @SerializedName("timed_coin")
    private int timedCoin;
    private int days;
    private List<Achievements> achievement;

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public int getCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }

    public int getDays() {
        return days;
    }

    /**
     * Null, not an empty list, when the JSON lacks the achievement key.
     */
    public List<Achievements> getAchievement() {
        return achievement;
    }
}
