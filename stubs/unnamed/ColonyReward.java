// Stand-in for the AdColony SDK's reward (not served), under the name the code uses.
package unnamed;

public class ColonyReward {
    private final String zoneId;
    private final boolean success;

    ColonyReward(String zoneId, boolean success) {
        this.zoneId = zoneId;
        this.success = success;
    }

    public String getZoneId() {
        return zoneId;
    }

    public boolean isSuccess() {
        return success;
    }
}
