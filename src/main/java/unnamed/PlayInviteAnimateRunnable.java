/*
 * Runnable that calls animateIn on its PlayInviteDialog; onCreateView posts it to the root view's
 * message queue, which starts the entrance animation.
 */
package unnamed;

final class PlayInviteAnimateRunnable implements Runnable {
    private final PlayInviteDialog owner;

    private PlayInviteAnimateRunnable(PlayInviteDialog owner) {
        this.owner = owner;
    }

    public static Runnable createAnimateRunnable(PlayInviteDialog owner) {
        return new PlayInviteAnimateRunnable(owner);
    }

    @Override
    public void run() {
        owner.animateIn();
    }
}
