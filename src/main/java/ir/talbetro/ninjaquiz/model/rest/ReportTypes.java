/*
 * Report type option with an id and a title, each mapped to the JSON key of the same name.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

public class ReportTypes {
    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;
}
