package unnamed;

/**
 * Consume listener that hands the billing result and inventory to DailyPrizeDialog.access$4900
 * unchanged, in that order.
 */
final class HostSocketEventListener implements BillingCallbacks.ConsumeListener {
    private final DailyPrizeDialog owner;

    private HostSocketEventListener(DailyPrizeDialog owner) {
        this.owner = owner;
    }

    public static BillingCallbacks.ConsumeListener createSocketEventListener(DailyPrizeDialog owner) {
        return new HostSocketEventListener(owner);
    }

    @Override
    public void onConsumeFinished(BillingResult result, Inventory inventory) {
        DailyPrizeDialog.access$4900(owner, result, inventory);
    }
}
