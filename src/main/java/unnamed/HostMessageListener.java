package unnamed;

/**
 * This callback receives inventory first and result second, and passes them to access$5000 in that
 * same order.
 */
final class HostMessageListener implements BillingCallbacks.BillingSetupListener {
    private final DailyPrizeDialog owner;

    private HostMessageListener(DailyPrizeDialog owner) {
        this.owner = owner;
    }

    public static BillingCallbacks.BillingSetupListener createMessageListener(DailyPrizeDialog owner) {
        return new HostMessageListener(owner);
    }

    @Override
    public void onSetupFinished(Inventory inventory, BillingResult result) {
        DailyPrizeDialog.access$5000(owner, inventory, result);
    }
}
