/*
 * Shows one row per league from AppDatabaseHelper, followed by four fixed rows, and routes a
 * selected row's tag to the matching MainActivity screen. buildItems fills pageItems once in
 * onCreate. Each onViewCreated wraps that same list in a new PageListAdapter, whose
 * RankingTabClickListener calls back into onTagSelected. There is no event subscription, so the
 * rows are not rebuilt while the fragment lives.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.PageListItem;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class RankingTabFragment extends Fragment {
    /**
     * Final with literal values so they are compile-time constants, usable as case labels in
     * onTagSelected.
     */
    private final String rankingTag = "RANKING_TAG";
    private final String leagueTag = "LEAGUE_TAG";
    private final String bestQuestionsTag = "BEST_QUESTIONS_TAG";
    private final String wealthiestTag = "WEALTHIEST_TAG";
    private final String achievementTag = "ACHIEVEMENT_TAG";
    private List<PageListItem> pageItems = new ArrayList<>();

    public RankingTabFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before any view exists, so a recreated view shows the same rows.
        buildItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_ranking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
        ListView pageList = (ListView) view.findViewById(R.id.pageList);
        pageList.setAdapter(new PageListAdapter(getActivity(), pageItems, RankingTabClickListener.create(this)));
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.mainToolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        TextView mToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        mToolbarTitle.setText(getString(R.string.titleـleague));
        TextView backBtn = (TextView) toolbar.findViewById(R.id.backBtn);
        TextView questionBtn = (TextView) toolbar.findViewById(R.id.questionBtn);
        backBtn.setVisibility(View.INVISIBLE);
        questionBtn.setVisibility(View.INVISIBLE);
    }

    private List<PageListItem> buildItems() {
        // League rows come first, each carrying category.getId(). With two leagues the list holds
        // six rows in this order: both leagues, then wealthiest, rank, best question senders and
        // achievements. Rows are appended to pageItems, which is empty on a new fragment.
        List<Category> leagues = AppDatabaseHelper.getInstance().getLeagues();
        for (Category category : leagues) {
            pageItems.add(new PageListItem(category.getIcon(), R.color.palette_light_purple, getString(R.string.home_league_play), leagueTag, category.getId()));
        }
        pageItems.add(new PageListItem(getString(R.string.icon_cartooni_coins), R.color.app_yellow, getString(R.string.wealthiest_users), wealthiestTag));
        pageItems.add(new PageListItem(getString(R.string.icon_cartooni_ranking), R.color.badge_red, getString(R.string.rank), rankingTag));
        pageItems.add(new PageListItem(getString(R.string.icon_cartooni_question_mark), R.color.app_sea_green, getString(R.string.best_question_senders), bestQuestionsTag));
        pageItems.add(new PageListItem(getString(R.string.icon_cartooni_achievement), R.color.app_orange, getString(R.string.achievements), achievementTag));
        return pageItems;
    }

    /**
     * number is read only for leagueTag, where it becomes the first argument of openLeague. The
     * other cases ignore it, and unknown tags do nothing. The host must be a MainActivity for the
     * casts.
     */
    final void onTagSelected(String tag, int number) {
        switch (tag) {
            case rankingTag:
                ((MainActivity) getActivity()).openRankPages(false);
                break;
            case leagueTag:
                ((MainActivity) getActivity()).openLeague(number, 0);
                break;
            case wealthiestTag:
                ((MainActivity) getActivity()).openWealthyRanking();
                break;
            case bestQuestionsTag:
                ((MainActivity) getActivity()).openQuestionRanking();
                break;
            case achievementTag:
                ((MainActivity) getActivity()).openAchievementFragment(false);
                break;
        }
    }
}
