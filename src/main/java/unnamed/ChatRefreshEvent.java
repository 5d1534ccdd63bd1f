package unnamed;

/**
 * The chat list is to be read again.
 */
public class ChatRefreshEvent {
}
