package ir.talbetro.ninjaquiz.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A store package, such as the avatars (type 2). color is a full colour string such as "#ff8800";
 * shuffle asks for the items in random order.
 */
public class StorePackage implements Serializable {
    private int type;
    private String title;
    private String description;
    private String color;
    @SerializedName("icon_font_character")
    private String iconFontCharacter;
    private boolean shuffle;
    private StoreItem[] items;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getColor() {
        return color;
    }

    public String getIconFontCharacter() {
        return iconFontCharacter;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public StoreItem[] getItems() {
        return items;
    }

    public void setItems(StoreItem[] items) {
        this.items = items;
    }
}
