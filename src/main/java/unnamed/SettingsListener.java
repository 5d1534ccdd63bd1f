package unnamed;

/**
 * The update dialog's choices. ChangelogDialog reports its top, middle and bottom buttons as
 * onShow, onHide and onTap, which DialogFactory.showSettingsDialog fills with the support,
 * direct-download and market texts; the close button (onSwipe) is "later".
 */
public abstract class SettingsListener implements FiveEventListener {
    public abstract void onSupportClick();

    public abstract void onDownloadClick();

    public abstract void onMarketClick();

    public abstract void onLaterClick();

    @Override
    public void onShow() {
        onSupportClick();
    }

    @Override
    public void onHide() {
        onDownloadClick();
    }

    @Override
    public void onTap() {
        onMarketClick();
    }

    @Override
    public void onSwipe() {
        onLaterClick();
    }

    /**
     * Follows every dismissal, after the choice above, so it does nothing itself.
     */
    @Override
    public void onClose() {
    }
}
