package unnamed;

/**
 * Posted when the invite banner is tapped, to ask whether to play with that friend instead.
 */
public class PlayInvitePromptEvent {
    private final int friendId;
    private final String name;
    private final String message;
    private final int categoryId;
    private final String gcmId;

    public PlayInvitePromptEvent(int friendId, String name, String message, int categoryId, String gcmId) {
        this.friendId = friendId;
        this.name = name;
        this.message = message;
        this.categoryId = categoryId;
        this.gcmId = gcmId;
    }

    public int getFriendId() {
        return friendId;
    }

    public String getMessage() {
        return message;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getGcmId() {
        return gcmId;
    }
}
