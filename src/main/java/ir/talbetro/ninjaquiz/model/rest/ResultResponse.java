/*
 * Game result parsed from JSON: own and enemy rate, coins, timed coins, a multiplier, earned
 * achievements, and nearby users in overall and monthly lists. Every value is exposed through a
 * getter.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultResponse implements Serializable {
    private int rate;
    private int coin;
    @SerializedName("enemy_rate")
    private int enemyRate;
    /**
     * The key enemy_gold_pack_time is read into this long, which getEnemySpecialPackage returns.
     */
    @SerializedName("enemy_gold_pack_time")
    private long enemySpecialPackage;
    private List<Achievements> achievement;
    @SerializedName("timed_coin")
    private int timedCoin;
    private boolean e;
    private int multiplier;

    /**
     * The nears_monthly key fills monthlyNears, while nears below uses its own name as the key.
     */
    @SerializedName("nears_monthly")
    public ArrayList<UserSerializer> monthlyNears;
    public ArrayList<UserSerializer> nears;

    public int getRate() {
        return rate;
    }

    public int getCoin() {
        return coin;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public List<Achievements> getAchievement() {
        return achievement;
    }

    public int getTimedCoin() {
        return timedCoin;
    }

    public long getEnemySpecialPackage() {
        return enemySpecialPackage;
    }

    public int getEnemyRate() {
        return enemyRate;
    }

    public boolean isE() {
        return e;
    }

    public ArrayList<UserSerializer> getNears() {
        return nears;
    }

    public ArrayList<UserSerializer> getMonthlyNears() {
        return monthlyNears;
    }
}
