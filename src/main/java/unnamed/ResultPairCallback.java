package unnamed;

/**
 * Receives the two values of a pick, as SearchableListDialog hands on a state and its town.
 */
public interface ResultPairCallback {
    void onResult(String first, String second);
}
