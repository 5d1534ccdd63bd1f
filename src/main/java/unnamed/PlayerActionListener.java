/*
 * Callback for a player action, given as a user id and an action id.
 */
package unnamed;

public interface PlayerActionListener {
    void onPlayerAction(String userId, int actionId);
}
