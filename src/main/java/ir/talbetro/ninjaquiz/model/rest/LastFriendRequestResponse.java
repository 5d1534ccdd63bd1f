/*
 * Holds only the name from the last friend request reply.
 */
package ir.talbetro.ninjaquiz.model.rest;

public class LastFriendRequestResponse {
    public String name;
}
