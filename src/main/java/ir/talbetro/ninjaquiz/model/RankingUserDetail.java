/*
 * Read-only Serializable ranking entry with id, rate, position and prize, used in
 * AdminMessageExtra's top and near lists; nothing shown sets the fields, so the values arrive
 * through reflective deserialization.
 */
package ir.talbetro.ninjaquiz.model;

import java.io.Serializable;

public class RankingUserDetail implements Serializable {
    private int id;
    private int rate;
    private int position;
    private int prize;

    public int getId() {
        return id;
    }

    public int getRate() {
        return rate;
    }

    public int getPosition() {
        return position;
    }

    public int getPrize() {
        return prize;
    }
}
