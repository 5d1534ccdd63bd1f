/*
 * Mutable, Serializable holder for one entry of a page list. Each of six constructors sets a
 * different subset of fields, and setters can adjust any field afterward. Fields a constructor
 * skips keep Java defaults, 0 for the ints and null for the strings, so readers must treat a null
 * icon or description and zero counts as unset.
 */
package ir.talbetro.ninjaquiz.model;

import java.io.Serializable;

/**
 * There is no no-argument constructor; Java serialization does not need one here because the
 * direct superclass is Object.
 */
public class PageListItem implements Serializable{
    private int id;
    private String icon;
    private int iconColor;
    private String title;
    private String description;
    private int notificationCount;
    private int friendCount;
    private int backgroundResource;
    private String pageTag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

    public void setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public PageListItem(String icon, int iconColor, String title, String pageTag) {
        this.icon = icon;
        this.iconColor = iconColor;
        this.title = title;
        this.pageTag = pageTag;
    }

    /**
     * Differs from the next constructor only in how the fourth string and the last argument are
     * read: new PageListItem(i, c, "T", "d", "tag") sets description "d" and page tag "tag", while
     * new PageListItem(i, c, "T", "tag", 7) sets page tag "tag" and id 7.
     */
    public PageListItem(String icon, int iconColor, String title, String description, String pageTag) {
        this.icon = icon;
        this.iconColor = iconColor;
        this.title = title;
        this.description = description;
        this.pageTag = pageTag;
    }

    public PageListItem(String icon, int iconColor, String title, String pageTag, int id) {
        this.icon = icon;
        this.iconColor = iconColor;
        this.title = title;
        this.pageTag = pageTag;
        this.id = id;
    }

    /**
     * Leaves iconColor at 0 and description null; the notification count starts at 0.
     */
    public PageListItem(String icon, String title, int backgroundResource, String pageTag) {
        this.icon = icon;
        this.title = title;
        this.backgroundResource = backgroundResource;
        this.pageTag = pageTag;
        this.notificationCount = 0;
    }

    /**
     * notificationCount comes before backgroundResource; both are ints, so swapped arguments
     * compile silently.
     */
    public PageListItem(String icon, int iconColor, String title, int notificationCount, int backgroundResource, String pageTag) {
        this.icon = icon;
        this.iconColor = iconColor;
        this.title = title;
        this.notificationCount = notificationCount;
        this.backgroundResource = backgroundResource;
        this.pageTag = pageTag;
    }

    /**
     * The three ints are taken in the order notificationCount, friendCount, backgroundResource;
     * for example (i, c, "T", 3, 5, r, "tag") gives 3 notifications and 5 friends.
     */
    public PageListItem(String icon, int iconColor, String title, int notificationCount, int friendCount, int backgroundResource, String pageTag) {
        this.icon = icon;
        this.iconColor = iconColor;
        this.title = title;
        this.notificationCount = notificationCount;
        this.friendCount = friendCount;
        this.backgroundResource = backgroundResource;
        this.pageTag = pageTag;
    }
}
