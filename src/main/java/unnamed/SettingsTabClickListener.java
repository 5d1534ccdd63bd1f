/*
 * Forwards each player action's tag and number unchanged to SettingsTabFragment.onTagSelected, so
 * a PageListAdapter row drives that fragment's navigation.
 */
package unnamed;

final class SettingsTabClickListener implements PlayerActionListener {
    private final SettingsTabFragment fragment;

    private SettingsTabClickListener(SettingsTabFragment fragment) {
        this.fragment = fragment;
    }

    public static PlayerActionListener create(SettingsTabFragment fragment) {
        return new SettingsTabClickListener(fragment);
    }

    @Override
    public void onPlayerAction(String tag, int number) {
        fragment.onTagSelected(tag, number);
    }
}
