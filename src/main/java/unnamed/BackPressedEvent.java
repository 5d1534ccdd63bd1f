package unnamed;

/**
 * A friend has left the play invitation screen with back; carries the friend's id.
 */
public class BackPressedEvent {
    private final int userId;

    public BackPressedEvent(int userId) {
        this.userId = userId;
    }
}
