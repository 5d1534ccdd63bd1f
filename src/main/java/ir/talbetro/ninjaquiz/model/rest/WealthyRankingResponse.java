/*
 * Wraps a list of top users, each a full UserSerializer record.
 */
package ir.talbetro.ninjaquiz.model.rest;

import java.util.List;

public class WealthyRankingResponse {

    private List<UserSerializer> tops;

    public List<UserSerializer> getTops() {
        return tops;
    }

}
