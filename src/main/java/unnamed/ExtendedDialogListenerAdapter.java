package unnamed;

/**
 * ExtendedDialogListener with empty bodies, so a caller overrides only the callbacks it needs.
 */
public abstract class ExtendedDialogListenerAdapter implements ExtendedDialogListener {

	@Override
	public void onConfirm() {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onClose() {
	}
}
