package unnamed;

/**
 * Hears that a popup ad request of AdHelper is done: an ad is ready, or none is to be shown.
 */
public interface AdCallback {
    void onComplete();
}
