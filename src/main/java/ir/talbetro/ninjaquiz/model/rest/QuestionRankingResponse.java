/*
 * Holds the tops list of ranked users, read through its one getter.
 */
package ir.talbetro.ninjaquiz.model.rest;

import java.util.List;

public class QuestionRankingResponse {
    private List<UserSerializer> tops;

    public List<UserSerializer> getTops() {
        return tops;
    }
}
