package unnamed;

/**
 * The unread counters of the friends tab have changed.
 */
public class CounterUpdateEvent {
}
