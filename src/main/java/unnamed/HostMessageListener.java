package unnamed;

/**
 * This callback receives the purchase first and result second, and passes them to onConsumeChecked in
 * that same order.
 */
final class HostMessageListener implements BillingCallbacks.ConsumeCallback {
    private final DailyPrizeDialog owner;

    private HostMessageListener(DailyPrizeDialog owner) {
        this.owner = owner;
    }

    public static BillingCallbacks.ConsumeCallback createMessageListener(DailyPrizeDialog owner) {
        return new HostMessageListener(owner);
    }

    @Override
    public void onPurchaseVerified(Payload inventory, BazaarResult result) {
        owner.onConsumeChecked(inventory, result);
    }
}
