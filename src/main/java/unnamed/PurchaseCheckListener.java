/*
 * Forwards the billing availability result to onCanPurchaseChecked on the dialog it was created
 * for.
 */
package unnamed;

final class PurchaseCheckListener implements BillingCallbacks.CheckCallback {

	private final DailyPrizeDialog dialog;

	private PurchaseCheckListener(DailyPrizeDialog dialog) {
		this.dialog = dialog;
	}

	public static BillingCallbacks.CheckCallback create(DailyPrizeDialog dialog) {
		return new PurchaseCheckListener(dialog);
	}

	@Override
	public void onBillingChecked(BazaarResult r) {
		dialog.onCanPurchaseChecked(r);
	}
}
