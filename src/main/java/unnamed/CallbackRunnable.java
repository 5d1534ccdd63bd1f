/*
 * Wraps a BadgeAnimListener as a Runnable whose run calls hideScoreDetailNow, so the call can be
 * posted or scheduled like any task.
 */
package unnamed;

final class CallbackRunnable implements Runnable {

    private final BadgeAnimListener action;

    private CallbackRunnable(BadgeAnimListener action) {
        this.action = action;
    }

    public static Runnable create(BadgeAnimListener controller) {
        return new CallbackRunnable(controller);
    }

    @Override
    public void run() {
        action.hideScoreDetailNow();
    }
}
