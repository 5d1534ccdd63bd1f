package unnamed;

/**
 * Whether a sent play invite reached the server, and whether its delivery is still pending.
 */
public class InvitePushStatusEvent {
    private final boolean sent;
    private final boolean pending;

    public InvitePushStatusEvent(boolean sent, boolean pending) {
        this.sent = sent;
        this.pending = pending;
    }

    public boolean isSent() {
        return sent;
    }

    public boolean isPending() {
        return pending;
    }
}
