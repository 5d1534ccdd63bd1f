/*
 * Read-only holder for a JSON store reply: coin and timed coin counts, an expiry time, chat and
 * help counts, achievements and bought items, with snake_case keys mapped through SerializedName.
 */
package ir.talbetro.ninjaquiz.model.store;

import com.google.gson.annotations.SerializedName;

import ir.talbetro.ninjaquiz.model.db.BoughtItem;
import ir.talbetro.ninjaquiz.model.rest.Achievements;

import java.util.List;

public class StoreResponse {
    private int coin;
    @SerializedName("timed_coin")
    private int timedCoin;
    /**
     * Kept as the raw string from the reply, and no date parsing happens here.
     */
    @SerializedName("exp_time")
    private String expireTime;
    @SerializedName("chat_count")
    private int chatCount;
    @SerializedName("help_count")
    private int helpCount;
    /**
     * Has no annotation, so the JSON key is the field name achievement.
     */
    private List<Achievements> achievement;
    @SerializedName("bought_item")
    private BoughtItem boughtItems;

    public int getCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public int getChatCount() {
        return chatCount;
    }


    public int getHelpCount() {
        return helpCount;
    }

    public List<Achievements> getAchievement() {
        return achievement;
    }

    public BoughtItem getBoughtItems() {
        return boughtItems;
    }
}
