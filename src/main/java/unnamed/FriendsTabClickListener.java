/*
 * Forwards each player action's tag and number unchanged to FriendsTabFragment.onTagSelected,
 * giving PageListAdapter a listener for that package-private method.
 */
package unnamed;

final class FriendsTabClickListener implements PlayerActionListener {
    private final FriendsTabFragment fragment;

    private FriendsTabClickListener(FriendsTabFragment fragment) {
        this.fragment = fragment;
    }

    public static PlayerActionListener create(FriendsTabFragment fragment) {
        return new FriendsTabClickListener(fragment);
    }

    @Override
    public void onPlayerAction(String tag, int number) {
        fragment.onTagSelected(tag, number);
    }
}
