/*
 * Gson-built and serializable store entry; image_url and sub_items map by annotation, the rest by
 * name. hasSubItems treats a missing and an empty sub-item list alike.
 */
package ir.talbetro.ninjaquiz.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a store package, bought by its id.
 */
public class StoreItem implements Serializable {
    private int id;
    private int cost;
    @SerializedName("image_url")
    private String imageUrl;
    private boolean free;
    @SerializedName("sub_items")
    private List<StoreSubItem> subItems;

    public int getId() {
        return id;
    }

    public int getCost() {
        return cost;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isFree() {
        return free;
    }

    public List<StoreSubItem> getSubItems() {
        return subItems;
    }

    /**
     * A JSON without sub_items leaves the field null, which gives false, as does an empty list.
     */
    public boolean hasSubItems() {
        return subItems != null && !subItems.isEmpty();
    }
}
