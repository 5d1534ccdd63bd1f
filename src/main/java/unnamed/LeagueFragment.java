/*
 * Displays a category's league ranking: a podium header with the first three players, a
 * two-section list of top players and players around the current user, a countdown, and play,
 * result, back and help controls. onCreateView either rebuilds the screen from saved lists and
 * time or calls loadRanking, which shows the spinner and posts fetchRanking on the shared handler.
 * LeagueRankingCallback then writes topList, nearList and remainingTime into this fragment and
 * calls showPodium, showRateOrTelegramPrompt and showResults. showResults slides in the toolbar if
 * it is hidden; animateResults then bounces in the podium, and only when that ends does it hand
 * the lists to RankingAdapter and fade in the buttons. The handler field carries both the delayed
 * fetch and the per-row fade-ins, so onPause cancels both and onResume posts again a fetch that
 * had not yet gone out.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.widget.ProgressView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.model.db.NotificationModel;
import ir.talbetro.ninjaquiz.model.rest.AppData;
import ir.talbetro.ninjaquiz.model.rest.RankingResponse;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.DigitalTimer;
import ir.talbetro.ninjaquiz.ui.customui.NoDataPage;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;

/**
 * League ranking screen for one category. It shows a podium header for the first three ranks, a
 * sectioned list of top players and players near the current user, and a countdown timer. The data
 * comes from saved state or from the network through LeagueRankingCallback.
 */
public class LeagueFragment extends RankingPageFragment {


    /**
     * showResults tests this toolbar's visibility: while it is not visible, the first results wait
     * for its slide-in; once it is visible, later results animate at once.
     */
    private RelativeLayout toolbar;
    /**
     * Built in code and added as the list's header view; showPodium inflates the podium layout
     * into it, so the podium scrolls with the list.
     */
    private RelativeLayout headerContainer;
    /**
     * Made visible only when the toolbar slide-in ends, after the activity's own shadow has been
     * hidden.
     */
    private View actionbarShadow;
    /**
     * Package-private so LeagueRankingCallback can show it; showEmptyState sets it up as a retry
     * page, and showLoading and hideLoading hide it.
     */
    NoDataPage noDataPage;
    private ListView listView;
    private RankingAdapter adapter;
    /**
     * Package-private because LeagueRankingCallback starts it with the fetched remaining time.
     */
    DigitalTimer timer;
    /**
     * Faded in once by showButtonContainer, after either the results or the empty state appear.
     */
    private LinearLayout buttonContainer;
    private ProgressView progressView;
    /**
     * The latest podium layout inflated by showPodium; null until then, in which case
     * animateResults throws inside its try and nothing is animated.
     */
    private View headerView;


    /**
     * Written directly by LeagueRankingCallback from the response's timeToExpire. The timer is shown
     * only when this is positive.
     */
    int remainingTime;

    /**
     * Rank-sorted lists from the response or from saved state; animateResults gives the adapter
     * these same list objects, and onSaveInstanceState stores them.
     */
    List<UserSerializer> topList;
    List<UserSerializer> nearList;

    /**
     * Bundle keys that pair onSaveInstanceState with the restore in onCreateView.
     */
    private final String topListKey = "topList";
    private final String nearListKey = "nearList";
    private final String remainingTimeKey = "remainingTime";

    /**
     * Set through setCategoryId before the view is created: bindViews reads it for the title,
     * fetchRanking for the request, and the play button and the near-me header also use it.
     */
    private int categoryId;
    /**
     * The current user's profile id, read in onCreateView; it decides the section count and which
     * row gets the self highlight.
     */
    private int userId;
    private final int rowLimit = 40;
    /**
     * Row positions whose fade-in has been scheduled. The key is the position alone, so the same
     * position in the top and near sections shares one entry; nothing in this class clears it, so
     * each position animates at most once per fragment instance.
     */
    private HashMap<Integer, Boolean> animatedRows = new HashMap<>();
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the delayed fetch
     * and the row fade-ins, which onPause removes together.
     */
    private Handler handler = new Handler();
    /**
     * Held as a single instance so onResume can remove it by identity before posting it again.
     */
    private final Runnable fetchRunnable = this::fetchRanking;
    /**
     * True from loadRanking until fetchRanking runs; it tells onResume that a request was dropped
     * by onPause and must be posted again.
     */
    private boolean fetchPending;


