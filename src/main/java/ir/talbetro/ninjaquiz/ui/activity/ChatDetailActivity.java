/*
 * Runs a one-to-one chat screen for the user passed in through createIntent extras. onCreate reads
 * the receiver and builds the toolbar, message list and emoji keyboard. It loads the conversation
 * from the server only when checkFriendStatus allows, and that server list then replaces the
 * locally stored chats with the user. Outgoing text flows onSendClick → sendMessage → dispatchChat
 * → handleSendResult, which saves the chat, shows it, sends it through ChatService when chats or
 * golden package time remain, and writes a numeric state to both the database and ChatAdapter.
 * Incoming chats and status updates reach the two listener fields registered in onResume, which
 * move the work onto the UI thread.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rey.material.widget.Button;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ProgressView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.chat.ChatService;
import ir.talbetro.ninjaquiz.model.db.ChatModel;
import ir.talbetro.ninjaquiz.model.db.ChatUser;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.FriendRequestResponse;
import ir.talbetro.ninjaquiz.model.rest.Message;
import ir.talbetro.ninjaquiz.model.store.UpdateStoreItemResponse;
import ir.talbetro.ninjaquiz.model.websocket.ChatRequestBody;
import ir.talbetro.ninjaquiz.model.websocket.ConversationUserDetail;
import ir.talbetro.ninjaquiz.model.websocket.WsChat;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.AppDatabaseHelper;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.BazaarBilling;
import unnamed.BlockEvent;
import unnamed.BlockStateChangedEvent;
import unnamed.ChatAdapter;
import unnamed.ChatListFragment;
import unnamed.ChatNotifier;
import unnamed.CommandEvent;
import unnamed.ConnectionListener;
import unnamed.DialogCallback;
import unnamed.DialogFactory;
import unnamed.EmojiKeyboardController;
import unnamed.KeyboardStateListener;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.MessageBannerReceiver;
import unnamed.NinjaApiClient;
import unnamed.NotificationHelper;
import unnamed.NumberFormatter;
import unnamed.PushNotificationHandler;
import unnamed.RecentEmojiStore;
import unnamed.ResumeEvent;
import unnamed.ToastMaker;
import unnamed.UiUtils;
import unnamed.SafeViewAnimations;

/**
 * Lifecycle order matters here. onCreate binds views and registers on the EventBus. onResume
 * registers the chat listeners and local broadcast receivers and marks this chat open in the
 * preferences. onPause unregisters the receivers and clears those preferences, and onDestroy drops
 * pending handler work and unregisters from the EventBus.
 */
public class ChatDetailActivity extends BaseAppCompatActivity {

	/**
	 * Static, so the resumed instance of this activity replaces the field for every other instance.
	 */
	public static EditText messageInput;
	/**
	 * Shared static flag. onSendClick lets a send through when it is true whatever the length, and
	 * both onSendClick and an emptied input set it back to false.
	 */
	public static boolean sending = false;
	private TextView emojiButton;
	private ProgressView progressView;
	private TextView chatCounter;
	private RelativeLayout rootLayout;
	private EmojiKeyboardController emojiKeyboard;
	private TextView keyboardButton;
	private ListView chatList;
	private PicHolder avatar;
	private TextView introText;
	private RelativeLayout footerContainer;
	private Button unblockButton;
	// Chat Detail demands
	private ChatAdapter chatAdapter;
	/**
	 * Id of the other user. It keys every database query, filters the listener callbacks, and is
	 * written to the preferences while the screen is resumed.
	 */
	private int receiverId;
	/**
	 * Assigned from each loaded server message, so it ends as the last message's id. It stays
	 * empty until a load succeeds, and updateConversationDetails does nothing until then.
	 */
	private String conversationId;
	private String receiverName;
	private String receiverAvatarLink;
	private int sex;
	private int fromActivity;
	/**
	 * One of the strings checkFriendStatus switches on. otherUserBlockMe and deleteFriend change
	 * it at runtime, and it is null when the extra is missing.
	 */
	private String friendStatus;
	private String fcmToken;
	/**
	 * Built from intent extras alone, so it stays null when the activity starts without extras.
	 */
	private ChatUser chatUser;
	private Profile profile;

	// Send button
	private View sendButton;

	/**
	 * Input limit for the counter. Below it the counter shows the remainder; exactly at it the
	 * overflow style and a toast appear.
	 */
	private final int maxChars = 280;
	public int chatType = 1;
	/**
	 * Position of the last long-pressed row, used to index the adapter's message list.
	 */
	int selectedIndex = -1;
	boolean startPending = true;
	int listMode = 1;

	/**
	 * Filled by updatePageCount from the local chat count, in pages of 200.
	 */
	long pageCount = 0;
	long totalCount = 0;
	double pageRatio = 0.0;

	/**
	 * State for the text watcher. The locks mark input that began with a space, the counts track
	 * typed spaces and newlines so deletions can undo them, and lastLength tells an addition from
	 * a deletion.
	 */
	private boolean spaceLocked = false;
	private boolean newlineLocked = false;
	/**
	 * True until the first character after an empty input, which is when the counter slides in.
	 */
	private boolean firstCounterChange = true;
	private int newlineCount = 0;
	private int spaceCount = 0;
	private int lastLength = 0;
	private View footerView;
	private RelativeLayout scrollToBottomContainer;
	private TextView scrollToButtonIcon;
	private boolean scrollToBottomHidden;
	TextView chatIcon;
	TextView chatNumber;
	private TextView notificationCount;
	TextView coinPlus;
	TextView chatNumberDescription;
	RelativeLayout chatNumberContainer;
	/**
	 * Set by refreshChatCount; it tells the width animation whether to reveal coinPlus.
	 */
	boolean goldenActive = false;
	/**
	 * When true, showFooterDialog shows nothing.
	 */
	private boolean dialogsBlocked;
	private boolean emojiMode = false;
	private boolean introHidden = false;
	/**
	 * Cancelled and cleared in onDestroy.
	 */
	private List<ValueAnimator> animators = new ArrayList<>();
	/**
	 * Main-thread handler for delayed scrolls and dialog dismissal. All of its pending work is
	 * dropped in onPause and in onDestroy.
	 */
	private Handler handler = new Handler();
	/**
	 * Created anew on each onResume and unregistered in onPause, so each registration is paired
	 * with one removal.
	 */
	private MessageBannerReceiver chatReceiver;

	/**
	 * Packs the extras that onCreate reads back, and the key strings must match those lookups. For
	 * example, the friendship status travels under "friend" and the token under "FcmToken".
	 */
	public static Intent createIntent(
			Context context,
			int receiverId,
			String receiverName,
			String receiverAvatarlink,
			int fromWhere,
			int sex, String friendshipStatus, String token) {

		Intent intent = new Intent(context, ChatDetailActivity.class);
		intent.putExtra("receiverId", receiverId);
		intent.putExtra("receiverName", receiverName);
		intent.putExtra("receiverAvatarLink", receiverAvatarlink);
		intent.putExtra("fromActivity", fromWhere);
		intent.putExtra("sex", sex);
		intent.putExtra("friend", friendshipStatus);
		intent.putExtra("FcmToken", token);
		return intent;
	}

