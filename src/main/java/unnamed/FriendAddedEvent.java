/*
 * Carries the new friend's data; CompetitionFragment posts it after accepting, and FriendsFragment
 * listens for it.
 */
package unnamed;

import ir.talbetro.ninjaquiz.model.rest.UserSerializer;

/**
 * A user has become a friend.
 */
public class FriendAddedEvent {
    private final UserSerializer user;

    public FriendAddedEvent(UserSerializer user) {
        this.user = user;
    }

    public UserSerializer getUser() {
        return user;
    }
}
