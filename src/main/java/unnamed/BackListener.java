package unnamed;

/**
 * A screen's own handling of the back press, set on MainActivity with setBackListener. While one
 * is set, MainActivity hands each back press to it instead of going back.
 */
public interface BackListener {
    void onBack();
}
