/*
 * Runnable that calls animateOut on its PlayInviteDialog; animateCloseButton hands it to
 * SafeViewAnimations.pulse together with the close button.
 */
package unnamed;

final class PlayInviteAnimateOutRunnable implements Runnable {
    private final PlayInviteDialog owner;

    private PlayInviteAnimateOutRunnable(PlayInviteDialog owner) {
        this.owner = owner;
    }

    public static Runnable createAnimateOutRunnable(PlayInviteDialog owner) {
        return new PlayInviteAnimateOutRunnable(owner);
    }

    @Override
    public void run() {
        owner.animateOut();
    }
}
