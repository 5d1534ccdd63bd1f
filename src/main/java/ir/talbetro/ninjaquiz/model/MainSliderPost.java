package ir.talbetro.ninjaquiz.model;

import java.io.Serializable;

/**
 * A home slider post. A tap hands action, pageName, url, userId and categoryId to the main screen.
 */
public class MainSliderPost implements Serializable {
    private String action;
    private String imagePath;
    private String url;
    private String pageName;
    private int userId;
    private int categoryId;

    public MainSliderPost() {
    }

    public MainSliderPost(String action, String imagePath) {
        this.action = action;
        this.imagePath = imagePath;
    }

    public String getAction() {
        return action;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getUrl() {
        return url;
    }

    public String getPageName() {
        return pageName;
    }

    public int getUserId() {
        return userId;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
