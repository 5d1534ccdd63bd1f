/*
 * Holds an AvatarFragment and stands in for it as a PanelListener; create returns a new wrapper
 * for each fragment it is given.
 */
package unnamed;

final class AvatarPanelListener implements AvatarFragment.PanelListener {
    private final AvatarFragment avatarFragment;

    private AvatarPanelListener(AvatarFragment avatarFragment) {
        this.avatarFragment = avatarFragment;
    }

    public static AvatarFragment.PanelListener create(AvatarFragment avatarFragment) {
        return new AvatarPanelListener(avatarFragment);
    }
}
