/*
 * Report about a user; its three public fields are serialised under the reported_user, report_type
 * and description keys.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

public class UserReport {

    @SerializedName("reported_user")
    public String id;

    @SerializedName("report_type")
    public String type;


    @SerializedName("description")
    public String description;

}
