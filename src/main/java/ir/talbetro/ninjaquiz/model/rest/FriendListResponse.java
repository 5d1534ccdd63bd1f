/*
 * Gson fills one page of users from JSON, matching data by name and the two totals through
 * @SerializedName.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the friend or block list.
 */
public class FriendListResponse {
    private List<UserSerializer> data;

    @SerializedName("total_count")
    private int totalCount;

    @SerializedName("total_page")
    private int totalPage;

    /**
     * Null, not empty, when the JSON has no data key.
     */
    public List<UserSerializer> getData() {
        return data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
