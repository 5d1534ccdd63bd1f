package unnamed;

/**
 * A friend's answer to a play invitation: whether the friend is playing or declined.
 */
public class FriendPlayingEvent {
    private final int friendId;
    private final boolean playing;

    public FriendPlayingEvent(int friendId, boolean playing) {
        this.friendId = friendId;
        this.playing = playing;
    }

    public int getFriendId() {
        return friendId;
    }

    public boolean isPlaying() {
        return playing;
    }
}
