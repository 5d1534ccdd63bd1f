package unnamed;

final class PurchaseCheckListener implements BillingCallbacks.BillingCheckCallback {

	private final DailyPrizeDialog dialog;

	private PurchaseCheckListener(DailyPrizeDialog dialog) {
		this.dialog = dialog;
	}

	public static BillingCallbacks.BillingCheckCallback create(DailyPrizeDialog dialog) {
		return new PurchaseCheckListener(dialog);
	}

	@Override
	public void onPurchaseCheck(BillingResult r) {
		dialog.onCanPurchaseChecked(r);
	}
}
