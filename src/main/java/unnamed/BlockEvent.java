package unnamed;

/**
 * Another user has blocked this one.
 */
public class BlockEvent {
    private final int userId;

    public BlockEvent(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
