/*
 * Immutable value holder: the constructor fills eight final fields once and the getters only read
 * them back, so an instance can be passed between components without changing.
 */
package unnamed;

/**
 * A play invite received from a friend. answer is true when the invite answers one of ours and
 * play starts at once.
 */
public class InviteToPlayEvent {
    private final int friendId;
    private final String name;
    private final String avatarLink;
    private final int sex;
    private final int categoryId;
    private final String gcmId;
    private final String userName;
    private final boolean answer;

    /**
     * Stores each argument as given, with no checks, so nulls and any int values pass straight
     * through; several neighbouring parameters share a type, so swapping them still compiles.
     */
    public InviteToPlayEvent(int friendId, String name, String avatarLink, int sex, int categoryId, String gcmId, String userName, boolean answer) {
        this.friendId = friendId;
        this.name = name;
        this.avatarLink = avatarLink;
        this.sex = sex;
        this.categoryId = categoryId;
        this.gcmId = gcmId;
        this.userName = userName;
        this.answer = answer;
    }

    public int getFriendId() {
        return friendId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarLink() {
        return avatarLink;
    }

    public int getSex() {
        return sex;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getGcmId() {
        return gcmId;
    }

    public boolean isAnswer() {
        return answer;
    }
}
