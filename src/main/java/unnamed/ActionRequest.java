package unnamed;

/**
 * Hears the prize that the daily prize wheel gave: its type (COIN, CHAT, KORI, EMPTY or RETRY)
 * and its amount, encoded as NumberCodec encodes numbers.
 */
public interface ActionRequest {
    void onAction(String type, String value);
}
