package unnamed;

/**
 * Asks for the coin count to be fetched again.
 */
public class UpdateCoinEvent {
}
