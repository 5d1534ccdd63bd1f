/*
 * Request to play with a friend in a category, carrying the token, the own user id, the friend's
 * id and the category id as public fields.
 */
package ir.talbetro.ninjaquiz.model.websocket;

public class PlayWithFriendRequest {

    public String token;
    public int userId;
    public int friendId;
    public int catId;

    public PlayWithFriendRequest(String token, int userId, int friendId, int catId) {
        this.token = token;
        this.userId = userId;
        this.friendId = friendId;
        this.catId = catId;
    }
}
