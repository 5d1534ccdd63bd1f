/*
 * Carries the player id and user captured when the invite dialog was built, and joins them with
 * the dialog's integer result. It passes all three to PlayInviteCallback.sendInvite, where the
 * result is used as the entry fee.
 */
package unnamed;

import ir.talbetro.ninjaquiz.model.rest.UserSerializer;

final class PlayInviteSelectListener implements IntResultListener {
    private final PlayInviteCallback callback;
    private final int playerId;
    private final UserSerializer serializer;

    private PlayInviteSelectListener(PlayInviteCallback callback, int playerId, UserSerializer serializer) {
        this.callback = callback;
        this.playerId = playerId;
        this.serializer = serializer;
    }

    public static IntResultListener create(PlayInviteCallback callback, int playerId, UserSerializer serializer) {
        return new PlayInviteSelectListener(callback, playerId, serializer);
    }

    @Override
    public void onResult(int i) {
        // The int from the dialog becomes the entryFee argument.
        callback.sendInvite(playerId, serializer, i);
    }
}
