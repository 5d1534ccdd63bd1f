package unnamed;

/**
 * DialogCallbacks with empty bodies, so a caller overrides only the callbacks it needs.
 */
public abstract class DialogCallback implements DialogCallbacks {

	@Override
	public void onCancel() {
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onAccept() {
	}

	@Override
	public void onRetry() {
	}
}
