/*
 * Builds the screen where a player picks how to start a game. A delayed tap on random play shows a
 * category picker, unless a rate-the-app prompt is due. A delayed tap on search opens friend
 * search. A grid shows recent players, or a monthly ranking list when there are none. Recent
 * players come from cached ids resolved against the local database, are padded with other friends
 * up to 21, and are then trimmed to fit the grid's measured height. Tapping a friend offers a play
 * invite or a profile view. The invite fetches the user's info with retries, sharing
 * inviteRetryCount and loadingDialog across the fragment. Both adapters post their entry
 * animations on the fragment's handler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rey.material.widget.TextView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.ChooseDialogItem;
import ir.talbetro.ninjaquiz.model.db.Friend;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.RankingResponse;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Supplies the title and subtitle that RankingPageFragment asks for, and owns the two adapters
 * below, only one of which is visible at a time.
 */
public class PlayModeFragment extends RankingPageFragment {
    private RelativeLayout recentPlayersTitle;
    private TextView searchUserButton, randomPlayButton;
    private GridView recentPlayersGrid;
    private RecentPlayersAdapter recentPlayersAdapter;
    private android.widget.TextView dividerText;
    private ListView rankingList;
    private RankingAdapter rankingAdapter;
    /**
     * Created lazily by challengeUser so that retries reuse the same dialog. Every successful
     * dismissDialog call clears it, even one made for startDialog.
     */
    DialogFragment loadingDialog;
    private DialogFragment startDialog;
    /**
     * Name of the placeholder Friend that layoutRecentPlayers appends as the last grid cell when
     * friends are trimmed. RecentPlayersAdapter.getView matches on this name to draw the show-all
     * cell.
     */
    private final String showAllKey = "show_all_100";
    int inviteRetryCount = 0;

