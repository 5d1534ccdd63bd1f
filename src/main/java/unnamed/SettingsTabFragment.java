/*
 * Shows six fixed rows and routes a selected row's tag to a MainActivity screen or, for the share
 * row, to an invite dialog. buildItems fills pageItems once in onCreate. onViewCreated wraps that
 * list in a PageListAdapter, whose SettingsTabClickListener calls back into onTagSelected. The
 * dialog's listener, RateAppClickListener, leads to rateApp and from there to AppUtils.shareApp.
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
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsTabFragment extends Fragment {
    /**
     * Final with literal values so the string switch in onTagSelected can use them as case labels.
     */
    private final String aboutTag = "ABOUT_TAG";
    private final String settingTag = "SETTING_TAG";
    private final String freeCoinTag = "FREE_COIN_TAG";
    private final String questionTag = "QUESTION_TAG";
    private final String shareTag = "SHARE_TAG";
    private final String faqTag = "FAQ_TAG";
    private List<PageListItem> pageItems = new ArrayList<>();

    public SettingsTabFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once here, before any view exists, so a recreated view reuses the same list.
        buildItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
        ListView pageList = (ListView) view.findViewById(R.id.pageList);
        pageList.setAdapter(new PageListAdapter(getActivity(), pageItems, SettingsTabClickListener.create(this)));
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.mainToolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        TextView mToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        mToolbarTitle.setText(getString(R.string.settings));
        TextView backBtn = (TextView) toolbar.findViewById(R.id.backBtn);
        TextView questionBtn = (TextView) toolbar.findViewById(R.id.questionBtn);
        backBtn.setVisibility(View.INVISIBLE);
        questionBtn.setVisibility(View.INVISIBLE);
    }

    private List<PageListItem> buildItems() {
        // Rows are added in this order: question, setting, free coin, share, faq and about.
        pageItems.add(new PageListItem(getString(R.string.icon_cartooni_question_mark), R.color.app_green4, getString(R.string.send_question_fragment_title), questionTag));
        pageItems.add(new PageListItem(getString(R.string.icon_cartooni_settings), R.color.app_pink, getString(R.string.settings), settingTag));
        // The free-coin row is the only one built with an extra string, get_three_coin_daily,
        // passed before its tag.
        pageItems.add(new PageListItem(getString(R.string.icon_cartooni_coins), R.color.app_yellow, getString(R.string.free_coin), getString(R.string.get_three_coin_daily), freeCoinTag));
        pageItems.add(new PageListItem(getString(R.string.icon_cartooni_share), R.color.native_blue, getString(R.string.send_apk), shareTag));
        pageItems.add(new PageListItem(getString(R.string.icon_cartooni_document), R.color.badge_red, getString(R.string.question_title), faqTag));
        pageItems.add(new PageListItem(getString(R.string.icon_cartooni_contact_us), R.color.app_sea_green, getString(R.string.about_ant_contact), aboutTag));

        return pageItems;
    }

    /**
     * number is ignored. Only shareTag is handled inside this fragment; every other known tag
     * casts the host to MainActivity, and an unknown tag does nothing.
     */
    final void onTagSelected(String tag, int number) {
        switch (tag) {
            case aboutTag:
                ((MainActivity) getActivity()).openAbout();
                break;
            case settingTag:
                ((MainActivity) getActivity()).openSettingsFragment(false);
                break;
            case freeCoinTag:
                ((MainActivity) getActivity()).openFreeCoinFragment();
                break;
            case questionTag:
                ((MainActivity) getActivity()).openQuestionFragmentIfLoggedIn();
                break;
            case shareTag:
                showInviteDialog();
                break;
            case faqTag:
                ((MainActivity) getActivity()).openRules();
                break;
        }
    }

    /**
     * Failures while building or showing the dialog are printed and swallowed, for example
     * getString throwing on a detached fragment.
     */
    private void showInviteDialog() {
        try {
            DialogFactory.showConfirmDialog(getFragmentManager(), getString(R.string.inviteFriends), getString(R.string.inviteFriendsDesc), getString(R.string.icon_cartooni_friend_invite), getString(R.string.shareInviteCode), false, true, RateAppClickListener.create(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached through RateAppClickListener. The view argument is not read.
     */
    final void rateApp(View view) {
        AppUtils.shareApp(getActivity());
    }
}
