package unnamed;

import com.nineoldandroids.animation.ValueAnimator;

import ir.talbetro.ninjaquiz.ui.activity.ChatDetailCounterScaleInListener;


public final class ChatDetailCounterWidthListener implements ValueAnimator.AnimatorUpdateListener {
	private final ChatDetailCounterScaleInListener owner;
	/**
	 * The caller's array is kept as passed, not copied, so later changes to it are seen by
	 * applyWidth.
	 */
	private final int[] widths;

	private ChatDetailCounterWidthListener(ChatDetailCounterScaleInListener owner, int[] widths) {
		this.owner = owner;
		this.widths = widths;
	}

	public static ValueAnimator.AnimatorUpdateListener create(ChatDetailCounterScaleInListener owner, int[] widths) {
		return new ChatDetailCounterWidthListener(owner, widths);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		ChatDetailCounterScaleInListener.applyWidth(owner, widths, animation);
	}
}