    /**
     * Created with the fragment, so the delayed runnables below run on the thread that created it.
     * RankingAdapter posts its animations here too.
     */
    private Handler handler = new Handler();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_play_mode, container, false);
        // Each host call is wrapped so that a host other than MainActivity only logs the cast
        // failure, and the view is still built and returned.
        try {
            ((MainActivity) getActivity()).showToolbar();
            ((MainActivity) getActivity()).showCloseButton();
            ((MainActivity) getActivity()).setQuestionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHelpClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews(rootView);
        // Must follow initViews, because the listeners are attached to buttons that initViews
        // looks up.
        bindClickListeners();
        return rootView;
    }

    /**
     * Shows the static help dialog for this screen. The host's question-mark button reaches it
     * through the listener set in onCreateView.
     */
    final void onHelpClick(View v) {
        DialogFactory.showMessageDialogWithText(getFragmentManager(), R.string.helpDialogTitle, R.string.choose_play_mode_help_dialog, getString(R.string.icon_cartooni_question_mark), R.string.getit, null, false, false, null);
    }

    private void initViews(View rootView) {
        recentPlayersTitle = ((RelativeLayout) rootView.findViewById(R.id.recentPlayersTitleContainer));
        randomPlayButton = ((TextView) rootView.findViewById(R.id.btnRandomPlay));
        searchUserButton = ((TextView) rootView.findViewById(R.id.btnSearchUser));
        dividerText = ((android.widget.TextView) rootView.findViewById(R.id.dividerText));
        recentPlayersGrid = ((GridView) rootView.findViewById(R.id.recentPlayers_gridView));
        try {
            // rankingList is assigned only after this call. Both result paths touch it later,
            // through recentPlayersGrid.post or the network callback, so it is set by the time
            // they run.
            loadRecentPlayers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        rankingList = (ListView) rootView.findViewById(R.id.ranking_listView);

    }

    /**
     * Runs onRandomPlay 400 ms after the tap on the fragment handler, not directly in the click.
     */
    private void scheduleLoad(View v) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRandomPlay();
            }
        }, 400);
    }


    private void bindClickListeners() {
        randomPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleLoad(v);
            }
        });
        searchUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleHideBar(v);
            }
        });
    }

    /**
     * The rate prompt is considered only when it is enabled, the app is not yet rated, and the
     * profile is not a guest. When it is due, the counter is reset to 0 and the rate dialog
     * replaces the category picker for this tap. Otherwise the counter is incremented (for example
     * 2 becomes 3) and the picker still opens.
     */
    final void onRandomPlay() {
        if (AppPreferences.isRateDialogEnabled(getActivity()) && !AppPreferences.isAppRated(getActivity()) && !AppDatabaseHelper.getInstance().getProfile().isGuest()) {
            if (AppPreferences.isRateDialogDue(getActivity())) {
                AppPreferences.setRateDialogCounter(getActivity(), 0);
                showRateDialog();
                return;
            } else {
                int x = AppPreferences.getRateDialogCounter(getActivity());
                AppPreferences.setRateDialogCounter(getActivity(), x + 1);
            }

        }
        try {
            // The reference is kept so that startGame can dismiss this picker once a category is
            // chosen.
            startDialog = DialogFactory.showFormDialog(getFragmentManager(), categoryId -> startGame(categoryId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the picker first, then hands the chosen category to the host activity.
     */
    private void startGame(int categoryId) {
        dismissDialog(startDialog);
        ((MainActivity) getActivity()).onCategoryClicked(categoryId);
    }

    /**
     * Grid adapter for recent players. Cells below visibleCount get a staggered entry animation,
     * and later cells appear at once.
     */
    public class RecentPlayersAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private HashMap<Integer, Boolean> animatedPositions = new HashMap<>();
        private Handler handler = new Handler();
        private List<Friend> friends = new ArrayList<>();
        /**
         * Default count of animated cells, replaced in the constructor.
         */
        int visibleCount = 8;

        RecentPlayersAdapter(List<Friend> friends) {
            this.friends = friends;
            this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Large screens animate 20 cells. Otherwise, rows = display height / row height, using
            // integer division, and the result is rows × 3. For example, a height of 1920 px and a
            // row of 2×16 + 120 + 10 = 162 px give 11 rows, so 33 animated cells.
            if (UiUtils.isLargeScreen(getActivity())) {
                visibleCount = 20;
            } else {
                int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                int rowHeight = 2 * getResources().getDimensionPixelSize(R.dimen.global_padding) + getResources().getDimensionPixelSize(R.dimen.achievement_image_Size) + getResources().getDimensionPixelSize(R.dimen.achievement_percentBar_height);
                int rows = height / rowHeight;
                visibleCount = rows * 3;
            }
        }

        @Override
        public int getCount() {
            // A null friends list throws inside the try, so the count falls back to 0.
            int ret = 0;
            try {
                ret = friends.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        public Object getItem(int position) {
            return getFriend(position);
        }

        /**
         * An out-of-range position or a null list yields a fresh empty Friend instead of throwing.
         */
        public Friend getFriend(int position) {
            Friend ret;
            try {
                ret = friends.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                ret = new Friend();
            }
            return ret;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RecentViewHolder holder;
            try {
                // View-holder pattern: lookups are done once per inflated row and stored in the
                // tag, so recycled rows reuse them.
                if (convertView == null) {
                    holder = new RecentViewHolder();
                    convertView = inflater.inflate(R.layout.row_recent_user, null, false);
                    holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.parent);
                    holder.avatarContainer = ((FrameLayout) convertView.findViewById(R.id.avatar_container));
                    holder.avatar = ((PicHolder) convertView.findViewById(R.id.recent_user_avatar));
                    holder.showAllLabel = ((android.widget.TextView) convertView.findViewById(R.id.show_all_friends));
                    holder.nameText = ((android.widget.TextView) convertView.findViewById(R.id.recent_user_name));

                    convertView.setTag(holder);

                } else {
                    holder = (RecentViewHolder) convertView.getTag();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // When inflating or reading the tag fails, the incoming convertView is returned
                // unchanged.
                return convertView;
            }
            try {
                final Friend friend = getFriend(position);
                // Rows are recycled, so each branch sets the visibility of both the avatar and the
                // label, and its own click listener. This stops a show-all row from leaking its
                // state into a friend row, or the reverse.
                if (friend.getName().equals(showAllKey)) {
                    holder.nameText.setText(getString(R.string.show_all_fiends));
                    holder.avatar.setVisibility(View.INVISIBLE);
                    holder.showAllLabel.setVisibility(View.VISIBLE);
                    holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRankingTab(v);
                        }
                    });
                } else {
                    holder.nameText.setText(friend.getName());
                    holder.showAllLabel.setVisibility(View.INVISIBLE);
                    holder.avatar.setVisibility(View.VISIBLE);
                    holder.avatar.setCustomBackground(R.drawable.game_avatar_bg);
                    ImageLoader.loadPicHolderDefault(getActivity(), holder.avatar, friend.getAvatarLink(), friend.getSex());
                    holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFriendOptions(friend, v);
                        }
                    });
                }

                // Only cells below visibleCount are animated. The others are made visible here
                // directly, since otherwise the animation listeners are what set these views to
                // VISIBLE.
                if (position < visibleCount) {
                    scheduleItemAnimation(position, holder);
                } else {
                    holder.avatarContainer.setVisibility(View.VISIBLE);
                    holder.nameText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * The show-all cell hands off to the host, which opens the challenge screen if the user is
         * logged in.
         */
        void openRankingTab(View v) {
            ((MainActivity) getActivity()).openChallengeFragmentIfLoggedIn();
        }

        /**
         * The order of the options matters: index 0 is the invite and index 1 is the profile,
         * matching the switch in onFriendOptionSelected.
         */
        void showFriendOptions(final Friend friend, View v) {
            try {
                List<ChooseDialogItem> items = new ArrayList<>();
                items.add(new ChooseDialogItem(getString(R.string.send_play_invite2), R.drawable.popup_btn_green_selector));
                items.add(new ChooseDialogItem(getString(R.string.see_user_profile), R.drawable.popup_btn_blue_selector));
                DialogFactory.showChooseDialog(getFragmentManager(), getString(R.string.what_do_u_want_to_do), items,
                        (parentView, view, which, id) -> onFriendOptionSelected(friend, parentView, view, which, id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final void onFriendOptionSelected(Friend friend, AdapterView<?> parent, View view, int which, long id) {
            try {
                // Nothing happens for either option unless the host confirms the user is logged
                // in. Indexes other than 0 and 1 are ignored.
                if (((MainActivity) getActivity()).checkLoggedIn()) {
                    switch (which) {
                        case 0:
                            challengeUser(friend.getUserId());
                            break;
                        case 1:
                            try {
                                ((MainActivity) getActivity()).openProfileById(false, friend.getUserId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Each position animates only once per adapter instance, and later binds of that position
         * just show the views. The delay is (pos + 1) × 70 + 800 ms, so cell 0 starts at 870 ms
         * and cell 5 at 1220 ms.
         */
        private void scheduleItemAnimation(int pos, final RecentViewHolder holder) {
            try {
                if (!animatedPositions.containsKey(pos) || !animatedPositions.get(pos)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateItem(holder);
                        }
                    }, (pos + 1) * 70 + 800);
                    // Marked before the runnable fires, so that a rebind during the delay does not
                    // queue a second animation.
                    animatedPositions.put(pos, true);
                } else {
                    holder.avatarContainer.setVisibility(View.VISIBLE);
                    holder.nameText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Chains two animations. The avatar container bounces in for 500 ms and becomes visible
         * when that starts. When it ends, the name fades in downward for 200 ms and becomes
         * visible when that starts.
         */
        void animateItem(final RecentViewHolder holder) {
            try {
                YoYo.with(Techniques.BounceIn).withListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator tween) {
                        try {
                            holder.avatarContainer.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator tween) {
                        try {
                            YoYo.with(Techniques.FadeInDown).withListener(new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationStart(Animator tween) {
                                    try {
                                        holder.nameText.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).duration(200).playOn(holder.nameText);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }).duration(500).playOn(holder.avatarContainer);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class RecentViewHolder {
            RelativeLayout parentLayout;
            FrameLayout avatarContainer;
            PicHolder avatar;
            android.widget.TextView showAllLabel;
            android.widget.TextView nameText;
        }

    }


    /**
     * Waits 400 ms after the search tap before asking the host to open friend search.
     */
    private void scheduleHideBar(View v) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideMainBar();
            }
        }, 400);

    }

    /**
     * The host is asked to open friend search with false as its argument, and any failure is
     * logged.
     */
    final void hideMainBar() {
        try {
            ((MainActivity) getActivity()).openSearchForFriends(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both callbacks turn the prompt off, so onRandomPlay never shows it again. onAccept does only
     * that. onRetry also records the app as rated and opens the store page.
     */
    private void showRateDialog() {
        try {
            DialogFactory.showMessageDialogWithText(getFragmentManager(), R.string.rate_us, R.string.rate_us_fulltext, getString(R.string.icon_cartooni_heart), R.string.later, R.string.yes, false, false, new DialogCallback() {
                @Override
                public void onAccept() {
                    AppPreferences.setRateDialogEnabled(getActivity(), false);
                }

                @Override
                public void onRetry() {
                    AppPreferences.setRateDialogEnabled(getActivity(), false);
                    AppPreferences.setAppRated(getActivity(), true);
                    StoreNavigator.openStore(getActivity());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getTitle2() {
        // Read through NinjaApp.getContext() rather than through the fragment's own context.
        return NinjaApp.getContext().getString(R.string.choose_play_mode);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        // Undoes host toolbar state on the way out. A failing host call is logged and ignored.
        super.onDestroyView();
        try {
            ((MainActivity) getActivity()).hideBackButtonBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting to the grid defers the layout step until after the grid's pending layout pass, so
     * that getHeight in layoutRecentPlayers returns a measured height instead of 0.
     */
    private void showRecentPlayers(final List<Friend> friends) {
        recentPlayersGrid.post(new Runnable() {
            @Override
            public void run() {
                layoutRecentPlayers(friends);
            }
        });
    }

    /**
     * Fits the friends into whole grid rows and spreads the leftover height as title padding. For
     * example, a height of 600 px with 264 px rows gives rowCount 2. With 4 columns, canShowCount
     * is 8, and the leftover 600 − 528 = 72 px becomes 18 px above and 18 px below the title.
     */
    private void layoutRecentPlayers(List friends) {
        try {
            int parentViewHeight = recentPlayersGrid.getHeight();//px
            int rowHeight = AppUtils.dpToPx(getResources(), 30) + getResources().getDimensionPixelSize(R.dimen.choose_play_mode_avatar_size) + getResources().getDimensionPixelSize(R.dimen.global_padding_small);

            int rowCount = parentViewHeight / rowHeight;
            int canShowCount = recentPlayersGrid.getNumColumns() * rowCount;
            int emptyHeight = parentViewHeight - (rowCount * rowHeight);
            recentPlayersTitle.setPadding(0, emptyHeight / 4, 0, emptyHeight / 4);
            if (friends != null && friends.size() > 0) {
                final int addOneForButton = 1;
                // One cell is reserved for the show-all item. With canShowCount 8 and 21 friends,
                // the first 7 are kept and the sentinel becomes the 8th. When canShowCount is 1 or
                // less, or the friends already fit, no trimming happens and no sentinel is added.
                if (canShowCount > addOneForButton && friends.size() > canShowCount - addOneForButton) {
                    // subList returns a view backed by the original list, so the add on the next
                    // line also inserts into that backing list.
                    friends = friends.subList(0, canShowCount - addOneForButton);
                    friends.add(new Friend(0, showAllKey, "", "", 0, 0));
                }
                recentPlayersAdapter = new RecentPlayersAdapter(friends);
                recentPlayersGrid.setAdapter(recentPlayersAdapter);
                recentPlayersGrid.setVisibility(View.VISIBLE);
                // The ranking list is hidden because the grid takes its place.
                rankingList.setVisibility(View.GONE);
                recentPlayersTitle.setVisibility(View.VISIBLE);
            } else {
                recentPlayersGrid.setVisibility(View.GONE);
                // INVISIBLE rather than GONE, so the title keeps its space in the layout.
                recentPlayersTitle.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the cached order: each id that resolves to a local friend comes first, and ids with no
     * local friend are skipped. Then other friends whose user id is not in ids are appended until
     * the list holds 21. For example, ids [5, 9, 12] with 9 missing start the list as [5, 12].
     */
    private List<Friend> loadFriendsByIds(List<Integer> ids) {
        List<Friend> result = new ArrayList<>();
        for (int id : ids) {
            Friend friend = AppDatabaseHelper.getInstance().getFriend(id);
            if (friend != null) {
                result.add(friend);
            }
        }
        if (result.size() < 21) {
            List<Friend> friends = AppDatabaseHelper.getInstance().getAllFriends();
            if (friends != null && friends.size() > 0) {
                for (Friend friend : friends) {
                    if (!ids.contains(friend.getUserId())) {
                        result.add(friend);
                        // The cap is checked after each add, so the padding stops at exactly 21.
                        if (result.size() == 21) {
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * With no cached ids, the first 21 local friends are used instead. An exception leaves the
     * list empty, and an empty or null result falls back to the server ranking.
     */
    public void loadRecentPlayers() {
        List<Friend> recentPlayers = new ArrayList<>();
        try {
            List<Integer> friendIds = CacheManager.getInstance().getRecentPlayedFriends(getActivity());
            if (friendIds != null && friendIds.size() != 0) {
                recentPlayers = loadFriendsByIds(friendIds);
            } else {
                recentPlayers = AppDatabaseHelper.getInstance().getFirstFriends(21);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (recentPlayers != null && recentPlayers.size() > 0) {
            showRecentPlayers(recentPlayers);
        } else {
            loadRanking();
        }
    }

    public void loadRanking() {
        NinjaApiClient.getMainInstance().getMonthRanking(5, 2, 2, new Callback<RankingResponse>() {
            @Override
            public void success(RankingResponse rankingResponse, Response response) {
                handleRankingResponse(rankingResponse, response);
            }

            @Override
            public void failure(RetrofitError error) {
            }

            public void handleRankingResponse(RankingResponse rankingResponse, Response response) {
                if (rankingResponse != null) {
                    try {
                        // Nearby ranks take priority over the top ranks. When both lists are empty
                        // or null, the screen is left unchanged.
                        if (rankingResponse.nears != null && rankingResponse.nears.size() > 0) {
                            dividerText.setText(getString(R.string.search_mode_ranking));
                            rankingAdapter = new RankingAdapter(rankingResponse.nears);
                            rankingList.setAdapter(rankingAdapter);
                            recentPlayersGrid.setVisibility(View.GONE);
                            rankingList.setVisibility(View.VISIBLE);
                            recentPlayersTitle.setVisibility(View.VISIBLE);
                        } else if (rankingResponse.tops != null && rankingResponse.tops.size() > 0) {
                            dividerText.setText(getString(R.string.search_mode_ranking));
                            rankingAdapter = new RankingAdapter(rankingResponse.tops);
                            rankingList.setAdapter(rankingAdapter);
                            recentPlayersGrid.setVisibility(View.GONE);
                            rankingList.setVisibility(View.VISIBLE);
                            recentPlayersTitle.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * List adapter for ranking users. The current user's id is read once at construction so that
     * their own row can be highlighted and skip opening a profile.
     */
    class RankingAdapter extends BaseAdapter {
        private int myUserId;
        private List<UserSerializer> users = new ArrayList<>();
        private HashMap<Integer, Boolean> selectedStates = new HashMap<>();

        public RankingAdapter(List<UserSerializer> users) {
            this.users = users;
            myUserId = AppDatabaseHelper.getInstance().getProfile().getId();
        }

        @Override
        public int getCount() {
            // A null users list gives an empty list rather than an exception in each of the three
            // accessors.
            return users != null ? users.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return users != null ? users.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return users != null ? users.get(position).getId() : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RankingViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_ranking_list, null, false);
                holder = new RankingViewHolder();
                holder.rootView = ((ViewGroup) convertView.findViewById(R.id.rankingListItem_root));
                holder.rankText = ((android.widget.TextView) convertView.findViewById(R.id.rankingListItem_rank));
                holder.nameText = ((android.widget.TextView) convertView.findViewById(R.id.rankingListItem_displayName));
                holder.scoreText = ((android.widget.TextView) convertView.findViewById(R.id.rankingListItem_score));
                holder.avatar = ((PicHolder) convertView.findViewById(R.id.rankingListItem_avatar));
                holder.medalText = ((android.widget.TextView) convertView.findViewById(R.id.rankingListItem_medal));
                holder.topRankText = ((android.widget.TextView) convertView.findViewById(R.id.rankingListItem_topRank));
                convertView.setTag(holder);
            } else {
                holder = (RankingViewHolder) convertView.getTag();
            }

            final UserSerializer user = (UserSerializer) getItem(position);

            // Recycled rows are reset first: the top-rank and medal views are hidden, and the rank
            // background and colour are restored. A row reused from another position therefore
            // keeps none of that row's styling.
            holder.topRankText.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.VISIBLE);

            int rank = user.rank;
            // Ranks below 1 are shown as 1, so a rank of 0 or a negative rank reads as 1.
            if (rank < 1) rank = 1;
            holder.rankText.setText(NumberFormatter.format(String.valueOf(rank)));
            holder.rankText.setBackgroundResource(0);
            holder.rankText.setTextColor(getResources().getColor(R.color.white));
            holder.medalText.setVisibility(View.GONE);

            holder.nameText.setText(user.getDisplayName());
            holder.scoreText.setText(NumberFormatter.format(getString(R.string.rankingScore, String.valueOf(user.rate))));
            ImageLoader.loadPicHolderDefault(getActivity(), holder.avatar, user.getAvatarLink(), user.sex);

            // The user's own row gets a highlighted avatar and background. Every other row clears
            // both, for the same recycling reason as above.
            if (user.id.intValue() == myUserId) {
                holder.avatar.setCustomBackground(R.drawable.oval_shape_light_purple);
                holder.rootView.setBackgroundResource(R.drawable.rect_white_trans_full_rounded);
            } else {
                holder.avatar.setCustomBackground(0);
                holder.rootView.setBackgroundResource(0);
            }

            // selectedStates records positions that have already been scheduled. The first bind
            // queues a fade-in, which makes the row visible when it starts, and later binds show
            // the row directly.
            if (selectedStates.containsKey(position) && selectedStates.get(position)) {
                holder.rootView.setVisibility(View.VISIBLE);
            } else {
                scheduleAnimation(position, holder);
            }
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(user, v);
                }
            });
            return convertView;
        }


        void openProfile(UserSerializer user, View v) {
            try {
                // Tapping your own row does nothing. For any other user, MainActivity is restarted
                // with the showProfile action and the user's id as the userId extra.
                if (myUserId != user.id) {
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    i.setAction("showProfile");
                    i.putExtra("userId", user.id);
                    startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The delay is position × 40 + 440 ms, so row 0 fades in at 440 ms and row 3 at 560 ms.
         * The position is marked at once, so it never queues twice.
         */
        private void scheduleAnimation(int position, final RankingViewHolder holder) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fadeIn(holder);
                }
            }, position * 40 + 400 + 40);
            selectedStates.put(position, true);
        }

        /**
         * A 300 ms downward fade-in. The row becomes visible when the fade starts.
         */
        final void fadeIn(final RankingViewHolder holder) {
            YoYo.with(Techniques.FadeInDown).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator tween) {
                    holder.rootView.setVisibility(View.VISIBLE);
                }
            }).duration(300).playOn(holder.rootView);
        }

        class RankingViewHolder {
            ViewGroup rootView;
            android.widget.TextView rankText;
            android.widget.TextView topRankText;
            android.widget.TextView nameText;
            android.widget.TextView scoreText;
            PicHolder avatar;
            android.widget.TextView medalText;

            private RankingViewHolder() {
            }
        }
    }

    /**
     * Shows or reuses the loading dialog, then refuses to challenge yourself. Otherwise it fetches
     * the target's info from the server. Each retry re-enters this method, so the same
     * loadingDialog stays up until a success or the final failure.
     */
    void challengeUser(final int userId) {
        try {
            if (loadingDialog == null) {
                loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
            }
            final Profile profile = AppDatabaseHelper.getInstance().getProfile();
            if (profile.getId() == userId) {
                ToastMaker.showToast(getActivity(), getString(R.string.itIsYou));
                dismissDialog(loadingDialog);
            } else {
                NinjaApiClient.getMainInstance().getUserInfo(userId, new Callback<UserSerializer>() {
                    @Override
                    public void success(UserSerializer user, Response response) {
                        // Resetting on success means the next challenge starts with a full set of
                        // retries.
                        inviteRetryCount = 0;
                        onInviteResponse(user, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failures retry up to three more times, so four requests in all. The
                        // counter is a fragment field shared by every challenge, and it is reset
                        // after a success or after the last failure.
                        if (inviteRetryCount < 3) {
                            try {
                                inviteRetryCount++;
                                challengeUser(userId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            inviteRetryCount = 0;
                            try {
                                ToastMaker.showToast(getActivity(), getString(R.string.checkInternetConnectionAndRetry));
                                dismissDialog(loadingDialog);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The checks run in this order: the loading dialog is closed first, then the
                    // app version, then the block flag, then the invite setting. A user whose
                    // version is below 3 therefore gets the update notification and no invite,
                    // whatever the other two fields say. Only a user who passes all three checks
                    // gets the form dialog.
                    public void onInviteResponse(final UserSerializer user, Response response) {
                        try {
                            dismissDialog(loadingDialog);
                            if (user.getAppData().getVer() < 3) {
                                ToastMaker.showToast(getActivity(), getString(R.string.enemyAppVersionIsOld), Toast.LENGTH_LONG);
                                String mMessage = getString(R.string.friend_app_version_old_description, profile.getDisplayName());
                                PushNotificationHandler.sendLinkNotification(user.getId(), user.getGCMId(), profile.getId(), "\uD83C\uDF81" + getString(R.string.friend_app_version_old_title, profile.getDisplayName()), mMessage, profile.getAvatarLink());
                            } else if (user.userBlockMe()) {
                                ToastMaker.showToast(getActivity(), getString(R.string.otherUserBlockedMe_play, profile.getDisplayName()));
                            } else if (!user.getAppData().disablePlayInvite) {
                                DialogFactory.showFormDialog(getFragmentManager(), reason -> sendInvite(userId, user, reason));
                            } else {
                                ToastMaker.showToast(getActivity(), getString(R.string.enemyDisablePlayInvite), Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Passes the challenged userId in the challengeSessionId position, together
                    // with the reason chosen in the form dialog, to the host's energy-or-payment
                    // step.
                    final void sendInvite(int challengeSessionId, UserSerializer user, int reason) {
                        ((MainActivity) getActivity()).requestEnergyOrPay(reason, challengeSessionId, user.getUsername(), user.getGCMId(), false);
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null dialog is ignored. A successful dismiss also sets loadingDialog to null, whichever
     * dialog was passed. If dismiss throws, the field is left unchanged.
     */
    private void dismissDialog(DialogFragment dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
                loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
