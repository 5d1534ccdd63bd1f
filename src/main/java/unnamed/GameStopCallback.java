package unnamed;

/**
 * Told by CountdownAnimation on every frame while five or fewer seconds remain.
 */
public interface GameStopCallback {
    void onWarning();
}
