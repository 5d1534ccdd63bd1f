package unnamed;

/**
 * Hears whether AppData.sendAppData got the app data to the server.
 */
public interface SendAppDataListener {
    void onSuccess();

    void onFailure();
}
