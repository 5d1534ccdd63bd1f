/*
 * A stateless singleton that collapses the avatar panel through the static
 * AvatarFragment.slidingPanel, so it acts on whichever fragment built that panel last.
 */
package unnamed;


final class SliderCollapseCallback implements AvatarFragment.SliderCallback {
    private static final SliderCollapseCallback INSTANCE = new SliderCollapseCallback();

    private SliderCollapseCallback() {
    }

    public static AvatarFragment.SliderCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCollapse() {
        AvatarFragment.collapsePanel();
    }
}
