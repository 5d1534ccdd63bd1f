/*
 * Forwards the purchase result to SpecialPackageDialog.onPurchaseFinished; the dialog passes this
 * listener to launchPurchase, and a successful result's payload goes on to server verification.
 */
package unnamed;

final class PurchaseResultListener implements BillingCallbacks.EventListener {
    private final SpecialPackageDialog owner;

    private PurchaseResultListener(SpecialPackageDialog owner) {
        this.owner = owner;
    }

    public static BillingCallbacks.EventListener create(SpecialPackageDialog owner) {
        return new PurchaseResultListener(owner);
    }

    @Override
    public void onPurchaseFinished(BazaarResult result, Payload info) {
        owner.onPurchaseFinished(result, info);
    }
}
