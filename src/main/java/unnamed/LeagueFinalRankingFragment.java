/*
 * Shows the final league standings: the top three users as avatars in a list header, the others in
 * a sectioned list, a prize sequence when the current user placed in the top three, and sharing of
 * a list screenshot. onCreateView shows cached users or calls loadRanking, which shows a spinner
 * and posts fetchRankingFromServer 800 ms later. The server callback passes users to
 * populateRanking, which takes position and rate from rankingDetails, sorts by rank, fills the
 * header and hands both lists through showResultsWhenReady and the toolbar and header animations
 * into RankingAdapter. setRankingUserIds and setRankingDetails must be called before the view is
 * created, since the fetch and the merge read them. One shared handler carries the delayed fetch,
 * the prize timing and the row fades; onPause clears it and onResume posts only the fetch again.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rey.material.widget.ProgressView;
import com.rey.material.widget.TextView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.RankingUserDetail;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.model.db.NotificationModel;
import ir.talbetro.ninjaquiz.model.rest.Achievements;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.NoDataPage;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The list's header slot holds headerContainer, so ListView positions include that header; item
 * clicks resolve users through getItemAtPosition, which accounts for it.
 */
public class LeagueFinalRankingFragment extends RankingPageFragment {
    private RelativeLayout toolbar;

    private View actionbarShadow;
    private RelativeLayout headerContainer;
    private View headerView;
    private LinearLayout buttonContainer;

    private NoDataPage noDataPage;
    private ListView listView;
    private RankingAdapter adapter;
    private ProgressView progressView;

    /**
     * topUsers holds up to three users sorted by rank and otherUsers holds the rest; both are
     * subList views over one merged list.
     */
    private List<UserSerializer> topUsers;
    private List<UserSerializer> otherUsers;
    /**
     * Keyed by user id; each value's position and rate overwrite a user's rank and rate, both when
     * merging and again when each row is bound. It is kept across state saves.
     */
    private HashMap<Integer, RankingUserDetail> rankingDetails = new HashMap<>();
    /**
     * Shown after the coin dialog is cancelled, and only when it is not null.
     */
    public Achievements achievements;
    /**
     * Formatted date of the first league notification, used in the share text; while empty,
     * sharing uses the current time instead.
     */
    private String lastUpdateDate;
    private int categoryId;
    private int currentUserId;
    private final String usersListKey = "usersList";
    private final String rankingListKey = "rankingList";
    private final int pageSize = 40;
    /**
     * Child positions whose fade-in has already been scheduled. Keys are child positions only, so
     * the same index in the top and other sections shares one entry.
     */
    private HashMap<Integer, Boolean> shownRows = new HashMap<>();
    private View confettiRightView;
    private View confettiLeftView;
    private ConfettiView confettiRightAnimation;
    private ConfettiView confettiLeftAnimation;
    /**
     * Shared by the delayed fetch, the prize steps and the row fades, so onPause can drop all of
     * them with one call.
     */
    Handler handler = new Handler();
    /**
     * Kept as a single instance so that removeCallbacks in onResume matches the Runnable that
     * loadRanking posted.
     */
    private final Runnable fetchRunnable = this::fetchRankingFromServer;
    /**
     * True from loadRanking until the fetch runs; onResume uses it to post the fetch again after
     * onPause removed it.
     */
    private boolean fetchPending;
    /**
     * The list last passed to populateRanking, saved in the instance state. A restored value is
     * assigned in onCreateView, but what is displayed still comes from the cache or the server.
     */
    private List<UserSerializer> users = new ArrayList<>();
    /**
     * Ids sent to getUsersInfo. Each id should have an entry in rankingDetails, because
     * mergeRankDetails reads one for each returned user.
     */
    private List<Integer> rankingUserIds = new ArrayList<>();

