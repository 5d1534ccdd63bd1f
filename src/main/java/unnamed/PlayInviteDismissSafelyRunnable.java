/*
 * Runnable that calls dismissSafely on its PlayInviteDialog; onCreateView schedules it on the
 * dialog's handler with a 180000 ms delay as the automatic timeout.
 */
package unnamed;

final class PlayInviteDismissSafelyRunnable implements Runnable {
    private final PlayInviteDialog owner;

    private PlayInviteDismissSafelyRunnable(PlayInviteDialog owner) {
        this.owner = owner;
    }

    public static Runnable createDismissSafelyRunnable(PlayInviteDialog owner) {
        return new PlayInviteDismissSafelyRunnable(owner);
    }

    @Override
    public void run() {
        owner.dismissSafely();
    }
}
