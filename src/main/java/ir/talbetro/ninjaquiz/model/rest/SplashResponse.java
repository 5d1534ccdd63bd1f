/*
 * Startup reply parsed from JSON: user, categories, pulled messages, bought items, ultimate play
 * state, special package and daily prize prices, the reward video coin count and the block time
 * left. Fields are read through getters. getPriceJson turns the special package price back into
 * JSON text with Gson so it can be kept as a string.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import ir.talbetro.ninjaquiz.model.SpecialPackagePrice;
import ir.talbetro.ninjaquiz.model.db.BoughtItem;
import ir.talbetro.ninjaquiz.model.db.Category;

import java.io.Serializable;
import java.util.List;

public class SplashResponse implements Serializable {
    private String info;
    public UserSerializer user;
    private List<Category> category;
    private List<PulledMessage> message;
    @SerializedName("special_package_price")
    private SpecialPackagePrice specialPackagePrice;
    @SerializedName("daily_prize_price")
    private String dailyPrizePrice;
    /**
     * The JSON key error_code fills the int field rate, so getRate returns the error_code value.
     * errorCode below has no SerializedName and reads the errorCode key instead.
     */
    @SerializedName("error_code")
    private int rate;
    private String errorCode;
    /**
     * The time_left key fills blockTimeLeft, which getBlockTimeLeft returns.
     */
    @SerializedName("time_left")
    private int blockTimeLeft;
    @SerializedName("bought_item")
    private List<BoughtItem> boughtItems;
    @SerializedName("ultimate_play")
    private UltimateResponse ultimatePlay;
    @SerializedName("reward_video_coin_count")
    private String rewardVideoCoinCount;

    public String getInfo() {
        return info;
    }

    public UserSerializer getUser() {
        return user;
    }

    public List<Category> getCategory() {
        return category;
    }

    public List<PulledMessage> getMessage() {
        return message;
    }

    public List<BoughtItem> getBoughtItems() {
        return boughtItems;
    }

    public int getRate() {
        return rate;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getBlockTimeLeft() {
        return blockTimeLeft;
    }

    public UltimateResponse getUltimatePlay() {
        return ultimatePlay;
    }

    public SpecialPackagePrice getSpecialPackagePrice() {
        return specialPackagePrice;
    }

    public String getDailyPrizePrice() {
        return dailyPrizePrice;
    }

    public String getRewardVideoCoinCount() {
        return rewardVideoCoinCount;
    }

    /**
     * Serializes specialPackagePrice afresh on each call; Gson writes the text null when the field
     * is null.
     */
    public String getPriceJson() {
        return new Gson().toJson(specialPackagePrice);

    }

}
