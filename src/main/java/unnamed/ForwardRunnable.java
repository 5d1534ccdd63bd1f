/*
 * Wraps a NotificationFragment as a Runnable that calls slideListOut, ready to post; instances
 * come only from create.
 */
package unnamed;

final class ForwardRunnable implements Runnable {
    private final NotificationFragment owner;

    private ForwardRunnable(NotificationFragment owner) {
        this.owner = owner;
    }

    public static Runnable create(NotificationFragment owner) {
        return new ForwardRunnable(owner);
    }

    @Override
    public void run() {
        owner.slideListOut();
    }
}
