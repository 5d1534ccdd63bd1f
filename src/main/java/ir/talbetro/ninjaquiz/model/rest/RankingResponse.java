/*
 * Ranking reply: status text, top users, nearby users and a long time_to_expire, all as public
 * fields.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RankingResponse implements Serializable{
    public String status;
    public ArrayList<UserSerializer> tops;
    public ArrayList<UserSerializer> nears;
    @SerializedName("time_to_expire")
    public long timeToExpire;
}
