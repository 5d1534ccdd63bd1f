/*
 * Builds the home screen: it inflates the layout, fills the header from the profile in the local
 * database (avatar, name, score, level, coins and rank), and wires buttons whose actions run after
 * a pulse animation. Several fields are shared across callbacks: the cached profile, the handler
 * that drives the minute countdown and other delayed steps, and the singleSlide and recentLoaded
 * flags. Event bus subscriptions redraw coins, rank and the golden package button when other code
 * posts changes. Network callbacks for the ultimate play purchase, store items and random players
 * update the database, the cache and the views. Many steps are wrapped in try/catch blocks that
 * log the error and carry on.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

import ir.farzadfarazmand.slider.ui.Slider;
import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.MainSliderPost;
import ir.talbetro.ninjaquiz.model.db.BoughtItem;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.db.RecentPlayers;
import ir.talbetro.ninjaquiz.model.rest.SearchUserResponse;
import ir.talbetro.ninjaquiz.model.rest.SearchUserSerializer;
import ir.talbetro.ninjaquiz.model.rest.UltimateResponse;
import ir.talbetro.ninjaquiz.model.store.CoinPackage;
import ir.talbetro.ninjaquiz.model.store.StoreItemsResponse;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Both title methods return null; the header shown is the fragment's own toolbar layout.
 */
public class HomeFragment extends RankingPageFragment
{
    private FrameLayout levelContainer;
    private MagicProgressCircle levelProgress;
    private TextView levelText;
    private RecyclerView nearestList;
    private RecentPlayersAdapter nearestAdapter;
    private View recentDivider;
    private TextView nearMeIcon;
    private TextView nearMeText;
    private Profile profile;
    /**
     * Horizontal paddings set in updateCoinCount and updateRank and reused by the later width
     * measurements in the animation callbacks, so they must be set before those callbacks run.
     */
    int coinPaddingRight;
    int rankPaddingRight;
    int coinPaddingLeft;
    int rankPaddingLeft;
    /**
     * Holds the latest loading dialog; buyUltimate and loadStoreItems each overwrite it, and
     * dismissLoading closes whichever one is current.
     */
    private DialogFragment loadingDialog;
    private FrameLayout toolbar;
    private View toolbarShadow;
    private FrameLayout picHolderContainer;
    private PicHolder picHolder;
    private TextView profileName;
    private TextView userScore;
    private LinearLayout bottomContainer;
    RelativeLayout sliderContainer;
    Slider slider;
    private RelativeLayout startGameContainer;
    private RelativeLayout startLeagueContainer;
    private AppCompatImageView ultimateButton;
    private AppCompatImageView multiplierButton;
    private RelativeLayout ultimateGameContainer;
    private TextView ultimateGameTitle;
    private TextView ultimateGameDescription;
    private TextView ultimateGameCoin;
    private RelativeLayout ultimateGameCoinContainer;
    private ImageView ultimateGameIcon;
    TextView coinNumber;
    TextView coinPlus;
    RelativeLayout coinNumberContainer;
    FrameLayout coinImage;
    RelativeLayout rankContainer;
    TextView rankText;
    TextView rankIcon;

    /**
     * Alpha for toolbar buttons whose feature is not active; active ones use 1.0.
     */
    private final float dimAlpha = (float) 0.35;
    /**
     * Cleared on reload; the lists that are actually shown come from the database or the cache and
     * go to nearestAdapter directly.
     */
    private List<RecentPlayers> recentPlayers;
    /**
     * Shared by the countdown, the slider start, the start sound, the measurement delays and
     * PostBuyMultiplierTask.
     */
    Handler handler;
    /**
     * Set by updateCoinCount when the coin total is below 100; animateCoinCount reads it to decide
     * whether the plus sign appears.
     */
    boolean coinSmall;

