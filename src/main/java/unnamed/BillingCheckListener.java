/*
 * Adapts the billing check callback to SpecialPackageDialog.onBillingChecked, which launches the
 * purchase on success or shows the unavailable-store dialog otherwise.
 */
package unnamed;

final class BillingCheckListener implements BillingCallbacks.CheckCallback {
    private final SpecialPackageDialog owner;

    private BillingCheckListener(SpecialPackageDialog owner) {
        this.owner = owner;
    }

    public static BillingCallbacks.CheckCallback create(SpecialPackageDialog owner) {
        return new BillingCheckListener(owner);
    }

    @Override
    public void onBillingChecked(BazaarResult result) {
        owner.onBillingChecked(result);
    }
}