    /**
     * Starts empty so that the share text falls back to the current time unless
     * isLeagueActionViewed finds a notification date.
     */
    public LeagueFinalRankingFragment() {
        lastUpdateDate = "";
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Stored by reference, so the caller's later changes to the list affect the next fetch.
     */
    public void setRankingUserIds(List<Integer> rankingUserIds) {
        this.rankingUserIds = rankingUserIds;
    }

    public void setAchievements(Achievements achievements) {
        this.achievements = achievements;
    }

    /**
     * Replaces the whole map. A restored instance state replaces it again in onCreateView.
     */
    public void setRankingDetails(HashMap<Integer, RankingUserDetail> rankingDetails) {
        this.rankingDetails = rankingDetails;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast needs the runtime list to be Serializable; an ArrayList is, but a list of
        // another type would throw here.
        outState.putSerializable(usersListKey, (Serializable) users);
        outState.putSerializable(rankingListKey, (Serializable) rankingDetails);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved lists are restored first, then the host toolbar is hidden, the current user id is
        // read, and the views are built before anything populates them.
        View v = inflater.inflate(R.layout.fragment_league_final_ranking, container, false);
        if (savedInstanceState != null) {
            users = (List<UserSerializer>) savedInstanceState.getSerializable(usersListKey);
            rankingDetails = (HashMap<Integer, RankingUserDetail>) savedInstanceState.getSerializable(rankingListKey);
        }
        // The host activity must be a MainActivity; any other host fails this cast.
        MainActivity activity = (MainActivity) getActivity();
        activity.hideToolbar();

        // The current user's id highlights that user's row, collapses the list to one section when
        // they are on the podium, and selects their prize entry.
        currentUserId = AppDatabaseHelper.getInstance().getProfile().id;
        initViews(v);
        listView.setOnItemClickListener(new ItemClickListener());

        // A cached result is shown without a network request; a null or empty cache starts
        // loadRanking.
        List<UserSerializer> rankingUsers = CacheManager.getInstance().getLastLeagueResultUsers(getActivity());
        if (rankingUsers != null && rankingUsers.size() > 0) {
            populateRanking(rankingUsers);
        } else {
            loadRanking();
        }
        return v;
    }

    /**
     * Looks up views and wires their listeners, and builds the list header in code.
     */
    private void initViews(View v) {
        toolbar = (RelativeLayout) v.findViewById(R.id.toolbar);
        actionbarShadow = v.findViewById(R.id.actionbarShadow);
        progressView = (ProgressView) v.findViewById(R.id.progressView);
        listView = (ListView) v.findViewById(R.id.rankingFragment_list);
        headerContainer = new RelativeLayout(getActivity());
        // Views added to a ListView need AbsListView.LayoutParams rather than the generic
        // ViewGroup type.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(params);
        headerContainer.setGravity(Gravity.CENTER);
        // Swallow clicks on the header so it is not handled as a list item.
        headerContainer.setOnClickListener(view -> { });
        // The header is added before setAdapter, which older Android versions require for
        // ListView.
        listView.addHeaderView(headerContainer);
        // The adapter starts with empty lists; animateHeaderAndRows fills it once the header has
        // bounced in.
        adapter = new RankingAdapter();
        listView.setAdapter(adapter);

        // Initialize no data page.
        noDataPage = (NoDataPage) v.findViewById(R.id.noData);
        setupNoDataPage();

        // This container is faded in by showButtonContainer once results or the empty page are on
        // screen.
        buttonContainer = (LinearLayout) v.findViewById(R.id.buttonContainer);
        TextView leagueButton = (TextView) v.findViewById(R.id.btnLeagueResult);
        leagueButton.setOnClickListener(this::onShareClick);
        android.widget.TextView backButton = (android.widget.TextView) v.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this::onBackClick);
        View helpButton = v.findViewById(R.id.helpBtn);
        helpButton.setOnClickListener(this::onHelpClick);

        // These views anchor the right and left confetti emitters in showPrizeConfetti.
        confettiRightView = v.findViewById(R.id.conffiti_right);
        confettiLeftView = v.findViewById(R.id.conffiti_left);
    }

    @Override
    public String getTitle2() {
        // No second title is given for this page.
        return null;
    }

    @Override
    public String getSubtitle() {
        // No subtitle is given for this page.
        return null;
    }

    /**
     * Starts a screenshot 100 ms later through scheduleScreenshot and shares it.
     */
    final void onShareClick(View v) {
        scheduleScreenshot();
    }

