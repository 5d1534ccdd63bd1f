/*
 * Shows a user profile. It is either the signed-in user's own profile, read from the local
 * database, or another user's profile, fetched from the server. It drives the screen's staged
 * intro animations, its scroll-linked header and its friend, block, chat and play actions.
 * onCreateView decides whether the profile is the user's own, binds the views and posts
 * loadContent, which ends in showProfile. showProfile fills the header, sets the buttons from the
 * friend state, fills the wheels and lists, and starts an animation chain that continues through
 * ProfileBounceListener and ProfileIntroListener. Server callbacks keep otherUser's friend state,
 * the local database and the buttons in step, and EventBus events update the nickname, avatar and
 * block state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;
import com.rey.material.widget.FloatingActionButton;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.ChatUser;
import ir.talbetro.ninjaquiz.model.db.Friend;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.gcm.PushNotificationData;
import ir.talbetro.ninjaquiz.model.rest.Achievements;
import ir.talbetro.ninjaquiz.model.rest.FriendRequestResponse;
import ir.talbetro.ninjaquiz.model.rest.SearchUserSerializer;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.ObservableScrollView;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Most UI steps sit in try blocks whose catch only prints the stack trace. A failing view call
 * ends just that try block and does not stop the rest of the screen.
 */
public class ProfileFragment extends RankingPageFragment {

    /**
     * This is package-visible so that ProfileBounceListener can make it visible when the header
     * bounce starts.
     */
    RelativeLayout topLayout;
    /**
     * This is package-visible because ProfileIntroListener makes it visible when the name fade-in
     * starts.
     */
    LinearLayout nameContainer;

    /**
     * Set in onCreateView when userId is 0 or equals the stored profile's id. initViews reads it,
     * so it must be decided before the views are bound, and nearly every later branch splits on
     * it.
     */
    boolean isOwnProfile;

    /**
     * The own profile from the local database. onCreateView, refreshOwnProfile and
     * sendVisitIfEligible read it again.
     */
    private Profile myProfile = new Profile();
    /**
     * Another user's server data. It starts empty and is replaced in fetchProfile's success
     * callback. Its friend field holds the relationship string that the button setters and the
     * server callbacks keep updated.
     */
    private UserSerializer otherUser = new UserSerializer();

    /**
     * A value of 0 means no user was set, and onCreateView treats that as the own profile.
     */
    public int userId = 0;
    /**
     * When true, showProfile offers a friend request 1200 ms after showing a not_friend user.
     * onPause clears it.
     */
    public boolean isActive = false;

    /**
     * The main avatar. transparentAvatar is a faint backdrop copy of the same picture, loaded 500
     * ms after it.
     */
    private PicHolder avatarPicHolder;
    private ImageView transparentAvatar;

    /**
     * Tracks the age row's state, so showAgeContainer and hideAgeContainer only touch the view on
     * a real change.
     */
    private boolean ageContainerVisible = true;

    private TextView profileName;
    private TextView nickName;
    private TextView city;

    private LinearLayout otherUserCoinCountContainer;
    private TextView otherUserCoinCount;

    private RelativeLayout lastSeenContainer;
    private LinearLayout lastSeenTextContainer;
    private TextView lastSeenLabel;
    private TextView lastSeenText;
    private TextView lastSeenIcon;


    private TextView age;
    private LinearLayout ageContainer;

    /**
     * Header collapse progress, from 0 at the top to 1 when only the toolbar strip is left.
     * showAvatar reads it to skip the pop-in when the header is already collapsed.
     */
    private float scrollProgress = 0;
    /**
     * True while the header counts as expanded. It lets updateHeaderAnimation switch the setting
     * icon, age row and last-seen row once per crossing of the 4% threshold, not on every scroll
     * event.
     */
    private boolean isExpanded;

    private TextView settingIcon;

    // Buttons
    private LinearLayout actionButtonContainer;
    private FloatingActionButton playBtn;
    private FloatingActionButton chatBtn;
    private FloatingActionButton blockBtn;
    private FloatingActionButton friendBtn;

    private RelativeLayout functionTitle;

    /**
     * Filled in showProfile in the same order as buttonTexts, so index i in both lists is one
     * button and its caption for animateButton.
     */
    private List<View> buttonContainers = new ArrayList<>();
    private List<View> buttonTexts = new ArrayList<>();


    private TextView blockTopTitle;
    private TextView blockBottomTitle;
    private TextView friendTopTitle;
    private TextView friendBottomTitle;
    private TextView blockIcon;
    private LinearLayout chatTextContainer;
    private LinearLayout friendTextContainer;
    private LinearLayout playTextContainer;
    private LinearLayout blockTextContainer;
    private RelativeLayout chatBtnContainer;
    private RelativeLayout friendBtnContainer;
    private RelativeLayout blockBtnContainer;
    private RelativeLayout playBtnContainer;
    private TextView friendRequestCount;

    private RelativeLayout friendListBtnContainer;
    private FloatingActionButton friendListBtn;


    // WHEELS
    private RelativeLayout wheelsContainer;
    private MagicProgressCircle looseWheel;
    private MagicProgressCircle winWheel;
    private MagicProgressCircle timeWheel;
    private MagicProgressCircle achievementsWheel;
    protected TextView looseCountText;
    protected TextView winCountText;
    protected TextView averageTimeText;

    protected TextView achievementsPercentText;
    protected TextView achievementsCountText;

    private WheelAnimation wheelAnimation;
    private LinearLayout userProcessContainer;
    private View basicInfo;
    private View basicInfoShadow;
    private View animatableBackground;
    private View actionbarShadow;

    // Achievements
    private RelativeLayout achievementWheelContainer;
    private RelativeLayout showAllAchievementsBtn;
    private RelativeLayout showAllFriendsBtn;
    private HorizontalScrollView achievementsScrollView;
    private LinearLayout achievementsLayout;
    /**
     * The current achievement list. loadAchievements uses its size to remove the old child views,
     * and onDestroyView clears it.
     */
    private List<Achievements> achievements;
    // Last Friends
    private HorizontalScrollView lastFriendsScrollView;
    private LinearLayout lastFriendsLayout;
    private LinearLayout lastFriendsContainer;
    private List<Friend> lastFriends;
    /**
     * Cleared by loadLastFriends when there is nothing to show, so animateUserProcess does not
     * reveal an empty section.
     */
    private boolean hasLastFriends = true;


    /**
     * Dialog handles are kept so that later callbacks can dismiss them. loadingDialog is shared by
     * the fetch, approve, delete, block and unblock calls.
     */
    private DialogFragment friendRequestDialog;
    private DialogFragment playInviteDialog;
    private DialogFragment loadingDialog;


    private ObservableScrollView scrollView;

    /**
     * Every delayed step except the avatar pop-in is posted here. This lets onPause cancel all of
     * them with one removeCallbacksAndMessages call.
     */
    Handler handler = new Handler();

    /**
     * The number of counted visits before trackInterstitial resets the count and shows its dialog.
     */
    private final int adShowLimit = 15;
    private boolean avatarAnimated = false;
    /**
     * The delayed content load, kept in a field so onResume can post it again after onPause
     * removed it before it ran.
     */
    private final Runnable loadContentRunnable = this::loadContent;
    /**
     * Set when loadContent runs. onResume reposts the load only while this is still false.
     */
    private boolean contentRequested = false;
    /**
     * True from the start of animateButtons until the last button's step runs. If onPause cancels
     * the steps in between, onResume starts the whole sequence again.
     */
    private boolean buttonsPending = false;
    /**
     * Set when the friend-list button finishes its intro. Until then, updateHeaderAnimation does
     * not show or hide that button on scroll.
     */
    private boolean introDone = false;
    /**
     * Seconds since the other user was last seen, taken from fetchProfile. It stays 0 for the own
     * profile, and lastSeenClicked only reacts when it is above 0.
     */
    private int lastSeen = 0;

    /**
     * The listeners are held as fields so the friend-state setters can put the same instances back
     * onto the buttons.
     */
    private View.OnClickListener chatClickListener = this::onChatClick;
    private View.OnClickListener playClickListener = this::onPlayClick;
    private View.OnClickListener blockClickListener = this::onBlockToggleClick;
    private View.OnClickListener playDisabledClickListener = this::onPlayDisabledClick;
    private View.OnClickListener chatDisabledClickListener = this::onChatDisabledClick;
    private View.OnClickListener unavailableClickListener = this::onBlockedByUserClick;
    private View.OnClickListener unblockClickListener = this::onMeBlockedClick;