	/**
	 * Extras are read first and then overwritten by any saved state, but chatUser is built from
	 * the extras only. The profile is loaded before initViews because initViews can start
	 * loadConversation, which reads profile. initEmojiKeyboard runs after initViews because it
	 * needs rootLayout and messageInput bound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_detail);

		chatType = 1;
		if (getIntent() != null && getIntent().getExtras() != null) {
			receiverId = getIntent().getExtras().getInt("receiverId");
			receiverName = getIntent().getExtras().getString("receiverName");
			receiverAvatarLink = getIntent().getExtras().getString("receiverAvatarLink");
			fromActivity = getIntent().getExtras().getInt("fromActivity");
			sex = getIntent().getExtras().getInt("sex");
			friendStatus = getIntent().getExtras().getString("friend");
			fcmToken = getIntent().getExtras().getString("FcmToken");
			chatUser = new ChatUser(receiverId, receiverName, receiverAvatarLink, sex, fcmToken);
		}
		if (savedInstanceState != null) {
			// Called by hand so the fields are set before the views are built. The framework calls
			// it again after onStart, which assigns the same values.
			onRestoreInstanceState(savedInstanceState);
		}
		profile = AppDatabaseHelper.getInstance().getProfile();

		initToolbar();
		initViews();
		initEmojiKeyboard();
		ChatListFragment.paused = true;
		// Guarded because EventBus throws when the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Saves only the receiver fields and conversationId. friendStatus, fcmToken and chatUser are
	 * read again from the intent extras when onCreate reruns.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("receiverId", this.receiverId);
		savedInstanceState.putString("receiverName", this.receiverName);
		savedInstanceState.putString("receiverAvatar", this.receiverAvatarLink);
		savedInstanceState.putString("conversationId", this.conversationId);
		savedInstanceState.putInt("from", this.fromActivity);
		savedInstanceState.putInt("sex", this.sex);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		receiverId = savedInstanceState.getInt("receiverId");
		receiverName = savedInstanceState.getString("receiverName");
		receiverAvatarLink = savedInstanceState.getString("receiverAvatar");
		conversationId = savedInstanceState.getString("conversationId");
		fromActivity = savedInstanceState.getInt("from");
		sex = savedInstanceState.getInt("sex");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Keeps exactly one of the emoji and keyboard buttons visible and clickable. While the soft
	 * keyboard is up, emojiMode picks which one; once it hides, the emoji button always shows.
	 */
	private void initEmojiKeyboard() {
		emojiKeyboard = new EmojiKeyboardController(this, rootLayout, messageInput);
		emojiKeyboard.setListener(new KeyboardStateListener() {

			@Override
			public void onKeyboardShown() {
				if (emojiMode) {
					keyboardButton.setClickable(true);
					emojiButton.setClickable(false);
					keyboardButton.setVisibility(View.VISIBLE);
					emojiButton.setVisibility(View.INVISIBLE);
				} else {
					keyboardButton.setClickable(false);
					emojiButton.setClickable(true);
					keyboardButton.setVisibility(View.INVISIBLE);
					emojiButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onKeyboardHidden() {
				keyboardButton.setClickable(false);
				emojiButton.setClickable(true);
				keyboardButton.setVisibility(View.INVISIBLE);
				emojiButton.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Binds the views and wires the adapter and click handlers. It loads messages only when the
	 * friendship status allows; for other statuses, checkFriendStatus shows the matching prompt
	 * instead.
	 */
	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		avatar = (PicHolder) findViewById(R.id.avatarPicHolder);
		avatar.setOnClickListener(this.avatarClickListener);
		introText = (TextView) findViewById(R.id.txtSaySomething);
		messageInput = (EditText) findViewById(R.id.textchat);
		emojiButton = (TextView) findViewById(R.id.btnShowEmoji);
		emojiButton.setText("\uD83D\uDE00");
		unblockButton = (Button) findViewById(R.id.btnUnblockUser);
		keyboardButton = (TextView) findViewById(R.id.btnShowKeyboard);
		keyboardButton.setText(getString(R.string.icon_keyboard));

		// Needs receiverId, which onCreate has already set.
		updatePageCount();

		chatList = (ListView) findViewById(R.id.thischat_list);
		progressView = (ProgressView) findViewById(R.id.prgLoadMoreChat);
		chatCounter = (TextView) findViewById(R.id.counter);

		chatAdapter = new ChatAdapter(this, receiverId, chatUser, v -> onProfileClick(v));
		// An empty container is the list's only footer. Footer content is later added to or
		// removed from this container, so getFooterViewsCount stays at one.
		footerContainer = new RelativeLayout(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		footerContainer.setLayoutParams(params);
		// Added before setAdapter, because ListView before API 19 accepts footers only before an
		// adapter is set.
		chatList.addFooterView(footerContainer);
		listMode = 1;
		chatList.setAdapter(chatAdapter);

		scrollToBottomContainer = (RelativeLayout) findViewById(R.id.scrollToBottomContainer);
		scrollToButtonIcon = (TextView) findViewById(R.id.scrollToButtonIcon);
		FloatingActionButton scrollToBottomButton = (FloatingActionButton) findViewById(R.id.btnScrollToBottom);

		// Delayed so the jump runs after the list has laid out its rows.
		scrollToBottom();
		chatList.setOnItemLongClickListener((parent, view, position, id) -> onChatItemLongClick(parent, view, position, id));

		initTextWatcher();

		sendButton = findViewById(R.id.sendBtn);
		sendButton.setOnClickListener(v -> onSendClick(v));
		emojiButton.setOnClickListener(v -> onShowKeyboardClick(v));
		keyboardButton.setOnClickListener(v -> onHideKeyboardClick(v));
		unblockButton.setOnClickListener(v -> onAcceptClick(v));
		scrollToBottomButton.setOnClickListener(v -> onScrollToBottomClick(v));

		// Now load the messages
		if (this.checkFriendStatus()) {
			loadConversation();
		}
	}

	private void onProfileClick(View v) {
		openUserProfile();
	}

	// The click shims ChatDetailSendClickListener, ChatDetailEmojiClickListener,
	// ChatDetailProfileClickListener, ChatDetailRetryClickListener, ChatDetailScrollDownClickListener,
	// ChatDetailBackClickListener and ChatDetailItem(Long)ClickListener reach the handlers through these.
	public static void onSendClick(ChatDetailActivity activity, View v) { activity.onSendClick(v); }
	public static void onEmojiClick(ChatDetailActivity activity, View v) { activity.onShowKeyboardClick(v); }
	public static void onProfileClick(ChatDetailActivity activity, View v) { activity.onProfileClick(v); }
	public static void onScrollDownClick(ChatDetailActivity activity, View v) { activity.onScrollToBottomClick(v); }
	public static void onBackClick(ChatDetailActivity activity, View v) { activity.onBackButtonClick(v); }
	public static void onRetryClick(ChatDetailActivity activity, View v) { activity.onRefreshClick(v); }
	public static void onMessageClick(ChatDetailActivity activity, ChatModel model, AdapterView<?> parent, View view, int position, long id) {
		activity.copyMessage(model, parent, view, position, id);
	}
	public static boolean onMessageLongClick(ChatDetailActivity activity, AdapterView<?> parent, View view, int position, long id) {
		return activity.onChatItemLongClick(parent, view, position, id);
	}

	/**
	 * Always returns false, so the long press is not consumed. Non-sticker messages get a one-item
	 * dialog whose choice copies the text; stickers get no dialog. Long-pressing the footer gives
	 * a position equal to the message count, which throws inside get and is absorbed by the catch.
	 */
	private boolean onChatItemLongClick(final AdapterView<?> arg0, final View arg1, int arg2, long arg3)
	{
		try
		{
			this.selectedIndex = arg2;
			List<String> list = new ArrayList<>();
			ChatModel chat = (ChatModel) chatAdapter.getMessages().get(this.selectedIndex);

			if(!chat.isSticker()) {
				list.add(getResources().getString(R.string.dialog_copy));
				DialogFactory.showChoiceDialog(
						getSupportFragmentManager(),
						getString(R.string.what_do_u_want_to_do),
						list,
						(parent, view, position, id) -> copyMessage(chat, parent, view, position, id)
				);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Copies the message text to the clipboard under a fixed label. The list position arguments
	 * are ignored.
	 */
	private void copyMessage(ChatModel model, final AdapterView<?> arg0, final View arg1, int arg2, long arg3) {
		try {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("label", model.getMessage());
			clipboard.setPrimaryClip(clip);
			ToastMaker.showToast(getApplicationContext(), getString(R.string.text_copied_to_clipboard), Toast.LENGTH_SHORT);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Refuses only when both the network check and the ChatService connection report offline, so a
	 * live socket alone is enough. After that, checkFriendStatus must pass, and it may show a
	 * toast or dialog of its own.
	 */
	private void onSendClick(View v) {
		if(!AppUtils.isNetworkConnected(this) && !ChatService.getInstance().isConnected()) {
			ToastMaker.showToast(this, getString(R.string.fail_chat_message_toast));
		} else if (this.checkFriendStatus()) {
			// Input of three or more characters is sent, and so is any input while sending is
			// true; shorter input gets a toast. The button stays disabled while sendMessage runs
			// and is enabled again afterwards.
			if (sending == true || this.messageInput.getText().toString().length() > 2) {
				sending = false;
				this.sendButton.setEnabled(false);
				String input = messageInput.getText().toString();
				// Input of exactly three characters is sent as typed. Any other length loses its
				// trailing newlines and spaces, so "hey \n" becomes "hey".
				String inputText = (input.length() == 3) ? input : trimTrailingNewlines(input);
				// Clearing the input runs the text watcher with length zero, which hides the
				// counter and disables the button. The enable after sendMessage then turns the
				// button back on.
				this.messageInput.setText("");
				this.sendMessage(inputText);
				this.sendButton.setEnabled(true);
			} else {
				ToastMaker.showToast(this, getString(R.string.enterMoreCharacter), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Focuses the input first so chosen emoji land in it. Setting emojiMode makes the keyboard
	 * listener keep the keyboard button shown while the emoji panel is open.
	 */
	private void onShowKeyboardClick(View v) {
		this.messageInput.requestFocus();
		emojiKeyboard.toggle();
		emojiButton.setClickable(false);
		keyboardButton.setVisibility(View.VISIBLE);
		emojiButton.setVisibility(View.INVISIBLE);
		keyboardButton.setClickable(true);
		EventBus.getDefault().post(new ResumeEvent());
		emojiMode = true;
	}

	/**
	 * Reverses onShowKeyboardClick: dismissAndSave closes the emoji panel, the input regains focus
	 * and the emoji button returns.
	 */
	private void onHideKeyboardClick(View v) {
		this.keyboardButton.setClickable(false);
		this.keyboardButton.setVisibility(View.INVISIBLE);
		this.emojiButton.setVisibility(View.VISIBLE);
		emojiKeyboard.dismissAndSave();
		this.messageInput.requestFocus();
		this.emojiButton.setClickable(true);
		emojiMode = false;
	}

	private void onAcceptClick(View v) {
		acceptFriendRequest();
	}

	/**
	 * Fades the jump button out and scrolls only once the fade has ended, resetting
	 * scrollToBottomHidden at that point.
	 */
	private void onScrollToBottomClick(View v) {
		YoYo.with(Techniques.FadeOut).withListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animator) {
				scrollToBottomDelayed();
				scrollToBottomHidden = false;
			}
		}).duration(500L).playOn(scrollToBottomContainer);
	}

	/**
	 * Hands the receiver id to MainActivity under the showProfile action. A failure to start the
	 * activity is only logged.
	 */
	private void openUserProfile() {
		try {
			Intent i = new Intent(ChatDetailActivity.this, MainActivity.class);
			i.setAction("showProfile");
			i.putExtra("userId", receiverId);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only for "friend", or when the switch throws, which a null friendStatus does;
	 * an unknown string returns false with no UI. The "block_me" case reads chatUser's name, so a
	 * null chatUser there also lands in the catch and returns true.
	 */
	private boolean checkFriendStatus() {
		boolean status = false;
		try {
			switch (friendStatus) {
				case "friend": {
					status = true;
					break;
				}
				case "block_me": {
					status = false;
					ToastMaker.showToast(ChatDetailActivity.this, getString(R.string.otherUserBlockedMe, chatUser.getName()));
					this.unblockButton.setVisibility(View.GONE);
					break;
				}
				case "block": {
					status = false;
					this.showUnblockButton();
					break;
				}
				case "not_friend": {
					status = false;
					showNotFriendDialog();
					break;
				}
				case "sent_rq": {
					status = false;
					showNotFriendDialog();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = true;
		}

		return status;
	}

	/**
	 * Sends both users' display details as JSON for the stored conversation, and is skipped until
	 * a load has set conversationId. The result is only logged.
	 */
	private void updateConversationDetails(ChatUser box) {
		if (TextUtils.isEmpty(conversationId)) {
			return;
		}

		ChatUser currentUser = new ChatUser(
				profile.getId(),
				profile.getDisplayName(),
				profile.getAvatarLink(),
				profile.getSex());
		ChatUser oppositeUser = new ChatUser(
				box.getUserId(),
				box.getName(),
				box.getAvaterLink(),
				box.getSex());

		ConversationUserDetail detail = new ConversationUserDetail(currentUser, oppositeUser);

		NinjaApiClient.getPortInstance().updateUserConversations(conversationId, new Gson().toJson(detail), new Callback<Object>() {
			@Override
			public void success(Object o, Response response) {
				Logger.log("Chat Detail Updated");
			}

			@Override
			public void failure(RetrofitError error) {
				Logger.log("Chat Detail Not Updated");
			}
		});
	}

	/**
	 * Only records the new status. The change takes effect the next time checkFriendStatus runs,
	 * for example on the next tap of send.
	 */
	@Subscribe
	public void otherUserBlockMe(BlockEvent event) {
		if (event.getUserId() == chatUser.getUserId()) {
			friendStatus = "block_me";
		}
	}

	/**
	 * Clears the footer and gives the unblock button a styled icon title. It falls back to plain
	 * text when styling returns null or throws, then shows the button with a long toast.
	 */
	private void showUnblockButton() {
		removeFooterViews();
		try {
			SpannableStringBuilder titleString = UiUtils.createStyledTitle(
					this,
					getString(R.string.dialog_unblock),
					R.string.font_iransans,
					getResources().getDimension(R.dimen.app_loginBtn_textSize),
					getString(R.string.icon_cartooni_unlock),
					R.string.font_icon_cartoony,
					getResources().getDimension(R.dimen.icon_font_medium));
			if (titleString != null) {
				try {
					// setAllCaps exists from API 14; turning it off keeps the spanned title's
					// letters as built.
					if (Build.VERSION.SDK_INT >= 14) {
						unblockButton.setAllCaps(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.unblockButton.setText(titleString);
			} else {
				this.unblockButton.setText(getString(R.string.dialog_unblock));
			}
			if(Build.VERSION.SDK_INT >= 14) {
				unblockButton.setAllCaps(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				this.unblockButton.setText(getString(R.string.dialog_unblock));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		this.unblockButton.setVisibility(View.VISIBLE);
		ToastMaker.showToast(this, getString(R.string.userIsBlocked), Toast.LENGTH_LONG);
	}

	/**
	 * Fills the custom toolbar. The title opens the profile, the chat counter opens the level
	 * dialog, back calls exitActivity and refresh calls loadConversation.
	 */
	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.chatToolbar);
		this.setSupportActionBar(toolbar);

		TextView title = (TextView) toolbar.findViewById(R.id.activityTitle);
		title.setText(receiverName);
		title.setOnClickListener(v -> onProfileButtonClick(v));

		notificationCount = (TextView) toolbar.findViewById(R.id.notificationCount);
		updateNotificationCount();
		chatNumberDescription = (TextView) toolbar.findViewById(R.id.txtChatNumberDescription);
		chatNumberContainer = (RelativeLayout) toolbar.findViewById(R.id.chatNumberContainer);
		chatNumber = (TextView) toolbar.findViewById(R.id.chatNumber);
		coinPlus = (TextView) toolbar.findViewById(R.id.txtCoinPlus);
		chatIcon = (TextView) toolbar.findViewById(R.id.txtChatIcon);

		// Needs all the counter views found above, because it writes to each of them.
		refreshChatCount();
		chatNumberContainer.setOnClickListener(v -> onNotFriendClick(v));

		// Hide hamburger icon
		toolbar.setNavigationIcon(null);


		toolbar.findViewById(R.id.backBtn).setOnClickListener(v -> onBackButtonClick(v));
		toolbar.findViewById(R.id.refreshBtn).setOnClickListener(v -> onRefreshClick(v));
	}

	private void onProfileButtonClick(View v) {
		openUserProfile();
	}

	private void onNotFriendClick(View v) {
		showFooterDialog();
	}

	private void onBackButtonClick(View v) {
		onBackPressed();
	}

	private void onRefreshClick(View v) {
		loadConversation();
	}

	@Override
	public void onBackPressed() {
		exitActivity();
	}

	/**
	 * A fromActivity of 1 gets a slide-to-right exit; any other value fades in and slides back
	 * toward the bottom. finish runs in both cases.
	 */
	private void exitActivity() {
		switch (fromActivity) {
			case 1: {
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				break;
			}
			default: {
				overridePendingTransition(R.anim.fade_in, R.anim.slide_out_back_to_bottom);
			}
		}
		finish();
	}

	/**
	 * Skips the server while golden package time is still ahead of now. Otherwise it fetches the
	 * current chat count, stores it, shows the level dialog when the count is below 3, and redraws
	 * the counter. A failed request changes nothing.
	 */
	private void refreshGoldenPackage() {
		Profile p = AppDatabaseHelper.getInstance().getProfile();
		if (p.getGoldenPackageTimeLeft() - System.currentTimeMillis() > 0) {
			// Do nothing, no counter refresh
		} else {
			NinjaApiClient.getMainInstance().updateChatStoreItem(new Callback<UpdateStoreItemResponse>() {
				@Override
				public void success(UpdateStoreItemResponse updateStoreItemResponse, Response response) {
					AppDatabaseHelper.getInstance().setChatCount(updateStoreItemResponse.getChatCount());
					if (updateStoreItemResponse.getChatCount() < 3) {
						showFooterDialog();
					}
					updateChatNumberView(updateStoreItemResponse.getChatCount());
				}

				@Override
				public void failure(RetrofitError error) {

				}
			});
		}
	}

	/**
	 * Redraws the counter for a count that came from the server. Below 5, coinPlus turns green and
	 * pulses. Below 100, the wider paddings apply and coinPlus shows; from 100 up, coinPlus hides
	 * and the left padding shrinks. The width is both paddings plus the measured text width plus
	 * radius_tiny, so the view fits the digits.
	 */
	private void updateChatNumberView(int chatCount) {
		try {
			chatNumber.setText(NumberFormatter.format(String.valueOf(chatCount)));
			if (chatCount < 5) {
				coinPlus.setTextColor(getResources().getColor(R.color.app_green2));
				YoYo.with(Techniques.Pulse).duration(1000L).delay(500L).playOn(coinPlus);
			} else {
				coinPlus.setTextColor(getResources().getColor(R.color.white));
			}
			int leftPadding;
			int rightPadding;
			if (chatCount < 100) {
				leftPadding = getResources().getDimensionPixelSize(R.dimen.global_padding_large);
				rightPadding = getResources().getDimensionPixelSize(R.dimen.global_padding_mediumLarge);
				chatNumber.setPadding(leftPadding, 0, rightPadding, 0);
				coinPlus.setVisibility(View.VISIBLE);
				coinPlus.setPadding(0, AppUtils.dpToPx(getResources(), 2), 0, 0);
			} else {
				coinPlus.setVisibility(View.GONE);
				leftPadding = getResources().getDimensionPixelSize(R.dimen.global_padding_small);
				rightPadding = getResources().getDimensionPixelSize(R.dimen.global_padding_mediumLarge);
				chatNumber.setPadding(leftPadding, 0, rightPadding, 0);
			}
			TextPaint textPaint = chatNumber.getPaint();
			Rect bounds = new Rect();
			textPaint.getTextBounds(chatNumber.getText().toString(), 0, chatNumber.getText().toString().length(), bounds);
			int width = leftPadding + bounds.width() + rightPadding +
					getResources().getDimensionPixelSize(R.dimen.radius_tiny);
			chatNumber.getLayoutParams().width = width;
			chatNumber.requestLayout();
			chatNumberContainer.requestLayout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the stored count and picks one of three layouts. An active golden package shows an
	 * infinity icon and no number, a count below 100 shows the number with coinPlus, and a larger
	 * count shows the number alone. The views start hidden, and animateChatNumber reveals them
	 * after layout.
	 */
	public void refreshChatCount() {
		int chatCount = AppDatabaseHelper.getInstance().getChatCount2();
		chatNumber.setText(NumberFormatter.format(String.valueOf(chatCount)));

		if (chatCount < 5) {
			coinPlus.setTextColor(getResources().getColor(R.color.app_green2));
			YoYo.with(Techniques.Pulse).duration(1000L).delay(500L).playOn(coinPlus);
		} else {
			coinPlus.setTextColor(getResources().getColor(R.color.white));
		}

		// From 10000 up the number is drawn at 13dip. Both branches re-set the text from the
		// parsed current text.
		if (chatCount < 10000) {
			chatNumber.setText(NumberFormatter.format(String.valueOf(Integer.parseInt(chatNumber.getText().toString()))));
		} else {
			chatNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			chatNumber.setText(NumberFormatter.format(String.valueOf(Integer.parseInt(chatNumber.getText().toString()))));
		}

		chatIcon.setVisibility(View.INVISIBLE);
		chatNumber.setVisibility(View.INVISIBLE);
		coinPlus.setVisibility(View.GONE);

		int left = 0;
		int right = 0;

		// Golden package time still ahead of now takes priority over the stored count.
		if (profile.getGoldenPackageTimeLeft() - System.currentTimeMillis() > 0) {
			goldenActive = true;
			coinPlus.setText(getString(R.string.icon_cartooni_infinity));
			coinPlus.setTextColor(ContextCompat.getColor(this, R.color.white));
			coinPlus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			left = getResources().getDimensionPixelSize(R.dimen.global_padding_mediumLarge);
			right = AppUtils.dpToPx(getResources(), 40);
			chatNumber.setPadding(left, 0, right, 0);
			chatNumber.setText("");
			coinPlus.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.LEFT_OF, R.id.chatNumber);
			// The negative right margin pulls coinPlus 35dp over the counter, into the space left
			// by the 40dp right padding above.
			params.setMargins(0, 0, AppUtils.dpToPx(getResources(), -35), 0);
			coinPlus.setLayoutParams(params);
			coinPlus.setPadding(0, AppUtils.dpToPx(getResources(), 2), 0, 0);
		} else if (chatCount < 100) {

			// Set here as well, so the width animation reveals coinPlus for counts below 100.
			goldenActive = true;
			left = getResources().getDimensionPixelSize(R.dimen.global_padding_large);
			right = getResources().getDimensionPixelSize(R.dimen.global_padding_mediumLarge);
			chatNumber.setPadding(left, 0, right, 0);
			coinPlus.setVisibility(View.VISIBLE);
			coinPlus.setPadding(0, AppUtils.dpToPx(getResources(), 2), 0, 0);
		} else {
			goldenActive = false;
			coinPlus.setVisibility(View.GONE);
			left = getResources().getDimensionPixelSize(R.dimen.global_padding);
			right = getResources().getDimensionPixelSize(R.dimen.global_padding_mediumLarge);
			chatNumber.setPadding(left, 0, right, 0);
		}

		TextPaint textPaint = chatNumber.getPaint();
		Rect bounds = new Rect();
		textPaint.getTextBounds(chatNumber.getText().toString(), 0, chatNumber.getText().toString().length(), bounds);
		// Example: paddings of 24 and 16 pixels, digits 30 pixels wide and a radius_tiny of 2 give
		// a width of 72.
		int width = left + bounds.width() + right +
				getResources().getDimensionPixelSize(R.dimen.radius_tiny);
		chatNumber.getLayoutParams().width = width;
		chatNumber.requestLayout();
		chatNumberContainer.requestLayout();

		// Posted so the animation starts from the width laid out above.
		chatNumber.post(() -> playChatNumberAnimation(chatCount));
	}

	private void playChatNumberAnimation(int chatCount) {
		animateChatNumber(chatCount);
	}

	/**
	 * Plays in steps. chatIcon scales in over 250ms; then the number grows from width 0 to its
	 * laid-out width over 400ms, after a 200ms delay and with an overshoot; then the description
	 * fades in over 300ms. The one-element array lets the update lambda pass its last value to the
	 * end listener.
	 */
	private void animateChatNumber(int chatCount) {
		final int[] widths = {0};
		AnimatorSet builder = SafeViewAnimations.createScaleInAnimator(chatIcon);
		builder.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animator) {
				chatIcon.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// getWidth is read when the icon animation ends, after the posted layout, so it
				// returns the target width that refreshChatCount set.
				ValueAnimator animator2 = ValueAnimator.ofInt(new int[]{0, chatNumber.getWidth()});
				// Grow the counter width along with the animated value
				animator2.addUpdateListener(animation -> {
					widths[0] = (Integer) animation.getAnimatedValue();
					chatNumber.getLayoutParams().width = widths[0];
					chatNumber.requestLayout();
				});
				animator2.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationStart(Animator animator) {
						chatNumber.setVisibility(View.VISIBLE);
						if (goldenActive) {
							coinPlus.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onAnimationEnd(Animator animator) {

						chatNumber.setVisibility(View.VISIBLE);
						chatNumberContainer.setVisibility(View.VISIBLE);
						chatIcon.setVisibility(View.VISIBLE);
						chatNumber.getLayoutParams().width = widths[0];
						chatNumber.requestLayout();
						YoYo.with(Techniques.FadeIn).withListener(new AnimatorListenerAdapter() {

							@Override
							public void onAnimationStart(Animator animator) {
								chatNumberDescription.setVisibility(View.VISIBLE);
							}
						}).duration(300L).playOn(chatNumberDescription);
					}
				});
				animator2.setInterpolator(new OvershootInterpolator());
				animator2.setStartDelay(200L);
				animator2.setDuration(400L).start();

			}
		});
		builder.setDuration(250L).start();
	}

	/**
	 * Points the static messageInput back at this instance's view and dismisses stale dialogs on
	 * the next loop pass. The listeners and receivers registered here replace any set by another
	 * instance. checkLoadFooter runs in its own try, so a failure above does not skip it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		messageInput = (EditText) findViewById(R.id.textchat);
		handler.post(() -> dismissDialogs());
		try {
			AppPreferences.setChatScreenOpen(this, true);
			AppPreferences.setOpenChatUserId(this, receiverId);
			ChatNotifier.setListener(this.chatReceivedListener);
			PushNotificationHandler.setChatListener(this.chatPaidListener);
			// Runs before the counter refresh. A latest chat in state 6 makes markMessagesRead
			// report delivery.
			checkPendingState();
			refreshChatCount();
			NotificationHelper.cancelDefaultNotification(this);
			this.startPending = false;
			LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("updateChatDetailNotif"));
			this.chatReceiver = new MessageBannerReceiver(this);
			LocalBroadcastManager.getInstance(this).registerReceiver(this.chatReceiver, new IntentFilter("showMsgBannerAction"));
			EventBus.getDefault().post(new ResumeEvent());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			checkLoadFooter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismissDialogs() {
		try {
			UiUtils.dismissDialogs(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Undoes onResume's registrations and preference flags, drops pending handler work such as
	 * delayed scrolls, and saves recent emoji.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacksAndMessages(null);
		AppPreferences.setChatScreenOpen(this, false);
		AppPreferences.setOpenChatUserId(this, -1);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.chatReceiver);
		RecentEmojiStore.getInstance(this).save();
	}

	/**
	 * Cleanup runs inside one try, so a throw in an early step skips the later steps but not the
	 * EventBus unregister below.
	 */
	@Override
	protected void onDestroy() {
		try {
			handler.removeCallbacksAndMessages(null);
			emojiKeyboard.dismissAndSave();
			for (ValueAnimator animator : animators) {
				animator.cancel();
			}
			animators.clear();
			if (chatAdapter != null) {
				chatAdapter.clearAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clears the shared static only if it still points at this instance's view. A newer
		// instance that set it in onResume keeps its own.
		if (messageInput == findViewById(R.id.textchat)) {
			messageInput = null;
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Receives updateChatDetailNotif broadcasts while the screen is resumed and recomputes the
	 * toolbar's unread badge.
	 */
	BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateNotificationCount();
		}
	};

	/**
	 * Jumps to the last row at once, then smooth-scrolls there 100ms later to take in rows added
	 * meanwhile. getCount includes the footer container, so the last position is that footer.
	 */
	private void scrollToBottomDelayed() {
		this.chatList.setSelection(this.chatList.getCount() - 1);
		this.chatList.setSmoothScrollbarEnabled(true);

		this.chatList.postDelayed(() -> smoothScrollToBottom(), 100);
	}

	private void smoothScrollToBottom() {
		this.chatList.smoothScrollToPosition(this.chatList.getCount() - 1);
	}

	private void scrollToLastItem() {
		this.chatList.setSelection(this.chatList.getCount() - 1);
	}

	/**
	 * Only jumps, 100ms later, with no smooth scroll.
	 */
	private void scrollToBottom() {
		chatList.postDelayed(() -> scrollToLastItem(), 100);
	}

	/**
	 * Splits the local chat count with this user into pages of 200, rounding up. For 450 chats,
	 * pageRatio is 2.25 and 450 % 200 is 50, so pageCount is 3. For 400 chats it is exactly 2, and
	 * 0 chats give 0.
	 */
	public void updatePageCount() {
		totalCount = AppDatabaseHelper.getInstance().countChatsWithUser(receiverId);
		pageRatio = totalCount / 200.0;
		if (totalCount % 200 == 0) {
			pageCount = totalCount / 200;
		} else {
			pageCount = totalCount / 200 + 1;
		}

	}

	/**
	 * Drives the remaining-characters counter. It also blocks sending input made only of leading
	 * spaces and caps runs of newlines.
	 */
	public void initTextWatcher() {
		messageInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Runs on every edit, including setText(""), which takes the empty path: the
				// counter slides down and send is disabled.
				String inputstr = arg0.toString();
				int length = inputstr.length();
				String currentstr = null;
				if (length == 0) {
					sending = false;
					firstCounterChange = true;
					sendButton.setEnabled(false);
					ObjectAnimator animator = ObjectAnimator.ofFloat(chatCounter, "translationY", new float[]{0.0F, chatCounter.getHeight()});
					animator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animator) {
							chatCounter.getBackground().setAlpha(0);
							chatCounter.setTextColor(0);
							chatCounter.setVisibility(View.INVISIBLE);
						}
					});
					animator.setDuration(300L).start();
				}

				if (length > 0) {
					// The last character, used below to spot spaces and newlines.
					currentstr = inputstr.substring(length - 1, length);
					if (firstCounterChange) {
						chatCounter.setTextColor(getResources().getColor(R.color.gray110));
						chatCounter.setBackgroundResource(R.drawable.text_chat_counter_bg);
						ObjectAnimator animator = ObjectAnimator.ofFloat(chatCounter, "translationY", new float[]{chatCounter.getHeight(), 0.0F});
						animator.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationStart(Animator animator) {
								chatCounter.getBackground().setAlpha(255);
								chatCounter.setTextColor(Color.BLACK);
								chatCounter.setVisibility(View.VISIBLE);
							}
						});
						animator.setDuration(500L).start();
						firstCounterChange = false;
					}

					// maxChars等于最大字符数
					if (length < maxChars) {
						chatCounter.setTextColor(getResources().getColor(R.color.gray110));
						chatCounter.setBackgroundResource(R.drawable.text_chat_counter_bg);
						// Example: 250 characters give the label 30/280 before formatting.
						String text = maxChars - arg0.length() + "/" + maxChars;
						text = NumberFormatter.format(text);
						chatCounter.setText(text);
					} else {
						// Only exactly maxChars brings the overflow style and the toast; longer
						// text leaves the counter as it was.
						if (maxChars - arg0.length() == 0) {
							chatCounter.setTextColor(getResources().getColor(R.color.white));
							chatCounter.setBackgroundResource(R.drawable.text_chat_counter_bg_overflow);
							String text = "0/" + maxChars;
							text = NumberFormatter.format(text);
							chatCounter.setText(text);
							ToastMaker.showToast(ChatDetailActivity.this, getString(R.string.chatInputCharLimit), Toast.LENGTH_SHORT);
						}
					}
				}

				// On a deletion, each removed character first lowers the newline count, then the
				// space count. When both reach zero, the locks lift and send is re-enabled.
				// Example: two leading spaces give spaceCount 2; deleting one leaves 1 and send
				// disabled, and deleting the other unlocks it.
				if (lastLength > length) {

					lastLength = length;
					if (newlineCount > 0) {
						newlineCount--;
					}else if (spaceCount > 0) {
						spaceCount--;
					}
					if (spaceCount == 0 && newlineCount == 0) {
						spaceLocked = false;
						newlineLocked = false;
						sendButton.setEnabled(true);
						return;
					}
				} else {
					// A first character that is a space or a newline disables send and starts its
					// count. While spaceLocked holds, further spaces or newlines keep send
					// disabled.
					if (currentstr != null && currentstr.equals(" ") && length == 1) {
						lastLength = length;
						spaceLocked = true;
						sendButton.setEnabled(false);
						spaceCount++;
						return;

					}else if (currentstr != null && currentstr.equals("\n") && length == 1) {
						lastLength = length;
						newlineLocked = true;
						sendButton.setEnabled(false);
						newlineCount++;
						return;
					}else if (currentstr != null && currentstr.equals("\n") && spaceLocked) {
						lastLength = length;
						sendButton.setEnabled(false);
						newlineCount++;
						return;
					}else if ((currentstr != null && currentstr.equals(" ") && spaceLocked)) {
						lastLength = length;
						sendButton.setEnabled(false);
						spaceCount++;
						return;
					}else if (currentstr != null && currentstr.equals("\n")) {
					
						// A newline inside ordinary text raises newlineCount, and past 2 a delete
						// key event removes the newest one. That deletion runs back through this
						// watcher, so typing three newlines counts 1, 2, 3 and the delete returns
						// the count to 2. A newline here leaves the send button as it was.
						newlineCount++;
						lastLength = length;
						if (newlineCount > 2) {
							messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
						
						}
					
						return;
					}else if (length <= maxChars) {
						lastLength = length;
						newlineCount = 0;
				
						spaceLocked = false;
						newlineLocked = false;
						sendButton.setEnabled(true);
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Runs when the server returns no messages. It loads the receiver's avatar, bounces the avatar
	 * in after 400ms and bounces the prompt text in after 800ms.
	 */
	public void playIntroAnimation() {
		if (!introHidden) {
			ImageLoader.loadPicHolderDefault(this, avatar, receiverAvatarLink, sex);
			avatar.postDelayed(() -> showIntroButton(), 400);
			introText.postDelayed(() -> hideIntroButton(), 800);
		}
	}

	private void showIntroButton() {
		YoYo.with(Techniques.BounceInUp).withListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				avatar.setScaleX(1);
				avatar.setScaleY(1);
				avatar.setVisibility(View.VISIBLE);
			}
		}).duration(1000L).playOn(avatar);
	}

	private void hideIntroButton() {
		YoYo.with(Techniques.BounceInUp).withListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				introText.setVisibility(View.VISIBLE);
			}
		}).duration(1000L).playOn(introText);
	}

	/**
	 * Called by sendMessage when the avatar is visible, so the empty-chat intro goes away once a
	 * message is sent.
	 */
	public void hideIntro() {
		avatar.setVisibility(View.GONE);
		introText.setVisibility(View.GONE);
	}

	/**
	 * Reports the avatar's visibility as the visibility of the whole intro.
	 */
	public int getIntroVisibility() {
		return avatar.getVisibility();
	}


	/**
	 * Counts unread chats from everyone except this receiver. Example: 130 unread in total with 20
	 * from this receiver gives 110, shown as 99+ at 10dip; a result of 0 or less hides the badge.
	 */
	public void updateNotificationCount() {
		int totalCount = AppDatabaseHelper.getInstance().getTotalUnreadCount();
		int unreadCount = totalCount - (int) AppDatabaseHelper.getInstance().countUnviewedChatsWithUser(receiverId);
		if (unreadCount > 0 && unreadCount <= 99) {
			notificationCount.setVisibility(View.VISIBLE);
			notificationCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			notificationCount.setText(NumberFormatter.format(String.valueOf(unreadCount)));
		} else if (unreadCount > 99) {
			notificationCount.setVisibility(View.VISIBLE);
			notificationCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			notificationCount.setText(NumberFormatter.format("99+"));
		} else {
			notificationCount.setVisibility(View.INVISIBLE);
			notificationCount.setText("");
		}
	}


	/**
	 * Walks back from the end, cutting one character per step while the last character is a
	 * newline or a space. Example: "ok \n\n" loses three characters and becomes "ok", and an
	 * all-blank string becomes empty.
	 */
	private String trimTrailingNewlines(String input) {
		String currentstr = null;
		int length = input.length();
		String inputstr = input;
		while (length > 0) {
			currentstr = input.substring(length - 1, length);
			if (currentstr.equals("\n") || currentstr.equals(" ")) {

				inputstr = input.substring(0, length - 1);
				length--;
			} else {
				break;
			}
		}
		return inputstr;
	}

	/**
	 * Saves the chat first so that dispatchChat and handleSendResult can find it by id, then shows
	 * it. State 2 is set on the model and the adapter before dispatch writes the final state. The
	 * adapter steps run under the adapter's lock, the same lock the listeners take.
	 */
	public void sendMessage(String body) {
		if (this.avatar.getVisibility() == View.VISIBLE) {
			this.hideIntro();
		}
		ChatModel chatModel = ChatModel.createSentChat(receiverId, body);

		AppDatabaseHelper.getInstance().saveChat(chatModel);
		synchronized (chatAdapter) {
			chatAdapter.addMessage(chatModel);
			scrollToBottomDelayed();
			// The id is copied from the saved model so later database lookups by chat.getId()
			// match the stored row.
			WsChat chat = new WsChat(chatModel.id, chatModel.message, profile.getDisplayName());
			chat.setId(chatModel.getId());
			chat.setSentDate(chatModel.getDate());
			chatModel.setState(2);
			chatAdapter.updateMessage(chatModel);
			this.dispatchChat(chat);
			scrollToBottomDelayed();
		}
	}

	/**
	 * Sends an existing model down the same dispatch path without saving it or adding it to the
	 * list again.
	 */
	public void sendChatModel(ChatModel chat) {
		WsChat wsChat = new WsChat(chat.id, chat.message, profile.getDisplayName());
		wsChat.setId(chat.getId());
		wsChat.setSentDate(chat.getDate());
		dispatchChat(wsChat);
	}

	public void setChatType(int type) {
		this.chatType = type;
	}

	public int getChatType() {
		return this.chatType;
	}

	/**
	 * Without network, the chat is marked state 0 in the database and the adapter and nothing is
	 * sent. With network, it is sent only when the profile has chats left or golden time ahead of
	 * now, and then refreshGoldenPackage updates the count. Either way, handleSendResult sets the
	 * resulting state.
	 */
	private void dispatchChat(WsChat chat) {
		removeFooterViews();
		if (!AppUtils.isNetworkConnected(this)) {
			// Add chat error icon and return
			ChatModel chatWithError = AppDatabaseHelper.getInstance().getChatById(chat.getId());
			chatWithError.state = 0;
			AppDatabaseHelper.getInstance().updateChatState(chat.getId(), 0);
			synchronized (chatAdapter) {
				chatAdapter.updateMessage(chatWithError);
			}
			return;
		}
		Profile p = AppDatabaseHelper.getInstance().getProfile();
		boolean goldenTimeLeft = false;
		// Example: a chatCount of 0 with an expired package leaves goldenTimeLeft false, so the
		// chat is not sent and resetChatState marks it 0.
		if (p.getChatCount() <= 0 && p.getGoldenPackageTimeLeft() - System.currentTimeMillis() <= 0) {
		} else {
			Logger.log("SPECIAL PACKAGE", "special package is enabled, returned");
			ChatUser fromUser = new ChatUser(
					p.getId(),
					p.getDisplayName(),
					p.getAvatarLink(),
					p.getSex()
			);
			ChatUser toUser = new ChatUser(
					chatUser.getUserId(),
					chatUser.getName(),
					chatUser.getAvaterLink(),
					chatUser.getSex()
			);

			ChatService.getInstance().sendChatMessage(fromUser, toUser, chat, receiverId, fcmToken);
			goldenTimeLeft = true;
			refreshGoldenPackage();
		}

		handleSendResult(chat, goldenTimeLeft);
	}

	/**
	 * A sent chat is read back by id and set to state 1 in the database and the adapter; a missing
	 * row returns early and skips the scroll. An unsent chat goes to resetChatState. A scroll
	 * follows 500ms later, and it is dropped if the screen pauses first.
	 */
	private void handleSendResult(WsChat chat, boolean isSent) {
		try {
			if (isSent) {
				ChatModel returnedChat = AppDatabaseHelper.getInstance().getChatById(chat.getId());
				if (isMissing(returnedChat)) {
					return;
				}
				returnedChat.setState(1);
				AppDatabaseHelper.getInstance().updateChatState(chat.getId(), 1);
				chatAdapter.updateMessage(returnedChat);
			} else {
				resetChatState(chat);
			}
			handler.postDelayed(() -> scrollToBottomSafe(), 500);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void scrollToBottomSafe() {
		try {
			scrollToBottom();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets state 0 only if the chat exists and has not already moved to state 1, 4, 5 or 6, so a
	 * later status is never overwritten.
	 */
	private void resetChatState(WsChat chat) {
		ChatModel returnedChat = AppDatabaseHelper.getInstance().getChatById(chat.getId());
		if (!isMissing(returnedChat) &&
				returnedChat.getState() != 1 &&
				returnedChat.getState() != 4 &&
				returnedChat.getState() != 5 &&
				returnedChat.getState() != 6) {
			returnedChat.state = 0;
			AppDatabaseHelper.getInstance().updateChatState(chat.getId(), 0);
			synchronized (chatAdapter) {
				chatAdapter.updateMessage(returnedChat);
			}
		}
	}

	/**
	 * Reports delivery for this receiver through ChatService, then sets each queued chat to state
	 * 5. Each row has its own try, so one failed update does not stop the rest. If reading the
	 * queue fails, looping over the null list ends in the outer catch.
	 */
	private void markMessagesRead() {
		ChatService.getInstance().sendMessageDelivery(receiverId);
		List<ChatModel> queuedChats = null;
		try {
			queuedChats = AppDatabaseHelper.getInstance().getQueuedChats(receiverId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			for (ChatModel queued : queuedChats) {
				try {
					AppDatabaseHelper.getInstance().updateChatState(queued.getId(), 5);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves each pending chat with this receiver to state 4 in the database. Each one also goes
	 * through chatPaidListener with paid false, so the adapter updates without the paid toast.
	 */
	private void markMessagesSent() {
		List<ChatModel> pendingChats = AppDatabaseHelper.getInstance().getPendingChats(receiverId);
		for (ChatModel chat : pendingChats) {
			AppDatabaseHelper.getInstance().updateChatState(chat.getId(), 4);
			chat.setState(4);
			chatPaidListener.onChatUpdated(chat, receiverId, false);
		}
	}


	/**
	 * Only a latest chat in state 6 triggers markMessagesRead.
	 */
	private void checkPendingState() {
		ChatModel chat = AppDatabaseHelper.getInstance().getLatestChat(receiverId);
		if (chat != null && chat.getState() == 6) {
			markMessagesRead();
		}
	}

	/**
	 * Empties the single footer container rather than removing the footer, so the list keeps its
	 * footer slot for showFriendFooter.
	 */
	private void removeFooterViews() {
		try {
			if (chatList.getFooterViewsCount() > 0) {

				try {
					footerContainer.removeAllViews();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the level dialog unless dialogs are blocked or the activity is finishing. It is called
	 * when the chat count is low and when the counter is clicked.
	 */
	public void showFooterDialog() {
		try {
			if (!dialogsBlocked && !isFinishing()) {
				DialogFactory.showLevelDialog(getSupportFragmentManager(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isMissing(ChatModel chat) {
		if (chat != null) {
			return false;
		}
		return true;
	}

	/**
	 * Shows the friend footer only if all of these hold: more than 10 of the first 12 chats come
	 * back, none has getSentOrReceived() equal to 1, the database has no received chats from this
	 * user, and the status is "friend". For example, 11 chats that all have another value pass the
	 * first two tests, while 10 or fewer chats never do.
	 */
	private void checkLoadFooter() {
		boolean special = true;
		try {
			List<ChatModel> chats = AppDatabaseHelper.getInstance().getChatPage(receiverId, 12, 0);
			if (chats != null && chats.size() > 10) {
				for (ChatModel chat : chats) {
					if (chat.getSentOrReceived() == 1) {
						special = false;
						break;
					}
				}
			} else {
				special = false;
			}
			if (special && !AppDatabaseHelper.getInstance().hasReceivedChats(receiverId) && friendStatus.equals("friend")) {
				try {
					showFriendFooter();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates footer_layout into the container, fills in the delete-friend title, icon and red
	 * styling, and bounces it in. The button is wired to deleteFriend and the close control to
	 * removeFooterViews. notifyDataSetChanged and the scroll bring the new footer content into
	 * view at the end of the list.
	 */
	private void showFriendFooter() {
		removeFooterViews();

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = layoutInflater.inflate(R.layout.footer_layout, null);
		footerContainer.addView(footerView);

		synchronized (chatAdapter) {
			chatAdapter.notifyDataSetChanged();
		}
		scrollToBottomDelayed();

		// The parent's background is cast to GradientDrawable for the red stroke, so footer_layout
		// must give this view a shape background.
		final RelativeLayout a = (RelativeLayout) footerView.findViewById(R.id.parent);
		TextView title = (TextView) footerView.findViewById(R.id.title);
		title.setText(getString(R.string.delete_friend));
		TextView titleIcon = (TextView) footerView.findViewById(R.id.title_icon);
		titleIcon.setText(getString(R.string.icon_material_friend));
		titleIcon.setTextColor(getResources().getColor(R.color.badge_red));
		TextView footerDescription = (TextView) footerView.findViewById(R.id.description);
		footerDescription.setText(getString(R.string.delete_user_footer_dialog));
		RelativeLayout footerButton = (RelativeLayout) footerView.findViewById(R.id.button);
		UiUtils.setTintedBackground(getResources(), footerButton, R.color.badge_red, R.drawable.special_chat_button_bg);
		((GradientDrawable) a.getBackground()).setStroke(AppUtils.dpToPx(getResources(), 1), getResources().getColor(R.color.badge_red));
		TextView footerButtonTitle = (TextView) footerView.findViewById(R.id.txtFooterButtonTitle);
		TextView footerButtonIcon = (TextView) footerView.findViewById(R.id.txtFooterButtonIcon);
		footerButtonTitle.setText(getString(R.string.delete_friend));
		footerButtonIcon.setText(getString(R.string.icon_material_friend));

		YoYo.with(Techniques.BounceInUp).withListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animator) {
				a.setVisibility(View.VISIBLE);
			}
		}).duration(600L).playOn(a);

		footerView.findViewById(R.id.btnRipple).setOnClickListener(footerClickListener);

		FrameLayout footerCloseButton = (FrameLayout) footerView.findViewById(R.id.footer_closeButton);
		footerCloseButton.setVisibility(View.VISIBLE);
		footerCloseButton.setOnClickListener(v -> onFooterCloseClick(v));
	}

	private void onFooterCloseClick(View v) {
		removeFooterViews();
	}

	private void onDeleteFriendClick(View v) {
		deleteFriend();
	}

	/**
	 * Accepts null and absorbs any failure thrown by dismiss.
	 */
	private void dismissDialog(DialogFragment dialog) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Tells the user that chatting needs friendship; the accept button opens the receiver's
	 * profile.
	 */
	private void showNotFriendDialog() {
		DialogFactory.showInfoDialog(
				getSupportFragmentManager(),
				getString(R.string.not_friend_dialog_title),
				getString(R.string.not_friend_dialog_description),
				"",
				getString(R.string.not_friend_dialog_button),
				R.drawable.popup_btn_green_selector,
				true, new DialogCallback() {
					@Override
					public void onAccept() {
						openUserProfile();
					}
				});
	}
	/**
	 * Calls unBlockFriend. On success it clears the local blocked flag and hides the unblock button.
	 */
	private void acceptFriendRequest() {
		// The loading dialog is dismissed on both outcomes, and success also posts a
		// BlockStateChangedEvent. friendStatus is not updated by this call.
		final DialogFragment dialog = DialogFactory.showLoadingDialog(getSupportFragmentManager());
		NinjaApiClient.getMainInstance().unBlockFriend(receiverId, new Callback<FriendRequestResponse>() {
			@Override
			public void success(FriendRequestResponse friendRequestResponse, Response response) {
				try {
					dismissDialog(dialog);
					AppDatabaseHelper.getInstance().setUserBlocked(receiverId, false);
					removeFooterViews();
					unblockButton.setVisibility(View.GONE);
					EventBus.getDefault().post(new BlockStateChangedEvent("adv_search"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void failure(RetrofitError error) {
				try {
					dismissDialog(dialog);
					ToastMaker.showToast(ChatDetailActivity.this, getString(R.string.server_connecting_failed), Toast.LENGTH_LONG);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});
	}

	/**
	 * On success, removes the friend locally, lowers the profile's friend count by one and writes
	 * the profile back under its own id. It sets friendStatus to "not_friend" so later sends show
	 * the not-friend dialog, clears the footer and posts CommandEvent 238. A failure only
	 * dismisses the dialog and shows a toast.
	 */
	private void deleteFriend() {
		final DialogFragment dialog = DialogFactory.showLoadingDialog(getSupportFragmentManager());
		NinjaApiClient.getMainInstance().deleteFriend(receiverId, new Callback<FriendRequestResponse>() {
			@Override
			public void success(FriendRequestResponse friendRequestResponse, Response response) {
				try {
					AppDatabaseHelper.getInstance().deleteFriend(receiverId);
					Profile profile = AppDatabaseHelper.getInstance().getProfile();
					profile.setFriendCount(profile.getFriendCount() - 1);
					AppDatabaseHelper.getInstance().changeProfileId(profile, profile.getId());
					friendStatus = "not_friend";
					dismissDialog(dialog);
					removeFooterViews();
					EventBus.getDefault().post(new CommandEvent(238));
					ToastMaker.showToast(ChatDetailActivity.this, getString(R.string.friend_deleted_successfully, receiverName), Toast.LENGTH_LONG);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				try {
					dismissDialog(dialog);
					ToastMaker.showToast(ChatDetailActivity.this, getString(R.string.server_connecting_failed), Toast.LENGTH_LONG);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * Requests the messages between the profile and this receiver. A non-empty list replaces the
	 * local copy, an empty or null one plays the intro, and failures are ignored.
	 */
	private void loadConversation() {
		NinjaApiClient.getPortInstance().getConversationMessages(profile.getId(), receiverId, new Callback<List<Message>>() {
			@Override
			public void success(List<Message> messages, Response response) {
				if (messages != null && messages.size() > 0) {
					loadMessages(messages);
				} else {
					playIntroAnimation();
				}
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});
	}

	/**
	 * Each server message carries a JSON ChatRequestBody. A body addressed to this receiver was
	 * sent by the profile and is rebuilt with state 4 if read or 1 if not; any other body becomes
	 * a received chat. The stored chats with this user are then replaced, and the adapter is
	 * cleared and refilled in server order.
	 */
	private void loadMessages(List<Message> messages) {
		Gson gson = new Gson();

		List<ChatModel> chatList = new ArrayList<>();
		for (Message message : messages) {
			conversationId = message.getConversationId();
			ChatRequestBody requestBody = gson.fromJson(message.getMessage(), ChatRequestBody.class);
			if (requestBody.getRecieverId() == receiverId) {
				int state = (message.isRead()) ? 4 : 1;
				chatList.add(ChatModel.createSentChat(receiverId, requestBody.getWsChat().getMessage(), state, requestBody.getWsChat().getSentDate()));
			} else {
				chatList.add(ChatModel.createReceivedChat(
						receiverId,
						requestBody.getWsChat().getId(),
						requestBody.getWsChat().getMessage(),
						requestBody.getWsChat().getSentDate()
				));
			}
		}
		// The delete runs before the save so the server list replaces the stored chats rather than
		// adding duplicates.
		AppDatabaseHelper.getInstance().deleteChatsWithUser(receiverId);
		AppDatabaseHelper.getInstance().saveChats(chatList);
		chatAdapter.clearAll();
		chatAdapter.addMessages(chatList);

		this.chatList.setSmoothScrollbarEnabled(true);
		scrollToBottom();
		// Runs after the loop, so conversationId is already set whenever there were messages.
		updateConversationDetails(chatUser);
	}

	/**
	 * Shows a toast when a connection attempt fails; onConnected does nothing.
	 */
	private ConnectionListener connectionListener = new ConnectionListener() {

		@Override
		public void onConnected() {

		}

		@Override
		public void onConnectionFailed() {
			ToastMaker.showToast(ChatDetailActivity.this, getString(R.string.checkInternetConnection));
		}
	};

	/**
	 * Set on ChatNotifier in onResume. Chats from other users are ignored. A chat from this
	 * receiver is added on the UI thread, the footer is cleared, and the read and sent states are
	 * refreshed.
	 */
	private ChatReceivedListener chatReceivedListener = new ChatReceivedListener() {

		@Override
		public void onChatReceived(final WsChat chat, final int userId) {
			if (ChatDetailActivity.this.receiverId == userId) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ChatModel chatModel =
								ChatModel.createReceivedChat(userId, chat.getId(), chat.getMessage(), chat.getSentDate());
						synchronized (chatAdapter) {
							chatAdapter.addMessage(chatModel);
						}
						scrollToBottom();
						removeFooterViews();
						markMessagesRead();
						markMessagesSent();
					}
				});
			}
		}


	};

	/**
	 * Implemented by chatReceivedListener; userId is the sender and is compared with receiverId.
	 */
	public interface ChatReceivedListener {
		void onChatReceived(WsChat chat, int userId);
	}

	/**
	 * Set on PushNotificationHandler in onResume and also called by markMessagesSent. It updates
	 * the shown message for this receiver on the UI thread and shows a toast when paid is true.
	 */
	private ChatPaidListener chatPaidListener = new ChatPaidListener() {

		@Override
		public void onChatUpdated(final ChatModel chat, final int userId, final boolean paid) {
			if (ChatDetailActivity.this.receiverId == userId) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						synchronized (chatAdapter) {
							chatAdapter.updateMessage(chat);
						}
						if (paid) {
							ToastMaker.showToast(ChatDetailActivity.this, getString(R.string.otherUserPaied));
						}
					}
				});
			}
		}

	};

	public interface ChatPaidListener {
		void onChatUpdated(ChatModel chat, int userId, boolean paid);
	}

	/**
	 * Performs the same navigation as openUserProfile, but without its try.
	 */
	private View.OnClickListener avatarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(ChatDetailActivity.this, MainActivity.class);
			i.setAction("showProfile");
			i.putExtra("userId", receiverId);
			startActivity(i);
		}
	};


	/**
	 * Bound to the footer's ripple button in showFriendFooter.
	 */
	private View.OnClickListener footerClickListener = v -> onDeleteFriendClick(v);


	/**
	 * Request code 5788 is offered to the billing helper first; if the helper does not handle the
	 * result, the superclass gets it. Any other code reaches only the superclass call above.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 5788: {
				try {
					if (!BazaarBilling.getInstance().getBillingHelper().handleActivityResult(requestCode, resultCode, data)) {
						super.onActivityResult(requestCode, resultCode, data);
					} else {
						Logger.log("onActivityResult handled by IABUtil.");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			default: {
				break;
			}
		}
	}
}