    /**
     * Handed to AppUtils.checkNetworkAndPing after a failed request. When connected, it shows the
     * no-data page, whose retry button showEmptyState wired to loadRanking; when offline, it opens
     * the retry/cancel dialog. Errors such as unbound views are caught and logged.
     */
    private ConnectionListener networkListener = new ConnectionListener() {
        @Override
        public void onConnected() {
            try {
                noDataPage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onDisconnected() {
            try {
                showErrorDialog(R.string.notOnline, R.string.checkInternetConnectionAndRetry);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };



    /**
     * One callback reused for every request; it writes results straight into this fragment's
     * package-private fields.
     */
    private Callback<RankingResponse> rankingCallback = new LeagueRankingCallback(this);


    /**
     * Return no title or subtitle; the title text is set on this layout's own toolbar in
     * bindViews.
     */
    @Override
    public String getTitle2() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }


    public LeagueFragment() {
        super();
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    /**
     * The casts need the lists to implement Serializable, else they throw ClassCastException. A
     * null list is stored as null, restores as null, and so sends onCreateView to a fresh load.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(nearListKey, (Serializable) nearList);
        outState.putSerializable(topListKey, (Serializable) topList);
        outState.putInt(remainingTimeKey, remainingTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_league, container, false);
        // Restoring here lets a recreated fragment skip the network when it had a non-empty top
        // list. getInt gives 0 when the key is absent, which keeps the timer hidden.
        if (savedInstanceState != null) {
            topList = (List<UserSerializer>) savedInstanceState.getSerializable(topListKey);
            nearList = (List<UserSerializer>) savedInstanceState.getSerializable(nearListKey);
            remainingTime = savedInstanceState.getInt(remainingTimeKey);
        }

        ((MainActivity) getActivity()).hideToolbar();
        userId = AppDatabaseHelper.getInstance().getProfile().id;
        bindViews(rootView);
        listView.setOnItemClickListener(new ItemClickListener());
        // The restored path repeats the callback's work (sort, podium, results) without a request
        // and without the rate prompt.
        if (topList != null && topList.size() > 0) {
            hideLoading();
            if (remainingTime > 0) {
                timer.setVisibility(View.VISIBLE);
                timer.setBaseTime(remainingTime);
                timer.start();
            }

            // Orders by ascending rank: comparing ranks 2 and 5 gives -3, so rank 2 comes first.
            // Saved lists are sorted again so that the first three entries are the podium.
            Comparator<UserSerializer> comparator = (first, second) -> first.rank - second.rank;
            Collections.sort(topList, comparator);


            if (topList.size() > 3) {
                // subList is a view over the sorted topList covering indexes 0 to 2. With three or
                // fewer players the whole list is the podium, so a two-player list fills only the
                // first two places.
                List<UserSerializer> podiumList = topList.subList(0, 3);
                showPodium(podiumList);
            } else {
                showPodium(topList);
            }

            if (nearList != null && nearList.size() > 0) {
                Collections.sort(nearList, comparator);
            }
            // noResults is false because this branch already knows the top list is non-empty.
            showResults(topList, nearList, false);
        } else {
            // No usable saved data, so start the delayed fetch.
            loadRanking();
        }

        return rootView;
    }

    private void bindViews(View rootView) {
        // All binding sits in one try. If any step throws, every view after that step stays
        // unbound.
        try {
            toolbar = (RelativeLayout) rootView.findViewById(R.id.toolbar);
            actionbarShadow = rootView.findViewById(R.id.actionbarShadow);
            progressView = (ProgressView) rootView.findViewById(R.id.progressView);
            listView = (ListView) rootView.findViewById(R.id.rankingFragment_list);
            // The podium container is made in code; it matches the list width and centres its
            // child.
            headerContainer = new RelativeLayout(getActivity());
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerContainer.setLayoutParams(lp);
            headerContainer.setGravity(Gravity.CENTER);
            headerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consumes clicks on the podium header
                }
            });
            // Added before setAdapter, the order ListView required before API 19. The header takes
            // list position 0, which shifts every item position by one.
            listView.addHeaderView(headerContainer);
            adapter = new RankingAdapter();
            listView.setAdapter(adapter);
            timer = (DigitalTimer) rootView.findViewById(R.id.digital_timer);


            // A missing category leaves the layout's default title.
            Category titleCategory = AppDatabaseHelper.getInstance().getCategoryById(categoryId);
            if (titleCategory != null) {
                ((TextView) rootView.findViewById(R.id.txtToolbarTitle)).setText(getString(R.string.league_title, titleCategory.getName()));
            }
            noDataPage = (NoDataPage) rootView.findViewById(R.id.noData);
            // Only configures the page; showLoading, hideLoading, the callback and the network
            // listener change its visibility.
            showEmptyState();

            buttonContainer = (LinearLayout) rootView.findViewById(R.id.buttonContainer);
            LinearLayout playButtonContainer = (LinearLayout) rootView.findViewById(R.id.playButtonContainer);
            RelativeLayout showLeagueResultContainer = (RelativeLayout) rootView.findViewById(R.id.showLeagueResultContainer);

            UiUtils.setTintedBackground(getResources(), playButtonContainer, R.color.app_green4, R.drawable.rect_purple_light);

            com.rey.material.widget.TextView btnPlay = (com.rey.material.widget.TextView) rootView.findViewById(R.id.btnPlay);
            com.rey.material.widget.TextView btnResult = (com.rey.material.widget.TextView) rootView.findViewById(R.id.btnLeagueResult);
            btnPlay.setOnClickListener(this::onPlayClicked);
            // Stored notifications with action_league decide whether the result button shows; a
            // click opens the first notification's extra.
            List<NotificationModel> notificationModels = AppDatabaseHelper.getInstance().getNotificationsByAction("action_league");
            if (notificationModels != null && notificationModels.size() > 0) {
                showLeagueResultContainer.setVisibility(View.VISIBLE);
                btnResult.setOnClickListener(v -> onWinnerClicked(notificationModels, v));
                try {
                    // The font shrink has its own try, so a missing title view cannot stop the
                    // back and help bindings below.
                    if (UiUtils.isSmallScreen(getActivity())) {

                        ((TextView) rootView.findViewById(R.id.btnResult_title)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        ((TextView) rootView.findViewById(R.id.btnPlay_title)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showLeagueResultContainer.setVisibility(View.GONE);
            }


            TextView btnBack = (TextView) rootView.findViewById(R.id.backBtn);
            btnBack.setOnClickListener(this::onBackClicked);
            rootView.findViewById(R.id.helpBtn).setOnClickListener(this::onHelpClicked);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void onPlayClicked(View view) {

        ((MainActivity) getActivity()).onCategoryClicked(categoryId);
    }


    /**
     * Only the first notification is used; the list is non-empty because the button is wired only
     * when its size is above 0.
     */
    void onWinnerClicked(List<NotificationModel> notificationModels, View v) {
        ((MainActivity) getActivity()).showRankingResult(notificationModels.get(0).getExtra());
    }

    /** Consumes a click, as the podium header does (RankingNoOpClickListener). */
    static void onNoOp(View view) {
    }

    void onBackClicked(View view) {
        try {
            getActivity().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void onHelpClicked(View view) {

        // showHelp is handed to SafeViewAnimations.pulse rather than called here, so the dialog
        // opens through the animation helper.
        SafeViewAnimations.pulse(view, this::showHelp);
    }

    void showHelp() {
        showHelpDialog();
    }

    private void showHelpDialog() {
        try {
            DialogFactory.showDialog(getFragmentManager(), R.string.helpDialogTitle, R.string.league_help_dialog_description, R.string.getit, null, false, false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates a fresh podium into headerContainer and keeps it invisible until animateResults
     * bounces it in. Each place is filled only if the list reaches it, so a one-player list loads
     * only the winner. Avatars load over a translucent background; on success they fade in, and on
     * failure they get a white background and the default avatar and then fade in. Each avatar's
     * click reads its player from podiumList at tap time.
     */
    void showPodium(List<UserSerializer> podiumList) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            headerView = layoutInflater.inflate(R.layout.header_league, null);
            headerView.setVisibility(View.INVISIBLE);
            headerContainer.addView(headerView);
            adapter.notifyDataSetChanged();


            if (podiumList != null && podiumList.size() > 0) {
                final PicHolder winnerAvatar = (PicHolder) headerView.findViewById(R.id.winnerAvatar);

                winnerAvatar.setBackgroundColor(getResources().getColor(R.color.black_transparent_20));
                ImageLoader.loadPicHolderWithCallback(getActivity(), winnerAvatar, podiumList.get(0).getAvatarLink(), podiumList.get(0).getSex(), new TwoActionListener() {
                    @Override
                    public void onYes() {
                        try {
                            fadeInView(winnerAvatar);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNo() {
                        try {
                            winnerAvatar.setBackgroundColor(getResources().getColor(R.color.white));
                            winnerAvatar.showNinjaAvatar();

                            fadeInView(winnerAvatar);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                winnerAvatar.setOnClickListener(v -> onFirstPlaceClicked(podiumList, winnerAvatar, v));
            }


            if (podiumList != null && podiumList.size() > 1) {
                final PicHolder secondPlaceAvatar = (PicHolder) headerView.findViewById(R.id.secondPlaceAvatar);

                secondPlaceAvatar.setBackgroundColor(getResources().getColor(R.color.black_transparent_20));
                ImageLoader.loadPicHolderWithCallback(getActivity(), secondPlaceAvatar, podiumList.get(1).getAvatarLink(), podiumList.get(1).getSex(), new TwoActionListener() {
                    @Override
                    public void onYes() {
                        try {
                            fadeInView(secondPlaceAvatar);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNo() {
                        try {
                            secondPlaceAvatar.setBackgroundColor(getResources().getColor(R.color.white));
                            secondPlaceAvatar.showNinjaAvatar();
                            fadeInView(secondPlaceAvatar);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                secondPlaceAvatar.setOnClickListener(v -> onSecondPlaceClicked(podiumList, secondPlaceAvatar, v));


            }

            if (podiumList != null && podiumList.size() > 2) {

                final PicHolder thirdPlaceAvatar = (PicHolder) headerView.findViewById(R.id.thirdPlaceAvatar);

                thirdPlaceAvatar.setBackgroundColor(getResources().getColor(R.color.black_transparent_20));
                ImageLoader.loadPicHolderWithCallback(getActivity(), thirdPlaceAvatar, podiumList.get(2).getAvatarLink(), podiumList.get(2).getSex(), new TwoActionListener() {
                    @Override
                    public void onYes() {
                        try {
                            fadeInView(thirdPlaceAvatar);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNo() {
                        try {
                            thirdPlaceAvatar.setBackgroundColor(getResources().getColor(R.color.white));
                            thirdPlaceAvatar.showNinjaAvatar();
                            fadeInView(thirdPlaceAvatar);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                thirdPlaceAvatar.setOnClickListener(v -> onThirdPlaceClicked(podiumList, thirdPlaceAvatar, v));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void onFirstPlaceClicked(List<UserSerializer> podiumList, PicHolder winnerAvatar, View v) {
        onPodiumClicked(podiumList.get(0), winnerAvatar);
    }

    void onSecondPlaceClicked(List<UserSerializer> podiumList, PicHolder secondPlaceAvatar, View view) {
        onPodiumClicked(podiumList.get(1), secondPlaceAvatar);
    }

    void onThirdPlaceClicked(List<UserSerializer> podiumList, PicHolder thirdPlaceAvatar, View v) {

        onPodiumClicked(podiumList.get(2), thirdPlaceAvatar);
    }

    /**
     * Does nothing for null or already visible views, so a repeated load callback cannot replay
     * the fade. The view becomes visible when the 500 ms fade starts, not before.
     */
    private void fadeInView(final View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {

            YoYo.with(Techniques.FadeIn).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        view.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).duration(500).playOn(view);

        }
    }

    /**
     * Maps ranks 1 to 3 to their ordinal labels; any other rank leaves the label blank. The label
     * is copied to a final local so the lambda passed to the pulse helper can capture it.
     */
    private void onPodiumClicked(UserSerializer userSerializer, View v) {

        try {
            String param = "";
            switch (userSerializer.getRank()) {
                case 1: {
                    param = getString(R.string.first_person);
                }
                break;
                case 2: {
                    param = getString(R.string.second_person);
                }
                break;
                case 3: {
                    param = getString(R.string.third_person);
                }
                break;
            }

            final String rankTitle = param;
            SafeViewAnimations.pulse(v, () -> showRankToast(rankTitle, userSerializer));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The message is the first escaped character, the label, the second escaped character, the
     * display name, two spaces, and then the with_score text with the rate passed through
     * NumberFormatter.
     */
    void showRankToast(String param, UserSerializer userSerializer) {

        ToastMaker.showToast(getActivity(), "\u200F" + param + "\u060C " + userSerializer.getDisplayName() + "  " + getString(R.string.with_score, NumberFormatter.format(String.valueOf(userSerializer.getRate()))), Toast.LENGTH_LONG);
    }


    /**
     * Only Resources.NotFoundException is caught here; any other error reaches the try in
     * bindViews and leaves the later views unbound.
     */
    private void showEmptyState() {
        try {
            noDataPage.startButtonAnimation();
            noDataPage.setText(R.string.no_one_enter_league);
            noDataPage.setIconTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome)));
            noDataPage.setIcon(R.string.icon_warning);
            noDataPage.setIconColor(getResources().getColor(R.color.gray160));
            noDataPage.setButtonBackground(R.drawable.button_gray_selector);
            noDataPage.setTextColor(getResources().getColor(R.color.white));
            noDataPage.setButtonText(getString(R.string.retry));
            noDataPage.showButton();
            noDataPage.setButtonClickListener(this::onRetryClicked);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    void onRetryClicked(View view) {
        loadRanking();
    }

    /**
     * Called by LeagueRankingCallback.failure; networkListener reacts to the result of the check.
     */
    public void registerNetworkListener() {

        AppUtils.checkNetworkAndPing(networkListener);
    }

    /**
     * Accept reloads the ranking. The onRetry callback instead leaves the screen, and only while
     * the fragment is attached, so that getActivity is non-null.
     */
    private void showErrorDialog(int title, int description) {
        try {
            DialogFactory.showDialog(getFragmentManager(), title, description, R.string.retry, R.string.cancel, false, false, new DialogCallback() {
                @Override
                public void onAccept() {
                    loadRanking();
                }

                @Override
                public void onRetry() {
                    if (isAdded() && getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Opens the tapped player's profile. The position includes the podium header, which ListView's
     * getItemAtPosition accounts for; an item that is null or not a user makes the cast or the id
     * read throw, and the catch absorbs it.
     */
    public class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                UserSerializer userSerializer = (UserSerializer) parent.getItemAtPosition(position);
                ((MainActivity) getActivity()).openProfileById(false, userSerializer.id);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }



    /**
     * The spinner shows at once and the request goes out 800 ms later. Pausing before then defers
     * the request until onResume.
     */
    public void loadRanking() {
        showLoading();
        fetchPending = true;
        handler.postDelayed(fetchRunnable, 800);
    }

    /**
     * Clears the flag before sending, so a pause after this point does not post the request again;
     * the response lands in rankingCallback.
     */
    void fetchRanking() {
        fetchPending = false;
        try {
            NinjaApiClient.getMainInstance().getLeagueRanking(categoryId, rankingCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after each successful non-empty load. While the user has not rated, a counter is read
     * and saved incremented, and the dialog appears when the value read is a positive multiple of
     * 10: starting from 0, reads 0 to 9 show nothing, the eleventh call reads 10 and shows it,
     * then 20, and so on. Accepting opens the store page and marks the user as rated. Once the
     * user has rated, the follow prompt opens on every call until AppData records the follow.
     */
    void showRateOrTelegramPrompt() {
        if (isAdded() && getActivity() != null) {
            if (!AppPreferences.isUserRate(getActivity())) {


                int counter = CacheManager.getInstance().getRateUsCounter(getActivity());
                CacheManager.getInstance().setRateUsCounter(getActivity(), counter + 1);
                if (counter % 10 == 0 && counter > 0) {
                    DialogFactory.showMessageDialogWithText(getFragmentManager(), R.string.rate_us, R.string.rate_us_fulltext, getString(R.string.icon_cartooni_heart), R.string.yes, R.string.later, false, false, new DialogCallback() {
                        @Override
                        public void onAccept() {
                            StoreNavigator.openRatePage(getActivity());
                            AppPreferences.setUserRate(getActivity(), true);
                        }


                    });
                }


            } else if (!AppData.getInstance().awards.followTelegram) {

                DialogFactory.showInfoDialog(getFragmentManager(), getString(R.string.follow_telegram), getString(R.string.follow_telegram_description), getString(R.string.icon_cartooni_telegram), getString(R.string.follow_telegram_button), 0, true, new DialogCallback() {
                    @Override
                    public void onAccept() {

                        StoreNavigator.openTelegramChannel(getActivity());
                    }
                });


            }
        }
    }

    /**
     * Stops the spinner at once but hides its view one second later. That delay is posted on the
     * view itself, so onPause does not cancel it.
     */
    void hideLoading() {
        try {
            noDataPage.setVisibility(View.INVISIBLE);
            progressView.stop();
            progressView.postDelayed(this::hideProgress, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void hideProgress(){
        progressView.setVisibility(View.GONE);
    }

    private void showLoading() {
        try {
            noDataPage.setVisibility(View.INVISIBLE);

            progressView.setVisibility(View.VISIBLE);
            progressView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When the toolbar is not yet visible, this waits 600 ms on a new Handler and slides the
     * toolbar in for 250 ms; only when the slide ends does it show either the buttons (noResults)
     * or the animated results. When the toolbar is already visible, the results animate at once:
     * noResults is not read on that path, and animateResults skips null lists.
     */
    void showResults(final List<UserSerializer> topList, final List<UserSerializer> nearList, final boolean noResults) {


        if (toolbar.getVisibility() != View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        YoYo.with(Techniques.SlideInDown).withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    toolbar.setVisibility(View.VISIBLE);
                                    // Checked because this runs at least 600 ms later, when the
                                    // fragment may already be detached.
                                    if(getActivity()!=null) ((MainActivity)getActivity()).hideActionbarShadow();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    actionbarShadow.setVisibility(View.VISIBLE);

                                    if (noResults) {
                                        showButtonContainer();
                                    } else {
                                        animateResults(topList, nearList);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).duration(250).playOn(toolbar);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 600);
        } else {
            try {
                animateResults(topList, nearList);
                Logger.log("league adapter notify");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posted to headerView's queue. The lists reach the adapter only when the 500 ms bounce ends,
     * so rows and their fade-ins appear after the podium; null lists leave the adapter's current
     * lists in place.
     */
    private void animateResults(final List<UserSerializer> topList, final List<UserSerializer> nearList) {
        try {
            headerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        YoYo.with(Techniques.BounceIn).withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    headerView.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (topList != null) {
                                    adapter.setTopList(topList);
                                }
                                if (nearList != null) {
                                    adapter.setNearList(nearList);
                                }
                                adapter.notifyDataSetChanged();
                                Logger.log("league adapter notify");
                                showButtonContainer();

                            }
                        }).duration(500).playOn(headerView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades in only the first time; later calls find the container visible and do nothing.
     */
    private void showButtonContainer() {
        try {
            if (buttonContainer.getVisibility() != View.VISIBLE) {
                YoYo.with(Techniques.FadeIn)
                        .withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    buttonContainer.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                        .duration(500).playOn(buttonContainer);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Drops the pending fetch, which onResume posts again, and any row fade-ins not yet
            // started. Runnables on other handlers or views keep running.
            handler.removeCallbacksAndMessages(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Removing before posting keeps a runnable that is still queued, for example when
            // onPause did not run, from being sent twice.
            if (fetchPending) {
                handler.removeCallbacks(fetchRunnable);
                handler.postDelayed(fetchRunnable, 800);
            }
            // Rebinds rows so those whose fade-in was dropped are shown.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Section 0 holds the top list and section 1 the near list. Both start as empty lists, so
     * counts are zero before results arrive.
     */
    class RankingAdapter extends SectionedListAdapter {

        private List<UserSerializer> topList = new ArrayList<UserSerializer>(0);
        private List<UserSerializer> nearList = new ArrayList<UserSerializer>(0);

        /**
         * Rows at positions below this limit fade in one by one, and later rows appear without
         * animation. The limit is 8 by default, 20 on large screens and 7 on small ones.
         */
        private int visibleRowLimit = 8;

        public RankingAdapter() {
            if (UiUtils.isLargeScreen(getActivity())) {
                visibleRowLimit = 20;
            } else if (UiUtils.isSmallScreen(getActivity())) {
                visibleRowLimit = 7;
            }
        }

        public UserSerializer getUser(int section, int position) {
            return section == 0 ? topList.get(position) : nearList.get(position);
        }

        @Override
        public long getItemId(int section, int position) {
            // Unique while positions stay under 10000: section 1, position 5 gives 10005, and
            // section 0, position 5 gives 5.
            return section * 10000 + position;
        }

        /**
         * 0 with no top players. 1 when the user's id is among the top players, or when there is
         * no near list; otherwise 2. Example: a user absent from 10 top players, with 5 near
         * players, gets 2 sections.
         */
        @Override
        public int getSectionCount() {
            if (topList.size() == 0) return 0;
            for (UserSerializer userSerializer : topList) {
                try {
                    if (userSerializer.id == userId)
                        return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (nearList.size() == 0)

                return 1;

            return 2;
        }

        @Override
        public int getChildCount(int section) {
            return section == 0 ? topList.size() : nearList.size();
        }

        @Override
        public Object getItem(int section, int position) {
            return getUser(section, position);
        }

        @Override
        public View getChildView(int section, int position, View view, ViewGroup parent) {
            RowHolder holder;

            // A new view is inflated and its views are stored in a RowHolder tag; a recycled view
            // reuses that tag.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                view = inflater.inflate(R.layout.row_ranking_list, null, false);
                holder = new RowHolder();

                holder.root = (RelativeLayout) view.findViewById(R.id.rankingListItem_root);
                holder.rank = (TextView) view.findViewById(R.id.rankingListItem_rank);
                holder.displayName = (TextView) view.findViewById(R.id.rankingListItem_displayName);
                holder.score = (TextView) view.findViewById(R.id.rankingListItem_score);
                holder.avatar = (PicHolder) view.findViewById(R.id.rankingListItem_avatar);
                holder.medal = (TextView) view.findViewById(R.id.rankingListItem_medal);
                holder.topRank = (TextView) view.findViewById(R.id.rankingListItem_topRank);


                view.setTag(holder);
            } else {

                holder = (RowHolder) view.getTag();
            }


            UserSerializer userSerializer = getUser(section, position);
            // Ranks below 4 use the topRank text and a medal coloured per place. Other ranks show
            // the plain rank, clear its background and hide the medal, which resets anything a
            // recycled row carried.
            if (userSerializer.rank < 4) {
                holder.rank.setVisibility(View.GONE);
                holder.topRank.setVisibility(View.VISIBLE);
                holder.topRank.setText(NumberFormatter.format(String.valueOf(userSerializer.rank)));
                switch (userSerializer.rank) {
                    case 1:
                        holder.medal.setVisibility(View.VISIBLE);
                        holder.medal.setTextColor(getResources().getColor(R.color.app_yellow));

                        break;
                    case 2:
                        holder.medal.setVisibility(View.VISIBLE);
                        holder.medal.setTextColor(getResources().getColor(R.color.gray210));

                        break;
                    case 3:
                        holder.medal.setVisibility(View.VISIBLE);
                        holder.medal.setTextColor(getResources().getColor(R.color.brounze_color));

                        break;
                }

            } else {
                holder.topRank.setVisibility(View.GONE);
                holder.rank.setVisibility(View.VISIBLE);
                holder.rank.setText(NumberFormatter.format(String.valueOf(userSerializer.rank)));
                holder.rank.setBackgroundResource(0);
                holder.rank.setTextColor(getResources().getColor(R.color.white));
                holder.medal.setVisibility(View.GONE);
            }


            holder.displayName.setText(userSerializer.getDisplayName());
            holder.score.setText(NumberFormatter.format(getString(R.string.rankingScore, String.valueOf(userSerializer.rate))));

            // An empty or null link clears any recycled image and shows the default avatar.
            if (!TextUtils.isEmpty(userSerializer.getAvatarLink())) {
                ImageLoader.loadPicHolderDefault(getActivity(), holder.avatar, userSerializer.getAvatarLink(), 0);

            } else {
                holder.avatar.clearImage();
                holder.avatar.showNinjaAvatar();
            }

            // The current user's row is highlighted. Other rows alternate by position within their
            // section, with even rows transparent and odd rows striped, so the striping restarts
            // in each section.
            if (userSerializer.id == userId) {
                holder.root.setBackgroundResource(R.color.rankingListItem_self);
            } else {
                if (position % 2 == 0) {
                    holder.root.setBackgroundResource(R.color.transparent);

                } else {
                    holder.root.setBackgroundResource(R.color.rankingListItem_odd);
                }
            }

            // A position that is already scheduled is simply shown. A new position under
            // visibleRowLimit is scheduled to fade in, and its visibility is left alone until the
            // fade starts; rows beyond the limit show at once.
            if (animatedRows.containsKey(position) && animatedRows.get(position)) {
                holder.root.setVisibility(View.VISIBLE);
                return view;

            } else if (position < visibleRowLimit) {
                animateRow(position, holder);
            } else {
                holder.root.setVisibility(View.VISIBLE);
            }
            return view;
        }

        /**
         * Section 0 gets an empty View, so only the near section has a visible header. A recycled
         * view with no HeaderHolder tag, such as that empty View, is replaced by a freshly
         * inflated header.
         */
        @Override
        public View getHeaderView(int section, View view, ViewGroup parent) {


            HeaderHolder holder;
            if (section == 0) {
                try {
                    return new View(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {


                try {
                    if (view == null) {
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        view = inflater.inflate(R.layout.header_ranking_list, null, false);
                        holder = new HeaderHolder();

                        holder.parent = (FrameLayout) view.findViewById(R.id.parent);

                        holder.icon = (TextView) view.findViewById(R.id.txtCategoryIcon);
                        holder.title = (TextView) view.findViewById(R.id.customTitleView_text);
                        view.setTag(holder);
                    } else {
                        holder = (HeaderHolder) view.getTag();

                        if (holder == null) {
                            LayoutInflater inflater = LayoutInflater.from(getActivity());
                            view = inflater.inflate(R.layout.header_ranking_list, null, false);
                            holder = new HeaderHolder();

                            holder.parent = (FrameLayout) view.findViewById(R.id.parent);

                            holder.icon = (TextView) view.findViewById(R.id.txtCategoryIcon);
                            holder.title = (TextView) view.findViewById(R.id.customTitleView_text);
                            view.setTag(holder);
                        }


                    }


                    // Without a positive category id, the icon and title keep the layout's
                    // defaults. A null category, or a colour that Color.parseColor rejects, is
                    // caught and leaves the icon unset, but the near-me title is still applied.
                    if (categoryId > 0) {
                        try {
                            final Category category = AppDatabaseHelper.getInstance().getCategoryById(categoryId);


                            // The stored colour lacks the leading #, which Color.parseColor needs.
                            int categoryColor = Color.parseColor("#" + category.getColor());


                            holder.icon.setText(category.getIcon());
                            UiUtils.setColorFilterBackground(getResources(), holder.icon, categoryColor, R.drawable.oval_shape_blue);
                            holder.icon.setVisibility(View.VISIBLE);
                            holder.icon.setOnClickListener(v -> showCategoryInfo(category, v));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        holder.title.setText(R.string.nearMeRanking);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            return view;
        }

        void showCategoryInfo(Category category, View v) {
            ToastMaker.showToast(getActivity(), getString(R.string.inWitchCategory, category.getName()));
        }

        public void setTopList(List<UserSerializer> topList) {
            this.topList = topList;
        }

        public void setNearList(List<UserSerializer> nearList) {
            this.nearList = nearList;
        }

        /**
         * The delay grows by 40 ms per position on top of a 400 ms base: position 0 fades at 440
         * ms and position 7 at 720 ms. The position is marked at once, so rebinding before the
         * fade starts does not schedule it again.
         */
        private void animateRow(final int position, final RowHolder rowHolder) {
            handler.postDelayed(() -> fadeInRow(rowHolder), (position + 1) * 40 + 400);

            animatedRows.put(position, true);
        }

        /**
         * Makes the row visible as the 300 ms fade starts; onPause drops it if it has not yet run.
         */
        void fadeInRow(final RowHolder rowHolder) {
            YoYo.with(Techniques.FadeInDown).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    rowHolder.root.setVisibility(View.VISIBLE);
                }
            }).duration(300).playOn(rowHolder.root);
        }


        class RowHolder {
            RelativeLayout root;
            TextView rank;
            TextView displayName;
            TextView score;
            PicHolder avatar;
            TextView medal;
            TextView topRank;

        }

        class HeaderHolder {
            TextView title;
            TextView icon;
            FrameLayout parent;
        }


    }
}