    /**
     * Ticks once a minute while the ultimate play end time is ahead of the clock and rewrites the
     * remaining time. Once that time has passed it calls updateUltimateGame, which switches the
     * card back to its purchase state and does not reschedule. For example, with 90 minutes left
     * the text shows 1 hour and 30 minutes, and the next tick comes 60 seconds later.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (profile.getUltimatePlayTimeLeft() - System.currentTimeMillis() > 0) {
                    ultimateGameDescription.setText(NumberFormatter.format(formatTimeLeft(R.string.infinity_game_description_enabled, profile.getUltimatePlayTimeLeft())));
                    // Reposting keeps the loop alive; onDestroyView removes the pending posts so
                    // the loop stops with the view.
                    handler.postDelayed(this, 60000L);
                } else {
                    updateUltimateGame();
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    public HomeFragment()
    {
        this.recentPlayers = new ArrayList<>();
        this.handler = new Handler();
    }

    /**
     * Plays the start_tempo sound through the shared SoundPlayer; showHomeViews calls this only
     * while the stored played flag is unset.
     */
    static void playStartTempo()
    {
        SoundPlayer.getInstance().playLoop(R.raw.start_tempo, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read before the view exists because updateUltimateGame and the button setup in
        // onViewCreated use this field.
        profile = AppDatabaseHelper.getInstance().getProfile();
        // Logged-in users start with singleSlide cleared; loadSlider sets it again from the real
        // slide count.
        if(!profile.isGuest()) {
            singleSlide = false;
        }

        // Guarded because onViewCreated registers too, and onDestroyView unregisters so that a
        // recreated view registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public String getTitle2()
    {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    boolean singleSlide;

    /**
     * Looks up the views and fills them, then posts the entrance animation and schedules the
     * recent players load.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (FrameLayout) view.findViewById(R.id.home_toolbar);
        toolbarShadow = view.findViewById(R.id.toolbarShadow);

        picHolderContainer = (FrameLayout) view.findViewById(R.id.home_picHolder_container);
        picHolder = (PicHolder) view.findViewById(R.id.home_picHolder);
        profileName = (TextView) view.findViewById(R.id.home_profileName);

        sliderContainer = (RelativeLayout) view.findViewById(R.id.home_slider_container);
        slider = (Slider) view.findViewById(R.id.home_slider);

        bottomContainer = (LinearLayout) view.findViewById(R.id.bottomContainer);

        startGameContainer = (RelativeLayout) view.findViewById(R.id.home_start_game_container);
        startLeagueContainer = (RelativeLayout) view.findViewById(R.id.home_start_league_container);
        // Button actions run through SafeViewAnimations.pulse, so the action follows the pulse instead
        // of running on the touch itself.
        startGameContainer.setOnClickListener(this::onStartGameClick);
        startLeagueContainer.setOnClickListener(this::onStartLeagueClick);

        ultimateGameContainer = (RelativeLayout) view.findViewById(R.id.home_ultimate_game_container);
        ultimateGameTitle = (TextView) view.findViewById(R.id.home_ultimate_game_title);
        ultimateGameDescription = (TextView) view.findViewById(R.id.home_ultimate_game_description);
        ultimateGameCoin = (TextView) view.findViewById(R.id.home_ultimate_game_coin);
        ultimateGameCoinContainer = (RelativeLayout) view.findViewById(R.id.home_ultimate_game_coin_container);
        ultimateGameIcon = (ImageView) view.findViewById(R.id.home_ultimate_game_bought_icon);
        // Chooses the ultimate card state, either an active countdown or a purchase offer, from
        // the profile loaded in onCreate.
        updateUltimateGame();

        ultimateButton = (AppCompatImageView) view.findViewById(R.id.home_btn_ultimate);
        updateGoldenPackageButton();

        multiplierButton = (AppCompatImageView) view.findViewById(R.id.home_btn_multiplier);
        updateMultiplierButton();

        userScore = (TextView) view.findViewById(R.id.home_userScore);

        coinNumberContainer = (RelativeLayout) view.findViewById(R.id.coinNumberContainer);
        coinNumber = (TextView) view.findViewById(R.id.coinNumber);
        coinImage = (FrameLayout) view.findViewById(R.id.imgCoin);

        coinPlus = (TextView) view.findViewById(R.id.txtCoinPlus);

        coinNumberContainer.setVisibility(View.VISIBLE);
        coinNumberContainer.setOnClickListener(this::onCoinsContainerClick);
        // The first event carries the stored profile total; updateCoinCount replaces it with the
        // guest coin count for guests.
        updateCoinCount(new CoinChangedEvent(profile.getCoin()));

        rankContainer = (RelativeLayout) view.findViewById(R.id.rankContainer);
        rankText = (TextView) view.findViewById(R.id.txtRanking);
        rankIcon = (TextView) view.findViewById(R.id.ranking_icon);

        rankContainer.setVisibility(View.VISIBLE);
        // Rank text is set here and again by refreshProfile and updateRank for logged-in users.
        rankText.setText(getString(R.string.rank_text, NumberFormatter.format(String.valueOf(profile.getRank()))));
        rankContainer.setOnClickListener(this::onMenuClick);
        // For a rank of zero or less both rank views stay hidden.
        updateRank(new RankChangedEvent(profile.getRank()));

        levelContainer = (FrameLayout) view.findViewById(R.id.levelContainer);
        levelProgress = (MagicProgressCircle) view.findViewById(R.id.levelProgressView);
        levelText = (TextView) view.findViewById(R.id.txtLevel);
        // refreshProfile updates the level, rank and coin views, so it has to run after all of
        // them are looked up.
        refreshProfile();
        loadSlider();

        nearestList = (RecyclerView) view.findViewById(R.id.nearest_list);
        // The adapter starts with no list; items are added later by loadRecentPlayers or
        // loadRandomPlayers.
        nearestAdapter = new RecentPlayersAdapter(getActivity(), this.getFragmentManager(), null);
        // Horizontal with reverseLayout set to true, so items are laid out from the end edge of
        // the row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
        nearestList.setHasFixedSize(true);
        nearestList.setLayoutManager(layoutManager);
        nearestList.setItemAnimator(new DefaultItemAnimator());
        nearestList.setAdapter(nearestAdapter);
        recentDivider = (View) view.findViewById(R.id.recent_players_divider);
        nearMeIcon = (TextView) view.findViewById(R.id.home_near_me_icon);
        nearMeText = (TextView) view.findViewById(R.id.home_near_me_text);

        // Small screens get shorter buttons, a shorter slider and an 11 dip description text, with
        // heights taken from the small dimension resources.
        if (UiUtils.isSmallScreen(getActivity())) {
            int buttonHeight = getResources().getDimensionPixelSize(R.dimen.home_button_height_small);
            startGameContainer.getLayoutParams().height = buttonHeight;
            startGameContainer.requestLayout();

            startLeagueContainer.getLayoutParams().height = buttonHeight;
            startLeagueContainer.requestLayout();

            ultimateGameContainer.getLayoutParams().height = buttonHeight;
            ultimateGameContainer.requestLayout();

            int sliderHeight = getResources().getDimensionPixelSize(R.dimen.main_slider_height_small);
            sliderContainer.getLayoutParams().height = sliderHeight;
            sliderContainer.requestLayout();

            ultimateGameDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }

        // The views become visible in a later posted step, after this method returns.
        runEntranceAnimation();
        // The recent players list is filled half a second later, posted through the coin container
        // view.
        coinNumberContainer.postDelayed(this::reloadRecentPlayers, 500);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delegates to the activity's startGame; openStore makes the same call.
     */
    final void openMainMenu() {
        ((MainActivity) getActivity()).startGame();
    }

    final void onStartLeagueClick(View view) {
        SafeViewAnimations.pulse(view, this::startFirstCategoryGame);
    }

    final void onStartGameClick(View view) {
        SafeViewAnimations.pulse(view, this::openMainMenu);
    }

    /**
     * Runs only when the activity's login check passes, and opens the league that comes first in
     * the database list.
     */
    final void startFirstCategoryGame() {
        if (((MainActivity) getActivity()).checkLoggedIn()) {
            List<Category> leagues = AppDatabaseHelper.getInstance().getLeagues();
            ((MainActivity) getActivity()).openLeagueIfLoggedIn(leagues.get(0).getId());
        }
    }

    /**
     * Posts a tab change event with value 4 on the event bus. The method is static so that it can
     * be passed as a method reference without capturing the fragment.
     */
    static void postSpecialEvent() {
        EventBus.getDefault().post(new TabChangeEvent(4));
    }

    /**
     * Pulses the coin container itself rather than the clicked view, then posts the tab change.
     */
    final void onCoinsContainerClick(View view) {
        SafeViewAnimations.pulse(coinNumberContainer, HomeFragment::postSpecialEvent);
    }

    /**
     * After the pulse, opens the activity's rank pages with true as the argument.
     */
    final void onMenuClick(View view) {
        SafeViewAnimations.pulse(view, new Runnable() {
            @Override
            public void run() {
                ((MainActivity) getActivity()).openRankPages(true);
            }
        });
    }

    /**
     * Target of the delayed post in onViewCreated.
     */
    final void reloadRecentPlayers() {
        loadRecentPlayers();
    }

    /**
     * Re-reads the profile from the database and fills the header. Guests see the stock avatar,
     * the guest name and the guest score from preferences, and the level circle is set to GONE.
     * Logged-in users get their avatar, name, rate, level progress, rank and coins, and the level
     * circle is left INVISIBLE so that showHomeViews can reveal it.
     */
    private void refreshProfile() {
        profile = AppDatabaseHelper.getInstance().getProfile();
        if (profile.isGuest()) {
            picHolder.showNinjaAvatar();
            profileName.setText(getString(R.string.guestUser));
            userScore.setText(getString(R.string.userScore, NumberFormatter.format(AppPreferences.getGuestScore(getActivity()))));
            levelContainer.setVisibility(View.GONE);
        } else {
            picHolder.clearImage();
            ImageLoader.loadPicHolderDefault(getActivity(), picHolder, profile.avatarLink, profile.getSex());
            profileName.setText(profile.getDisplayName());
            // Selecting the name view lets it scroll when the layout uses marquee ellipsizing.
            profileName.setSelected(true);
            userScore.setText(getString(R.string.userScore, NumberFormatter.format(profile.getRate())));
            levelContainer.setVisibility(View.INVISIBLE);
            levelProgress.setPercent(profile.getProgress());
            levelText.setText(NumberFormatter.format(String.valueOf(Profile.getLevel(profile.getRate()))));
            // The toast text is built on each click from the current profile field, so it reflects
            // the latest refresh.
            levelContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastMaker.showToast(getActivity(), getString(R.string.level_toast, NumberFormatter.format(Profile.getLevel(profile.getRate())), NumberFormatter.format(profile.getNextLevelXp())));
                }
            });
            rankText.setText(getString(R.string.rank_text, NumberFormatter.format(String.valueOf(profile.getRank()))));
            updateCoinCount(new CoinChangedEvent(profile.getCoin()));
            updateRank(new RankChangedEvent(profile.getRank()));
        }
        // Set for guests and users alike; onPicClick does the login check itself.
        picHolder.setOnClickListener(this::onPicClick);
    }

