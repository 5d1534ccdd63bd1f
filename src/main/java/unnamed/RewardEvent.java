package unnamed;

/**
 * A rewarded video ad has ended: whether it earned the reward, and the ad zone it came from.
 */
public class RewardEvent {
    private final boolean success;
    private final String zoneId;

    public RewardEvent(boolean success, String zoneId) {
        this.success = success;
        this.zoneId = zoneId;
    }

    public boolean isSuccess() {
        return success;
    }
}
