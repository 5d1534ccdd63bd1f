package unnamed;

import com.nineoldandroids.animation.ValueAnimator;

import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity$14;


public final class ChatDetailPickerCallback implements ValueAnimator.AnimatorUpdateListener {
	private final ChatDetailActivity$14 owner;
	/**
	 * The caller's array is kept as passed, not copied, so later changes to it are seen by
	 * onPicked.
	 */
	private final int[] ids;

	private ChatDetailPickerCallback(ChatDetailActivity$14 owner, int[] ids) {
		this.owner = owner;
		this.ids = ids;
	}

	public static ValueAnimator.AnimatorUpdateListener create(ChatDetailActivity$14 owner, int[] ids) {
		return new ChatDetailPickerCallback(owner, ids);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator stoppable) {
		ChatDetailActivity$14.onPicked(owner, ids, stoppable);
	}
}
