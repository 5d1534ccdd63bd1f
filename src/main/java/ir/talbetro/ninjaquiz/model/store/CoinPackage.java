/*
 * Holds one purchasable coin offer (sku, title, description, coin and gift counts, price,
 * discount, image) and turns it into display strings and an integer price. Values come in through
 * the constructor or the setters and are read back as formatted text through an Android Context's
 * string resources. The discount percent is applied on the fly in getCostString and getCost and
 * the reduced price is never stored. Both methods use the same discount formula, so a change to
 * one should be mirrored in the other.
 */
package ir.talbetro.ninjaquiz.model.store;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.UserPicture;

import java.io.Serializable;

import unnamed.FloatFormatter;
import unnamed.Logger;
import unnamed.NumberFormatter;

public class CoinPackage implements Serializable {
    private String sku;
    private String title;
    private String description;
    /**
     * The annotated keys map snake_case JSON names onto these fields, and unannotated fields use
     * their own names.
     */
    @SerializedName("coin_count")
    private int coinCount;
    @SerializedName("gift_coin_count")
    private int giftCoinCount;
    /**
     * Kept as a float so fractional prices survive, though the constructor receives an int and
     * widens it.
     */
    private float cost;
    @SerializedName("discount_percent")
    private int discountPercent;
    private String image;

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public int getGiftCoinCount() {
        return giftCoinCount;
    }

    public void setGiftCoinCount(int giftCoinCount) {
        this.giftCoinCount = giftCoinCount;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(int discountPercent) {
        this.discountPercent = discountPercent;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public CoinPackage(String sku, String title, String description, int coinCount, int giftCoinCount, int cost, int discountPercent, String image) {

        this.sku = sku;
        this.title = title;
        this.description = description;
        this.coinCount = coinCount;
        this.giftCoinCount = giftCoinCount;
        // The int cost widens to the float field here, so 15000 becomes 15000.0f.
        this.cost = cost;
        this.discountPercent = discountPercent;
        this.image = image;
    }

    public String getImageLink() {
        return UserPicture.PREFIX + image;
    }

    /**
     * Any nonzero percent counts as a discount, a negative one included, and switches the price
     * methods to the reduced formula.
     */
    public boolean hasDiscount() {
        return discountPercent != 0;
    }

    /**
     * Unlike hasDiscount, only a strictly positive gift count counts.
     */
    public boolean hasGift() {
        return giftCoinCount > 0;
    }

    public String getTitle() {
        return title;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Base plus gift coins, so 100 + 20 gives 120.
     */
    public int getTotalCoinCount() {
        return coinCount + giftCoinCount;
    }

    /**
     * Falls back in order: the formatted coin count when it is positive, else the description when
     * it is not empty, else an empty string. A package with 0 coins and description "x" therefore
     * shows "x".
     */
    public String getCoinCountText(Context context) {
        if (coinCount > 0)
            return context.getString(R.string.coin_count, NumberFormatter.format(String.valueOf(coinCount)));
        else if (!TextUtils.isEmpty(description))
            return description;
        else
            return "";

    }

    /**
     * Formats giftCoinCount with no zero check, so 0 is rendered like any other count, and hasGift
     * is the test for whether there is a gift.
     */
    public String getGiftCoinCountText(Context context) {
        return context.getString(R.string.coin_count, NumberFormatter.format(String.valueOf(giftCoinCount)));
    }

    /**
     * A cost of 0 or less yields the free string. Otherwise the price is reduced by the discount
     * before formatting, so a cost of 20000 at 25 percent gives 20000 * 75 / 100 = 15000.
     */
    public String getCostString(Context context) {
        if (cost > 0) {
            return context.getString(R.string.cost, NumberFormatter.format(String.valueOf(!hasDiscount() ? (FloatFormatter.format(cost)) : (FloatFormatter.format(cost * (100 - discountPercent) / 100)))));
        } else return context.getString(R.string.free);
    }


    /**
     * Computes the discounted price the same way as getCostString, passes it through
     * FloatFormatter.format, parses that text back and casts it to int, which drops any fraction.
     * For example, 999 at 10 percent is 899.1, and a parsed 899.1 becomes 899.
     */
    public int getCost() {

        int costInt;
        try {

            if (!hasDiscount()) {
                Logger.log("StoreFragment", cost + "");
                Logger.log("StoreFragment", "price : " + Float.parseFloat((FloatFormatter.format(cost))));
                costInt = (int) Float.parseFloat(FloatFormatter.format(cost));
            } else {
                Logger.log("StoreFragment", cost + "");
                Logger.log("StoreFragment", "price 2 : " + Float.parseFloat((FloatFormatter.format(cost * (100 - discountPercent) / 100))));
                costInt = (int) Float.parseFloat((FloatFormatter.format(cost * (100 - discountPercent) / 100)));

            }
        } catch (NumberFormatException e) {
            // If the formatted text cannot be parsed, the fallback is the raw cost cast to int,
            // with no discount applied.
            e.printStackTrace();
            costInt = (int) cost;
        }


        return costInt;
    }

    /**
     * Formats cost without the discount factor and without the free check, so a zero cost is shown
     * as a number.
     */
    public String getOldCostString(Context context) {

        return context.getString(R.string.cost, NumberFormatter.format(String.valueOf((FloatFormatter.format(cost)))));
    }

    public String getDiscountPercentText(Context context) {
        return context.getString(R.string.percent, NumberFormatter.format(String.valueOf(discountPercent)));
    }


}
