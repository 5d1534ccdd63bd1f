/*
 * One page of a user search: the SearchUserSerializer entries, the total count, the current page
 * number and the page count. It also carries search options: advance search availability, search
 * in other locations, radius, result type and time left. Every field has both a getter and a
 * setter, so a parsed result can be adjusted by callers afterwards.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchUserResponse {
    /**
     * Holds the entries of the current page; Gson leaves it null when the data key is missing.
     */
    private List<SearchUserSerializer> data;

    @SerializedName(value = "total_count")
    private int totalCount;

    @SerializedName(value = "page_number")
    private int pageNumber;

    /**
     * The total_page key fills totalPageCount, which getTotalPageCount and setTotalPageCount read
     * and write.
     */
    @SerializedName(value = "total_page")
    private int totalPageCount;

    /**
     * The has_advance_search key maps here, and the getter for it is named isHasAdvanceSearch.
     */
    @SerializedName(value = "has_advance_search")
    private boolean hasAdvanceSearch;

    /**
     * The search_other_locations key fills this flag, read through isSearchInOtherLocation.
     */
    @SerializedName("search_other_locations")
    private boolean searchInOtherLocation;

    @SerializedName("time_left")
    private int timeLeft;


    /**
     * The search_radius key is read as an int; unset, it stays 0.
     */
    @SerializedName("search_radius")
    private int searchRadius;

    /**
     * The result_type key arrives as free text and is stored as given.
     */
    @SerializedName("result_type")
    private String resultType;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public List<SearchUserSerializer> getData() {
        return data;
    }

    public void setData(List<SearchUserSerializer> data) {
        this.data = data;
    }

    public boolean isHasAdvanceSearch() {
        return hasAdvanceSearch;
    }

    public void setHasAdvanceSearch(boolean hasAdvanceSearch) {
        this.hasAdvanceSearch = hasAdvanceSearch;
    }

    public boolean isSearchInOtherLocation() {
        return searchInOtherLocation;
    }

    public void setSearchInOtherLocation(boolean searchInOtherLocation) {
        this.searchInOtherLocation = searchInOtherLocation;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }

    public int getSearchRadius() {
        return searchRadius;
    }

    public void setSearchRadius(int searchRadius) {
        this.searchRadius = searchRadius;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }
}
