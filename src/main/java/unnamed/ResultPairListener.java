/*
 * Forwards a result callback to CompleteInfoDialog.selectTown, passing the new result and the old
 * value on unchanged.
 */
package unnamed;

final class ResultPairListener implements ResultPairCallback {
    private final CompleteInfoDialog host;

    private ResultPairListener(CompleteInfoDialog host) {
        this.host = host;
    }

    /**
     * Returns the listener typed as ResultPairCallback, so the caller only sees that interface.
     */
    public static ResultPairCallback create(CompleteInfoDialog host) {
        return new ResultPairListener(host);
    }

    @Override
    public void onResult(String result, String oldValue) {
        host.selectTown(result, oldValue);
    }
}