    /**
     * Opens the profile screen only after the activity's login check passes.
     */
    final void onPicClick(View view) {
        if (((MainActivity) this.getActivity()).checkLoggedIn()) {
            ((MainActivity) this.getActivity()).openProfileFragment(false);
        }
    }

    /**
     * Switches the ultimate card between two states by comparing the stored end time with the
     * clock. Active: the enabled title, the bought icon and the remaining time, a click that
     * pulses and then calls openStore, and the start of the minute countdown. Inactive: the coin
     * cost and the configured duration, with a click that offers the purchase dialog.
     */
    private void updateUltimateGame() {
        ultimateGameCoin.setText(String.valueOf(AppPreferences.getUltimateCost(getActivity())));
        if(profile.getUltimatePlayTimeLeft() - System.currentTimeMillis() > 0) {
            ultimateGameTitle.setText(getString(R.string.infinity_game_enabled));
            ultimateGameCoin.setVisibility(View.INVISIBLE);
            ultimateGameCoinContainer.setVisibility(View.GONE);
            ultimateGameIcon.setVisibility(View.VISIBLE);
            ultimateGameContainer.setOnClickListener(this::onUltimateInfoClick);
            ultimateGameDescription.setText(NumberFormatter.format(formatTimeLeft(R.string.infinity_game_description_enabled, profile.getUltimatePlayTimeLeft())));
            // Each call made in the active state posts another tick; onDestroyView removes all of
            // them.
            handler.postDelayed(countdownRunnable, 60000L);
        }else {
            // The configured duration is split into whole hours and leftover minutes, e.g. 9000 s
            // gives 2 hours and 30 minutes.
            int thours = AppPreferences.getUltimateDurationSeconds(getActivity()) / 3600;
            int tminutes = (AppPreferences.getUltimateDurationSeconds(getActivity()) - thours * 3600) / 60;

            ultimateGameTitle.setText(getString(R.string.infinity_game));
            ultimateGameCoin.setVisibility(View.VISIBLE);
            ultimateGameIcon.setVisibility(View.GONE);
            ultimateGameCoinContainer.setVisibility(View.VISIBLE);

            ultimateGameDescription.setText(getString(R.string.infinity_game_description, NumberFormatter.format(thours), NumberFormatter.format(tminutes)));
            ultimateGameContainer.setOnClickListener(this::onUltimateClick);
        }
    }

    /**
     * Makes the same activity call as openMainMenu.
     */
    final void openStore() {
        ((MainActivity) getActivity()).startGame();
    }

    final void onUltimateInfoClick(View view) {
        SafeViewAnimations.pulse(view, this::openStore);
    }

    final void onUltimateClick(View view) {
        SafeViewAnimations.pulse(view, this::showUltimateDialog);
    }

    /**
     * While the golden package end time is ahead of the clock, the button has full opacity and
     * shows a toast with the time left; otherwise it is dimmed and opens the level dialog. The
     * guest check comes last, so for guests the login check always replaces either listener.
     */
    private void updateGoldenPackageButton() {
        if (profile.getGoldenPackageTimeLeft() - System.currentTimeMillis() > 0) {
            ultimateButton.setAlpha(1.0f);
            ultimateButton.setOnClickListener(this::onGoldenClick);
        } else {
            ultimateButton.setAlpha(dimAlpha);
            ultimateButton.setOnClickListener(this::onStoreClick);
        }
        if (profile.isGuest()) {
            ultimateButton.setOnClickListener(this::onCoinsClick);
        }
    }

    /**
     * The text comes from AppUtils, built from the stored end time, and is shown as a long toast.
     */
    final void showGoldenPackageTime() {
        ToastMaker.showToast(getActivity(), AppUtils.getSpecialPackageDescription(getActivity(), profile.getGoldenPackageTimeLeft()), Toast.LENGTH_LONG);
    }

    final void onGoldenClick(View view) {
        SafeViewAnimations.pulse(view, this::showGoldenPackageTime);
    }

    /**
     * After the pulse, opens the level dialog with 0 as its second argument.
     */
    final void onStoreClick(View view) {
        SafeViewAnimations.pulse(view, new Runnable() {
            @Override
            public void run() {
                DialogFactory.showLevelDialog(getFragmentManager(), 0);
            }
        });
    }

    /**
     * Runs only the activity's login check; its result is ignored.
     */
    final void onCoinsClick(View view) {
        ((MainActivity) getActivity()).checkLoggedIn();
    }

