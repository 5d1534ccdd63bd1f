package ir.talbetro.ninjaquiz.ui.activity;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * The chat counter's scale-in listener, which ChatDetailCounterWidthListener calls: each frame of
 * the width animation sizes the counter.
 */
public class ChatDetailCounterScaleInListener {
    final ChatDetailActivity activity;

    ChatDetailCounterScaleInListener(ChatDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * widths[0] keeps the last width, which the animation's end applies again.
     */
    public static void applyWidth(ChatDetailCounterScaleInListener owner, int[] widths, ValueAnimator animation) {
        widths[0] = (Integer) animation.getAnimatedValue();
        owner.activity.chatNumber.getLayoutParams().width = widths[0];
        owner.activity.chatNumber.requestLayout();
    }
}
