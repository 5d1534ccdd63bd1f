package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.GameActivity;


/**
 * Captures next step, start offset, hold duration, text and fade-out duration when created; run
 * passes those stored values to showRoundSplash even if the activity's state has changed since.
 */
public final class GameRoundSplashRunnable implements java.lang.Runnable {
	private final GameActivity activity;
	private final int nextStep;
	private final int startOffset;
	private final int holdDuration;
	private final String text;
	private final int fadeOutDuration;

	private GameRoundSplashRunnable(GameActivity activity, int nextStep, int startOffset, int holdDuration, String text, int fadeOutDuration) {
		this.activity = activity;
		this.nextStep = nextStep;
		this.startOffset = startOffset;
		this.holdDuration = holdDuration;
		this.text = text;
		this.fadeOutDuration = fadeOutDuration;
	}

	public static Runnable create(GameActivity activity, int nextStep, int startOffset, int holdDuration, String text, int fadeOutDuration) {
		return new GameRoundSplashRunnable(activity, nextStep, startOffset, holdDuration, text, fadeOutDuration);
	}

	@Override
	public void run() {
		GameActivity.showRoundSplash(activity, nextStep, startOffset, holdDuration, text, fadeOutDuration);
	}
}
