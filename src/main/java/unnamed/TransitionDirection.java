/*
 * Enumerates four edge directions plus an option with no animation.
 */
package unnamed;

public enum TransitionDirection {
    BOTTOM,
    LEFT,
    RIGHT,
    TOP,
    WITHOUT_ANIMATION
}
