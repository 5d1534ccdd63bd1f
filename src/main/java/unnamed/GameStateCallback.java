package unnamed;

/**
 * Told by CountdownAnimation, once, when three or fewer seconds remain.
 */
public interface GameStateCallback {
    void onLowTime();
}
