/*
 * Runnable that calls dismissWithCallback on its PlayInviteDialog; onRightButtonClicked hands it
 * to SafeViewAnimations.pulse together with the right button.
 */
package unnamed;

final class PlayInviteDismissRunnable implements Runnable {
    private final PlayInviteDialog owner;

    private PlayInviteDismissRunnable(PlayInviteDialog owner) {
        this.owner = owner;
    }

    public static Runnable createDismissRunnable(PlayInviteDialog owner) {
        return new PlayInviteDismissRunnable(owner);
    }

    @Override
    public void run() {
        owner.dismissWithCallback();
    }
}
