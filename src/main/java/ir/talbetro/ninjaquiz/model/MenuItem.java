/*
 * Immutable description of a menu entry: a string tag, three int values and a new-feature flag,
 * all fixed at construction and exposed through getters.
 */
package ir.talbetro.ninjaquiz.model;

public class MenuItem {
    private String tag;
    private int titleRes;
    private int iconRes;
    private int colorRes;
    private boolean newFeature;

    /**
     * The three ints share one type, so passing them out of order still compiles.
     */
    public MenuItem(String tag, int titleRes, int iconRes, int colorRes, boolean newFeature) {

        this.tag = tag;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.colorRes = colorRes;
        this.newFeature = newFeature;
    }

    public String getTag() {
        return tag;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    public boolean isNewFeature() {
        return newFeature;
    }
}
