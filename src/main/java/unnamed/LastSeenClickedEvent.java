package unnamed;

/**
 * The user has tapped the last-seen label of a profile.
 */
public class LastSeenClickedEvent {
}
