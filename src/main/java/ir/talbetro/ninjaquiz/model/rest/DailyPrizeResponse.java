/*
 * Daily prize reward parsed from JSON, with read-only getters for coin, timed coin, chat, kori and
 * prize time amounts.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

public class DailyPrizeResponse {
    private int coin;
    /**
     * SerializedName maps the snake_case JSON keys onto these camelCase fields.
     */
    @SerializedName("timed_coin")
    private int timedCoin;
    private int chat;
    private int kori;
    @SerializedName("daily_prize_time")
    private int dailyPrizeTime;

    public int getCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }

    public int getChat() {
        return chat;
    }

    public int getKori() {
        return kori;
    }

    public int getDailyPrizeTime() {
        return dailyPrizeTime;
    }
}
