package ir.talbetro.ninjaquiz.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One image of a store item that holds several.
 */
public class StoreSubItem implements Serializable {
    @SerializedName("image_url")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
