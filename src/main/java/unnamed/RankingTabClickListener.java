/*
 * Forwards each player action's tag and number unchanged to RankingTabFragment.onTagSelected, so a
 * PageListAdapter row drives that fragment's navigation.
 */
package unnamed;

final class RankingTabClickListener implements PlayerActionListener {
    private final RankingTabFragment fragment;

    private RankingTabClickListener(RankingTabFragment fragment) {
        this.fragment = fragment;
    }

    public static PlayerActionListener create(RankingTabFragment fragment) {
        return new RankingTabClickListener(fragment);
    }

    @Override
    public void onPlayerAction(String tag, int number) {
        fragment.onTagSelected(tag, number);
    }
}
