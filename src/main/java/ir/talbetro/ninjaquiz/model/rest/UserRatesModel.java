/*
 * Pairs a Category with the user's rate for it. The getters read through to category, so category
 * must be set before they are called.
 */
package ir.talbetro.ninjaquiz.model.rest;

import ir.talbetro.ninjaquiz.model.db.Category;

import java.io.Serializable;

public class UserRatesModel implements Serializable {

    public Category category;
    public int rate;

    public int getCategoryId(){
        return category.getId();
    }
    public int getCategoryRate(){
        return rate;
    }

    /**
     * True when the category is not a league.
     */
    public boolean isCategoryType(){
        return !(category.isLeague());
    }
}
