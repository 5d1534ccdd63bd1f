/*
 * Forwards the inventory query result to SpecialPackageDialog.onPurchaseVerified; it is passed to
 * queryInventory once the server accepts a purchase, and success there credits the days.
 */
package unnamed;

final class PurchaseVerifyListener implements BillingCallbacks.ConsumeCallback {
    private final SpecialPackageDialog owner;

    private PurchaseVerifyListener(SpecialPackageDialog owner) {
        this.owner = owner;
    }

    public static BillingCallbacks.ConsumeCallback create(SpecialPackageDialog owner) {
        return new PurchaseVerifyListener(owner);
    }

    @Override
    public void onPurchaseVerified(Payload payload, BazaarResult result) {
        owner.onPurchaseVerified(payload, result);
    }
}
