/*
 * Holds the optional extra payload of an admin message as read-only fields; with no setters or
 * constructor, Gson fills them by reflection, and only q_title and denied_cause use JSON keys that
 * differ from the field names.
 */
package ir.talbetro.ninjaquiz.model;

import com.google.gson.annotations.SerializedName;

import ir.talbetro.ninjaquiz.model.rest.Achievements;

import java.util.List;

public class AdminMessageExtra {
    private String action;
    private int id;
    private int position;
    private int prize;
    @SerializedName("q_title")
    private String questionTitle;
    @SerializedName("denied_cause")
    private String deniedCause;
    /**
     * Keys absent from the JSON leave these lists null rather than empty, so check them before
     * iterating.
     */
    private List<RankingUserDetail> top;
    private List<RankingUserDetail> near;
    private Achievements achievement;

    public String getAction() {
        return action;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public int getPrize() {
        return prize;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getDeniedCause() {
        return deniedCause;
    }

    public List<RankingUserDetail> getTop() {
        return top;
    }

    public List<RankingUserDetail> getNear() {
        return near;
    }

    public Achievements getAchievement() {
        return achievement;
    }
}