    /**
     * Sends the activity a back press; an exception, such as a null activity after detach, is
     * caught and printed.
     */
    final void onBackClick(View v) {
        try {
            getActivity().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes onHelpRequested to SafeViewAnimations.pulse as the callback, together with the tapped
     * view.
     */
    private void onHelpClick(View v) {
        SafeViewAnimations.pulse(v, this::onHelpRequested);
    }

    final void onHelpRequested() {
        showHelpDialog();
    }

    private void showHelpDialog() {
        try {
            // A one-button help dialog with no callback.
            DialogFactory.showDialog(getFragmentManager(), R.string.helpDialogTitle, R.string.league_final_help_dialog_description, R.string.getit, null, false, false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a fresh header_league into headerContainer. It starts INVISIBLE so that
     * animateHeaderAndRows can bounce it in. Indexes 0, 1 and 2 map to the winner, second and
     * third slots because the caller passes a list sorted by rank, and each slot is filled only
     * when the list is long enough. Each avatar fades in when its image loads; if loading fails,
     * it first switches to a white background with the ninja avatar.
     */
    private void showTopThree(List<UserSerializer> users) {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            headerView = inflater.inflate(R.layout.header_league, null);
            headerView.setVisibility(View.INVISIBLE);
            headerContainer.addView(headerView);

            adapter.notifyDataSetChanged();

            if (users != null && users.size() > 0) {
                final PicHolder winnerAvatar = (PicHolder) headerView.findViewById(R.id.winnerAvatar);
                // A translucent placeholder background is shown while the image loads.
                winnerAvatar.setBackgroundColor(getResources().getColor(R.color.black_transparent_20));
                ImageLoader.loadPicHolderWithCallback(getActivity(), winnerAvatar, users.get(0).getAvatarLink(), users.get(0).getSex(), new TwoActionListener() {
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
                // The click handler gets the same list, so it picks the same index as this slot.
                winnerAvatar.setOnClickListener(view -> onFirstAvatarClick(users, winnerAvatar, view));
            }
            if (users != null && users.size() > 1) {
                final PicHolder secondPlaceAvatar = (PicHolder) headerView.findViewById(R.id.secondPlaceAvatar);
                secondPlaceAvatar.setBackgroundColor(getResources().getColor(R.color.black_transparent_20));
                ImageLoader.loadPicHolderWithCallback(getActivity(), secondPlaceAvatar, users.get(1).getAvatarLink(), users.get(1).getSex(), new TwoActionListener() {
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
                secondPlaceAvatar.setOnClickListener(view -> onSecondAvatarClick(users, secondPlaceAvatar, view));
            }
            if (users != null && users.size() > 2) {
                final PicHolder thirdPlaceAvatar = (PicHolder) headerView.findViewById(R.id.thirdPlaceAvatar);
                thirdPlaceAvatar.setBackgroundColor(getResources().getColor(R.color.black_transparent_20));
                ImageLoader.loadPicHolderWithCallback(getActivity(), thirdPlaceAvatar, users.get(2).getAvatarLink(), users.get(2).getSex(), new TwoActionListener() {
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
                thirdPlaceAvatar.setOnClickListener(view -> onThirdAvatarClick(users, thirdPlaceAvatar, view));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the user at index 0 to match the winner slot; the view argument is not used.
     */
    final void onFirstAvatarClick(List<UserSerializer> users, PicHolder avatar, View parent) {
        showRankLabel(users.get(0), avatar);
    }

    /**
     * Picks the user at index 1 to match the second-place slot.
     */
    final void onSecondAvatarClick(List<UserSerializer> users, PicHolder avatar, View parent) {
        showRankLabel(users.get(1), avatar);
    }

    /**
     * Picks the user at index 2 to match the third-place slot.
     */
    private void onThirdAvatarClick(List<UserSerializer> users, PicHolder avatar, View parent) {
        showRankLabel(users.get(2), avatar);
    }

    /**
     * Runs only when the view is not already VISIBLE, so a repeated load callback does not restart
     * the fade. Visibility is switched on when the 500 ms FadeIn starts.
     */
    private void fadeInView(final View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            AnimatorListenerAdapter listener;
            listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        view.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            YoYo.with(Techniques.FadeIn)
                    .withListener(listener)
                    .duration((long) 500)
                    .playOn(view);
        }
    }

    /**
     * Chooses the label from the user's rank: rank 2 gives second_person. A rank outside 1 to 3
     * leaves the label empty. The avatar pulses, and the toast is shown through the pulse
     * callback.
     */
    private void showRankLabel(UserSerializer user, View avatar) {
        try {
            String rankLabel = "";
            switch (user.getRank()) {
                case 1:
                    rankLabel = getString(R.string.first_person);
                    break;

                case 2:
                    rankLabel = getString(R.string.second_person);
                    break;

                case 3:
                    rankLabel = getString(R.string.third_person);
                    break;
            }

            final String label = rankLabel;
            SafeViewAnimations.pulse(avatar, () -> showUserToast(label, user));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUserToast(String rankLabel, UserSerializer user) {
        // Starts with U+200F, the right-to-left mark, so the line lays out right to left, followed
        // by the label, an Arabic comma, the display name, two spaces and the formatted score.
        String message = "\u200F" + rankLabel + "،" + " " + user.getDisplayName() + "  " + getString(R.string.with_score, NumberFormatter.format(String.valueOf(user.getRate())));
        ToastMaker.showToast(getActivity(), message, Toast.LENGTH_LONG);
    }

    /**
     * Sets up the connection-failure page with a warning glyph from an icon font and a retry
     * button that calls loadRanking again.
     */
    private void setupNoDataPage() {
        noDataPage.startButtonAnimation();
        noDataPage.setText(R.string.server_connecting_failed);
        // The font path comes from a string resource and is loaded from assets each time this
        // runs.
        Typeface appTypeFace = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome));
        noDataPage.setIconTypeface(appTypeFace);
        noDataPage.setIcon(R.string.icon_warning);
        noDataPage.setIconColor(getResources().getColor(R.color.gray160));
        noDataPage.setButtonBackground(R.drawable.button_gray_selector);
        noDataPage.setTextColor(getResources().getColor(R.color.white));
        noDataPage.setButtonText(getString(R.string.retry));
        noDataPage.showButton();

        noDataPage.setButtonClickListener(this::onRetryClick);
    }

    private void onRetryClick(View v) {
        loadRanking();
    }

    /**
     * Used after a failed request: onConnectionLost shows the no-data page with its retry button,
     * and onConnectionError shows a retry or cancel dialog.
     */
    private ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onConnectionLost() {
            noDataPage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onConnectionError() {
            showErrorDialog(R.string.notOnline, R.string.checkInternetConnectionAndRetry);
        }
    };

    public void checkConnection() {
        AppUtils.checkNetworkAndPing(connectionListener);
    }

    /**
     * onAccept reloads the ranking, while onRetry leaves the screen with a back press; the isAdded
     * and activity checks stop a back press on a detached fragment.
     */
    private void showErrorDialog(int titleResId, int messageResId) {
        try {
            DialogFactory.showDialog(getFragmentManager(), titleResId, messageResId, R.string.retry, R.string.cancel, false, false, new DialogCallback() {
                @Override
                public void onAccept() {
                    loadRanking();
                }

                @Override
                public void onRetry() {
                    if (isAdded() && getActivity() != null)
                        getActivity().onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress view is shown first, and the request is sent 800 ms later from handler. Pausing
     * before then defers it until onResume.
     */
    public void loadRanking() {
        showProgress();
        // fetch from server after 800 ms.
        long dismissDelay = 800L;
        // The flag is set before posting, so a pause that comes before the fetch runs still leads
        // onResume to post it again.
        fetchPending = true;
        handler.postDelayed(fetchRunnable, dismissDelay);
    }

    final void fetchRankingFromServer() {
        // Cleared first, so that a pause after this point does not send a second request.
        fetchPending = false;
        try {
            // The request is asynchronous; its result arrives in rankingCallback.
            NinjaApiClient.getMainInstance().getUsersInfo(rankingUserIds, rankingCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the users are shown and then cached, and onCreateView reads that cache on a later
     * visit to skip the request. On failure the spinner is removed and the connection check
     * decides what to show.
     */
    private Callback<List<UserSerializer>> rankingCallback = new Callback<List<UserSerializer>>() {
        @Override
        public void success(List<UserSerializer> userSerializers, Response response) {
            handleRanking(userSerializers, response);
        }

        public void handleRanking(List<UserSerializer> users, Response response) {
            populateRanking(users);
            CacheManager.getInstance().setLastLeagueResultUsers(getActivity(), users);
        }

        @Override
        public void failure(RetrofitError error) {
            // Hides the no-data page and removes the spinner 1000 ms later, before checkConnection
            // may show the page again.
            showLoadingState();
            checkConnection();
        }
    };

    /**
     * Example: users with positions 4, 1, 5, 2, 3 sort to 1 through 5, so topUsers gets ranks 1 to
     * 3 and otherUsers gets 4 and 5. With two users, both go to topUsers and otherUsers is empty.
     * With a null or empty list, the no-data page appears and showResultsWhenReady runs with
     * isEmpty true.
     */
    private void populateRanking(List<UserSerializer> users) {
        List<UserSerializer> myTopUsers = new ArrayList<>();
        List<UserSerializer> myOtherUsers = new ArrayList<>();
        // showLoadingState sets the no-data page INVISIBLE, so the empty branch must make it
        // visible after this call.
        showLoadingState();
        if (users == null || users.size() == 0) {
            noDataPage.setVisibility(View.VISIBLE);
            showResultsWhenReady(null, null, true);
            return;
        }
        this.users = users;
        // The rank and rate are written into the user objects themselves, so later sorting and row
        // binding see the league values.
        myTopUsers = mergeRankDetails(users);

        Comparator<UserSerializer> rankComparator = LeagueFinalRankingFragment::compareByRank;
        Collections.sort(myTopUsers, rankComparator);

        // subList views share storage with myTopUsers, so sorting topUsers reorders only that
        // range of the merged list.
        if (myTopUsers.size() > 3) {
            topUsers = myTopUsers.subList(0, 3);
            myOtherUsers = myTopUsers.subList(3, myTopUsers.size());
        } else {
            topUsers = myTopUsers;
        }
        if (topUsers == null || topUsers.size() == 0) {
            showLoadingState();
            noDataPage.setVisibility(View.VISIBLE);
            noDataPage.hideButton();
            showResultsWhenReady(null, null, true);
            return;
        }
        Collections.sort(topUsers, rankComparator);
        if (topUsers.size() > 3) {
            showTopThree(topUsers.subList(0, 3));
        } else {
            showTopThree(topUsers);
        }

        // The prize is shown only when the league notification is not yet marked viewed. The check
        // also fills lastUpdateDate for the share text.
        if (!isLeagueActionViewed()) {
            showPrizeIfWinner();
        }

        otherUsers = myOtherUsers;

        Collections.sort(otherUsers, rankComparator);
        showResultsWhenReady(topUsers, otherUsers, false);
    }

    /**
     * Orders by ascending rank: comparing rank 5 with rank 2 gives 3, so rank 2 sorts first.
     */
    private static int compareByRank(UserSerializer right, UserSerializer left) {
        return right.rank - left.rank;
    }

    /**
     * Returns a new list holding the same user objects in input order. Each user's rank and rate
     * are overwritten from that user's entry in rankingDetails.
     */
    private List<UserSerializer> mergeRankDetails(List<UserSerializer> users) {
        List<UserSerializer> result = new ArrayList<>();
        for (UserSerializer currentUser : users) {
            currentUser.rank = rankingDetails.get(currentUser.getId()).getPosition();
            currentUser.rate = rankingDetails.get(currentUser.getId()).getRate();
            result.add(currentUser);
        }
        return result;
    }

    /**
     * Stops the spinner's animation at once and takes it out of the layout 1000 ms later.
     */
    private void showLoadingState() {
        noDataPage.setVisibility(View.INVISIBLE);
        progressView.stop();
        progressView.postDelayed(this::hideProgress, 1000l);
    }

    final void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    private void showProgress() {
        noDataPage.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.start();
    }

    /**
     * On the first call the toolbar is not yet visible: after 600 ms the toolbar slides in and the
     * list follows. Later calls, such as after a retry, update the list directly. This delay uses
     * its own Handler, so onPause does not cancel it.
     */
    private void showResultsWhenReady(final List<UserSerializer> topUsers, final List<UserSerializer> otherUsers, final boolean isEmpty) {
        if (toolbar.getVisibility() != View.VISIBLE) {
            long showResultsDelay = 600;
            new Handler().postDelayed(() -> animateToolbarAndList(isEmpty, topUsers, otherUsers), showResultsDelay);
        } else {
            updateListAdapter(topUsers, otherUsers);
            Logger.log("league adapter notify");
        }
    }

    /**
     * Posting to headerView runs the header animation after the header's pending layout. If no
     * header has been inflated, headerView is null and the exception is caught and printed.
     */
    private void updateListAdapter(final List<UserSerializer> topUsers, final List<UserSerializer> otherUsers) {
        try {
            headerView.post(() -> animateHeaderAndRows(topUsers, otherUsers));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A 250 ms slide-down. When it starts, the toolbar becomes visible and the activity's action
     * bar shadow is hidden; when it ends, this screen's shadow is shown, followed by either the
     * buttons alone (empty result) or the list.
     */
    private void animateToolbarAndList(final boolean isEmpty, final List<UserSerializer> topUsers, final List<UserSerializer> otherUsers) {
        YoYo.with(Techniques.SlideInDown)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        toolbar.setVisibility(View.VISIBLE);
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).hideActionbarShadow();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        actionbarShadow.setVisibility(View.VISIBLE);
                        if (isEmpty) {
                            showButtonContainer();
                        } else {
                            updateListAdapter(topUsers, otherUsers);
                        }
                    }
                })
                .duration((long) 250)
                .playOn(toolbar);
    }

    /**
     * The header bounces in over 500 ms, and the adapter gets the lists only when the bounce ends,
     * so the rows and their fades start after the header animation. A null list leaves the
     * adapter's previous list in place.
     */
    private void animateHeaderAndRows(final List<UserSerializer> topUsers, final List<UserSerializer> otherUsers) {
        YoYo.with(Techniques.BounceIn)
                .withListener(new AnimatorListenerAdapter() {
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
                        if (topUsers != null) {
                            adapter.setTopUsers(topUsers);
                        }
                        if (otherUsers != null) {
                            adapter.setOtherUsers(otherUsers);
                        }
                        adapter.notifyDataSetChanged();
                        Logger.log("league adapter notify");
                        showButtonContainer();
                    }
                })
                .duration((long) 500)
                .playOn(headerView);
    }

    /**
     * The visibility check means that the empty path and the list path each fade the buttons in
     * only once.
     */
    private void showButtonContainer() {
        if (buttonContainer.getVisibility() != View.VISIBLE) {
            YoYo.with(Techniques.FadeIn)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            buttonContainer.setVisibility(View.VISIBLE);
                        }
                    })
                    .duration((long) 500)
                    .playOn(buttonContainer);
        }
    }

    /**
     * Reads the notifications with the league action and uses the first one returned for both the
     * date and the viewed flag. With no notifications, or when an exception is thrown, it returns
     * true, so no prize is shown.
     */
    private boolean isLeagueActionViewed() {
        List<NotificationModel> notifications = AppDatabaseHelper.getInstance().getNotificationsByAction("action_league");
        boolean isViewed = true;
        try {
            if (notifications != null && notifications.size() != 0) {
                lastUpdateDate = AppUtils.formatDate(notifications.get(0).getDate().longValue());
                isViewed = notifications.get(0).isViewed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isViewed;
    }

    /**
     * Positions 1 to 3 start the prize 2000 ms later. Any other position marks the notification
     * viewed at once, so the check does not run again. A current user with no entry changes
     * nothing.
     */
    private void showPrizeIfWinner() {
        if (rankingDetails != null && rankingDetails.containsKey(currentUserId)) {
            final RankingUserDetail currentUserDetail = rankingDetails.get(currentUserId);
            // if currentUser got top 3 place
            if (currentUserDetail.getPosition() < 4) {
                long prizeDelay = 2000;
                handler.postDelayed(() -> awardPrize(currentUserDetail), prizeDelay);
            } else {
                AppDatabaseHelper.getInstance().setNotificationViewed("action_league", true);
            }
        }
    }

    private void awardPrize(RankingUserDetail rankingUserDetail) {
        showPrizeConfetti(rankingUserDetail.getPrize());
    }

    /**
     * Starts two confetti emitters, right and left, with the same settings except the image, the
     * last two speed arguments and the left one's fade-out. It then plays the win sound. The
     * notification is marked viewed outside the try block, so this happens even if the confetti
     * setup throws.
     */
    private void showPrizeConfetti(final int coins) {
        try {
            confettiRightAnimation = new ConfettiView(getActivity(), 200, R.mipmap.confeti2, 5000L);
            confettiRightAnimation.setSpeed(0.11f, 0.52f, 90, 160);
            confettiRightAnimation.setGravity(0.000017f, 89);
            confettiRightAnimation.setSize(144);
            confettiRightAnimation.start(confettiRightView, 30);

            confettiLeftAnimation = new ConfettiView(getActivity(), 200, R.mipmap.confeti3, 5000L);
            confettiLeftAnimation.setSpeed(0.11f, 0.52f, 30, 100);
            confettiLeftAnimation.setGravity(0.000017f, 89);
            confettiLeftAnimation.setSize(144);
            confettiLeftAnimation.setFadeOutDuration(200L, new AccelerateDecelerateInterpolator());
            confettiLeftAnimation.start(confettiLeftView, 30);

            SoundPlayer.getInstance().play(R.raw.win, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Mark prize as viewed.
        AppDatabaseHelper.getInstance().setNotificationViewed("action_league", true);

        // 5000 ms matches the last argument given to each emitter. Timeline: prize at 2 s after
        // populateRanking, confetti for 5 s, then the coin dialog 1 s after the stop, about 8 s in
        // total.
        long coinDelay = 5000;
        handler.postDelayed(() -> onPrizeCoinsEarned(coins), coinDelay);
    }

    private void onPrizeCoinsEarned(final int coins) {
        stopConfettiAndShowCoins(coins);
    }

    /**
     * Stops both emitters, then opens the coin dialog 1000 ms later. All of these delays go
     * through the shared handler, so a pause drops them.
     */
    private void stopConfettiAndShowCoins(final int coins) {
        try {
            confettiRightAnimation.stop();
            confettiLeftAnimation.stop();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCoinDialog(coins);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The description shows the prize coins and the total from getCoin2. Cancelling the dialog
     * leads to the achievement dialog 1000 ms later.
     */
    private void showCoinDialog(int coins) {
        try {
            String title = getString(R.string.coin_dialog_title);
            String description = getString(R.string.coin_dialog_description, NumberFormatter.format(String.valueOf(coins)),
                    NumberFormatter.format(String.valueOf(AppDatabaseHelper.getInstance().getCoin2())));
            DialogFactory.showTitledNumberDialog(getFragmentManager(),
                    title + System.getProperty("line.separator") + description, 4, 5000, true, true, new DialogCallback() {
                        // A method inside the callback, so that it can be posted as a method
                        // reference.
                        final void showAchievements() {
                            showAchievementDialog();
                        }

                        @Override
                        public void onCancel() {
                            handler.postDelayed(this::showAchievements, 1000);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown only when setAchievements supplied a value.
     */
    final void showAchievementDialog() {
        try {
            if (achievements != null) {
                DialogFactory.showAchievementDialog(getActivity(), getFragmentManager(), false, achievements, true, true, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleScreenshot() {
        int delay = 100;
        // The capture runs 100 ms after the tap, on the shared handler, so a pause in between
        // drops it.
        handler.postDelayed(this::captureListBitmap, delay);
    }

    /**
     * The cache is copied into a new bitmap before caching is disabled, because disabling it
     * destroys the cache bitmap. Only the list's current on-screen area is captured.
     */
    final void captureListBitmap() {
        listView.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(listView.getDrawingCache());
        listView.setDrawingCacheEnabled(false);
        saveAndShareBitmap(b);
    }

    /**
     * Writes the image to images/ninja.png in the app cache, replacing it on each share. PNG is
     * lossless, so the quality argument of 100 has no effect. The text combines the category name
     * with either lastUpdateDate or today's date.
     */
    private void saveAndShareBitmap(Bitmap bitmap) {
        try {
            File file = new File(getActivity().getCacheDir(), "images");
            file.mkdirs();
            file = new File(file, "ninja.png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            if (TextUtils.isEmpty(lastUpdateDate)) {
                lastUpdateDate = AppUtils.formatDate(System.currentTimeMillis());
            }

            Category category = AppDatabaseHelper.getInstance().getCategoryById(categoryId);
            AppUtils.shareImage(getActivity(), file, getString(R.string.share_league_result_description, category.getName(), NumberFormatter.format(lastUpdateDate)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning to the screen ends any running confetti. A fetch that is still pending is posted
     * again with the full 800 ms delay.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (confettiRightAnimation != null && confettiLeftAnimation != null) {
            confettiRightAnimation.stop();
            confettiLeftAnimation.stop();
        }
        if (fetchPending) {
            handler.removeCallbacks(fetchRunnable);
            handler.postDelayed(fetchRunnable, 800L);
        }
        // Rebinds rows so those whose fade-in was dropped are shown.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops every pending step posted to handler: the delayed fetch, which onResume posts
        // again, the prize sequence and the row fades. Row positions already marked in shownRows
        // stay marked.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * When no prize ran, both confetti fields are null; the exception is then caught and printed
     * before the superclass call.
     */
    @Override
    public void onDestroyView() {
        try {
            confettiLeftAnimation.stop();
            confettiRightAnimation.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Opens the tapped user's profile. Taps on the list header are swallowed by its own empty
     * listener, and any exception while resolving or opening is printed.
     */
    public class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            try {
                UserSerializer user = (UserSerializer) a.getItemAtPosition(position);
                ((MainActivity) getActivity()).openProfileById(false, user.id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Two sections: 0 holds the podium users and 1 holds the rest. SectionedListAdapter maps list
     * positions onto these section and child pairs.
     */
    class RankingAdapter extends SectionedListAdapter {
        private List<UserSerializer> topUsers;
        private List<UserSerializer> otherUsers;
        /**
         * Children below this index get a staggered fade-in; the others appear at once. The
         * default is 8, 20 on large screens and 7 on small ones.
         */
        private int maxVisibleRows;

        public RankingAdapter() {
            topUsers = new ArrayList<UserSerializer>(0);
            otherUsers = new ArrayList<UserSerializer>(0);
            // total visible rows count based on screen size.
            maxVisibleRows = 8;
            if (UiUtils.isLargeScreen(getActivity())) {
                maxVisibleRows = 20;
            } else if (UiUtils.isSmallScreen(getActivity())) {
                maxVisibleRows = 7;
            }
        }

        /**
         * Section 0 reads topUsers; any other section reads otherUsers.
         */
        public UserSerializer getUserAt(int groupPosition, int childPosition) {
            if (groupPosition == 0) {
                return topUsers.get(childPosition);
            } else {
                return otherUsers.get(childPosition);
            }
        }

        @Override
        public long getItemId(int groupPosition, int childPosition) {
            // Example: section 1, child 5 gives 10005. Ids stay distinct while a section has fewer
            // than 10000 rows.
            return groupPosition * 10000 + childPosition;
        }

        @Override
        public Object getItem(int groupPosition, int childPosition) {
            return getUserAt(groupPosition, childPosition);
        }

        /**
         * No top users gives 0 sections. A current user on the podium gives 1 section, which hides
         * the rest: with rank 2 and ten others, only the three podium rows show. Otherwise the
         * count is 1 when otherUsers is empty and 2 when it is not.
         */
        @Override
        public int getSectionCount() {
            if (topUsers.size() != 0) {
                for (UserSerializer user : topUsers) {
                    try {
                        if (user.id == currentUserId) {
                            return 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return otherUsers.size() == 0 ? 1 : 2;
            } else {
                return 0;
            }
        }

        @Override
        public int getChildCount(int groupPosition) {
            return groupPosition == 0 ? topUsers.size() : otherUsers.size();
        }

        /**
         * Uses a view holder stored as the row's tag. Because rows are recycled, each branch sets
         * the visibility of both rank views, the medal and the background again.
         */
        @Override
        @SuppressWarnings("deprecation")
        public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
            RowHolder rowHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_ranking_list, null, false);
                rowHolder = new RowHolder();
                rowHolder.root = (RelativeLayout) convertView.findViewById(R.id.rankingListItem_root);
                rowHolder.rankText = (android.widget.TextView) convertView.findViewById(R.id.rankingListItem_rank);
                rowHolder.displayNameText = (android.widget.TextView) convertView.findViewById(R.id.rankingListItem_displayName);
                rowHolder.scoreText = (android.widget.TextView) convertView.findViewById(R.id.rankingListItem_score);
                rowHolder.avatar = (PicHolder) convertView.findViewById(R.id.rankingListItem_avatar);
                rowHolder.medalText = (android.widget.TextView) convertView.findViewById(R.id.rankingListItem_medal);
                rowHolder.topRankText = (android.widget.TextView) convertView.findViewById(R.id.rankingListItem_topRank);
                convertView.setTag(rowHolder);
            } else {
                rowHolder = (RowHolder) convertView.getTag();
            }
            final UserSerializer user = getUserAt(groupPosition, childPosition);
            // Rank and rate are read again from rankingDetails, so rows follow the league values
            // even for user objects that were not merged.
            if (rankingDetails.containsKey(user.getId())) {
                user.rank = rankingDetails.get(user.getId()).getPosition();
                user.rate = rankingDetails.get(user.getId()).getRate();
            }
            // ranking number
            if (user.rank < 4) {
                rowHolder.rankText.setVisibility(View.GONE);

                rowHolder.topRankText.setVisibility(View.VISIBLE);
                rowHolder.topRankText.setText(NumberFormatter.format(String.valueOf(user.rank)));

                switch (user.rank) {
                    case 1:
                        rowHolder.medalText.setVisibility(View.VISIBLE);
                        rowHolder.medalText.setTextColor(getResources().getColor(R.color.app_yellow));
                        break;
                    case 2:
                        rowHolder.medalText.setVisibility(View.VISIBLE);
                        rowHolder.medalText.setTextColor(getResources().getColor(R.color.gray210));
                        break;
                    case 3:
                        rowHolder.medalText.setVisibility(View.VISIBLE);
                        rowHolder.medalText.setTextColor(getResources().getColor(R.color.brounze_color));
                        break;
                }
            } else {
                rowHolder.topRankText.setVisibility(View.GONE);

                rowHolder.rankText.setVisibility(View.VISIBLE);
                rowHolder.rankText.setText(NumberFormatter.format(String.valueOf(user.rank)));
                // A plain rank clears any background and color left over from a recycled row.
                rowHolder.rankText.setBackgroundResource(0);
                rowHolder.rankText.setTextColor(getResources().getColor(R.color.white));

                rowHolder.medalText.setVisibility(View.GONE);
            }

            // display name
            rowHolder.displayNameText.setText(user.getDisplayName());

            // user score
            String score = getString(R.string.rankingScore, String.valueOf(user.rate));
            rowHolder.scoreText.setText(NumberFormatter.format(score));

            // An empty link clears the old image first, so a recycled row does not keep the
            // previous user's avatar.
            if (!TextUtils.isEmpty(user.getAvatarLink())) {
                ImageLoader.loadPicHolderDefault(getActivity(), rowHolder.avatar, user.getAvatarLink(), 0);
            } else {
                rowHolder.avatar.clearImage();
                rowHolder.avatar.showNinjaAvatar();
            }

            // The current user's row is highlighted; other rows alternate by child position, even
            // rows transparent and odd rows shaded.
            if (user.id == currentUserId) {
                rowHolder.root.setBackgroundResource(R.color.rankingListItem_self);
            } else if (childPosition % 2 == 0) {
                rowHolder.root.setBackgroundResource(R.color.transparent);
            } else {
                rowHolder.root.setBackgroundResource(R.color.rankingListItem_odd);
            }
            // A position already scheduled is shown at once. Example with maxVisibleRows 8:
            // children 0 to 7 fade in at 400 + (i + 1) × 40 ms, so child 0 starts at 440 ms and
            // child 7 at 720 ms. Later children are shown at once.
            if (shownRows.containsKey(childPosition) && shownRows.get(childPosition) == true) {
                rowHolder.root.setVisibility(View.VISIBLE);
            } else {
                if (childPosition < maxVisibleRows) {
                    scheduleRowFade(childPosition, rowHolder);
                } else {
                    rowHolder.root.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        /**
         * Section 0 gets an empty View, so the podium rows have no header. Section 1 inflates
         * header_ranking_list; a recycled view without a HeaderHolder tag, such as that empty
         * View, is replaced. When categoryId is above 0, the category's icon, color and title are
         * set; a failed lookup or color parse is caught and leaves the icon unchanged.
         */
        @Override
        public View getHeaderView(int groupPosition, View convertView, ViewGroup parent) {
            View view = convertView;
            try {
                if (groupPosition == 0) return new View(getActivity());

                // A local holder class, stored as the header's tag so that a recycled header skips
                // the lookups.
                class HeaderHolder {
                    public FrameLayout frame;
                    public android.widget.TextView categoryIcon;
                    public android.widget.TextView titleText;
                }
                HeaderHolder header;
                if (view == null) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.header_ranking_list, null, false);
                    header = new HeaderHolder();
                    header.frame = (FrameLayout) view.findViewById(R.id.parent);
                    header.categoryIcon = (android.widget.TextView) view.findViewById(R.id.txtCategoryIcon);
                    header.titleText = (android.widget.TextView) view.findViewById(R.id.customTitleView_text);
                    view.setTag(header);
                } else {
                    header = (HeaderHolder) view.getTag();
                    if (header == null) {
                        view = LayoutInflater.from(getActivity()).inflate(R.layout.header_ranking_list, null, false);
                        header = new HeaderHolder();
                        header.frame = (FrameLayout) view.findViewById(R.id.parent);
                        header.categoryIcon = (android.widget.TextView) view.findViewById(R.id.txtCategoryIcon);
                        header.titleText = (android.widget.TextView) view.findViewById(R.id.customTitleView_text);
                        view.setTag(header);
                    }
                }
                if (categoryId > 0) {
                    try {
                        final Category category = AppDatabaseHelper.getInstance().getCategoryById(categoryId);
                        // The stored color lacks the leading # that Color.parseColor expects, so
                        // one is added.
                        int color = Color.parseColor("#" + category.getColor());
                        header.categoryIcon.setText(category.getIcon());
                        UiUtils.setColorFilterBackground(getResources(), header.categoryIcon, color, R.drawable.oval_shape_blue);
                        header.categoryIcon.setVisibility(View.VISIBLE);
                        header.categoryIcon.setOnClickListener(v -> showCategoryToast(category, v));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    header.titleText.setText(R.string.nearMeRanking);
                }
                return view;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        private void showCategoryToast(Category category, View v) {
            ToastMaker.showToast(getActivity(), getString(R.string.inWitchCategory, category.getName()));
        }

        /**
         * Replaces the list reference; callers call notifyDataSetChanged afterwards.
         */
        public void setTopUsers(List<UserSerializer> users) {
            topUsers = users;
        }

        public void setOtherUsers(List<UserSerializer> users) {
            otherUsers = users;
        }

        class RowHolder {
            RelativeLayout root;
            android.widget.TextView rankText;
            android.widget.TextView topRankText;
            android.widget.TextView displayNameText;
            android.widget.TextView scoreText;
            PicHolder avatar;
            android.widget.TextView medalText;
        }

        /**
         * The position is marked before the fade runs. If onPause drops the posted fade, the
         * rebind in onResume finds the mark and sets the row visible.
         */
        private void scheduleRowFade(int childPosition, RowHolder rowHolder) {
            int delay = 400 + ((childPosition + 1) * 40);
            handler.postDelayed(() -> fadeInRow(rowHolder), delay);
            shownRows.put(childPosition, true);
        }

        /**
         * A 300 ms FadeInDown, with the row made visible when the animation starts.
         */
        private void fadeInRow(final RowHolder row) {
            AnimatorListenerAdapter listener;
            listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    row.root.setVisibility(View.VISIBLE);
                }
            };
            YoYo.with(Techniques.FadeInDown)
                    .withListener(listener)
                    .duration((long) 300)
                    .playOn(row.root);
        }
    }
}
