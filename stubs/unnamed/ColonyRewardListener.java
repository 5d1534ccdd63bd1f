// Stand-in for the AdColony SDK's reward listener (not served), under the name the code uses.
package unnamed;

public interface ColonyRewardListener {
    void onReward(ColonyReward reward);
}