    /**
     * Fills a two-argument string resource with the hours and minutes left until the given end
     * time in milliseconds. Seconds are (time - now) / 1000, so an end time 5,430,000 ms ahead
     * gives 5430 s, which is 1 hour and 30 minutes; the 30 leftover seconds are dropped. If the
     * time has passed, or anything throws, the configured full ultimate duration is formatted
     * instead.
     */
    private String formatTimeLeft(int string, long time) {
        int hours = 0;
        int minutes = 0;
        String description = "";
        try {
            int seconds = (int) ((time - System.currentTimeMillis()) / 1000);
            if (seconds > 0) {
                hours = seconds / 3600;
                minutes = (seconds - hours * 3600) / 60;
                description = getString(string, NumberFormatter.format(hours), NumberFormatter.format(minutes));
            } else {
                hours = AppPreferences.getUltimateDurationSeconds(getActivity()) / 3600;
                minutes = (AppPreferences.getUltimateDurationSeconds(getActivity()) - hours * 3600) / 60;
                description = getString(string, NumberFormatter.format(hours), NumberFormatter.format(minutes));
            }
        } catch (Exception e) {
            e.printStackTrace();
            hours = AppPreferences.getUltimateDurationSeconds(getActivity()) / 3600;
            minutes = (AppPreferences.getUltimateDurationSeconds(getActivity()) - hours * 3600) / 60;
            description = getString(string, NumberFormatter.format(hours), NumberFormatter.format(minutes));
        }
        return description;
    }

    /**
     * Only for logged-in users: loads the icon font from assets, builds the description from the
     * cost and the configured duration, and shows the styled dialog whose confirm button calls
     * buyUltimate.
     */
    final void showUltimateDialog() {        try {
        if (((MainActivity) getActivity()).checkLoggedIn()) {
            int cost = AppPreferences.getUltimateCost(getActivity());
            int thours = AppPreferences.getUltimateDurationSeconds(getActivity()) / 3600;
            int tminutes = (AppPreferences.getUltimateDurationSeconds(getActivity()) - thours * 3600) / 60;
            // The asset path comes from a string resource; if the font cannot be loaded, the
            // exception is logged and no dialog appears.
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_cartoony));
            DialogFactory.showStyledDialog(this.getFragmentManager(), getString(R.string.ultimate_dialog_title), getString(R.string.ultimate_dialog_description, NumberFormatter.format(cost), NumberFormatter.format(thours), NumberFormatter.format(tminutes)), getString(R.string.ultimate_dialog_button), cost, getString(R.string.icon_cartooni_infinity), font, R.drawable.boy_oval, true, false, new ExtendedDialogListenerAdapter() {
                @Override
                public void onConfirm() {
                    buyUltimate();
                }
            });
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    }

