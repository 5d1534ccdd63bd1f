package unnamed;

/**
 * Receives the message typed into FriendRequestDialog when the request is sent.
 */
public interface InvitationListener {

	void onInvite(String message);
}