    /**
     * The second half of hideLastSeen: it zooms the last-seen icon out, then hides the text row.
     * animateLastSeen removes it from the handler, so a quick scroll back to the top does not hide
     * a row that was just shown again.
     */
    private Runnable hideLastSeenRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                YoYo.with(Techniques.ZoomOut)
                        .withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator tween) {
                                try {
                                    lastSeenTextContainer.setVisibility(View.INVISIBLE);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .duration(500)
                        .playOn(lastSeenIcon);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MainActivity, or the casts below throw. The toolbar made transparent
        // here is restored in onDestroyView.
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        ((MainActivity) getActivity()).setToolbarTransparent(true);
        ((MainActivity) getActivity()).hideActionbarShadow();
        ((MainActivity) getActivity()).hideQuestionButton();
        ((MainActivity) getActivity()).setBackButtonBackground(R.drawable.circle_black_trans);

        // The stored profile is read first so its id can be compared with userId.
        myProfile = AppDatabaseHelper.getInstance().getProfile();
        if (userId == 0 || userId == myProfile.getId()) {
            isOwnProfile = true;
        }

        // Both flags are reset because the fragment object can outlive its view. initViews must
        // follow the own-profile check because it removes the action row for the own profile.
        introDone = false;
        contentRequested = false;
        initViews(rootView);
        setClickListeners();

        // Delayed by 500 ms. The runnable is kept in a field so onPause can cancel it and onResume
        // can repost it.
        handler.postDelayed(loadContentRunnable, 500);

        // The check avoids EventBus rejecting a second registration of the same subscriber when
        // the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // After 1.5 s this hides the toolbar with an animation if the activity reports it as not
        // visible.
        handler.postDelayed(this::updateToolbar, 1500);
        return rootView;
    }

    /**
     * The own profile is shown from the local database at once, while another user's profile goes
     * through loadProfile and the server. The flag is set before the work, so even a failed
     * attempt is not reposted by onResume.
     */
    final void loadContent() {
        contentRequested = true;
        try {
            if (isOwnProfile)
                refreshOwnProfile();
            else
                loadProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void updateToolbar() {
        try {
            if (((MainActivity) getActivity()).getToolbarVisibility() != View.VISIBLE) {
                ((MainActivity) getActivity()).hideToolbarAnimated();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 10 with RESULT_OK reloads the own profile from the database. All other
        // results are ignored.
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    refreshOwnProfile();
                }
                break;
        }
    }

    /**
     * Re-reads the stored profile and shows it with an empty friend state and a last-seen of 0.
     * showProfile ignores both values for the own profile.
     */
    private void refreshOwnProfile() {
        try {
            if (isOwnProfile) {
                myProfile = AppDatabaseHelper.getInstance().getProfile();
                showProfile(myProfile, "", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds all the views of this screen
     *
     * @param view root view of this screen
     */
    private void initViews(View view) {

        // Main layout
        topLayout = (RelativeLayout) view.findViewById(R.id.topLayout);
        actionbarShadow = view.findViewById(R.id.actionbarShadow);

        // Header
        transparentAvatar = (ImageView) view.findViewById(R.id.transparentAvatar);
        // The backdrop avatar's base alpha. updateHeaderAnimation scales it down from 0.15 as the
        // header collapses.
        transparentAvatar.setAlpha(0.15f);
        avatarPicHolder = (PicHolder) view.findViewById(R.id.avatarPicHolder);
        settingIcon = (TextView) view.findViewById(R.id.settingIcon);
        // Kept hidden until the intro or the scroll handler shows it.
        settingIcon.setVisibility(View.INVISIBLE);
        nameContainer = (LinearLayout) view.findViewById(R.id.nameContainer);
        profileName = (TextView) view.findViewById(R.id.profileName);
        nickName = (TextView) view.findViewById(R.id.nickName);
        city = (TextView) view.findViewById(R.id.city);
        age = (TextView) view.findViewById(R.id.age);
        ageContainer = (LinearLayout) view.findViewById(R.id.ageContainer);

        otherUserCoinCountContainer = (LinearLayout) view.findViewById(R.id.otherUserCoinCountContainer);
        otherUserCoinCount = (TextView) view.findViewById(R.id.otherusercoinCount);

        lastSeenContainer = (RelativeLayout) view.findViewById(R.id.lastSeen_container);
        lastSeenTextContainer = (LinearLayout) view.findViewById(R.id.lastSeen_text_container);
        lastSeenLabel = (TextView) view.findViewById(R.id.last_seen);
        lastSeenText = (TextView) view.findViewById(R.id.lastSeen_text);
        lastSeenIcon = (TextView) view.findViewById(R.id.lastSeen_icon);

        // FAB buttons
        actionButtonContainer = (LinearLayout) view.findViewById(R.id.action_button_container);
        chatBtn = (FloatingActionButton) view.findViewById(R.id.chat_btn);
        friendBtn = (FloatingActionButton) view.findViewById(R.id.friend_btn);
        playBtn = (FloatingActionButton) view.findViewById(R.id.play_btn);
        blockBtn = (FloatingActionButton) view.findViewById(R.id.block_btn);
        friendListBtn = (FloatingActionButton) view.findViewById(R.id.friendListBtn);

        // FAB buttons title
        chatTextContainer = (LinearLayout) view.findViewById(R.id.chat_text_container);
        friendTextContainer = (LinearLayout) view.findViewById(R.id.friend_text_container);
        playTextContainer = (LinearLayout) view.findViewById(R.id.play_text_container);
        blockTextContainer = (LinearLayout) view.findViewById(R.id.block_text_container);

        friendTopTitle = (TextView) view.findViewById(R.id.friend_top_title);
        friendBottomTitle = (TextView) view.findViewById(R.id.friend_bottom_title);
        blockTopTitle = (TextView) view.findViewById(R.id.block_top_title);
        blockBottomTitle = (TextView) view.findViewById(R.id.block_bottom_title);
        blockIcon = (TextView) view.findViewById(R.id.iconBlockUser);

        friendRequestCount = (TextView) view.findViewById(R.id.txtFriendRequestCount);

        // FAB buttons container
        chatBtnContainer = (RelativeLayout) view.findViewById(R.id.chat_btn_container);
        friendBtnContainer = (RelativeLayout) view.findViewById(R.id.friend_btn_container);
        playBtnContainer = (RelativeLayout) view.findViewById(R.id.play_btn_container);
        blockBtnContainer = (RelativeLayout) view.findViewById(R.id.block_btn_container);

        friendListBtnContainer = (RelativeLayout) view.findViewById(R.id.friendListBtnContainer);

        functionTitle = (RelativeLayout) view.findViewById(R.id.function_title);
        // For the own profile, the action row is removed and the section title takes its place.
        // The title gets full width and wrap-content height (-1, -2), extra-large side margins and
        // a large top margin. The friend-list button stays invisible until animateFriendListIn
        // shows it.
        if (isOwnProfile) {
            actionButtonContainer.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            int margin = getResources().getDimensionPixelSize(R.dimen.global_padding_xLarge);
            layoutParams.setMargins(
                    margin,
                    getResources().getDimensionPixelSize(R.dimen.global_padding_large),
                    margin,
                    0);
            functionTitle.setLayoutParams(layoutParams);
            functionTitle.requestLayout();
            friendListBtnContainer.setVisibility(View.INVISIBLE);
        }

        //wheels
        wheelsContainer = (RelativeLayout) view.findViewById(R.id.wheelsContainer);
        looseWheel = (MagicProgressCircle) view.findViewById(R.id.wheelLoose);
        winWheel = (MagicProgressCircle) view.findViewById(R.id.wheelWin);
        timeWheel = (MagicProgressCircle) view.findViewById(R.id.wheelTime);
        winCountText = (TextView) view.findViewById(R.id.winCountText);
        // Each score text gets its wheel's colour on the shared score background.
        UiUtils.styleScoreText(getResources(), winCountText, R.color.app_green_wheel, R.drawable.result_score_purple_bg);
        looseCountText = (TextView) view.findViewById(R.id.looseCountText);
        UiUtils.styleScoreText(getResources(), looseCountText, R.color.app_pink_wheel, R.drawable.result_score_purple_bg);
        averageTimeText = (TextView) view.findViewById(R.id.averageTimeText);
        UiUtils.styleScoreText(getResources(), averageTimeText, R.color.app_blue_wheel_dark, R.drawable.result_score_purple_bg);
        userProcessContainer = (LinearLayout) view.findViewById(R.id.userProcessContainer);
        // Achievements
        achievementsScrollView = (HorizontalScrollView) view.findViewById(R.id.achievementsScrollView);
        achievementsLayout = (LinearLayout) view.findViewById(R.id.achievementsLinearLayout);
        achievementWheelContainer = (RelativeLayout) view.findViewById(R.id.achievementWheelContainer);
        showAllAchievementsBtn = (RelativeLayout) view.findViewById(R.id.showAllAchievementBtn);
        achievementsWheel = (MagicProgressCircle) view.findViewById(R.id.achievementsPercentWheel);
        achievementsPercentText = (TextView) view.findViewById(R.id.achievementsPercentText);
        achievementsCountText = (TextView) view.findViewById(R.id.achievementsCountText);

        // Last Friends
        lastFriendsContainer = (LinearLayout) view.findViewById(R.id.lastFriendsContainer);
        lastFriendsScrollView = (HorizontalScrollView) view.findViewById(R.id.lastFriendsScrollView);
        lastFriendsLayout = (LinearLayout) view.findViewById(R.id.lastFriendLinearLayout);
        showAllFriendsBtn = (RelativeLayout) view.findViewById(R.id.showAllFriendsBtn);

        // Top left container
        basicInfo = view.findViewById(R.id.basicInfo);
        basicInfoShadow = view.findViewById(R.id.shadow1);

        animatableBackground = view.findViewById(R.id.animatableBackground);

        scrollView = (ObservableScrollView) view.findViewById(ir.tapsell.sdk.R.id.scrollView);

    }

    /**
     * Initializes the scroll view and the top section of the screen
     */
    final void setupHeaderScroll() {
        // This is posted from showProfile, so it may run after the fragment has been detached. It
        // reads measured view sizes, so it has to run after layout.
        if (!isAdded()) {
            return;
        }

        try {
            // Resets to the top, then derives every offset once from the measured sizes. The
            // scroll listener reuses these values on every event.
            isExpanded = true;
            scrollView.smoothScrollTo(0, 0);
            scrollProgress = 0;
            float actionbarHeight = getResources().getDimension(R.dimen.actionbar_height);
            float toolbarHeight = getResources().getDimension(R.dimen.actionbar_plus_statusbar_height);
            float padding = getResources().getDimension(R.dimen.global_padding);

            // The scale at which the avatar fits the action bar minus padding. With a 56 px bar, 8
            // px padding and a 96 px avatar, the scale is (56 − 8) / 96 = 0.5, and startYFactor is
            // (56 − 96 × 0.5) / 2 = 4 px of vertical centring.
            final float startScaleFactor = (actionbarHeight - padding) / avatarPicHolder.getHeight();
            final float startYFactor = (actionbarHeight - avatarPicHolder.getHeight() * startScaleFactor) / 2;

            // These are the distances the avatar must cover: upward from its bottom to the
            // header's bottom, and the width and height it loses when scaled. At scale 0.5, a 96
            // px avatar loses 48 px each way.
            final float startYTranslationScroll = (topLayout.getHeight() - avatarPicHolder.getBottom());
            final float startXTranslationScroll = (avatarPicHolder.getWidth() * (1f - startScaleFactor));
            final float startYTranslationScale = (avatarPicHolder.getHeight() * (1f - startScaleFactor));



            // The scroll distance after which only a toolbar-high strip of the header is left. It
            // serves as the clamp limit and as the divisor for scrollProgress.
            final float toolbarTranslateY = topLayout.getHeight() - toolbarHeight;
            // The leftward shift: half the width lost to scaling, plus the avatar's left offset,
            // minus the padding.
            final float avatarTranslateX = (startXTranslationScroll / 2) + avatarPicHolder.getLeft() - padding;


            // Moves the name row so that it ends up vertically centred within the action bar
            // height.
            final float nameTranslateY = topLayout.getHeight() - nameContainer.getBottom() - ((actionbarHeight - nameContainer.getHeight()) / 2);

            // The backdrop avatar drifts down by up to half the header height as progress reaches
            // 1.
            final float tempTranslateY = topLayout.getHeight() / 2f;

            // Centre pivots keep the scaled avatar centred, which the translations above assume.
            avatarPicHolder.setPivotY(avatarPicHolder.getHeight() * 0.5f);
            avatarPicHolder.setPivotX(avatarPicHolder.getWidth() * 0.5f);

            // The final vertical offset: the scroll distance plus half the height lost to scaling,
            // minus the centring gap.
            final float avatarTranslateY = startYTranslationScroll + startYTranslationScale / 2 - startYFactor;

            // The listener captures the precomputed values. avatarTranslateY goes into the
            // parameter named startYTranslationScroll.
            scrollView.setOnScrollListener((view, l, t, oldl, oldt) -> updateHeaderAnimation(
                    toolbarTranslateY,
                    avatarTranslateX,
                    avatarTranslateY,
                    startScaleFactor,
                    tempTranslateY,
                    nameTranslateY,
                    view, l, t, oldl, oldt
                    ));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final void updateHeaderAnimation(float toolbarTranslateY, float avatarTranslateX, float startYTranslationScroll, float startScaleFactor, float tempTranslateY, float nameTranslateY, ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {

        try {

            // Scale basic values to 0..1 range
            float scrollTranslation = clamp(t, 0f, toolbarTranslateY);
            // topLayout and the shadow follow the scroll only up to toolbarTranslateY, so the
            // toolbar strip stays pinned. With toolbarTranslateY at 400 and t at 600, the
            // translation stays at −400 and scrollProgress is 1.
            topLayout.setTranslationY(-scrollTranslation);
            actionbarShadow.setTranslationY(-scrollTranslation);
            scrollProgress = clamp(t / toolbarTranslateY, 0f, 1f);

            // Crossing 4% in either direction toggles the compact state once. On the way back, the
            // setting icon returns for the own profile, or for another user whose picture count is
            // above 0.
            if (scrollProgress > 0.04 && isExpanded) {
                SafeViewAnimations.scaleOutAndHide(settingIcon);
                hideAgeContainer();
                isExpanded = false;
                hideLastSeen();
            } else if (scrollProgress <= 0.04 && !isExpanded) {
                showAgeContainer();
                if (!isOwnProfile && otherUser.getPictureCount() != 0) {
                    SafeViewAnimations.scaleInAndShow(settingIcon);
                } else if (isOwnProfile) {
                    SafeViewAnimations.scaleInAndShow(settingIcon);
                }
                isExpanded = true;
                animateLastSeen();
            }

            final float imagePopupScale;
            // The avatar only starts shrinking after 35% progress, and that stretch is rescaled to
            // run from 0 to 1. Progress 0.675 gives (0.675 − 0.35) / 0.65 = 0.5.
            if (scrollProgress < 0.35f) {
                imagePopupScale = 0f;
            } else {
                imagePopupScale = normalizeProgress(scrollProgress, 0.35f, 1f);
            }
            // The negative absolute value always moves the avatar left. At imagePopupScale 0.5 and
            // startScaleFactor 0.5, the scale is 0.5 × 0.5 + 0.5 = 0.75, halfway to the action-bar
            // size, and the background alpha drops to 127.
            avatarPicHolder.setTranslationX(-Math.abs(avatarTranslateX * imagePopupScale));

            avatarPicHolder.setTranslationY(startYTranslationScroll * imagePopupScale);
            avatarPicHolder.setScaleX(startScaleFactor * imagePopupScale + (1 - imagePopupScale));
            avatarPicHolder.setScaleY(startScaleFactor * imagePopupScale + (1 - imagePopupScale));
            avatarPicHolder.getBackground().setAlpha((int) ((1f - imagePopupScale) * 255));

            final float invImagePopupScale;
            // The second stage starts at 70%. Progress 0.85 gives (0.85 − 0.7) / 0.3 = 0.5, so the
            // info block and the name background are half faded and the new background is half
            // visible.
            if (scrollProgress < 0.7f) {
                invImagePopupScale = 0f;
            } else {
                invImagePopupScale = normalizeProgress(scrollProgress, 0.7f, 1f);
            }

            // Move and fade info
            final float alpha = 1 - invImagePopupScale;
            basicInfo.setAlpha(alpha);
            basicInfoShadow.setAlpha(alpha);

            // Fade-in the new background
            animatableBackground.setAlpha(Math.min(invImagePopupScale, 1f));


            transparentAvatar.setTranslationY(scrollProgress * tempTranslateY);
            transparentAvatar.setAlpha(0.15f * alpha);

            nameContainer.getBackground().setAlpha((int) (alpha * 255));
            nameContainer.setTranslationY(invImagePopupScale * nameTranslateY);


            // If is own profile, move the friend list button up
            if (isOwnProfile) {
                // The own profile's friend-list button follows the scroll and toggles at 50%
                // progress. It only does so after its intro has set introDone, so scrolling cannot
                // show it before the intro does.
                friendListBtnContainer.setTranslationY(-scrollTranslation);
                if (introDone && scrollProgress > 0.5f && friendListBtnContainer.getVisibility() == View.VISIBLE) {
                    SafeViewAnimations.scaleOutAndHide(friendListBtnContainer);
                } else if (introDone && scrollProgress <= 0.5f && friendListBtnContainer.getVisibility() != View.VISIBLE) {
                    SafeViewAnimations.scaleInAndShow(friendListBtnContainer);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Limits value to the range [min, max]. clamp(600, 0, 400) returns 400, and clamp(−20, 0, 400)
     * returns 0.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }

    /**
     * Maps progress from [min, max] onto [0, max]. Every caller passes max 1, so the result runs
     * from 0 to 1. Inputs below min would give negatives, which the callers avoid by branching
     * first.
     */
    public static float normalizeProgress(float progress, float min, float max) {
        return (progress - min) * (max / (max - min));
    }

    /**
     * Fills the screen from a profile and starts the intro. friendStatus and liveSeen only matter
     * for another user.
     */
    private void showProfile(final Profile profile, String friendStatus, final int liveSeen) {
        // Returns early when the fragment is detached, since the resource lookups below need a
        // host.
        if (!isAdded())
            return;

        final int bg;
        // Picks the header gradient from the sex code: 1 gives blue, 2 gives pink, and any other
        // value gives the unknown gradient.
        switch (profile.getSex()) {
            case 1:
                bg = R.drawable.gradient_blue;
                break;
            case 2:
                bg = R.drawable.gradient_pink;
                break;
            default:
                bg = R.drawable.gradiant_unknown;
                break;
        }

        topLayout.setBackgroundResource(bg);

        // The avatar load waits 210 ms and the backdrop copy waits another 500 ms. Both go through
        // the handler, so onPause cancels them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ImageLoader.loadPicHolderDefault(getActivity(), avatarPicHolder, profile.avatarLink, profile.getSex());

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.loadImageDefault(getActivity(), transparentAvatar, profile.avatarLink);
                        }
                    }, 500);

                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }, 210);

        // The row is hidden first and shown only for another user, with the seconds turned into
        // text by formatLastSeen. The setting icon is removed for other users.
        lastSeenContainer.setVisibility(View.GONE);
        if (isOwnProfile) {
            lastSeenContainer.setVisibility(View.GONE);
        } else {
            lastSeenContainer.setVisibility(View.VISIBLE);
            lastSeenText.setText(NumberFormatter.format(formatLastSeen(liveSeen)));
            settingIcon.setVisibility(View.GONE);
        }

        profileName.setText(profile.getDisplayName());

        // Age
        String appendedAge;
        // An age of 0 or below shows the unknown string instead of a number with the age suffix.
        if (profile.getAge() > 0) {
            appendedAge = NumberFormatter.format(String.valueOf(profile.getAge())) + this.getString(R.string.visit_age);
        } else {
            appendedAge = this.getString(R.string.unknown);
        }
        age.setText(appendedAge);
        // For another user on a small screen, the age, nickname and city texts drop to 12 dip.
        adjustTextSizes();

        // Username
        String nickNameString;
        if (!TextUtils.isEmpty(profile.getNickName())) {
            nickNameString = profile.getNickName();
        } else {
            nickNameString = this.getString(R.string.defultNickName);
        }

        // If formatting the label with the nickname throws, it is tried again with the default
        // nickname.
        try {
            nickName.setText(getString(R.string.nickName_label, nickNameString));
        } catch (Exception e) {
            e.printStackTrace();
            nickName.setText(getString(R.string.nickName_label, getString(R.string.defultNickName)));
        }
        String stateName;
        // The emptiness check looks at the state name, but the text shown is the combined state
        // and town name.
        if (!TextUtils.isEmpty(profile.getStateName())) {
            stateName = profile.getStateAndTownName();
        } else {
            stateName = this.getString(R.string.unknown);
        }
        city.setText(this.getString(R.string.city_label, stateName));

        // Posted so the header geometry is measured after this layout pass.
        scrollView.post(this::setupHeaderScroll);

        // The order friend, chat, play, block sets the stagger order in animateButtons. The
        // captions are added in the same order so the indexes match.
        buttonContainers.add(friendBtnContainer);
        buttonContainers.add(chatBtnContainer);
        buttonContainers.add(playBtnContainer);
        buttonContainers.add(blockBtnContainer);

        buttonTexts.add(friendTextContainer);
        buttonTexts.add(chatTextContainer);
        buttonTexts.add(playTextContainer);
        buttonTexts.add(blockTextContainer);


        // The order matters here. updateFriendButtons sets the listeners for the relationship, and
        // then setupChatButton and setupPlayButton may replace the chat and play listeners with
        // disabled-toast ones.
        if (!isOwnProfile) {
            showCoinCount(profile.getCoin());
            updateFriendButtons(friendStatus);
            setupChatButton();
            setupPlayButton(otherUser.getAppData().disablePlayInvite);
        }

        // The wheels, achievements and last friends are filled before the header intro starts.
        // Their containers only become visible later in the animation chain.
        startWheelAnimation();
        loadAchievements();
        loadLastFriends();

        animateTopLayout();

        // The offer only happens while isActive is set and the server says not_friend. The dialog
        // appears 1.2 s later.
        if (isActive && otherUser.getFriend().equals("not_friend")) {
            handler.postDelayed(this::offerFriendRequest, 1200);
        }
    }

    final void offerFriendRequest() {
        try {
            showFriendRequestDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFriendRequestDialog() {
        try {
            // The name is wrapped in quotes for the dialog. The dialog hands the entered message
            // to sendFriendRequest.
            String username = "\"" + otherUser.getDisplayName() + "\"";
            friendRequestDialog = DialogFactory.showToggleDialog(getFragmentManager(), username, otherUser.isAdvanceSearchStatus(), this::sendFriendRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only reached for another user's profile. It shows the coin row with the formatted count.
     */
    private void showCoinCount(int coinCount) {
        try {
            otherUserCoinCountContainer.setVisibility(View.VISIBLE);
            otherUserCoinCount.setText(getString(R.string.coin_count2, NumberFormatter.format(String.valueOf(coinCount))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateFriendButtons(String state) {
        // Every state except friend removes the user from the local friend table, so the table
        // matches the server. An unknown string falls back to the not-friend buttons.
        switch (state) {
            case "friend":
                setFriendButtons();
                break;
            case "not_friend":
                setNotFriendButtons();
                AppDatabaseHelper.getInstance().deleteFriend(userId);
                break;
            case "sent_rq":
                setSentRequestButtons();
                AppDatabaseHelper.getInstance().deleteFriend(userId);
                break;
            case "received_rq":
                setReceivedRequestButtons();
                AppDatabaseHelper.getInstance().deleteFriend(userId);
                break;
            case "block_me":
                setBlockedByMeButtons();
                AppDatabaseHelper.getInstance().deleteFriend(userId);
                break;
            case "block":
                setBlockedButtons();
                AppDatabaseHelper.getInstance().deleteFriend(userId);
                break;
            default:
                setNotFriendButtons();
                AppDatabaseHelper.getInstance().deleteFriend(userId);
                break;
        }
    }

    private void setupChatButton() {
        // Acts only when chat is disabled and the users are friends. In other states the
        // relationship buttons already grey out chat.
        if (otherUser.getAppData().disableChat) {
            if (otherUser.getFriend().equals("friend")) {
                chatBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
                chatBtn.setOnClickListener(chatDisabledClickListener);
            }
        }
    }

    private void setupPlayButton(boolean disablePlayInvite) {
        // Runs after the friend-state buttons are set, so it replaces whatever play listener they
        // set.
        if (disablePlayInvite) {
            playBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
            playBtn.setOnClickListener(playDisabledClickListener);
        }
    }

    final void onChatClick(View v) {
        try {
            // Stores or refreshes the local chat contact first, then opens the chat screen with
            // the other user's id, name, avatar, sex, friend state and push id.
            saveChatUser(this.userId);
            startActivity(ChatDetailActivity.createIntent(getActivity(), otherUser.getId(), otherUser.getDisplayName(),
                    otherUser.getAvatarLink(), 2, otherUser.getSex(), otherUser.getFriend(), otherUser.getGCMId()));
            getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onPlayClick(View v) {
        try {
            // The checks run in order and the first match wins: viewing yourself; the other app
            // reporting a version below 3, which also sends them a link notification with the
            // version-old title and body; being blocked by them; their invites being disabled.
            // Only after all of these does the invite dialog open.
            if (myProfile.getId() == otherUser.getId()) {
                ToastMaker.showToast(getActivity(), getString(R.string.itIsYou));
            } else if (otherUser.getAppData().getVer() < 3) {
                ToastMaker.showToast(getActivity(), getString(R.string.enemyAppVersionIsOld), Toast.LENGTH_LONG);
                String body = getString(R.string.friend_app_version_old_description, myProfile.getDisplayName());
                String title = getString(R.string.friend_app_version_old_title, myProfile.getDisplayName());

                PushNotificationHandler.sendLinkNotification(
                        otherUser.getId(),
                        otherUser.getGCMId(),
                        myProfile.getId(),
                        "\uD83C\uDF81" + title,
                        body,
                        myProfile.getAvatarLink()
                );

            } else if (otherUser.userBlockMe()) {
                ToastMaker.showToast(getActivity(), getString(R.string.otherUserBlockedMe_play, myProfile.getDisplayName()));
            } else if (otherUser.getAppData().disablePlayInvite) {
                ToastMaker.showToast(getActivity(), getString(R.string.enemyDisablePlayInvite), Toast.LENGTH_LONG);
            } else {
                // While the invite dialog is showing no second one opens.
                if (playInviteDialog != null && playInviteDialog.isAdded())
                    return;
                playInviteDialog = DialogFactory.showFormDialog(getFragmentManager(), this::onInviteResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onInviteResult(int choice) {
        // Closes the invite dialog, then passes the chosen option and the opponent's id, username
        // and push id to MainActivity.
        dismissDialog(playInviteDialog);
        ((MainActivity) getActivity()).requestEnergyOrPay(choice, otherUser.getId(), otherUser.getUsername(), otherUser.getGCMId(), false);
    }

    final void onBlockToggleClick(View v) {
        try {
            // One button serves both directions: it confirms an unblock when the user is blocked
            // by me, and confirms a block otherwise.
            if (otherUser.userIsBlockedByMe()) {
                showUnblockDialog();
            } else {
                showBlockDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the following handlers only show a toast. The button setters swap them in for
     * disabled or unavailable actions.
     */
    final void onPlayDisabledClick(View v) {
        try {
            ToastMaker.showToast(getActivity(), getString(R.string.disablePlayToast));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    final void onChatDisabledClick(View v) {
        try {
            ToastMaker.showToast(getActivity(), getString(R.string.disableChatToast));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onBlockedByUserClick(View v) {
        try {
            ToastMaker.showToast(getActivity(), getString(R.string.userBlockedMe));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used while the user is blocked: it explains with a toast, then offers to unblock.
     */
    final void onMeBlockedClick(View v) {
        try {
            ToastMaker.showToast(getActivity(), getString(R.string.meBlockedUser));
            showUnblockDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showBlockDialog() {
        try {
            DialogFactory.showMessageDialogWithText(getFragmentManager(), R.string.dialog_block,
                    R.string.dialog_block_description,
                    getString(R.string.icon_cartooni_lock),
                    R.string.yes, R.string.no, false, false,
                    new DialogCallback() {
                        @Override
                        public void onAccept() {
                            blockUser();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUnblockDialog() {
        try {
            DialogFactory.showMessageDialogWithText(getFragmentManager(), R.string.dialog_unblock,
                    this.getString(R.string.doyouwant_unblock, otherUser.getDisplayName()),
                    getString(R.string.icon_cartooni_unlock),
                    R.string.yes, R.string.no, false, false,
                    new DialogCallback() {
                        @Override
                        public void onAccept() {
                            unblockUser();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDeleteFriendDialog() {
        try {
            DialogFactory.showMessageDialogWithText(getFragmentManager(), R.string.delete_friend,
                    getString(R.string.delete_friend_dialog_description, otherUser.getDisplayName()),
                    getString(R.string.icon_cartooni_remove_friend),
                    R.string.yes, R.string.no, false, false,
                    new DialogCallback() {
                        @Override
                        public void onAccept() {
                            deleteFriend();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The avatar and the setting icon share one listener, which only acts for the own profile. A
     * tap on the last-seen row goes out as an EventBus event and comes back to lastSeenClicked in
     * this same fragment.
     */
    private void setClickListeners() {
        View.OnClickListener clk = this::onEditProfileClick;
        avatarPicHolder.setOnClickListener(clk);
        settingIcon.setOnClickListener(clk);

        showAllAchievementsBtn.setOnClickListener(this::onSecondaryActionClick);
        showAllFriendsBtn.setOnClickListener(this::onScrollTopClick);
        chatBtn.setOnClickListener(chatClickListener);
        playBtn.setOnClickListener(playClickListener);
        blockBtn.setOnClickListener(blockClickListener);
        friendListBtn.setOnClickListener(this::onFriendListClick);
        lastSeenContainer.setOnClickListener(v -> EventBus.getDefault().post(new LastSeenClickedEvent()));
    }

    final void onEditProfileClick(View v) {
        if (isOwnProfile) {
            ((MainActivity) getActivity()).openEditProfile(false);
        }
    }

    final void onSecondaryActionClick(View v) {
        if (isOwnProfile) {
            ((MainActivity) getActivity()).showAchievements(false);
        } else {
            ((MainActivity) getActivity()).showUserAchievements(otherUser.getId());
        }
    }

    /**
     * Opens the full friend list only for the own profile, but always scrolls back to the top and
     * resets scrollProgress.
     */
    final void onScrollTopClick(View v) {
        if (isOwnProfile) {
            ((MainActivity) getActivity()).showAllFriends();
        }
        scrollView.smoothScrollTo(0, 0);
        scrollProgress = 0;
    }

    final void onFriendListClick(View v) {
        ((MainActivity) getActivity()).openFriendList();
    }

    /**
     * Call this before the view is created, because onCreateView compares userId with the stored
     * profile id. Passing a null Integer throws when it is unboxed.
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }


    public void setActive(boolean active) {
        this.isActive = active;
    }

    /**
     * Updates the label only for the own profile and only when the nickname is not empty.
     */
    @Subscribe
    public void changeNickName(NickNameChangedEvent event) {
        try {
            if (isOwnProfile && !TextUtils.isEmpty(event.getNickName())) {
                String nickNameString = event.getNickName();
                nickName.setText(getString(R.string.nickName_label, nickNameString));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe
    public void avatarChanged(AvatarChangedEvent event) {
        try {
            if (isOwnProfile && !TextUtils.isEmpty(event.getAvatarLink())) {
                ImageLoader.loadPicHolderDefault(getActivity(), avatarPicHolder, event.getAvatarLink(), myProfile.getSex());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Stores the new relationship string on otherUser without redrawing the buttons.
     */
    @Subscribe
    public void changeBlockState(BlockStateChangedEvent event) {
        try {
            otherUser.setFriend(event.getState());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulses the last-seen row, then shows a long toast with the formatted time. It does nothing
     * while lastSeen is 0, as it is for the own profile.
     */
    @Subscribe
    public void lastSeenClicked(LastSeenClickedEvent event) {
        try {
            if (lastSeen > 0) {
                SafeViewAnimations.pulse(lastSeenContainer, this::showLastSeenToast);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    final void showLastSeenToast() {
        try {
            ToastMaker.showToast(getActivity(), getString(R.string.last_seen_toast, NumberFormatter.format(formatLastSeen(lastSeen))), Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the action bar shadow again. If the content load never ran, it removes any queued copy
     * and posts one. It also restarts the button sequence if that was cut off.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideActionbarShadow();
        }
        if (!contentRequested) {
            handler.removeCallbacks(loadContentRunnable);
            handler.postDelayed(loadContentRunnable, 500);
        }
        if (buttonsPending) {
            animateButtons();
        }
    }

    /**
     * Scrolls back to the top and cancels every pending handler step, including delayed loads and
     * staggered animations, so none runs against a paused screen. onResume posts the content load
     * and the button animations again if they had not finished. isActive is cleared so a later
     * showProfile does not offer a friend request again.
     */
    @Override
    public void onPause() {
        scrollView.smoothScrollTo(0, 0);
        scrollProgress = 0;
        super.onPause();
        handler.removeCallbacksAndMessages(null);

        isActive = false;
    }


    @Override
    public void onDestroyView() {

        // Unregisters from EventBus so events stop reaching a fragment without a view, clears the
        // achievement list and restores the toolbar. The casts need the host to still be a
        // MainActivity.
        try {
            EventBus.getDefault().unregister(this);

            if (achievements != null) {
                achievements.clear();
            }

            ((MainActivity) getActivity()).setToolbarTransparent(false);
            ((MainActivity) getActivity()).hideBackButtonBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }

    @Override
    public String getTitle2() {
        return "";
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    /**
     * Sends the visit push off the main thread. The payload carries the action string plus the
     * sender and receiver ids and the sender's name, avatar, age and sex.
     */
    class VisitProfileTask extends AsyncTask<Void, Void, Void> {
        private int senderId;
        private int receiverId;
        private String senderName;
        private String gcmId;
        private String senderAvatar;
        private int senderAge;
        private int senderSex;
        private String senderEmail;
        private String receiverUsername;

        private VisitProfileTask(int senderId, String senderEmail, int receiverId,
                                 String receiverUsername, String senderName, String gcmId, String senderAvatar, int age, int sex) {
            this.senderId = senderId;
            this.receiverId = receiverId;
            this.senderName = senderName;
            this.gcmId = gcmId;
            this.senderAvatar = senderAvatar;
            this.senderAge = age;
            this.senderSex = sex;

            this.senderEmail = senderEmail;
            this.receiverUsername = receiverUsername;
        }

        @Override
        protected Void doInBackground(Void... params) {
            PushNotificationData data = new PushNotificationData();
            data.action = "action_visit_profile";
            data.senderId = senderId;
            data.receiverId = receiverId;
            data.senderName = senderName;
            data.senderAvatar = senderAvatar;
            data.age = senderAge;
            data.sex = senderSex;
            // Runs on the AsyncTask worker thread and returns nothing to the UI.
            PushSender.send(data, gcmId, null);


            return null;
        }

    }


    private void animateTopLayout() {
        try {
            // The first link of the intro chain is a 1 s bounce of the header. Its listener starts
            // the avatar, name, last-seen, shadow and basic-info steps.
            YoYo.with(Techniques.BounceInDown)
                    .withListener(new ProfileBounceListener(this))
                    .duration(1000)
                    .playOn(topLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    final void showAvatar() {
        try {
            // Below 40% progress, the avatar pops in after 500 ms; otherwise it is simply made
            // visible. The delay is posted on the avatar view rather than on handler, so onPause
            // does not cancel it.
            if (scrollProgress < 0.4f) {
                avatarPicHolder.postDelayed(this::animateAvatarIn, 500);
            } else {
                try {
                    avatarPicHolder.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops the avatar in from its centre over 400 ms. For the own profile, the setting icon pops
     * in when that ends.
     */
    final void animateAvatarIn() {
        try {
            ((MainActivity) getActivity()).hideActionbarShadow();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AnimatorSet builder = ViewAnimations.popInCentered(avatarPicHolder);
            builder.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator tween) {
                    try {
                        avatarPicHolder.setAlpha(1);
                        avatarPicHolder.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator tween) {
                    if (isOwnProfile && !avatarAnimated) {
                        showSettingIcon();
                    }
                }
            });

            builder.setDuration(400).start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pops the setting icon in over 400 ms and makes it visible as the animation starts.
     */
    private void showSettingIcon() {
        try {

            AnimatorSet builder = ViewAnimations.popInCentered(settingIcon);
            builder.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator tween) {
                    try {
                        settingIcon.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            builder.setDuration(400).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The friend-list button's intro. When it ends it sets introDone, which lets the scroll
     * handler toggle this button. It also shows the pending request count badge, in its own
     * typeface, when the count is above 0.
     */
    final void animateFriendListIn() {
        try {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator tween) {
                            try {
                                friendListBtnContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator tween) {
                            introDone = true;

                            try {
                                if (isOwnProfile && myProfile.getFriendRequestCount() > 0) {
                                    friendRequestCount.setTypeface(Typeface.createFromAsset(
                                            getActivity().getAssets(),
                                            getString(R.string.font_iransans))
                                    );

                                    friendRequestCount.setText(NumberFormatter.format(String.valueOf(myProfile.getFriendRequestCount())));
                                    SafeViewAnimations.scaleInAndShow(friendRequestCount);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .duration(500)
                    .playOn(friendListBtnContainer);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any pending hideLastSeenRunnable first, then bounces the icon in and restores the
     * text row when that finishes. For the own profile, the row simply stays gone.
     */
    final void animateLastSeen() {
        try {
            if (!isOwnProfile) {
                handler.removeCallbacks(hideLastSeenRunnable);
                YoYo.with(Techniques.BounceIn)
                        .withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator tween) {
                                try {
                                    lastSeenContainer.setVisibility(View.VISIBLE);
                                    lastSeenIcon.setVisibility(View.VISIBLE);
                                    lastSeenIcon.setAlpha(1f);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator tween) {
                                try {
                                    lastSeenTextContainer.setAlpha(1f);
                                    lastSeenTextContainer.setVisibility(View.VISIBLE);
                                    lastSeenLabel.setVisibility(View.VISIBLE);
                                    lastSeenText.setVisibility(View.VISIBLE);
                                    lastSeenIcon.setVisibility(View.VISIBLE);
                                    lastSeenIcon.setAlpha(1f);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .duration(500)
                        .playOn(lastSeenIcon);
            } else {
                lastSeenContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label and time vanish at once and the row fades over 500 ms. The icon zooms out 300 ms
     * later through hideLastSeenRunnable.
     */
    private void hideLastSeen() {
        try {
            if (!isOwnProfile) {
                lastSeenLabel.setVisibility(View.GONE);
                lastSeenText.setVisibility(View.GONE);
                handler.postDelayed(hideLastSeenRunnable, 300);
                YoYo.with(Techniques.FadeOut)
                        .duration(500)
                        .playOn(lastSeenTextContainer);
            } else {
                lastSeenContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Its listener, ProfileIntroListener, continues the chain with the buttons, the title and the
     * wheels.
     */
    final void animateNameContainer() {
        try {
            YoYo.with(Techniques.FadeInUp)
                    .withListener(new ProfileIntroListener(this))
                    .duration(500)
                    .playOn(nameContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The basic info and the action bar shadow each become visible only when their fade starts, so
     * they stay hidden until the header bounce ends.
     */
    final void animateBasicInfo() {
        try {
            YoYo.with(Techniques.FadeInUp)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator tween) {
                            try {
                                basicInfo.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(basicInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void animateActionbarShadow() {
        try {
            YoYo.with(Techniques.FadeInDown)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator tween) {
                            try {
                                actionbarShadow.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(actionbarShadow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Staggers the buttons 150 ms apart, starting at 100 ms, so four buttons run at 100, 250, 400
     * and 550 ms. Setting buttonsPending first lets onResume restart the whole sequence if onPause
     * cancels any step.
     */
    final void animateButtons() {
        buttonsPending = true;
        for (int i = 0; i < buttonContainers.size(); i++) {
            final int position = i;
            final boolean last = i == buttonContainers.size() - 1;
            handler.postDelayed(() -> animateButton(position, last), i * 150 + 100);

        }
    }

    /**
     * Clears the pending flag when the last step runs, then animates the button and the caption at
     * the same index.
     */
    private void animateButton(int position, boolean last) {
        if (last)
            buttonsPending = false;
        View btnContainer = buttonContainers.get(position);
        View text = buttonTexts.get(position);
        animateButtonPair(btnContainer, text, last);
    }

    /**
     * Bounces the button in over 500 ms, then drops its caption in over 200 ms once the bounce
     * ends.
     */
    private void animateButtonPair(final View ic, final View txt, final boolean last) {
        try {

            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator tween) {
                            try {
                                ic.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator tween) {
                            try {

                                YoYo.with(Techniques.FadeInDown)
                                        .withListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator tween) {
                                                try {
                                                    txt.setVisibility(View.VISIBLE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                        .duration(200)
                                        .playOn(txt);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(ic);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fades the section title up over 500 ms. Its end callback does nothing.
     */
    final void animateFunctionTitle() {

        try {
            YoYo.with(Techniques.FadeInUp)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator tween) {
                            try {
                                functionTitle.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator tween) {

                        }
                    })
                    .duration(500)
                    .playOn(functionTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The wheels bounce in, then the stats row fades up, then the last friends appear if there are
     * any. Each step starts when the previous one ends.
     */
    final void animateWheels() {
        try {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator tween) {
                            try {
                                wheelsContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator tween) {
                            try {
                                animateUserProcess();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(wheelsContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void animateUserProcess() {
        try {
            YoYo.with(Techniques.FadeInUp)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator tween) {
                            try {
                                userProcessContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator tween) {
                            if (hasLastFriends)
                                animateLastFriends();
                        }
                    })
                    .duration(500)
                    .playOn(userProcessContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animateLastFriends() {
        try {
            YoYo.with(Techniques.FadeInUp)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator tween) {
                            try {
                                lastFriendsContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(lastFriendsContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An Animation used only as a per-frame clock: applyTransformation sets the three wheels and
     * their texts from the values worked out here. The constructor resets the wheels to a
     * near-zero percent and the texts to zero before the first frame.
     */
    public class WheelAnimation extends Animation {

        private float timePercent;
        private float maxTime;
        private float winPercent;
        private float loosePercent;
        private float winCount;
        private float looseCount;

        public WheelAnimation() {
            try {
                looseWheel.setPercent(0.001f);
                winWheel.setPercent(0.001f);
                timeWheel.setPercent(0.001f);
                looseCountText.setText(NumberFormatter.format("0 | 0%"));
                winCountText.setText(NumberFormatter.format("0 | 0%"));
                averageTimeText.setText(NumberFormatter.format("0") + " s");

                Profile profile;
                if (isOwnProfile) {
                    profile = myProfile;
                    maxTime = myProfile.mainTime;
                    // The counts arrive encoded and are decoded by NumberCodec.
                    looseCount = NumberCodec.decodeNumber(profile.geteLoseCount());
                    winCount = NumberCodec.decodeNumber(profile.geteWinCount());
                } else {
                    // For another user, the server profile is used, with the user's app data
                    // copied onto it.
                    profile = otherUser.getProfile();
                    profile.setAppData(otherUser.getAppData());
                    maxTime = profile.mainTime;
                    looseCount = NumberCodec.decodeNumber(profile.geteLoseCount());
                    winCount = NumberCodec.decodeNumber(profile.geteWinCount());
                }
                // The average time is capped at 10 s and becomes the time wheel's fraction. For
                // example, 7.5 s gives 0.75, while 14 s is cut to 10 and gives 1.
                if (maxTime > 10) {
                    maxTime = 10;
                }

                timePercent = maxTime / 10;

                winPercent = 0;
                loosePercent = 0;

                // The win and loss shares of all games. With no games, both shares stay 0 and
                // their wheels keep the reset value. For example, 30 wins and 10 losses give 0.75
                // and 0.25.
                float totalCount = looseCount + winCount;
                if (totalCount != 0) {
                    loosePercent = looseCount / totalCount;
                    winPercent = winCount / totalCount;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void applyTransformation(float time, Transformation t) {
            try {
                // time is the interpolated fraction from 0 to 1. It is raised by 0.01 and scales
                // each wheel toward its target. A share under 1% leaves its wheel untouched.
                if (time < 1.0f) {
                    time = time + 0.01f;
                    super.applyTransformation(time, t);
                    if (loosePercent >= 0.01f) {
                        // A share of exactly 1 draws the full wheel and shows 100 at once.
                        // Otherwise the arc is capped at 0.95 while the text uses the real share.
                        // For example, 10 losses out of 40 at adjusted time 0.5 draw 0.125 and
                        // show "10 | 12%".
                        if (loosePercent == 1) {
                            looseWheel.setPercent(loosePercent);
                            looseCountText.setText(NumberFormatter.format(NumberFormatter.format((int) looseCount + " | 100") + "%"));
                        } else {
                            String strLooseCount;
                            if (loosePercent <= 0.95f) {
                                looseWheel.setPercent(loosePercent * time);
                            } else {
                                looseWheel.setPercent(0.95f * time);
                            }
                            strLooseCount = String.valueOf((int) (loosePercent * time * 100));
                            // The share is shown as a whole number, so 45.67 becomes "45".
                            if (strLooseCount.length() > 3) {
                                strLooseCount = strLooseCount.substring(0, 2);
                            }
                            looseCountText.setText(NumberFormatter.format(NumberFormatter.format((int) looseCount + " | " + strLooseCount) + "%"));
                        }
                    }
                    if (winPercent >= 0.01f) {
                        if (winPercent == 1) {
                            winWheel.setPercent(winPercent);
                            winCountText.setText(NumberFormatter.format(NumberFormatter.format((int) winCount + " | 100") + "%"));
                        } else {
                            String strWinCount;
                            // Wins follow the same steps with the arc capped at 0.93. For example,
                            // 30 wins out of 40 at adjusted time 0.5 draw 0.375 and show "30 |
                            // 37%".
                            if (winPercent <= 0.93f) {
                                winWheel.setPercent(winPercent * time);
                            } else {
                                winWheel.setPercent(time * 0.93f);
                            }
                            strWinCount = String.valueOf((int) (winPercent * time * 100));
                            if (strWinCount.length() > 3) {
                                strWinCount = strWinCount.substring(0, 2);
                            }
                            winCountText.setText(NumberFormatter.format(NumberFormatter.format((int) winCount + " | " + strWinCount) + "%"));
                        }
                    }
                    if (timePercent >= 0.01f) {
                        // Only a capped 10 s average makes timePercent × maxTime reach 10, which
                        // shows a full wheel and "10 s" at once. Otherwise the arc is capped at
                        // 0.9 and the text counts up. For example, a 6 s average at adjusted time
                        // 0.5 draws 0.3 and shows "3 s".
                        if (timePercent * maxTime >= 10) {
                            timeWheel.setPercent(1);
                            averageTimeText.setText(NumberFormatter.format(String.valueOf(10)) + " s");
                        } else {
                            if (timePercent <= 0.9f) {
                                timeWheel.setPercent(timePercent * time);
                            } else {
                                timeWheel.setPercent(time * 0.9f);
                            }
                            averageTimeText.setText(NumberFormatter.format((int) (time * maxTime) + "") + " s");

                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One animation instance is started on all three wheel views. It lasts 12 s after a 600 ms
     * offset, and its strong deceleration (factor 40) puts most of the fill near the start.
     */
    private void startWheelAnimation() {
        try {
            wheelAnimation = new WheelAnimation();
            wheelAnimation.setDuration(12000);
            wheelAnimation.setInterpolator(new DecelerateInterpolator(40F));
            wheelAnimation.setStartOffset(600);

            looseWheel.startAnimation(wheelAnimation);
            winWheel.startAnimation(wheelAnimation);
            timeWheel.startAnimation(wheelAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts null. An exception from dismiss is only logged.
     */
    private void dismissDialog(DialogFragment d) {
        if (d != null) {
            try {
                d.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void adjustTextSizes() {
        if (!isOwnProfile && UiUtils.isSmallScreen(getActivity())) {
            age.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            nickName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            city.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        }
    }

    private void showAgeContainer() {
        if (!ageContainerVisible) {
            ageContainerVisible = true;
            ageContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideAgeContainer() {
        if (ageContainerVisible) {
            ageContainerVisible = false;
            ageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Friends: chat is enabled in purple, and add-friend is greyed out with an already-friends
     * toast. The block button becomes a red delete-friend button behind a confirmation.
     */
    private void setFriendButtons() {
        chatBtn.setBackgroundColor(getResources().getColor(R.color.palette_light_purple));
        chatBtn.setOnClickListener(chatClickListener);

        friendBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        friendBtn.setOnClickListener(this::onAlreadyFriendClick);

        blockIcon.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                getString(R.string.font_icon_cartoony)));
        blockIcon.setText(getString(R.string.icon_cartooni_remove_friend));

        blockTopTitle.setText(getString(R.string.delete_friend_top_title));
        blockBottomTitle.setText(getString(R.string.delete_friend_bottom_title));
        blockBtn.setBackgroundColor(getResources().getColor(R.color.badge_red));
        blockBtn.setOnClickListener(this::onDeleteFriendClick);

    }


    final void onAlreadyFriendClick(View v) {
        ToastMaker.showToast(getActivity(), getString(R.string.already_friend));
    }


    final void onDeleteFriendClick(View v) {
        showDeleteFriendDialog();
    }


    /**
     * The baseline for non-friends, which both blocked setters start from. Chat is grey with a
     * request-first toast, add-friend is blue and opens the request dialog, play is green, and
     * block is red with the lock icon. It also sets the icon font that the other states reuse.
     */
    private void setNotFriendButtons() {
        // No chat
        chatBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        chatBtn.setOnClickListener(this::onFriendRequestHintShort);

        // Add friend
        friendBtn.setBackgroundColor(getResources().getColor(R.color.app_blue_medium));
        friendBtn.setOnClickListener(this::onChallengeClick);

        // Play
        playBtn.setBackgroundColor(getResources().getColor(R.color.app_green4));
        playBtn.setOnClickListener(playClickListener);

        // Block
        blockTopTitle.setText(getString(R.string.blockUser));
        blockBottomTitle.setText(getString(R.string.this_user));
        blockIcon.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                getString(R.string.font_icon_cartoony)));
        blockIcon.setText(getString(R.string.icon_cartooni_lock));
        blockBtn.setBackgroundColor(getResources().getColor(R.color.badge_red));
        blockBtn.setOnClickListener(blockClickListener);

    }

    final void onFriendRequestHintShort(View v) {
        ToastMaker.showToast(getActivity(), getString(R.string.friend_request_first));
    }


    final void onChallengeClick(View v) {
        showFriendRequestDialog();
    }

    /**
     * Starts from the not-friend layout, then greys out all four buttons and routes each one to
     * the same unavailable toast.
     */
    private void setBlockedByMeButtons() {
        setNotFriendButtons();

        // Chat
        chatBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        chatBtn.setOnClickListener(unavailableClickListener);

        // Add friend
        friendBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        friendBtn.setOnClickListener(unavailableClickListener);

        // Play
        playBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        playBtn.setOnClickListener(unavailableClickListener);

        // Block
        blockTopTitle.setText(getString(R.string.blockUser));
        blockBottomTitle.setText(getString(R.string.this_user));
        blockIcon.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                getString(R.string.font_icon_cartoony)));
        blockIcon.setText(getString(R.string.icon_cartooni_lock));
        blockBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        blockBtn.setOnClickListener(unavailableClickListener);

    }


    /**
     * Starts from the not-friend layout, which sets the icon font. It then makes chat and play
     * offer unblocking, greys out add-friend, and turns the block button purple with the unlock
     * icon.
     */
    private void setBlockedButtons() {
        setNotFriendButtons();

        // Chat
        chatBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        chatBtn.setOnClickListener(unblockClickListener);

        // Play
        playBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        playBtn.setOnClickListener(unblockClickListener);

        // Add friend
        friendBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        friendBtn.setOnClickListener(unavailableClickListener);

        // Unblock
        blockTopTitle.setText(getString(R.string.unBlockUser));
        blockBottomTitle.setText(getString(R.string.this_user));
        blockIcon.setText(getString(R.string.icon_cartooni_unlock));
        blockBtn.setBackgroundColor(getResources().getColor(R.color.palette_light_purple));
        blockBtn.setOnClickListener(blockClickListener);

    }

    /**
     * Only chat and add-friend change; play and block keep the listeners set earlier.
     */
    private void setSentRequestButtons() {
        // Chat
        chatBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        chatBtn.setOnClickListener(this::onFriendRequestHintLong);

        // Waiting for response
        friendTopTitle.setText(getString(R.string.friend_waiting_top_title));
        friendBottomTitle.setText(getString(R.string.friend_waiting_bottom_title));
        friendBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        friendBtn.setOnClickListener(this::onWaitForResponseClick);

    }

    final void onFriendRequestHintLong(View v) {
        ToastMaker.showToast(getActivity(), getString(R.string.friend_request_first), Toast.LENGTH_LONG);
    }

    private void onWaitForResponseClick(View v) {
        ToastMaker.showToast(getActivity(), getString(R.string.wait_for_response), Toast.LENGTH_LONG);
    }

    /**
     * Here add-friend approves the incoming request through addFriend.
     */
    private void setReceivedRequestButtons() {
        chatBtn.setBackgroundColor(getResources().getColor(R.color.gray135));
        chatBtn.setOnClickListener(this::onFriendRequestHint);

        friendTopTitle.setText(getString(R.string.accept_friend_top_title));
        friendBottomTitle.setText(getString(R.string.accept_friend_bottom_title));
        friendBtn.setBackgroundColor(getResources().getColor(R.color.app_blue_medium));
        friendBtn.setOnClickListener(this::onAddFriendClick);

    }

    private void onFriendRequestHint(View v) {
        ToastMaker.showToast(getActivity(), getString(R.string.friend_request_first), Toast.LENGTH_LONG);
    }

    private void onAddFriendClick(View v) {
        addFriend();
    }

    /**
     * The loading dialog lives in a local variable here, unlike the other server calls, which use
     * loadingDialog.
     */
    private void sendFriendRequest(String message) {
        final DialogFragment dialog = DialogFactory.showLoadingDialog(getFragmentManager());
        NinjaApiClient.getMainInstance().sendFriendRequest(otherUser.getId(), message, new Callback<FriendRequestResponse>() {
            @Override
            public void success(final FriendRequestResponse response, Response response2) {
                try {
                    dismissDialog(dialog);
                    dismissDialog(friendRequestDialog);
                    // A limited response shows, after 1 s, a timed dialog with the request count
                    // and the wait in whole hours, at least 1. A time left of 9000 s gives 2; 5400
                    // s gives 1; 1800 s gives 0, which is raised to 1.
                    if (response.isLimited()) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int timeLeft = response.getTimeLeft() / 3600;
                                    if (timeLeft < 1) {
                                        timeLeft = 1;
                                    }
                                    String msg = getString(R.string.friend_request_limit_desc,
                                            NumberFormatter.format(String.valueOf(response.getRequestCount())),
                                            NumberFormatter.format(String.valueOf(timeLeft)));
                                    DialogFactory.showTimedDialog(getFragmentManager(), getString(R.string.dialog_friend_request_limit_title), msg,
                                            getString(R.string.ok), R.drawable.popup_btn_gray_selector,
                                            response.getTimeLeft(), true, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);
                    } else {
                        // Success marks the state as sent_rq locally and switches to the waiting
                        // buttons.
                        otherUser.setFriend("sent_rq");
                        ToastMaker.showToast(getActivity(), getString(R.string.friend_request_sent));
                        setSentRequestButtons();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(dialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The API codes pending and already_friend each show a toast, while request_limit
                // and any other API code show nothing. Errors that are not API errors show the
                // connection-failure toast.
                if (ApiErrorHelper.isApiError(error)) {
                    try {
                        ApiError apiError = (ApiError) error.getCause();
                        switch (apiError.getCode()) {
                            case "pending":
                                ToastMaker.showToast(getActivity(), getString(R.string.friend_request_pending_desc));
                                break;
                            case "request_limit":

                                break;
                            case "already_friend":
                                ToastMaker.showToast(getActivity(), getString(R.string.friend_request_already_friend));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    try {
                        ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private void addFriend() {
        loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
        NinjaApiClient.getMainInstance().approveFriendship(otherUser.getId(), new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse response, Response response2) {
                try {
                    dismissDialog(loadingDialog);
                    // Approval makes the user a friend locally. It sets the friend state, sends an
                    // updateMainNotif local broadcast, saves a Friend row, adds 1 to the stored
                    // friend count and subtracts 1 from the request count, and removes this user's
                    // type-three notifications.
                    otherUser.setFriend("friend");

                    Intent intent = new Intent();
                    intent.setAction("updateMainNotif");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    AppDatabaseHelper.getInstance().saveFriend(new Friend(otherUser.getId(), otherUser.getFullName(),
                            otherUser.getAvatarLink(), otherUser.getStateAndTownName(), otherUser.getAge(), otherUser.getSex()));
                    // This local variable shadows the field. The database copy is changed and
                    // written back through changeProfileId with its own id.
                    Profile myProfile = AppDatabaseHelper.getInstance().getProfile();
                    myProfile.setFriendCount(myProfile.getFriendCount() + 1);
                    myProfile.setFriendRequestCount(myProfile.getFriendRequestCount() - 1);
                    AppDatabaseHelper.getInstance().changeProfileId(myProfile, myProfile.getId());
                    AppDatabaseHelper.getInstance().deleteTypeThreeNotifications(otherUser.getId());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    setFriendButtons();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(loadingDialog);
                    ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed), Toast.LENGTH_LONG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void deleteFriend() {
        loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
        NinjaApiClient.getMainInstance().deleteFriend(otherUser.getId(), new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse response, Response response2) {

                try {
                    // Removes the friend locally, lowers the stored friend count by 1 and posts
                    // CommandEvent 238. Only then does it reset the state and the buttons.
                    AppDatabaseHelper.getInstance().deleteFriend(otherUser.getId());
                    Profile myProfile = AppDatabaseHelper.getInstance().getProfile();
                    myProfile.setFriendCount(myProfile.getFriendCount() - 1);
                    AppDatabaseHelper.getInstance().changeProfileId(myProfile, myProfile.getId());

                    EventBus.getDefault().post(new CommandEvent(238));

                    otherUser.setFriend("not_friend");

                    dismissDialog(loadingDialog);

                    try {
                        setNotFriendButtons();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(loadingDialog);
                    ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed), Toast.LENGTH_LONG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void blockUser() {
        loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
        NinjaApiClient.getMainInstance().blockFriend(otherUser.getId(), new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse response, Response response2) {
                // Blocking stores the flag in the local database and sets the state to block.
                // Unblocking clears the flag and returns the state to not_friend.
                otherUser.setFriend("block");
                AppDatabaseHelper.getInstance().setUserBlocked(otherUser.getId(), true);
                dismissDialog(loadingDialog);
                try {
                    ToastMaker.showToast(getActivity(), getString(R.string.userBlockedToast));
                    setBlockedButtons();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(loadingDialog);
                    ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed), Toast.LENGTH_LONG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void unblockUser() {
        loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
        NinjaApiClient.getMainInstance().unBlockFriend(otherUser.getId(), new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse response, Response response2) {
                AppDatabaseHelper.getInstance().setUserBlocked(otherUser.getId(), false);
                otherUser.setFriend("not_friend");
                dismissDialog(loadingDialog);
                try {
                    setNotFriendButtons();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(loadingDialog);
                    ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed), Toast.LENGTH_LONG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    private void loadAchievements() {
        int achievementsCount;

        // Removes the views added by the previous call, counted by the old list's size, before the
        // list is replaced. Failures in this step are ignored.
        if (achievements != null) {
            try {
                achievementsLayout.removeViews(0, achievements.size());
            } catch (Exception ignored) {
            }
            achievements.clear();
        }

        if (isOwnProfile) {
            achievements = myProfile.getUserAchievements();
            achievementsCount = myProfile.getAchievementsCount();
        } else {
            achievements = otherUser.getAchievement();
            achievementsCount = otherUser.getAchievementsCount();
        }

        // Every child gets the same LayoutParams object. Its left margin is the global padding
        // plus the small padding on small screens.
        AchievementAdapter adapter = new AchievementAdapter(getActivity(),
                getFragmentManager(),
                achievements,
                isOwnProfile);
        adapter.setHideProgress(true);

        int padding = getResources().getDimensionPixelSize(R.dimen.global_padding);
        int firstPadding;
        if (UiUtils.isSmallScreen(getActivity())) {
            firstPadding = getResources().getDimensionPixelSize(R.dimen.global_padding_small) + padding;
        } else {
            firstPadding = padding;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(firstPadding, 0, padding, 0);

        // Counts the finished entries for the wheel. The total comes from achievementsCount, not
        // from the list size.
        float finishedCount = 0;
        int achievementCount2 = achievements.size();
        for (int i = 0; i < achievementCount2; i++) {
            if (achievements.get(i).isFinished())
                finishedCount++;
        }

        updateAchievementsPercent(finishedCount, achievementsCount);
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, null);
            view.setLayoutParams(params);
            achievementsLayout.addView(view);
        }

        // Posted so it runs after the new children are laid out, when the row can scroll to its
        // right end.
        achievementsScrollView.post(this::scrollAchievementsToEnd);
    }

    /**
     * Scrolls to the right end twice: once with fullScroll, then with scrollTo to the width, which
     * the scroll view limits to its range.
     */
    final void scrollAchievementsToEnd() {
        try {
            achievementsScrollView.fullScroll(View.FOCUS_RIGHT);
            achievementsScrollView.scrollTo(achievementsScrollView.getWidth(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAchievementsPercent(final float completedCount, final float achievementCount) {
        // For example, 3 of 12 gives 0.25 and shows "25 %" with a count of 3. With none finished,
        // including 0 of 0 (which gives NaN), the wheel container is hidden. The tap toast is set
        // in both cases.
        float percent = completedCount / achievementCount;
        if (percent > 0) {
            achievementsWheel.setPercent(percent);
            achievementsPercentText.setText(NumberFormatter.format((int) (percent * 100) + " %"));
            achievementsCountText.setText(NumberFormatter.format(String.valueOf((int) completedCount)));
        } else {
            achievementWheelContainer.setVisibility(View.GONE);
        }

        achievementWheelContainer.setOnClickListener(v -> onAchievementsClick(completedCount, achievementCount, v));
    }


    private void onAchievementsClick(float finished, float all, View v) {
        ToastMaker.showToast(getActivity(), getString(R.string.completedCount, NumberFormatter.format(String.valueOf((int) finished)), NumberFormatter.format(String.valueOf((int) all))));
    }


    private void loadLastFriends() {

        if (lastFriends != null) {
            try {
                lastFriendsLayout.removeViews(0, lastFriends.size());
            } catch (Exception ignored) {
            }
            lastFriends.clear();
        }

        // For the own profile, up to 12 friends come from the database and the show-all button
        // appears. For another user, the server's list is used without that button. A null or
        // empty list hides the section and sets hasLastFriends to false.
        if (isOwnProfile) {
            lastFriends = AppDatabaseHelper.getInstance().getFirstFriends(12);
            showAllFriendsBtn.setVisibility(View.VISIBLE);
        } else {
            lastFriends = convertLastFriends();
            showAllFriendsBtn.setVisibility(View.GONE);
        }

        if (lastFriends == null || lastFriends.size() == 0) {
            lastFriendsContainer.setVisibility(View.GONE);
            hasLastFriends = false;
            return;
        }

        LastFriendAdapter adapter = new LastFriendAdapter(getActivity(), getFragmentManager(), lastFriends);

        int padding = getResources().getDimensionPixelSize(R.dimen.global_padding);
        int firstPadding;
        if (UiUtils.isSmallScreen(getActivity())) {
            firstPadding = getResources().getDimensionPixelSize(R.dimen.global_padding_small) + padding;
        } else {
            firstPadding = padding;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(firstPadding, 0, padding, 0);

        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, null);
            view.setLayoutParams(params);
            lastFriendsLayout.addView(view);
        }

        lastFriendsScrollView.post(this::scrollLastFriendsToEnd);
    }

    final void scrollLastFriendsToEnd() {
        try {
            lastFriendsScrollView.fullScroll(View.FOCUS_RIGHT);
            lastFriendsScrollView.scrollTo(lastFriendsScrollView.getWidth(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the server's search results into Friend rows for the adapter, passing each location
     * as the fourth Friend argument.
     */
    private List<Friend> convertLastFriends() {
        List<Friend> friends = new ArrayList<>();
        List<SearchUserSerializer> users = otherUser.getLastFriends();
        for (SearchUserSerializer item : users) {
            friends.add(new Friend(item.getUserId(),
                    item.getFullName(),
                    item.getAvatarLink(),
                    item.getLocation(),
                    item.getAge(),
                    item.getSex()));
        }
        return friends;
    }

    public void loadProfile() {
        // Offline, it shows a dialog whose onAccept calls this method again and whose onRetry
        // leaves the screen. A guest profile leaves the screen and asks MainActivity to show login
        // after 10.
        if (AppUtils.isOnline(getActivity())) {
            if (AppDatabaseHelper.getInstance().getProfile().isGuest()) {
                getActivity().onBackPressed();
                ((MainActivity) getActivity()).showLoginDelayed(10);
            } else {
                fetchProfile(this.userId);
            }
        } else {
            DialogFactory.showTitledDialog(getFragmentManager(), null,
                    getString(R.string.notOnline),
                    getString(R.string.checkInternetConnectionAndRetry),
                    "",
                    getString(R.string.retry),
                    getString(R.string.exit),
                    false,
                    false,
                    new DialogCallback() {
                        @Override
                        public void onAccept() {
                            loadProfile();
                        }

                        @Override
                        public void onRetry() {
                            ((MainActivity) getActivity()).handleBackPress();
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
        }
    }

    private void saveChatUser(int chatUserId) {
        try {
            ChatUser chatUser;
            // Reuses the stored chat contact if there is one, and creates one otherwise. Either
            // way, its name, sex, avatar and push id are refreshed from otherUser before saving.
            if (AppDatabaseHelper.getInstance().getChatUser(chatUserId) == null) {
                chatUser = new ChatUser(chatUserId, otherUser.getDisplayName(), null, false, 0);
            } else {
                chatUser = AppDatabaseHelper.getInstance().getChatUser(chatUserId);
            }
            chatUser.userId = chatUserId;
            chatUser.setName(otherUser.getDisplayName());
            chatUser.setSex(otherUser.getSex());
            chatUser.setAvaterLink(otherUser.getAvatarLink());
            chatUser.setGCMId(otherUser.getGCMId());
            AppDatabaseHelper.getInstance().saveChatUser(chatUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void fetchProfile(final int id) {
        // The loading dialog uses the activity's fragment manager. On success, the fetched user
        // replaces otherUser, and a visit notice goes out unless either side has blocked the
        // other. showProfile then runs with the server's friend state and last-seen seconds.
        loadingDialog = DialogFactory.showLoadingDialog(getActivity().getSupportFragmentManager());

        NinjaApiClient.getMainInstance().getUserInfo(id, new Callback<UserSerializer>() {

            @Override
            public void success(final UserSerializer user, Response response) {
                dismissDialog(loadingDialog);

                if (user != null) {
                    otherUser = user;
                    if (!otherUser.userIsBlockedByMe() && !otherUser.userBlockMe()) {
                        sendVisitIfEligible(user.getId(), user.getGCMId());
                    }

                    try {

                        lastSeen = user.getLastSeen();
                        showProfile(user.getProfile(), user.getFriend(), lastSeen);
                        AppDatabaseHelper.getInstance().setNotificationState(otherUser.getId(), 1, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void failure(RetrofitError error) {
                dismissDialog(loadingDialog);
                try {
                    // Not found: the local chat, friend and notification data for the id are
                    // deleted, a long toast is shown and the screen is left. Any other failure
                    // offers to try again through loadProfile, or to leave.
                    if (ApiErrorHelper.isNotFound(error)) {
                        //User is deleted
                        AppDatabaseHelper.getInstance().deleteChatUser(id);
                        AppDatabaseHelper.getInstance().deleteFriend(id);
                        AppDatabaseHelper.getInstance().deleteAllUserNotifications(id);

                        ToastMaker.showToast(getActivity(), getString(R.string.userDeleted), Toast.LENGTH_LONG);
                        ((MainActivity) getActivity()).setToolbarTransparent(false);

                        getActivity().onBackPressed();
                    } else {
                        DialogFactory.showTitledDialog(getFragmentManager(), null,
                                getString(R.string.notConnectToServer),
                                getString(R.string.cantConnectToServer),
                                "",
                                getString(R.string.retry),
                                getString(R.string.exit),
                                false,
                                false,
                                new DialogCallback() {
                                    @Override
                                    public void onAccept() {
                                        loadProfile();
                                    }

                                    @Override
                                    public void onRetry() {
                                        if (getActivity() != null)
                                            ((MainActivity) getActivity()).handleBackPress();
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Counts eligible visits in AppPreferences. Starting from 0, calls 1 to 15 raise the
     * count to 15, and call 16 resets it and shows dialog 4. The context must be an
     * AppCompatActivity.
     */
    private void trackInterstitial(Context context) {
        try {
            int count = AppPreferences.getVisitCount(context);
            if (count < adShowLimit) {
                AppPreferences.setVisitCount(context, ++count);
            } else {
                AppPreferences.setVisitCount(context, 0);
                DialogFactory.showLevelDialog(((AppCompatActivity) context).getSupportFragmentManager(), 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Sends a visit notification to users of the other sex while the golden package is not active */
    private void sendVisitIfEligible(int receiverId, String gcmId) {
        // Sends only when both sex codes are non-zero and differ, and the stored package time left
        // minus the current time is not positive. Each visit that passes also counts toward
        // trackInterstitial.
        try {
            myProfile = AppDatabaseHelper.getInstance().getProfile();
            if (myProfile.getSex() != 0 && otherUser.getSex() != 0 && myProfile.getSex() != otherUser.getSex()
                    && myProfile.getGoldenPackageTimeLeft() - System.currentTimeMillis() <= 0L) {
                sendVisitNotification(receiverId, gcmId);
                trackInterstitial(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored profile again for the sender's id, email, name, avatar, age and sex.
     */
    private void sendVisitNotification(int receiverId, String gcmId) {
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        try {
            sendVisitOncePerDay(profile.getId(), profile.getEmail(), receiverId, otherUser.getUsername(),
                    profile.getDisplayName(), gcmId, profile.getAvatarLink(), profile.getAge(), profile.getSex());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Sends the visit notification at most once a day for each receiver */
    private void sendVisitOncePerDay(int senderId, String senderEmail, int receiverId, String receiverUsername,
                                     String senderName, String gcmId, String senderAvatar, int age, int sex) {
        try {
            // visitTimes maps a receiver id to the time in ms when another visit may be sent,
            // which is now plus 86400000 (24 hours). An expired entry is replaced and the visit is
            // sent. A missing map or id adds an entry and sends. A read or write error still
            // sends.
            HashMap<Integer, Long> visitTimes = CacheManager.getInstance().getVisitProfiles(getActivity());
            if (visitTimes != null && visitTimes.size() > 0) {
                if (visitTimes.containsKey(receiverId)) {
                    if (System.currentTimeMillis() > visitTimes.get(receiverId)) {
                        visitTimes.remove(receiverId);
                        visitTimes.put(receiverId, System.currentTimeMillis() + 86400000L);
                        CacheManager.getInstance().setVisitProfiles(getActivity(), visitTimes);
                        new VisitProfileTask(senderId, senderEmail, receiverId, receiverUsername, senderName, gcmId, senderAvatar, age, sex).execute();
                    } else {
                        Logger.info("visit profile has sent today");
                    }
                } else {
                    visitTimes.put(receiverId, System.currentTimeMillis() + 86400000L);
                    CacheManager.getInstance().setVisitProfiles(getActivity(), visitTimes);
                    new VisitProfileTask(senderId, senderEmail, receiverId, receiverUsername, senderName, gcmId, senderAvatar, age, sex).execute();
                }
            } else {
                HashMap<Integer, Long> newVisitTimes = new HashMap<>();
                newVisitTimes.put(receiverId, System.currentTimeMillis() + 86400000L);
                CacheManager.getInstance().setVisitProfiles(getActivity(), newVisitTimes);
                new VisitProfileTask(senderId, senderEmail, receiverId, receiverUsername, senderName, gcmId, senderAvatar, age, sex).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            new VisitProfileTask(senderId, senderEmail, receiverId, receiverUsername, senderName, gcmId, senderAvatar, age, sex).execute();
        }
    }


    private String formatLastSeen(long lastSeenInSeconds) {
        // The thresholds are in seconds. Under 1 h shows recently; under 24 h shows whole hours
        // (7200 gives 2); under 48 h shows yesterday. More than 3 days and under 7 days shows
        // whole days (432000 gives 5). Anything else, including 48 h up to 3 days, becomes a date
        // counted back from now.
        if (lastSeenInSeconds < 3600)
            return getString(R.string.recently);

        if (lastSeenInSeconds < 86400)
            return getString(R.string.some_hours_ago, NumberFormatter.format(String.valueOf(lastSeenInSeconds / 3600)));

        if (lastSeenInSeconds < 172800)
            return getString(R.string.yesterday);

        if (lastSeenInSeconds < 604800 && lastSeenInSeconds > 259200)
            return getString(R.string.some_days_ago, NumberFormatter.format(String.valueOf(lastSeenInSeconds / 86400)));

        return NumberFormatter.format(formatTimestamp(System.currentTimeMillis() - lastSeenInSeconds * 1000));
    }


    private String formatTimestamp(long timestamp) {
        // Formats the time at a fixed +3:30 offset and reads the year, month and day from the
        // fixed positions of yyyy-MM-dd. These three numbers go to PersianCalendar, whose
        // getIranianDate gives the text.
        Date date = new Date(timestamp);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        format.setTimeZone(TimeZone.getTimeZone("GMT+3:30"));
        String time = format.format(date);
        PersianCalendar persianCalendar = new PersianCalendar(
                Integer.valueOf(time.substring(0, 4)), // Year
                Integer.valueOf(time.substring(5, 7)), // Month
                Integer.valueOf(time.substring(8, 10))); // Day
        return persianCalendar.getIranianDate();
    }


}
