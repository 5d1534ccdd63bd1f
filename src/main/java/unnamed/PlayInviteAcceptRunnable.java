/*
 * Runnable that calls acceptWithCallback on its PlayInviteDialog; onLeftButtonClicked hands it to
 * SafeViewAnimations.pulse together with the left button.
 */
package unnamed;

final class PlayInviteAcceptRunnable implements Runnable {
    private final PlayInviteDialog owner;

    private PlayInviteAcceptRunnable(PlayInviteDialog owner) {
        this.owner = owner;
    }

    public static Runnable createAcceptRunnable(PlayInviteDialog owner) {
        return new PlayInviteAcceptRunnable(owner);
    }

    @Override
    public void run() {
        owner.acceptWithCallback();
    }
}
