/*
 * Immutable set of three subscription prices for one, three and six months, read through Gson from
 * the JSON keys one_month, three_month and six_month.
 */
package ir.talbetro.ninjaquiz.model;

import com.google.gson.annotations.SerializedName;

import java.beans.ConstructorProperties;

public class SpecialPackagePrice {
    /**
     * Names the constructor parameters in order so name-based binders can map properties to
     * arguments; keep this list matching the parameter order.
     */
    @ConstructorProperties({"oneMonthPrice", "threeMonthPrice", "sixMonthPrice"})
    public SpecialPackagePrice(int oneMonthPrice, int threeMonthPrice, int sixMonthPrice) {
        this.oneMonthPrice = oneMonthPrice;
        this.threeMonthPrice = threeMonthPrice;
        this.sixMonthPrice = sixMonthPrice;
    }

    @SerializedName("one_month")
    private int oneMonthPrice;
    @SerializedName("three_month")
    private int threeMonthPrice;
    @SerializedName("six_month")
    private int sixMonthPrice;

    public int getOneMonthPrice() {
        return oneMonthPrice;
    }

    public int getThreeMonthPrice() {
        return threeMonthPrice;
    }

    public int getSixMonthPrice() {
        return sixMonthPrice;
    }
}
