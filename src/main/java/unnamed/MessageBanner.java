/*
 * Shows a heads-up banner at the top of an activity's window for an incoming event, then sends the
 * user to the matching screen when it is tapped. show picks one of two layouts depending on
 * whether the action is a play invite, fills in the text and avatar, adds the view over the window
 * content, slides it in and arms a 5-second auto-dismiss on its own Handler. Closing, swiping,
 * tapping and the timeout all end in animateOut plus cancelTimeout, which slide the view back up
 * and detach it. setAvatarLink, setSex and setCircleImage must be called before show to take
 * effect, while the challenge and league setters are only read when the banner is tapped.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.ChatUser;
import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.AutoScaleTextView;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;
import org.greenrobot.eventbus.EventBus;

public class MessageBanner {
    /**
     * The most recently inflated banner; animateOut and its end listener act on whatever this
     * field holds at that moment.
     */
    private View bannerView;
    /**
     * Created anew by each show call; it holds only the delayed dismissal that cancelTimeout
     * clears.
     */
    private Handler handler;
    private Activity activity;
    private String avatarLink;
    private int sex;
    /**
     * When positive, this value is handed to the avatar's setCircleImage and avatarLink is not
     * loaded at all.
     */
    private int circleImage;
    private int challengeId;
    private String leagueTitle;
    private int challengeType;

    public void setCircleImage(int circleImage) {
        this.circleImage = circleImage;
    }

    /**
     * Returns without doing anything when activity is null; every failure inside, including a null
     * action hitting equals, is caught and printed, so a failed call leaves no banner or a partly
     * built one without throwing.
     */
    public void show(Activity activity, final String action, int userId, String name, String message, long stickerId, final String extra1) {
        this.activity = activity;
        if (this.activity != null) {
            try {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (action.equals("action_invite_to_play")) {
                    bannerView = inflater.inflate(R.layout.component_msg_banner_invite, null);
                    TextView txtMessage = (TextView) bannerView.findViewById(R.id.txtMsgBannerText);
                    txtMessage.setText(message);
                } else {
                    bannerView = inflater.inflate(R.layout.component_msg_banner_chat, null);
                    AutoScaleTextView txtTitle = (AutoScaleTextView) bannerView.findViewById(R.id.txtMsgBannerName);
                    AutoScaleTextView txtMessage = (AutoScaleTextView) bannerView.findViewById(R.id.txtMsgBannerText);
                    txtTitle.setText(name);
                    // A positive stickerId replaces the text with the localized sticker label;
                    // zero or negative shows message as given.
                    if (stickerId > 0) {
                        txtMessage.setText(activity.getString(R.string.sticker));
                    } else {
                        txtMessage.setText(message);
                    }
                }
                RelativeLayout bannerParent = (RelativeLayout) bannerView.findViewById(R.id.bannerParent);
                PicHolder avatar = (PicHolder) bannerView.findViewById(R.id.msgBannerAvatar);
                TextView btnCloseMsgBanner = (TextView) bannerView.findViewById(R.id.btnCloseMsgBanner);
                if (action.equals("action_invite_to_play")) {
                    bannerParent.setBackgroundResource(R.drawable.message_banner_search);
                } else {
                    bannerParent.setBackgroundResource(R.drawable.message_banner_bg);
                    // Only the chat layout is pushed down by the status-bar dimension; the invite
                    // layout keeps its own padding.
                    int statusBarHeight = activity.getResources().getDimensionPixelSize(R.dimen.banner_status_bar);
                    bannerParent.setPadding(0, statusBarHeight, 0, 0);
                }
                // Adding to the window rather than to a layout puts the banner above the existing
                // content, full width and as tall as its contents.
                activity.getWindow().addContentView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                handler = new Handler();
                cancelTimeout();
                ChatUser chatUser = new ChatUser();
                // Admin banners skip the database lookup and use a blank ChatUser whose sex is set
                // to 1.
                if (action.equals("action_admin")) {
                    chatUser.setSex(1);
                } else {
                    chatUser = AppDatabaseHelper.getInstance().getChatUser(userId);
                }
                // The database user fills avatarLink and sex only when avatarLink is still empty,
                // so values from setAvatarLink and setSex win; getChatUser may return null,
                // leaving both fields as they were.
                if (TextUtils.isEmpty(avatarLink) && chatUser != null) {
                    avatarLink = chatUser.getAvaterLink();
                    sex = chatUser.getSex();
                }
                if (circleImage > 0) {
                    avatar.setCircleImage(circleImage);
                } else {
                    ImageLoader.loadPicHolderDefault(activity, avatar, avatarLink, sex);
                }
                // Starts 300 px above its resting place at 20% opacity and moves to 0 px at full
                // opacity over 500 ms; the overshoot interpolator carries it briefly past 0 before
                // it settles.
                AnimatorSet anim = new AnimatorSet();
                anim.playTogether(
                        ObjectAnimator.ofFloat(bannerView, "translationY", -300, 0),
                        ObjectAnimator.ofFloat(bannerView, "alpha", 0.2f, 1f)
                );
                anim.setInterpolator(new OvershootInterpolator());
                anim.setDuration(500).start();
                btnCloseMsgBanner.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onCloseClicked(v);
                    }
                });
                // Copied into finals for the tap lambda, so the avatar link is fixed at show time
                // while sex, challengeId, challengeType and leagueTitle are still read from the
                // fields when the tap happens.
                final String finalAvatarLink = this.avatarLink;
                final int finalUserId = userId;
                final String finalName = name;
                final String finalMessage = message;
                // Swiping the banner away dismisses it, tapping it runs the banner's action
                SwipeDismissTouchListener swipeHandler = new SwipeDismissTouchListener(bannerView, new SwipeDismissTouchListener.DismissCallback() {
                    @Override
                    public void onDismiss(View view) {
                        onTouchDismissed(view);
                    }
                }, () -> handleAction(action, finalName, finalMessage, finalUserId, finalAvatarLink, extra1));
                bannerView.setOnTouchListener(swipeHandler);
                // Auto-dismisses after 5000 ms unless a close, swipe or tap calls cancelTimeout
                // first.
                handler.postDelayed(new Runnable() {

                    public void run() {
                        dismiss();
                    }
                }, 5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the pending timeout before animating out, so the timer cannot start a second exit
     * animation afterwards.
     */
    private void onCloseClicked(View view) {
        try {
            cancelTimeout();
            animateOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as a close click: the swipe already moved the view, and animateOut still runs
     * and then detaches it.
     */
    private void onTouchDismissed(View v) {
        try {
            cancelTimeout();
            animateOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the exit animation, then routes on action: inside MainActivity it calls that
     * activity's methods directly, and elsewhere it starts MainActivity with an intent action for
     * it to handle; any action not listed, such as a chat message, opens ChatDetailActivity.
     */
    final void handleAction(String action, String name, String message, int userId, String avatar, String extra) {
        try {
            animateOut();
            cancelTimeout();
            switch (action) {
                case "action_question_confirmed":
                case "action_question_denied":
                case "action_admin":
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).openMessages(false, true);
                    } else {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.setAction("action_admin");
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
                    }
                    break;
                case "action_friend_request":
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).openFriendRequests(false);
                    } else {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.setAction("action_friend_request");
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
                    }
                    break;
                // Inside MainActivity these open messages the same way admin actions do, but
                // outside it the intent carries "action_visit_profile".
                case "action_friend_request_accepted":
                case "action_visit_profile":
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).openMessages(false, true);
                    } else {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.setAction("action_visit_profile");
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
                    }
                    break;
                case "action_league":
                    // With no league title set, tapping a league banner only dismisses it.
                    if (!TextUtils.isEmpty(leagueTitle)) {
                        if (activity instanceof MainActivity) {
                            ((MainActivity) activity).showRankingResult(leagueTitle);
                        } else {
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.setAction("leagueResult");
                            intent.putExtra("extra", leagueTitle);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
                        }
                    }
                    break;
                case "action_invite_to_play":
                    // The challenge id and type come from the setters and are read at tap time; the
                    // extra is the inviter's GCM id.
                    EventBus.getDefault().post(new PlayInvitePromptEvent(challengeId, name, message, challengeType, extra));
                    break;
                default:
                    // Uses the avatar link captured at show time but reads sex from the field now;
                    // 3 and "friend" are passed as they stand.
                    activity.startActivity(ChatDetailActivity.createIntent(activity, userId, name, avatar, 3, sex, "friend", extra));
                    activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the timeout runnable; it animates out first and then clears anything still queued
     * on the handler.
     */
    final void dismiss() {
        animateOut();
        cancelTimeout();
    }

    /**
     * Mirrors the entry animation, from 0 to 300 px up and from full to 20% opacity over 500 ms,
     * then detaches the view when it ends.
     */
    private void animateOut() {
        try {
            AnimatorSet anim = new AnimatorSet();
            anim.playTogether(
                    ObjectAnimator.ofFloat(bannerView, "translationY", 0, -300),
                    ObjectAnimator.ofFloat(bannerView, "alpha", 1f, 0.2f)
            );
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        if (bannerView != null) {
                            // Removal happens only while the view still has a parent and is itself
                            // a ViewGroup; a later animateOut on a detached view finds no parent
                            // and removes nothing.
                            if (((ViewGroup) bannerView.getParent()) != null) {
                                if (bannerView instanceof ViewGroup) {
                                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            anim.setDuration(500).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null token makes removeCallbacksAndMessages drop every pending callback and message on
     * this handler; before show has created one, the call throws and the exception is printed.
     */
    private void cancelTimeout() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAvatarLink(String avatarLink) {
        this.avatarLink = avatarLink;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Read only when an invite banner is tapped and passed into the PlayInvitePromptEvent.
     */
    public void setChallengeType(int challengeType) {
        this.challengeType = challengeType;
    }

    public void setChallengeId(int challengeId) {
        this.challengeId = challengeId;
    }

    /**
     * A league banner needs this set before the tap, or tapping does nothing beyond dismissing it.
     */
    public void setLeagueTitle(String leagueTitle) {
        this.leagueTitle = leagueTitle;
    }
}
