/*
 * Hosts the app's screens in one content frame under a shared toolbar. onCreate binds the toolbar
 * views, registers for EventBus events and starts the chat service; on a first start it puts
 * MainFragment in the frame and routes the launching intent, and onNewIntent routes later intents
 * the same way. Screens call the public open methods, which swap the frame's fragment and usually
 * push it on the back stack, and they drive the toolbar through the show, hide and set methods.
 * Back presses pass through backListener, then the back stack, then pageType. Coin changes arrive
 * as CoinChangedEvent, and guests are sent to LoginActivity before signed-in features.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.chat.ChatService;
import ir.talbetro.ninjaquiz.model.AdminMessageExtra;
import ir.talbetro.ninjaquiz.model.MoreOptionItem;
import ir.talbetro.ninjaquiz.model.RankingUserDetail;
import ir.talbetro.ninjaquiz.model.db.NotificationModel;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.PulledMessage;
import ir.talbetro.ninjaquiz.model.store.CoinPackage;
import ir.talbetro.ninjaquiz.model.store.StoreItemsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AboutFragment;
import unnamed.AchievementsFragment;
import unnamed.AdHelper;
import unnamed.AppDatabaseHelper;
import unnamed.BackListener;
import unnamed.BlockedUsersFragment;
import unnamed.CacheManager;
import unnamed.CoinChangedEvent;
import unnamed.DialogCallbacks;
import unnamed.DialogFactory;
import unnamed.EditInfoFragment;
import unnamed.FreeCoinFragment;
import unnamed.FriendListFragment;
import unnamed.LeagueFinalRankingFragment;
import unnamed.MainFragment;
import unnamed.MessageBannerReceiver;
import unnamed.FriendsFragment;
import unnamed.MoreOptionAdapter;
import unnamed.MoreOptionEvent;
import unnamed.NinjaApiClient;
import unnamed.NotificationDetailFragment;
import unnamed.NumberFormatter;
import unnamed.MessagesFragment;
import unnamed.ProfileFragment;
import unnamed.QuestionRankingFragment;
import unnamed.RankPagesFragment;
import unnamed.LeagueFragment;
import unnamed.WealthyRankingFragment;
import unnamed.RankingPageFragment;
import unnamed.PlayModeFragment;
import unnamed.RecentPlayersFragment;
import unnamed.RuleItemFragment;
import unnamed.RulesFragment;
import unnamed.SearchForFriendsFragment;
import unnamed.SelectedActionEvent;
import unnamed.SendFeedbackFragment;
import unnamed.SendQuestionFragment;
import unnamed.SettingsFragment;
import unnamed.TabChangeEvent;
import unnamed.ToastMaker;

/**
 * The main screen: MainFragment's five tabs at the bottom of the back stack, every other screen
 * replaced over it, one toolbar (back button, title, help button, coin box, selection bar) that
 * the screens drive, and the routing of the actions that pushes, banners, the slider and other
 * activities send here. The boolean that callers pass to several open methods changes nothing
 * where the opened screen has no setting for it.
 */
public class MainActivity extends BaseAppCompatActivity {

    /**
     * Tab indexes handed to MainFragment.setActiveTab and TabChangeEvent; pageType is compared
     * with HOME_TAB to decide what back does on the tabs.
     */
    private static final int HOME_TAB = 2;
    private static final int STORE_TAB = 4;
    /**
     * These three arrays run in parallel: index i gives one menu row's event name, icon and text.
     * The menu's click position indexes MORE_OPTIONS directly, so all three must keep the same
     * length and order; tapping the fourth row (position 3) posts "selectAll".
     */
    private static final String[] MORE_OPTIONS = {"showVisit", "showPlayInvite", "showBlockUser", "selectAll", "deleteAll", "deleteSeen"};
    private static final int[] MORE_OPTION_ICONS = {R.string.icon_material_eye, R.string.icon_material_play, R.string.icon_cartooni_lock,
            R.string.icon_cartooni_checked, R.string.icon_cartooni_trash, R.string.icon_cartooni_trash};
    private static final int[] MORE_OPTION_TEXTS = {R.string.more_option_show_visits_tag, R.string.more_option_show_play_invite_tag,
            R.string.blockedUser, R.string.more_option_select_all, R.string.more_option_delete_all, R.string.more_option_delete_seen};

