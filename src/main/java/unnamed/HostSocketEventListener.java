package unnamed;

/**
 * Purchase listener that hands the billing result and purchase to DailyPrizeDialog.onPurchaseChecked
 * unchanged, in that order.
 */
final class HostSocketEventListener implements BillingCallbacks.EventListener {
    private final DailyPrizeDialog owner;

    private HostSocketEventListener(DailyPrizeDialog owner) {
        this.owner = owner;
    }

    public static BillingCallbacks.EventListener createSocketEventListener(DailyPrizeDialog owner) {
        return new HostSocketEventListener(owner);
    }

    @Override
    public void onPurchaseFinished(BazaarResult result, Payload inventory) {
        owner.onPurchaseChecked(result, inventory);
    }
}
