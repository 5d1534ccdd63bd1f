package unnamed;

import com.rey.material.widget.ProgressView;

/**
 * Runnable bound to one ProgressView. Each run() calls start() on that view with no arguments.
 */
public final class ProgressViewMethodRef implements Runnable
{
	private final ProgressView view;

	private ProgressViewMethodRef(ProgressView view)
	{
		this.view = view;
	}

	public static Runnable create(ProgressView view)
	{
		return new ProgressViewMethodRef(view);
	}

	@Override
	public void run()
	{
		view.start();
	}
}
