package unnamed;

/**
 * The stored profile has changed, so screens showing it refresh.
 */
public class ProfileUpdatedEvent {
}
