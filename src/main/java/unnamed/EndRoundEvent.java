package unnamed;

/**
 * Payload of the end-round event, as UserEvent.getEndRoundEvent parses it; the game reads none of
 * its fields.
 */
public class EndRoundEvent {
}
