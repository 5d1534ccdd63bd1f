package unnamed;

/**
 * Holds the type of the owner that a sticker grid's adapter (StoreItemAdapter) is handed.
 */
public class StoreConnection {

    public interface Listener {
    }
}