    /**
     * Created with the activity on the main thread, so its delayed posts (login, coin store,
     * shadow) run there; onDestroy drops every pending one.
     */
    private final Handler handler = new Handler();
    private FrameLayout content;
    private View toolbar;
    private TextView backBtn;
    private TextView titleText;
    private TextView questionBtn;
    private View coinContainer;
    private TextView coinText;
    private View moreOptionBtn;
    private View moreOptionMenu;
    private View actionbarShadow;
    private View selectedToolbar;
    private TextView selectedCount;
    private TextView blockSelectedBtn;

    /**
     * Set by a screen that wants to take back presses itself; openTab clears it because the
     * screens above the tabs are gone by then.
     */
    private BackListener backListener;
    /**
     * A fresh receiver is made on each onResume and unregistered on onPause.
     */
    private MessageBannerReceiver bannerReceiver;
    private RankingPageFragment currentFragment;
    /**
     * Starts at HOME_TAB, so a back press on a fresh start with an empty stack and no listener
     * finishes the activity.
     */
    private int pageType = HOME_TAB;
    /**
     * Kept so updateContentPadding can tell an opaque toolbar from a transparent one.
     */
    private boolean toolbarTransparent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        // Paired with unregister in onDestroy; without it onCoinChanged would never be called.
        EventBus.getDefault().register(this);
        ChatService.startChatService(this);
        // On re-creation the fragment manager restores the shown screens, so adding MainFragment
        // again would put a second copy in the frame and routing the old intent again would reopen
        // its screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new MainFragment()).commit();
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent rather than the one that first started the
        // activity.
        setIntent(intent);
        handleIntent(intent);
    }

    /** Pushes and chats show their banners over the main screen while it is in front, as over a chat. */
    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so banners show only while this screen is
        // in front.
        bannerReceiver = new MessageBannerReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(bannerReceiver, new IntentFilter("showMsgBannerAction"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bannerReceiver);
    }

    @Override
    protected void onDestroy() {
        // Pending delayed posts are removed first so openLogin or openCoinStore cannot run against
        // a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void bindViews() {
        content = (FrameLayout) findViewById(R.id.main_content);
        toolbar = findViewById(R.id.main_toolbar);
        backBtn = (TextView) findViewById(R.id.main_backBtn);
        titleText = (TextView) findViewById(R.id.main_title);
        questionBtn = (TextView) findViewById(R.id.main_questionBtn);
        coinContainer = findViewById(R.id.main_coinContainer);
        coinText = (TextView) findViewById(R.id.main_coinText);
        moreOptionBtn = findViewById(R.id.main_moreOptionBtn);
        moreOptionMenu = findViewById(R.id.main_moreOptionMenu);
        actionbarShadow = findViewById(R.id.main_actionbarShadow);
        selectedToolbar = findViewById(R.id.main_selectedToolbar);
        selectedCount = (TextView) findViewById(R.id.main_selectedCount);
        blockSelectedBtn = (TextView) findViewById(R.id.main_blockSelectedBtn);

        // The toolbar's back button follows the same chain as the system back key.
        backBtn.setOnClickListener(v -> handleBackPress());
        // The selection bar's buttons reach the visible list through SelectedActionEvent: 1 ends
        // the selection, 2 deletes it, 3 blocks or unblocks the selected user.
        findViewById(R.id.main_closeSelectedBtn).setOnClickListener(v -> EventBus.getDefault().post(new SelectedActionEvent(1)));
        findViewById(R.id.main_deleteSelectedBtn).setOnClickListener(v -> EventBus.getDefault().post(new SelectedActionEvent(2)));
        blockSelectedBtn.setOnClickListener(v -> EventBus.getDefault().post(new SelectedActionEvent(3)));
        // The more-options menu of the chat and inbox pages: an entry reaches the page that shows
        // through MoreOptionEvent, by the name that the pages switch on.
        List<MoreOptionItem> options = new ArrayList<>();
        // Builds one menu row per MORE_OPTIONS entry from the matching icon and text strings.
        for (int i = 0; i < MORE_OPTIONS.length; i++)
            options.add(new MoreOptionItem(getString(MORE_OPTION_ICONS[i]), getString(MORE_OPTION_TEXTS[i])));
        ((ListView) moreOptionMenu).setAdapter(new MoreOptionAdapter(this, options));
        ((ListView) moreOptionMenu).setOnItemClickListener((parent, view, position, id) -> {
            // The menu closes on every pick before the page is told which entry was chosen.
            hideMoreOptionMenuImmediately();
            EventBus.getDefault().post(new MoreOptionEvent(MORE_OPTIONS[position]));
        });
        // Toggles the menu: a second tap on the button closes it.
        moreOptionBtn.setOnClickListener(v -> moreOptionMenu.setVisibility(moreOptionMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    }

    //______________________________________________________________________________________________ intents

    /**
     * Routes the action that a push, a banner, the slider or another activity sent. Unknown
     * actions leave the main screen as it is.
     */
    private void handleIntent(Intent intent) {
        if (intent == null)
            return;
        // Pulled messages are shown before the action is read, so an intent that carries messages
        // but no action still shows them.
        if (intent.hasExtra("pulledMessages"))
            showPulledMessages((List<PulledMessage>) intent.getSerializableExtra("pulledMessages"));
        String action = intent.getAction();
        if (action == null)
            return;
        switch (action) {
            case "showProfile":
                // A missing userId gives 0, the same id openProfileFragment passes.
                openProfileById(true, intent.getIntExtra("userId", 0));
                break;
            case "showStore":
                openStoreFragment();
                break;
            case "showAchievement":
                openAchievementFragment(false);
                break;
            case "showChats":
                // openMessages' second argument picks the tab: false opens tab 0, true opens tab
                // 1.
                openMessages(false, false);
                break;
            case "action_admin":
            case "action_visit_profile":
            case "action_friend_request_accepted":
            case "action_question_confirmed":
            case "action_question_denied":
                // All these notification actions open the same page on tab 1.
                openMessages(false, true);
                break;
            case "action_friend_request":
                openFriendRequests(false);
                break;
            case "action_league":
            case "leagueResult":
                // The extra is a JSON string that showRankingResult parses.
                showRankingResult(intent.getStringExtra("extra"));
                break;
            case "action_detail_notification":
                // The notification model travels as a serializable extra and is handed to the
                // detail screen as is.
                replaceFragment(new NotificationDetailFragment().build((NotificationModel) intent.getSerializableExtra("notificationModel")), true);
                break;
            case "action_invite_to_play":
                // Missing catId or userId extras default to 0; the last argument marks this start
                // as an answer to the friend's invitation.
                requestEnergyOrPay(intent.getIntExtra("catId", 0), intent.getIntExtra("userId", 0),
                        intent.getStringExtra("otherUserEmail"), intent.getStringExtra("oneSignalId"), true);
                break;
            case "logOut":
                // After logging out, openTab rebuilds the tabs from scratch so they show the guest
                // profile rather than the old user's.
                Profile.logOut();
                openTab(HOME_TAB);
                break;
            case "action_google_login":
                openLogin();
                break;
            case "webViewLink":
                // WebViewActivity reads the page address from "url" and its title from
                // "pageTitle", filled here from the intent's "pageName".
                startActivity(new Intent(this, WebViewActivity.class)
                        .putExtra("url", intent.getStringExtra("url"))
                        .putExtra("pageTitle", intent.getStringExtra("pageName")));
                break;
            case "openLink":
                // Hands the link to whatever app handles ACTION_VIEW for that address.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("url"))));
                break;
        }
    }

    /**
     * Public entry for the slider into the same routing as pushes and banners.
     */
    public void handleSliderIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * Messages that the splash call brought are kept in the inbox and shown, as BlockActivity
     * does with its own.
     */
    private void showPulledMessages(List<PulledMessage> messages) {
        for (PulledMessage message : messages) {
            try {
                // Only messages with an empty extra are stored and shown; the rest are passed
                // over.
                if (TextUtils.isEmpty(message.getExtra())) {
                    // The stored notification is stamped with the current time and tagged
                    // "action_admin", so tapping it later routes like an admin push.
                    NotificationModel notification = new NotificationModel(message.getTitle(), message.getBody(), System.currentTimeMillis(), 5);
                    notification.setActionType("action_admin");
                    AppDatabaseHelper.getInstance().addNotification(notification);
                    // One dialog is shown for each such message, so several messages give several
                    // dialogs.
                    DialogFactory.showDialog(getSupportFragmentManager(), message.getTitle(), message.getBody(),
                            null, null, true, false, (DialogCallbacks) null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //______________________________________________________________________________________________ navigation

    /**
     * StoragePermissions asks through the activity, so the screens that wait for its answer
     * (SendQuestionFragment) get it from here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each fragment the manager holds gets the result, not only the one that asked.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Whatever screen is in the content frame is replaced; it stays reachable only when the
     * transaction is added to the back stack.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, fragment);
        if (addToBackStack)
            transaction.addToBackStack(null);
        // commitAllowingStateLoss lets this run after onSaveInstanceState (from network callbacks
        // or delayed posts) without an IllegalStateException; the change may be lost if the
        // activity is then re-created.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Leaves every screen above the tabs and shows them anew on the given tab, so they show the
     * current profile.
     */
    public void openTab(int tab) {
        // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry, and the immediate form does
        // it before returning, so the replace below lands on an empty stack.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        backListener = null;
        // Not added to the back stack, so the new tabs page becomes the bottom screen that back
        // cannot remove.
        replaceFragment(new MainFragment().setActiveTab(tab), false);
    }

    public void openStoreFragment() {
        // The store is a tab of the tabs page, opened with everything above it cleared.
        openTab(STORE_TAB);
    }

    public void setPageType(int tab) {
        // Read only by handleBackPress to decide whether back leaves the app.
        pageType = tab;
    }

    /**
     * The more-options button shows on the chat and inbox pages (MessagesFragment) only.
     */
    public void setCurrentFragment(RankingPageFragment fragment) {
        currentFragment = fragment;
        // Any page that is not a MessagesFragment, including null, hides the button.
        moreOptionBtn.setVisibility(fragment instanceof MessagesFragment ? View.VISIBLE : View.GONE);
        // A menu left open on the previous page is closed whenever the page changes.
        hideMoreOptionMenuImmediately();
    }

    public void setBackListener(BackListener listener) {
        backListener = listener;
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * A screen's back listener takes the press first. Otherwise the top screen closes; on the
     * tabs, a tab other than home goes back to home and home leaves the app.
     */
    public void handleBackPress() {
        // For example, with no listener, two screens on the stack and the store tab below them,
        // three presses pop both screens and then switch to home; a fourth finishes the activity.
        if (backListener != null) {
            backListener.onBack();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (pageType != HOME_TAB) {
            // The switch is requested by event; pageType changes only when setPageType is called.
            EventBus.getDefault().post(new TabChangeEvent(HOME_TAB));
        } else {
            finish();
        }
    }

    /**
     * Closes the player search opened from the play-mode screen: back to that screen.
     */
    public void backToPreviousScreen() {
        // Goes through the full back chain, so a screen's back listener still takes the press
        // first.
        handleBackPress();
    }

    /**
     * Closes the player search opened from the friend list: back to the main screen.
     */
    public void backToMainScreen() {
        // Pops every back-stack entry, leaving the tabs page; unlike openTab it is not immediate
        // and keeps backListener as it is.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void startGame() {
        replaceFragment(new PlayModeFragment(), true);
    }

    public void openProfileById(boolean active, int userId) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.setUserId(userId);
        // active is passed to the profile screen as given; id 0 is what openProfileFragment uses.
        fragment.setActive(active);
        replaceFragment(fragment, true);
    }

    public void openProfileFragment(boolean active) {
        openProfileById(active, 0);
    }

    public void openEditProfile(boolean flag) {
        replaceFragment(new EditInfoFragment(), true);
    }

    public void openRankPages(boolean scrollToMe) {
        // The caller's flag is passed on as setLastMonthOnly.
        replaceFragment(new RankPagesFragment().setLastMonthOnly(scrollToMe), true);
    }

    public void openLeague(int categoryId, int remainingTime) {
        LeagueFragment fragment = new LeagueFragment();
        fragment.setCategoryId(categoryId);
        fragment.setRemainingTime(remainingTime);
        replaceFragment(fragment, true);
    }

    public void openLeagueIfLoggedIn(int categoryId) {
        // A guest gets the login screen instead of the league.
        if (checkLoggedIn())
            openLeague(categoryId, 0);
    }

    public void openWealthyRanking() {
        replaceFragment(new WealthyRankingFragment(), true);
    }

    public void openQuestionRanking() {
        replaceFragment(new QuestionRankingFragment(), true);
    }

    public void openAchievementFragment(boolean flag) {
        replaceFragment(new AchievementsFragment(), true);
    }

    public void showAchievements(boolean flag) {
        openAchievementFragment(flag);
    }

    public void showUserAchievements(Integer userId) {
        AchievementsFragment fragment = new AchievementsFragment();
        // The user id is passed through setCategoryId as it stands.
        fragment.setCategoryId(userId);
        replaceFragment(fragment, true);
    }

    /**
     * extra is a league result push's payload: the league, the achievement won and the top and
     * near players with their places.
     */
    public void showRankingResult(String extra) {
        // extra must be JSON in AdminMessageExtra's shape; the league id and achievement go
        // straight to the ranking screen.
        AdminMessageExtra result = new Gson().fromJson(extra, AdminMessageExtra.class);
        List<RankingUserDetail> users = new ArrayList<>();
        // Either list may be absent; top players come first, then near ones.
        if (result.getTop() != null)
            users.addAll(result.getTop());
        if (result.getNear() != null)
            users.addAll(result.getNear());
        List<Integer> userIds = new ArrayList<>();
        HashMap<Integer, RankingUserDetail> details = new HashMap<>();
        // Ids keep list order, duplicates included, while the map keeps one detail per id. With
        // top ids [5, 9] and near ids [9, 12], userIds is [5, 9, 9, 12] and details holds three
        // entries, 9 mapping to the near entry because the later put overwrites.
        for (RankingUserDetail user : users) {
            userIds.add(user.getId());
            details.put(user.getId(), user);
        }
        LeagueFinalRankingFragment fragment = new LeagueFinalRankingFragment();
        fragment.setCategoryId(result.getId());
        fragment.setAchievements(result.getAchievement());
        fragment.setRankingUserIds(userIds);
        fragment.setRankingDetails(details);
        replaceFragment(fragment, true);
    }

    public void openRecentPlayers() {
        replaceFragment(new RecentPlayersFragment(), true);
    }

    public void openChallengeFragmentIfLoggedIn() {
        if (checkLoggedIn())
            openFriendsListFragment();
    }

    public void openFriendsListFragment() {
        FriendListFragment fragment = new FriendListFragment();
        // Marks the list as opened from the main menu, not from elsewhere.
        fragment.setFromMainMenu(true);
        replaceFragment(fragment, true);
    }

    public void openFriendList() {
        openFriendsListFragment();
    }

    public void showAllFriends() {
        replaceFragment(new FriendsFragment(), true);
    }

    public void openFriendRequestsFragment(boolean flag) {
        // Opens the same screen as showAllFriends; the flag is not used.
        replaceFragment(new FriendsFragment(), true);
    }

    public void openFriendRequests(boolean flag) {
        openFriendRequestsFragment(flag);
    }

    public void openSearchForFriends(boolean backToMain) {
        SearchForFriendsFragment fragment = new SearchForFriendsFragment();
        // The flag is passed on for the search screen to choose between backToMainScreen and
        // backToPreviousScreen.
        fragment.setBackToMain(backToMain);
        replaceFragment(fragment, true);
    }

    public void openBlockedUsers() {
        replaceFragment(new BlockedUsersFragment(), true);
    }

    public void openMessages(boolean flag, boolean notifications) {
        // true selects tab 1, false tab 0.
        replaceFragment(new MessagesFragment().setSelectedTab(notifications ? 1 : 0), true);
    }

    public void openSettingsFragment(boolean flag) {
        replaceFragment(new SettingsFragment(), true);
    }

    public void openAbout() {
        replaceFragment(new AboutFragment(), true);
    }

    public void openFeedbackFragment(boolean flag) {
        replaceFragment(new SendFeedbackFragment(), true);
    }

    public void openFreeCoinFragment() {
        replaceFragment(new FreeCoinFragment(), true);
    }

    public void openQuestionFragmentIfLoggedIn() {
        if (checkLoggedIn())
            replaceFragment(new SendQuestionFragment(), true);
    }

    public void openRules() {
        replaceFragment(new RulesFragment(), true);
    }

    public void openPageWithText(String title, String text) {
        RuleItemFragment fragment = new RuleItemFragment();
        fragment.setTitle(title);
        fragment.setContent(text);
        replaceFragment(fragment, true);
    }

    /**
     * The free coin screen's video row: a reward video of the coin zone.
     */
    public void showCoinRewardVideo() {
        // The ad comes from AdHelper's coin zone.
        AdHelper.getInstance().showRewardAd(this, AdHelper.AdZoneType.coin);
    }

    //______________________________________________________________________________________________ play

    public void onCategoryClicked(int categoryId) {
        // Random-opponent play runs in its own activity, keyed by the category.
        startActivity(SearchUserActivity.createIntent(this, categoryId));
    }

    /**
     * Starts a match with a friend whom the caller has already fetched and checked. invitePushAnswer
     * is true when the tap answers the friend's own invitation.
     */
    public void requestEnergyOrPay(int categoryId, int friendId, String friendEmail, String friendGcmId, boolean invitePushAnswer) {
        // The friend's id, login name and push id go on unchanged to SearchFriendActivity.
        startActivity(SearchFriendActivity.createIntent(this, categoryId, friendId, friendEmail, friendGcmId, invitePushAnswer));
    }

    //______________________________________________________________________________________________ login

    /**
     * True for a signed-up player. A guest is sent to sign up instead.
     */
    public boolean checkLoggedIn() {
        // Guest status is read from the stored profile at each call, so a login finished in the
        // meantime is seen.
        if (!AppDatabaseHelper.getInstance().getProfile().isGuest())
            return true;
        // The caller gets false and should stop; the login screen is already on its way.
        openLogin();
        return false;
    }

    public void showLoginDelayed(int delay) {
        // delay is in milliseconds; the post is dropped if the activity is destroyed first.
        handler.postDelayed(this::openLogin, delay);
    }

    private void openLogin() {
        // Request code 10 with RESULT_OK is what ProfileFragment and GeneralRankingFragment check for.
        startActivityForResult(LoginActivity.newIntent(this), 10);
    }

    //______________________________________________________________________________________________ coins

    public void showNeedMoreCoin() {
        ToastMaker.showToast(this, getString(R.string.youNeedMoreCoin), Toast.LENGTH_LONG);
        // The coin store opens 500 ms after the long toast starts, so the message is seen first.
        handler.postDelayed(this::openCoinStore, 500);
    }

    /**
     * The cached coin packages, or else the server's.
     */
    private void openCoinStore() {
        List<CoinPackage> coinPackages = CacheManager.getInstance().getCoinPackages(this);
        // A null or empty cache falls through to a server fetch.
        if (coinPackages != null && coinPackages.size() != 0) {
            DialogFactory.showCoinStore(getSupportFragmentManager(), coinPackages);
            return;
        }
        // Held in a final local so the callback dismisses this very dialog.
        final DialogFragment loading = DialogFactory.showLoadingDialog(getSupportFragmentManager());
        NinjaApiClient.getMainInstance().getStoreItems(new Callback<StoreItemsResponse>() {
            @Override
            public void success(StoreItemsResponse storeItemsResponse, Response response) {
                // The answer may arrive after the state is saved, so the state-loss-tolerant
                // dismiss is used.
                loading.dismissAllowingStateLoss();
                // The packages are cached so the next call shows the store without a fetch.
                CacheManager.getInstance().setCoinPackages(MainActivity.this, storeItemsResponse.getZarrabkhune());
                DialogFactory.showCoinStore(getSupportFragmentManager(), storeItemsResponse.getZarrabkhune());
            }

            @Override
            public void failure(RetrofitError error) {
                loading.dismissAllowingStateLoss();
                // On failure only a toast shows; the store does not open.
                ToastMaker.showToast(MainActivity.this, getString(R.string.server_connecting_failed));
            }
        });
    }

    public void showCoinContainer() {
        // The starting value comes from the stored profile; later changes arrive through
        // onCoinChanged.
        coinText.setText(NumberFormatter.format(AppDatabaseHelper.getInstance().getProfile().getCoin()));
        coinContainer.setVisibility(View.VISIBLE);
    }

    public void hideCoinContainer() {
        coinContainer.setVisibility(View.GONE);
    }

    @Subscribe
    public void onCoinChanged(final CoinChangedEvent event) {
        // EventBus's default @Subscribe mode delivers on the posting thread, which may not be the
        // main thread, so the view update is moved there.
        runOnUiThread(() -> coinText.setText(NumberFormatter.format(event.getCoin())));
    }

    //______________________________________________________________________________________________ toolbar

    public void setActivityTitle(String title) {
        titleText.setText(title);
    }

    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
        updateContentPadding();
    }

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
        updateContentPadding();
    }

    public void hideToolbarWithPadding() {
        hideToolbar();
    }

    public void hideToolbarAnimated() {
        // Fades out over 300 ms, then hides; alpha is reset to 1 so a later showToolbar shows it
        // fully opaque.
        toolbar.animate().alpha(0f).setDuration(300).withEndAction(() -> {
            hideToolbar();
            toolbar.setAlpha(1f);
        });
    }

    public int getToolbarVisibility() {
        return toolbar.getVisibility();
    }

    /**
     * A transparent toolbar lies over the screen's top instead of above it.
     */
    public void setToolbarTransparent(boolean transparent) {
        toolbarTransparent = transparent;
        // The color int 0 is fully transparent; otherwise the toolbar's own color is restored.
        toolbar.setBackgroundColor(transparent ? 0 : getResources().getColor(R.color.main_toolbar));
        updateContentPadding();
    }

    private void updateContentPadding() {
        // Padding is added only when the toolbar is visible and opaque: visible and transparent,
        // or hidden, gives 0, so the content starts at the top.
        boolean above = toolbar.getVisibility() == View.VISIBLE && !toolbarTransparent;
        content.setPadding(0, above ? getResources().getDimensionPixelSize(R.dimen.actionbar_height) : 0, 0, 0);
    }

    public void showCloseButton() {
        backBtn.setText(R.string.icon_custom_close);
        backBtn.setVisibility(View.VISIBLE);
    }

    public void showArrowBackButton() {
        backBtn.setText(R.string.icon_cartooni_back);
        backBtn.setVisibility(View.VISIBLE);
    }

    public void hideBackButton() {
        // INVISIBLE, not GONE, so the title keeps its place in the toolbar.
        backBtn.setVisibility(View.INVISIBLE);
    }

    public void setBackButtonBackground(int drawableRes) {
        backBtn.setBackgroundResource(drawableRes);
    }

    public void hideBackButtonBackground() {
        // Resource 0 removes the background.
        backBtn.setBackgroundResource(0);
    }

    public void setQuestionListener(View.OnClickListener listener) {
        // Setting a listener also shows the help button; hideQuestionButton hides it again but
        // keeps the listener.
        questionBtn.setOnClickListener(listener);
        questionBtn.setVisibility(View.VISIBLE);
    }

    public void hideQuestionButton() {
        questionBtn.setVisibility(View.GONE);
    }

    public void hideActionbarShadow() {
        actionbarShadow.setVisibility(View.GONE);
    }

    public void showActionbarShadowDelayed() {
        // The shadow comes back 300 ms later, not at once.
        handler.postDelayed(() -> actionbarShadow.setVisibility(View.VISIBLE), 300);
    }

    public void hideMoreOptionButton() {
        moreOptionBtn.setVisibility(View.GONE);
    }

    public void hideMoreOptionMenuImmediately() {
        moreOptionMenu.setVisibility(View.GONE);
    }

    //______________________________________________________________________________________________ selection bar

    public void showSelectedToolbar() {
        selectedToolbar.setVisibility(View.VISIBLE);
    }

    public void hideSelectedToolbar() {
        selectedToolbar.setVisibility(View.GONE);
    }

    public void setSelectedCount(int count) {
        // The count is shown in the app's number format.
        selectedCount.setText(NumberFormatter.format(count));
    }

    public void showBlockButton() {
        blockSelectedBtn.setVisibility(View.VISIBLE);
    }

    public void hideBlockButton() {
        blockSelectedBtn.setVisibility(View.GONE);
    }

    public void setBlockButtonBlock() {
        // The block button's label switches between block and unblock; both post
        // SelectedActionEvent(3).
        blockSelectedBtn.setText(R.string.blockUser);
    }

    public void setBlockButtonUnblock() {
        blockSelectedBtn.setText(R.string.unBlockUser);
    }
}
