package ir.talbetro.ninjaquiz.model;

/**
 * A row of the more-options list: an icon-font character and its text.
 */
public class MoreOptionItem {
    private String icon;
    private String text;

    public MoreOptionItem(String icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