    /**
     * Shows a loading dialog and asks the server for ultimate play. On success with a positive
     * time left, the profile is re-read, given the returned coin, timed coin and end time, and
     * saved, and then the coin header and the card are redrawn. A time left of zero or less only
     * closes the loading dialog.
     */
    private void buyUltimate() {
        loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
        NinjaApiClient.getMainInstance().ultimatePlay(new Callback<UltimateResponse>() {
            @Override
            public void success(UltimateResponse ultimateResponse, Response response) {
                try {
                    dismissLoading();
                    if (ultimateResponse.getTimeLeft() > 0) {
                        SoundPlayer.getInstance().play(R.raw.pay_coin, false);
                        // Re-read so the update starts from the database copy rather than the
                        // field, which may be older.
                        profile = AppDatabaseHelper.getInstance().getProfile();
                        profile.setCoin(ultimateResponse.getCoin());
                        profile.setTimedCoin(ultimateResponse.getTimedCoin());
                        // Stored as returned; updateUltimateGame compares it with
                        // System.currentTimeMillis, so it is used as an end time in milliseconds.
                        profile.setUltimatePlayTimeLeft(ultimateResponse.getTimeLeft());
                        AppDatabaseHelper.getInstance().updateProfile(profile);
                        int seconds = AppPreferences.getUltimateDurationSeconds(getActivity());
                        // The confirmation shows the cost returned by the server but the duration
                        // from local preferences.
                        showUltimateEnabledDialog(ultimateResponse.getCost(), seconds);
                        updateCoinCount(new CoinChangedEvent(profile.getCoin()));
                        updateUltimateGame();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissLoading();
                    // Errors that ApiErrorHelper reports as network errors lead to
                    // showNeedMoreCoin; any other failure shows a connection toast.
                    if (ApiErrorHelper.isNetworkError(error)) {
                        showNeedMoreCoin();
                    } else {
                        ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a long toast, then opens the coin store half a second later through a new Handler.
     */
    public void showNeedMoreCoin() {
        try {
            ToastMaker.showToast(getActivity(), getString(R.string.youNeedMoreCoin), Toast.LENGTH_LONG);
            new Handler().postDelayed(this::openCoinStore, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the cached coin packages when there are any; a null or empty cache, or an exception,
     * fetches them from the server instead.
     */
    final void openCoinStore() {
        try {
            List<CoinPackage> coinPackages = CacheManager.getInstance().getCoinPackages(getActivity());
            if (coinPackages != null && coinPackages.size() != 0) {
                DialogFactory.showCoinStore(getFragmentManager(), coinPackages);
            } else {
                loadStoreItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadStoreItems();
        }
    }

    /**
     * Fetches the store items, caches their coin packages using the application context, then
     * opens the coin store; a failure shows a connection toast.
     */
    private void loadStoreItems() {
        loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
        NinjaApiClient.getMainInstance().getStoreItems(new Callback<StoreItemsResponse>() {
            @Override
            public void success(StoreItemsResponse storeItemsResponse, Response response) {
                try {
                    dismissLoading();
                    CacheManager.getInstance().setCoinPackages(NinjaApp.getAppContext(), storeItemsResponse.getZarrabkhune());
                    DialogFactory.showCoinStore(getFragmentManager(), storeItemsResponse.getZarrabkhune());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissLoading();
                    ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Converts the seconds to hours and minutes for the thanks dialog, e.g. 7200 seconds gives 2
     * hours and 0 minutes.
     */
    private void showUltimateEnabledDialog(int cost, int seconds) {
        try {
            int thours = seconds / 3600;
            int tminutes = (seconds - thours * 3600) / 60;
            DialogFactory.showDialog(getFragmentManager(), R.string.ultimate_dialog_title, getString(R.string.ultimate_dialog_enabled_description, NumberFormatter.format(thours), NumberFormatter.format(tminutes), NumberFormatter.format(cost)), R.string.thanks, null, false, false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the active multiplier among the bought items. If there is one, the button has full
     * opacity and a click shows its remaining time; if not, it is dimmed and its hint leads to the
     * store. Guests get the login check in place of either listener.
     */
    private void updateMultiplierButton() {
        BoughtItem multiplierItem = null;
        List<BoughtItem> boughtItems = AppDatabaseHelper.getInstance().getAllBoughtItems();
        // the last unexpired item of type 4 is the active multiplier
        for (BoughtItem b : boughtItems) {
            if (b.getType() == 4L) {
                if (b.getExpireTime() - System.currentTimeMillis() > 0) {
                    multiplierItem = b;
                }
            }
        }

        if (multiplierItem != null) {
            if(multiplierItem.getExpireTime() - System.currentTimeMillis() > 0) {
                multiplierButton.setAlpha(1.0f);
                // Copied into an effectively final local so that the lambda can capture it.
                final BoughtItem finalMultiplierItem = multiplierItem;
                multiplierButton.setOnClickListener(v -> onMultiplierButtonClick(finalMultiplierItem, v));
            } else {
                multiplierButton.setAlpha(dimAlpha);
                multiplierButton.setOnClickListener(this::onMultiplierHintClick);
            }
        } else {
            multiplierButton.setAlpha(dimAlpha);
            multiplierButton.setOnClickListener(this::onMultiplierHintClick);
        }
        if (profile.isGuest()) {
            multiplierButton.setOnClickListener(this::onToolbarClick);
        }
    }

    private void onMultiplierButtonClick(final BoughtItem multiplierItem, View view) {
        SafeViewAnimations.pulse(view, () -> showMultiplierTimeLeft(multiplierItem));
    }

    /**
     * Time left is taken from the item's expiry, e.g. 3700 s shows as 1 hour and 1 minute;
     * leftover seconds are dropped.
     */
    private void showMultiplierTimeLeft(BoughtItem multiplierItem) {
        int seconds = (int) ((multiplierItem.getExpireTime() - System.currentTimeMillis()) / 1000);
        int hours = seconds / 3600;
        int minutes = (seconds - hours * 3600) / 60;
        ToastMaker.showToast(getActivity(), getString(R.string.multiplier_enabled, NumberFormatter.format(hours), NumberFormatter.format(minutes)));
    }

    /**
     * After the pulse, PostBuyMultiplierTask shows a toast and later switches tabs through this
     * fragment's handler.
     */
    final void onMultiplierHintClick(View view) {
        SafeViewAnimations.pulse(view, new PostBuyMultiplierTask(this));
    }

    /**
     * Runs only the login check; it is used as the button's listener for guests.
     */
    private void onToolbarClick(View view) {
        ((MainActivity) getActivity()).checkLoggedIn();
    }

    /**
     * Posted to the handler so that the slides are built after onViewCreated returns. The posts
     * are shuffled, each post with an image path becomes a slide, and the slider receives the
     * list; with no posts the slider container is hidden. The click listener closes over the same
     * posts list that received the blank entries.
     */
    private void loadSlider() {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final List<MainSliderPost> posts = buildSliderPosts();
                        // Shuffles in place the list that buildSliderPosts returned.
                        Collections.shuffle(posts);
                        List<anc> slides = new ArrayList<>();
                        if (posts.size() > 0) {
                            for (int i = 0; i < posts.size(); i++) {
                                if (!TextUtils.isEmpty(posts.get(i).getImagePath())) {
                                    // Each slide gets the post's index in the shuffled list and
                                    // the corner radius in pixels.
                                    slides.add(new anc(i, posts.get(i).getImagePath(), getResources().getDimensionPixelSize(R.dimen.slider_image_corner)));
                                }
                            }
                            // without the special package, empty slides are put between the image slides
                            if (!AppDatabaseHelper.getInstance().getProfile().isSpecialPackageEnabled()) {
                                // Blank entries go into slides and posts at the same indices.
                                // Three slides A, B, C become A, blank, B, blank, C, blank; two
                                // slides A, B become A, blank, B; a single slide gets none.
                                if (slides.size() > 2) {
                                    slides.add(1, new anc(posts.size()));
                                    posts.add(1, new MainSliderPost());
                                    slides.add(3, new anc(posts.size()));
                                    posts.add(3, new MainSliderPost());
                                    slides.add(5, new anc(posts.size()));
                                    posts.add(5, new MainSliderPost());
                                } else if (slides.size() > 1) {
                                    slides.add(1, new anc(posts.size()));
                                    posts.add(1, new MainSliderPost());
                                }
                            }
                            slider.a(slides);
                            slider.setItemClickListener((parent, itemView, position, id) -> onSlideClick(posts, parent, itemView, position, id));
                            // Exactly one slide starts the repeating pulse; the flag is also what
                            // onDestroyView clears to stop it.
                            if (slides.size() == 1) {
                                singleSlide = true;
                                animateSingleSlide();
                            } else {
                                singleSlide = false;
                            }
                        } else {
                            // showHomeViews also sets this container to visible, so the outcome
                            // depends on which of the two posted steps runs last.
                            sliderContainer.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Turns the clicked post into an Intent for the activity. The action is always
                // set; the page name and URL are added when non-empty, the user id when positive,
                // and the category id when it is zero or more.
                final void onSlideClick(List<MainSliderPost> posts, AdapterView<?> parent, View itemView, int position, long id) {
                    try {
                        MainSliderPost post = posts.get(position);
                        Intent intent = new Intent();
                        Logger.debug("position : " + position + " | action : " + post.getAction() + " | pageName : " + post.getPageName());
                        intent.setAction(post.getAction());
                        if (!TextUtils.isEmpty(post.getPageName())) {
                            intent.putExtra("pageName", post.getPageName());
                        }
                        if (post.getUrl() != null && !TextUtils.isEmpty(post.getUrl())) {
                            intent.putExtra("url", post.getUrl());
                        }
                        if (post.getUserId() > 0) {
                            intent.putExtra("userId", post.getUserId());
                        }
                        if (post.getCategoryId() >= 0) {
                            intent.putExtra("categoryId", post.getCategoryId());
                        }
                        ((MainActivity) getActivity()).handleSliderIntent(intent);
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
     * Chooses the source list. Guests get one post with static banner 0 and a login action.
     * Logged-in users on their first login get banner 1 with a first-login action, and other
     * logged-in users get the cached online list.
     */
    final List<MainSliderPost> buildSliderPosts() {
        List<MainSliderPost> posts;
        try {
            int i = 0;
            List<MainSliderPost> allPosts = new ArrayList<>();
            if (!AppDatabaseHelper.getInstance().getProfile().isGuest()) {
                if (AppPreferences.isFirstLogin(getActivity())) {
                    try {
                        String[] images = CacheManager.getInstance().getStaticBanners(getActivity());
                        allPosts.add(new MainSliderPost("action_first_login", images[1]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    allPosts = CacheManager.getInstance().getOnlineTimes(getActivity());
                }
            } else {
                try {
                    String[] images = CacheManager.getInstance().getStaticBanners(getActivity());
                    allPosts.add(new MainSliderPost("action_google_login", images[0]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            posts = new ArrayList<>();
            // at most three posts are shown, taken from the start or from the end of the list
            if (allPosts.size() > 3) {
                if (AppPreferences.isSliderOrderForward(getActivity())) {
                    for (; i < 3; i++) {
                        posts.add(allPosts.get(i));
                    }
                } else {
                    // Backward order takes the last three posts, highest index first: a size of 5
                    // gives indices 4, 3, 2.
                    for (int j = allPosts.size() - 1; j > allPosts.size() - 4; j--) {
                        posts.add(allPosts.get(j));
                    }
                }
            } else {
                // For three or fewer posts the returned list is allPosts itself, so the caller's
                // shuffle and inserts act on the list from getOnlineTimes.
                posts = allPosts;
            }
        } catch (Exception e) {
            // Any failure, including a null cached list, yields an empty list, and that hides the
            // slider.
            e.printStackTrace();
            posts = new ArrayList<>();
        }
        return posts;
    }

    /**
     * Pulses the slider container after 2 seconds and schedules itself again from the pulse
     * callback. The loop continues until singleSlide is cleared, either by a multi-slide load or
     * by onDestroyView.
     */
    final void animateSingleSlide() {
        try {
            if (singleSlide) {
                SafeViewAnimations.pulseAfterDelay(sliderContainer, 2000, this::animateSingleSlide);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the list view so that it runs later on that view's queue. The list is rebuilt only
     * when the adapter is empty or nothing has been marked as loaded yet; otherwise the existing
     * list is kept.
     */
    private void loadRecentPlayers() {
        try {
            nearestList.post(new Runnable() {
                @Override
                public void run() {
                    if (nearestAdapter == null || nearestAdapter.getItemCount() <= 0 || !recentLoaded) {
                        try {
                            // Clears the field list; the list that feeds the adapter below is a
                            // separate local variable.
                            recentPlayers.clear();
                            nearestAdapter.reset();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            List<RecentPlayers> recentPlayers = AppDatabaseHelper.getInstance().getRecentPlayers();
                            if (recentPlayers != null && recentPlayers.size() > 0) {
                                // An item built from the showAdvanceSearch marker is appended
                                // after the database players and added together with them.
                                RecentPlayers searchItem = new RecentPlayers("showAdvanceSearch");
                                recentPlayers.add(searchItem);
                                nearestAdapter.addItems(recentPlayers);
                                recentDivider.setVisibility(View.VISIBLE);
                                nearestList.setVisibility(View.VISIBLE);
                                nearMeIcon.setText(getString(R.string.icon_cartooni_timer));
                                nearMeText.setText(getString(R.string.last_player_divider));
                                // recentLoaded stops later calls from rebuilding the list.
                                recentLoaded = true;
                            } else {
                                // With no recent players, random players are used instead.
                                loadRandomPlayers();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached random users are shown at once, and they are fetched and then cached only when the
     * cache is null or empty. The divider shows a refresh icon and the random-user label, unlike
     * the timer icon used for recent players. A failed request leaves the views unchanged and
     * recentLoaded false, so a later loadRecentPlayers call tries again.
     */
    private void loadRandomPlayers() {
        List<RecentPlayers> recentPlayers = CacheManager.getInstance().getRandomUsers(getActivity());
        if (recentPlayers != null && recentPlayers.size() != 0) {
            nearestAdapter.addItems(recentPlayers);
            recentDivider.setVisibility(View.VISIBLE);
            nearestList.setVisibility(View.VISIBLE);
            nearMeIcon.setText(getString(R.string.icon_cartooni_refresh));
            nearMeText.setText(getString(R.string.random_user_divider));
            recentLoaded = true;
        } else {
            NinjaApiClient.getMainInstance().getRandomUsers(new Callback<SearchUserResponse>() {
                @Override
                public void success(SearchUserResponse searchResult, Response response) {
                    try {
                        List<RecentPlayers> recentPlayers = toRecentPlayers(searchResult.getData());
                        if (recentPlayers != null && recentPlayers.size() > 0) {
                            CacheManager.getInstance().setRandomUsers(getActivity(), recentPlayers);
                            nearestAdapter.addItems(recentPlayers);
                            recentDivider.setVisibility(View.VISIBLE);
                            nearestList.setVisibility(View.VISIBLE);
                            nearMeIcon.setText(getString(R.string.icon_cartooni_refresh));
                            nearMeText.setText(getString(R.string.random_user_divider));
                            recentLoaded = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * Converts search results into list items and drops the logged-in user's own entry by id;
     * guests keep every entry. The last constructor field is set to an empty string.
     */
    private List<RecentPlayers> toRecentPlayers(List<SearchUserSerializer> serializers) {
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        List<RecentPlayers> recentPlayers = new ArrayList<>();
        for (SearchUserSerializer serializer : serializers) {
            if (!profile.isGuest() && profile.getId() == serializer.getUserId()) {
                continue;
            }
            RecentPlayers recentPlayer = new RecentPlayers(
                    serializer.getUserId(),
                    serializer.getFullName(),
                    serializer.getSex(),
                    serializer.getAvatarLink(),
                    serializer.getLocation(),
                    "");
            recentPlayers.add(recentPlayer);
        }
        return recentPlayers;
    }

    private boolean recentLoaded = false;

    /**
     * Re-reads the profile so that the golden package end time is current before the button is
     * redrawn.
     */
    @Subscribe
    public void updateSpecialPackage(PurchaseEvent purchaseEvent) {
        profile = AppDatabaseHelper.getInstance().getProfile();
        updateGoldenPackageButton();
    }

    /**
     * Serves both as an event handler and as a direct call. It returns early when the shown number
     * already parses to the database coin total; text that does not parse is logged and the update
     * goes on. Guests get their coin count from preferences. The coin views are hidden, padded
     * according to the total, given the text and a width fitted to the text bounds, and then
     * revealed by animateCoinCount 200 ms later.
     */
    @Subscribe
    public void updateCoinCount(CoinChangedEvent coinChangedEvent) {
        try {
            if (coinNumber != null) {
                if (Integer.parseInt(coinNumber.getText().toString()) == AppDatabaseHelper.getInstance().getCoin2()) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppDatabaseHelper.getInstance().getProfile().isGuest()) {
            coinChangedEvent.setCoin(AppPreferences.getGuestCoin(getActivity()));
        }
        coinImage.setVisibility(View.INVISIBLE);
        coinNumber.setVisibility(View.INVISIBLE);
        coinPlus.setVisibility(View.INVISIBLE);
        // Totals under 100 get the wider right padding and the plus sign; totals of 100 or more
        // hide the plus sign and use equal paddings.
        if (coinChangedEvent.getCoin() < 100) {
            coinSmall = true;
            coinPaddingRight = getResources().getDimensionPixelSize(R.dimen.global_padding_large);
            coinPaddingLeft = getResources().getDimensionPixelSize(R.dimen.coin_padding_left);
            coinNumber.setPadding(coinPaddingLeft, 0, coinPaddingRight, 0);
            coinPlus.setPadding(0, AppUtils.dpToPx(getResources(), 3), 0, 0);
        } else {
            coinSmall = false;
            coinPlus.setVisibility(View.GONE);
            coinPaddingRight = getResources().getDimensionPixelSize(R.dimen.coin_padding_left);
            coinPaddingLeft = getResources().getDimensionPixelSize(R.dimen.coin_padding_left);
            coinNumber.setPadding(coinPaddingLeft, 0, coinPaddingRight, 0);
        }
        // From 10000 up the text drops to 15 dip; below that the size is left as it is.
        if(coinChangedEvent.getCoin() < 10000) {
            coinNumber.setText(NumberFormatter.format(String.valueOf(coinChangedEvent.getCoin())));
        }else {
            coinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            coinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            coinNumber.setText(NumberFormatter.format(String.valueOf(coinChangedEvent.getCoin())));
        }
        // Text longer than three characters is first given a 200 px width, and the bounds-based
        // width set just below replaces it.
        if(coinNumber.getText().toString().length() > 3) {
            coinNumber.setWidth(200);
            coinNumber.requestLayout();
        }
        TextPaint coinTextPaint = coinNumber.getPaint();
        Rect rectCoin = new Rect();
        coinTextPaint.getTextBounds(coinNumber.getText().toString(), 0, NumberFormatter.format(String.valueOf(coinChangedEvent.getCoin())).length(), rectCoin);
        // Width is the text bounds plus both paddings plus the tiny radius dimension, so the
        // container fits the number.
        coinNumber.getLayoutParams().width = rectCoin.width() + coinPaddingLeft + coinPaddingRight + getResources().getDimensionPixelSize(R.dimen.radius_tiny);
        coinNumber.requestLayout();
        coinNumberContainer.requestLayout();
        // Delayed so that the new width is laid out before the grow animation reads getWidth.
        coinNumber.postDelayed(this::animateCoinCount, 200);
    }

    /**
     * Scales the coin image in over 250 ms, then grows the number's width from 0 to its laid-out
     * width over 400 ms, after a 200 ms delay and with overshoot. The one-element array carries
     * the last animated width from the update listener to the end listener. 100 ms after the grow
     * ends, the width is measured again from the text.
     */
    public void animateCoinCount() {
        final int width[] = {0};
        AnimatorSet animator = SafeViewAnimations.createScaleInAnimator(coinImage);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                coinImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The target is the width laid out after the request made in updateCoinCount.
                ValueAnimator growAnimator = ValueAnimator.ofInt(new int[]{0, coinNumber.getWidth()});
                growAnimator.addUpdateListener(valueAnimator -> {
                    setAnimatedCoinWidth(width, valueAnimator);
                });
                growAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        coinNumber.setVisibility(View.VISIBLE);
                        // The plus sign appears only for totals under 100, as recorded in
                        // coinSmall.
                        if (coinSmall) {
                            coinPlus.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            coinNumber.setVisibility(View.VISIBLE);
                            coinImage.setVisibility(View.VISIBLE);
                            coinNumber.getLayoutParams().width = width[0];
                            coinNumber.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Makes sure a handler exists before the delayed measurement is posted.
                        if (handler == null) {
                            handler = new Handler();
                        }
                        handler.postDelayed(() -> measureCoinWidth(), 100);
                    }

                    // The final fit from the full current text, which replaces the last animated
                    // width.
                    final void measureCoinWidth() {
                        try {
                            TextPaint coinTextPaint = coinNumber.getPaint();
                            Rect rectCoin = new Rect();
                            coinTextPaint.getTextBounds(coinNumber.getText().toString(), 0, coinNumber.getText().toString().length(), rectCoin);
                            coinNumber.getLayoutParams().width = rectCoin.width() + coinPaddingLeft + coinPaddingRight + getResources().getDimensionPixelSize(R.dimen.radius_tiny);
                            coinNumber.requestLayout();
                            coinNumberContainer.requestLayout();
                            coinNumberContainer.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                growAnimator.setInterpolator(new OvershootInterpolator());
                growAnimator.setStartDelay(200L);
                growAnimator.setDuration(400L).start();
            }

            // Stores each frame's value so that onAnimationEnd can apply the last one.
            final void setAnimatedCoinWidth(int width[], ValueAnimator animation) {
                width[0] = (Integer) animation.getAnimatedValue();
                coinNumber.getLayoutParams().width = width[0];
                coinNumber.requestLayout();
            }
        });
        animator.setDuration(250L).start();
    }

    /**
     * A rank of zero or less hides the rank text and icon. For a logged-in user with a positive
     * rank, both are hidden, the text is set and sized, and animateRank reveals them one second
     * later. A guest with a positive rank leaves the views as they are.
     */
    @Subscribe
    public void updateRank(RankChangedEvent rankChangedEvent) {
        if (rankChangedEvent.getRank() <= 0) {
            rankText.setVisibility(View.INVISIBLE);
            rankIcon.setVisibility(View.INVISIBLE);
        } else if (!AppDatabaseHelper.getInstance().getProfile().isGuest()) {
            rankText.setVisibility(View.INVISIBLE);
            rankIcon.setVisibility(View.INVISIBLE);
            rankPaddingRight = getResources().getDimensionPixelSize(R.dimen.global_padding_small);
            rankPaddingLeft = getResources().getDimensionPixelSize(R.dimen.coin_padding_left);
            rankText.setText(getString(R.string.rank_text, NumberFormatter.format(String.valueOf(rankChangedEvent.getRank()))));
            TextPaint rankTextPaint = rankText.getPaint();
            Rect rect = new Rect();
            rankTextPaint.getTextBounds(rankText.getText().toString(), 0, NumberFormatter.format(String.valueOf(rankChangedEvent.getRank())).length(), rect);
            // Target width is the text bounds plus the paddings plus the xxxLarge padding, capped
            // at 55 dp. For example, bounds of 30 px plus 36 px of padding give 66 px, which
            // exceeds 55 dp at density 1 (55 px), so 55 px is used.
            int targetWidth = rect.width() + rankPaddingLeft + rankPaddingRight + getResources().getDimensionPixelSize(R.dimen.global_padding_xxxLarge);
            int width = AppUtils.dpToPx(getResources(), 55);
            if (targetWidth > width) {
                rankText.getLayoutParams().width = width;
            } else {
                rankText.getLayoutParams().width = targetWidth;
            }
            Logger.debug("rank width 1 : " + (rect.width() + rankPaddingLeft + rankPaddingRight + getResources().getDimensionPixelSize(R.dimen.global_padding_xxxLarge)));
            rankText.requestLayout();
            rankContainer.requestLayout();
            // The one-second delay lets layout apply the width before animateRank reads it.
            rankText.postDelayed(this::animateRank, 1000);
        }
    }

    /**
     * Does for the rank what animateCoinCount does for the coins. The icon scales in over 250 ms,
     * then the text grows from 0 to its laid-out width. At the end the text is measured again with
     * a smaller extra padding and given white text with a dark shadow, and then the multiplier and
     * ultimate buttons fade in one after the other.
     */
    public void animateRank() {

        final int width[] = {0};
        AnimatorSet animator = SafeViewAnimations.createScaleInAnimator(rankIcon);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                rankIcon.setVisibility(View.VISIBLE);
                rankContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ValueAnimator growAnimator = ValueAnimator.ofInt(new int[]{0, rankText.getWidth()});
                Logger.debug("rank width 2 : " + rankText.getWidth());
                growAnimator.addUpdateListener(valueAnimator -> {
                    setAnimatedRankWidth(width, valueAnimator);
                });
                growAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        rankText.setVisibility(View.VISIBLE);
                        rankContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            rankText.setVisibility(View.VISIBLE);
                            rankIcon.setVisibility(View.VISIBLE);
                            rankText.getLayoutParams().width = width[0];
                            rankText.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            handler.postDelayed(() -> measureRankWidth(), 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Starts the toolbar button fade chain: the multiplier button first, then
                        // the ultimate button.
                        fadeInMultiplierButton();
                    }

                    final void measureRankWidth() {
                        try {
                            TextPaint rankTextPaint = rankText.getPaint();
                            Rect rectCoin = new Rect();
                            rankTextPaint.getTextBounds(rankText.getText().toString(), 0, rankText.getText().toString().length(), rectCoin);
                            // Uses the plain global padding instead of the larger one used in
                            // updateRank, so this final width can differ from the first one.
                            rankText.getLayoutParams().width = rectCoin.width() + rankPaddingLeft + rankPaddingRight + getResources().getDimensionPixelSize(R.dimen.global_padding);
                            Logger.debug("rank width 3 : " + (rectCoin.width() + rankPaddingLeft + rankPaddingRight + getResources().getDimensionPixelSize(R.dimen.global_padding)));
                            rankText.requestLayout();
                            rankContainer.requestLayout();
                            rankContainer.setVisibility(View.VISIBLE);
                            rankText.setTextColor(Color.parseColor("#ffffff"));
                            rankText.setShadowLayer(1, 0, 1, Color.parseColor("#cc000000"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                growAnimator.setInterpolator(new OvershootInterpolator());
                growAnimator.setStartDelay(200L);
                growAnimator.setDuration(400L).start();
            }

            final void setAnimatedRankWidth(int width[], ValueAnimator animation) {
                width[0] = (Integer) animation.getAnimatedValue();
                rankText.getLayoutParams().width = width[0];
                rankText.requestLayout();
            }
        });
        animator.setDuration(250L).start();
    }

    /**
     * The dialog may be null or already gone; any exception is logged and ignored.
     */
    private void dismissLoading() {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the toolbar so that showHome runs later on that view's queue, after the toolbar is
     * attached.
     */
    private void runEntranceAnimation() {
        toolbar.post(this::showHome);
    }

    final void showHome() {
        try {
            showHomeViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the avatar container in over 250 ms, making it visible when the animation starts and
     * showing the name when it ends.
     */
    private void animateProfileIn() {
        try {
            final int[] width = {0};
            int maxLeft = getResources().getDimensionPixelSize(R.dimen.global_padding);
            int maxRight = AppUtils.dpToPx(getResources(), 40);
            AnimatorSet animator = SafeViewAnimations.createScaleInAnimator(picHolderContainer);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    picHolderContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        profileName.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animator.setDuration(250L).start();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades in only when the button is not visible yet; a visible button is left as it is.
     */
    private void fadeInUltimateButton() {
        try {
            if (ultimateButton.getVisibility() != View.VISIBLE) {
                YoYo.with(Techniques.FadeIn).withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            ultimateButton.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).duration(500L).playOn(ultimateButton);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the multiplier button in and fades the ultimate button when that fade ends; if the
     * multiplier button is already visible, it goes straight to the ultimate button.
     */
    final void fadeInMultiplierButton() {
        try {
            if (multiplierButton.getVisibility() != View.VISIBLE) {
                YoYo.with(Techniques.FadeIn).withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            multiplierButton.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fadeInUltimateButton();
                    }
                }).duration(500L).playOn(multiplierButton);
            } else {
                fadeInUltimateButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the home views visible in one pass. The level circle is revealed only if
     * refreshProfile left it INVISIBLE, so a guest's GONE level stays hidden. The start sound
     * plays 200 ms later, and only while the stored flag is unset; the flag is set right away.
     */
    private void showHomeViews() {
        try {
            toolbar.setVisibility(View.VISIBLE);
            toolbarShadow.setVisibility(View.VISIBLE);
            sliderContainer.setVisibility(View.VISIBLE);
            userScore.setVisibility(View.VISIBLE);
            if (levelContainer.getVisibility() == View.INVISIBLE) {
                levelContainer.setVisibility(View.VISIBLE);
            }
            startGameContainer.setVisibility(View.VISIBLE);
            startLeagueContainer.setVisibility(View.VISIBLE);
            ultimateGameContainer.setVisibility(View.VISIBLE);
            multiplierButton.setVisibility(View.VISIBLE);
            ultimateButton.setVisibility(View.VISIBLE);
            animateProfileIn();
            if (!AppPreferences.isStartTempoPlayed(getActivity())) {
                handler.postDelayed(HomeFragment::playStartTempo, 200);
                AppPreferences.setStartTempoPlayed(getActivity(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters from the event bus, drops pending countdown ticks and clears singleSlide so that
     * the single-slide pulse loop ends; onViewCreated registers again for a new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(countdownRunnable);
        singleSlide = false;
    }

}
