/*
 * Runs a daily prize wheel inside a dialog fragment. It reads the stored profile and builds either
 * a free coin wheel or a paid premium wheel, depending on whether the stored prize time has
 * passed. It then spins the wheel to a randomly chosen slot, and the wheel's selection result
 * feeds handleWheelResult. That method either reports the prize to the server through requestPrize
 * or, for a retry slot, closes the dialog and tells the result listener. On the premium wheel a
 * spin must first be paid for: the button checks billing, launches a purchase and verifies it with
 * the backend in consumePurchase, and a confirmed consume calls spin. The flags spinInProgress and
 * spinning are shared across these steps to block repeated spins and early dismissal.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.DailyPrizeResponse;
import ir.talbetro.ninjaquiz.model.rest.PurchaseResponse;
import ir.talbetro.ninjaquiz.model.store.PurchaseItem;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rubikstudio.library.LuckyWheelView;

public class DailyPrizeDialog extends BaseDialogFragment {


	private LuckyWheelView luckyWheel;
	private Handler handler = new Handler();
	/**
	 * Slots in wheel order, replaced wholesale by setupCoinWheel or setupPremiumWheel and indexed
	 * by handleWheelResult, so its order must match the list passed to luckyWheel.setData.
	 */
	private List<PrizeItem> prizes = new ArrayList<>();
	private FrameLayout wheelContainer;
	private LinearLayout spinButtonContainer;
	private LinearLayout timerContainer;
	private TextView spinButtonText;
	private TextView hourText;
	private TextView minuteText;
	private View rootView;
	/**
	 * The loading dialog currently held, if any; showProgress, onPurchaseButtonClick and the retry
	 * popup all overwrite it, and hideProgress dismisses whichever one is held.
	 */
	private DialogFragment progressDialog;
	/**
	 * Set when a spin starts or a prize request is sent; it blocks further spins and the idle
	 * hint, and only the no-network and connection-failure paths clear it.
	 */
	private boolean spinInProgress;
	/**
	 * Absolute time in epoch milliseconds, compared against System.currentTimeMillis, after which
	 * the free coin wheel is offered again.
	 */
	private long prizeTimeLeft = 0;
	private Profile profile;
	private boolean isPremiumWheel = false;
	/**
	 * True from the start of a spin until handleWheelResult finishes; while it is set, the
	 * overridden dismiss does nothing.
	 */
	private boolean spinning = false;
	/**
	 * Set by onCanPurchaseChecked once billing reports success, and reset after every consume
	 * result so that the next purchase initializes billing again.
	 */
	private boolean canPurchase = false;
	private PurchaseItem purchaseItem;
	/**
	 * Cleared on the first spin so the spin button stops pulsing.
	 */
	private boolean idleHintEnabled = true;
	/**
	 * Price text from preferences, placed into the premium button label when it is not empty.
	 */
	private String premiumTitle;

	private ActionRequest resultListener;

	public void setResultListener(ActionRequest listener) {
		this.resultListener = listener;
	}

	/**
	 * Redraws the remaining time once a second until the deadline passes, then hides the timer.
	 * For example, 3725 seconds left gives hour 1 and (3725 - 3600) / 60 = 2 minutes, shown as
	 * "1:" and "2'" after digit localization. It reposts itself only while time remains, and
	 * onDestroyView removes it.
	 */
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				int timeLeft = (int) ((prizeTimeLeft - System.currentTimeMillis()) / 1000l);
				if (timeLeft > 0) {
					int hour = timeLeft / 3600;
					hourText.setText(NumberFormatter.localizeDigits(String.valueOf(hour)) + ":");
					minuteText.setText(NumberFormatter.localizeDigits(String.valueOf((timeLeft - (hour * 3600)) / 60)) + "\'");
					timerContainer.setVisibility(View.VISIBLE);
					handler.postDelayed(countdownRunnable, 1000l);
				} else {
					timerContainer.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created with this dialog as its target; billing availability results arrive in
	 * onCanPurchaseChecked.
	 */
	BillingCallbacks.CheckCallback purchaseCallback = PurchaseCheckListener.create(this);
	BillingCallbacks.EventListener purchaseResultCallback = HostSocketEventListener.createSocketEventListener(
			this);
	BillingCallbacks.ConsumeCallback purchaseFailCallback = HostMessageListener.createMessageListener(this);


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.dialog_lucky_wheel, container, false);
		// Profile loading and view setup run only while the fragment is attached; any exception
		// there is logged, and the inflated view is still returned.
		if (isAdded()) {
			try {
				profile = AppDatabaseHelper.getInstance().getProfile();
				initViews(rootView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		rootView.post(HostFinishRunnable.createFinishRunnable(this));
		return rootView;
	}

	final void playBounceIn() {
		YoYo.with(Techniques.BounceInUp).playOn(rootView);
	}


	/**
	 * Binds views and styles the wheel with a bold asset font and a random number of rounds. It
	 * then picks the coin wheel when the stored prize time is not after now, and the premium wheel
	 * otherwise. The profile must already be loaded, since the prize time is read from it.
	 */
	private void initViews(View view) {

		timerContainer = (LinearLayout) view.findViewById(R.id.timerContainer);
		hourText = (TextView) view.findViewById(R.id.txtHour);
		minuteText = (TextView) view.findViewById(R.id.txtMin);
		spinButtonContainer = (LinearLayout) view.findViewById(R.id.popup_down_button);
		spinButtonText = (TextView) view.findViewById(R.id.popup_button_text);
		spinButtonContainer.post(HostCloseRunnable.createCloseRunnable(this));
		View closeButton = view.findViewById(R.id.popup_closeButton);

		try {
			// On small screens the close button is pulled out by 10 dp at the top and left through
			// negative margins; the cast assumes its parent is a RelativeLayout, and any failure
			// only skips this adjustment.
			if (UiUtils.isSmallScreen(getActivity())) {
				int marin = AppUtils.dpToPx(getResources(), -10);
				((RelativeLayout.LayoutParams) closeButton.getLayoutParams()).setMargins(marin, marin, 0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		closeButton.setOnClickListener(HostAnchoredClickListener.createAnchoredClickListener(this, view));
		luckyWheel = (LuckyWheelView) view.findViewById(R.id.luckyWheel);
		luckyWheel.setLuckyRoundItemSelectedListener(HostSpinListener.createSpinListener(this));
		wheelContainer = (FrameLayout) view.findViewById(R.id.luckyWheelContainer);

		Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_iransans_bold));
		luckyWheel.setTypeface(bold);
		luckyWheel.setLuckyWheelTextColor(Color.WHITE);
		luckyWheel.setLuckyWheelBackgrouldDarkColor(ContextCompat.getColor(getActivity(), R.color.bg_dark_color));
		luckyWheel.setRound(randomRotation());
		premiumTitle = AppPreferences.getDailyPrizePrice(getActivity());
		prizeTimeLeft = profile.getDailyPrizeTimeLeft();
		if (prizeTimeLeft <= System.currentTimeMillis()) {
			setupCoinWheel();
		} else {
			setupPremiumWheel();
		}
	}

	/**
	 * Slides the root view down over 350 ms and dismisses only if the fragment is still attached
	 * when the animation ends; the wheelContainer argument is not read.
	 */
	void slideOutDismiss(View rootView, View wheelContainer) {
		YoYo.with(Techniques.SlideOutDown).duration(350).withListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator tween) {
				if (DailyPrizeDialog.this.isAdded()) {
					dismiss();
				}
			}
		}).playOn(rootView);
	}

	/**
	 * Picks a random slot and hands it to the wheel. spinInProgress blocks re-entry, and the hint
	 * and dismissal stay disabled until the wheel reports back.
	 */
	final void spin() {
		try {
			if (isAdded() && !spinInProgress) {
				spinInProgress = true;
				idleHintEnabled = false;
				spinning = true;
				int index = randomPrizeIndex();
				luckyWheel.b(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the wheel's selected position and treats it as 1-based: position p reads
	 * prizes.get(p - 1), and anything below 1 is raised to 1, so both 0 and 1 read the first slot.
	 * Coin, chat, kori and empty slots fall through to a single server request. A retry slot
	 * closes the dialog after one second and reports "RETRY" to the listener, and an unknown type
	 * does nothing.
	 */
	void handleWheelResult(int index) {
		try {
			if (isAdded()) {
				if (index - 1 < 0) {
					index = 1;
				}
				PrizeItem prizeItem = prizes.get(index - 1);
				// Numeric kind of the slot: 0 for chat or kori, 1 for coin, 2 for empty, 3 for
				// retry, and -1 for any other type string.
				int type = -1;
				switch (prizeItem.type) {
					case "COIN":
						type = 1;
						break;
					case "CHAT":
					case "KORI":
						type = 0;
						break;
					case "EMPTY":
						type = 2;
						break;
					case "RETRY":
						type = 3;
						break;
				}

				switch (type) {
					case 0:
						// chat
					case 1:
						// coin
					case 2:
						// empty
						requestPrize(prizeItem.code, prizeItem.type, isPremiumWheel);
						break;
					case 3:
						// retry
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									YoYo.with(Techniques.SlideOutDown).duration(350).withListener(new AnimatorListenerAdapter
											() {
										@Override
										public void onAnimationEnd(Animator tween) {
											try {
												if (resultListener != null) {
													resultListener.onAction("RETRY", "");
												}
												dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).duration(600).playOn(rootView);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}, 1000);
						break;
					default:
						break;
				}

				// Cleared only after the request or the delayed close has been scheduled, so the
				// later dismiss call runs with dismissal allowed again.
				spinning = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pulses the spin button after 1.5 s, but only while no spin has happened yet; refreshSpinHint
	 * simply calls this again.
	 */
	final void showSpinHint() {
		try {
			if (idleHintEnabled && !spinInProgress) {
				SafeViewAnimations.pulseAfterDelay(spinButtonContainer, 1500, HostUpdateRunnable.createUpdateRunnable(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void refreshSpinHint() {
		showSpinHint();
	}

	/**
	 * Fills the free wheel with ten slots: three coin, three chat, one kori, one retry and two
	 * empty. It hides the countdown, wires the button to spin directly and makes the wheel area
	 * pulse when tapped. Each slot's code string is sent to the server unchanged, together with
	 * its type, when that slot is won.
	 */
	private void setupCoinWheel() {
		timerContainer.setVisibility(View.GONE);
		prizes = new ArrayList<>();
		// Values use the large size; only the retry label uses the smaller one.
		int bTextSize = (int) getResources().getDimensionPixelSize(R.dimen.textsize_large);
		int mTextSize = getResources().getDimensionPixelSize(R.dimen.textsize_smallMedium);
		prizes.add(new PrizeItem("COIN", "jFgA", NumberFormatter.localizeDigits("5"), bTextSize, loadPrizeIcon(R.drawable
				.ic_coin), ContextCompat.getColor(getActivity(), R.color.color_1)));
		prizes.add(new PrizeItem("COIN", "wFyP#jFgA", NumberFormatter.localizeDigits("1  5"), bTextSize, loadPrizeIcon(R
				.drawable.ic_coin), ContextCompat.getColor(getActivity(), R.color.color_2)));
		prizes.add(new PrizeItem("COIN", "DSfq#Gwle", NumberFormatter.localizeDigits("2  0"), bTextSize, loadPrizeIcon(R
				.drawable.ic_coin), ContextCompat.getColor(getActivity(), R.color.color_3)));
		prizes.add(new PrizeItem("RETRY", "Gwle", NumberFormatter.localizeDigits("\u0686\u0640\u0631 \u062e\u0640\u0634"), mTextSize, loadPrizeIcon(R
				.drawable.ic_lottery_game), ContextCompat.getColor(getActivity(), R.color.color_4)));
		prizes.add(new PrizeItem("CHAT", "cPDM", NumberFormatter.localizeNumber(3), bTextSize, loadPrizeIcon(R.drawable
				.ic_chat), ContextCompat.getColor(getActivity(), R.color.color_5)));
		prizes.add(new PrizeItem("CHAT", "jFgA", NumberFormatter.localizeDigits("5"), bTextSize, loadPrizeIcon(R.drawable
				.ic_chat), ContextCompat.getColor(getActivity(), R.color.color_6)));
		prizes.add(new PrizeItem("EMPTY", "Gwle", NumberFormatter.localizeDigits("\u067e\u0640\u0640\u0648  \u0686"), bTextSize, loadPrizeIcon(R
				.drawable.ic_box), ContextCompat.getColor(getActivity(), R.color.color_7)));
		prizes.add(new PrizeItem("CHAT", "DSfq#Gwle", NumberFormatter.localizeDigits("2  0"), bTextSize, loadPrizeIcon
				(R.drawable.ic_chat), ContextCompat.getColor(getActivity(), R.color.color_1)));
		prizes.add(new PrizeItem("KORI", "wFyP", NumberFormatter.localizeDigits("\u06a9\u064f\u0640\u0631  \u06cc"), bTextSize, loadPrizeIcon(R
				.drawable.ic_announcement), ContextCompat.getColor(getActivity(), R.color.color_6)));
		prizes.add(new PrizeItem("EMPTY", "Gwle", NumberFormatter.localizeDigits("\u067e\u0640\u0640\u0648  \u0686"), bTextSize, loadPrizeIcon(R
				.drawable.ic_box), ContextCompat.getColor(getActivity(), R.color.color_3)));
		luckyWheel.setData(prizes);
		// Marks prize requests from this wheel as non-premium in requestPrize.
		isPremiumWheel = false;
		spinButtonText.setText(getString(R.string.lucky_wheel_btn_title));
		spinButtonContainer.setOnClickListener(HostButtonClickListener.createButtonClickListener(this));
		wheelContainer.setOnClickListener(WheelContainerClickListener.create(this));

	}

	/**
	 * Spin button handler for the free wheel, with no payment step.
	 */
	final void onSpinClick(View v) {
		spin();
	}

	/**
	 * Pulses the wheel area when it is tapped instead of the button.
	 */
	final void onWheelContainerClick(View v) {
		SafeViewAnimations.pulse(wheelContainer, HostStartRunnable.createStartRunnable(this));
	}

	/**
	 * Builds the paid wheel, which also has ten slots but larger values, starts billing setup and
	 * runs the countdown to the next free wheel. Its button goes through onSpinButtonClick into
	 * the purchase flow rather than spinning directly.
	 */
	private void setupPremiumWheel() {

		// Billing setup starts here, so canPurchase may already be true by the time the button is
		// pressed.
		BazaarBilling.getInstance().initBilling(getActivity(), purchaseCallback);
		prizeTimeLeft = profile.getDailyPrizeTimeLeft();
		handler.post(countdownRunnable);

		prizes = new ArrayList<>();
		int bTextSize = (int) getResources().getDimensionPixelSize(R.dimen.textsize_large);
		int mTextSize = (int) getResources().getDimensionPixelSize(R.dimen.textsize_smallMedium);
		prizes.add(new PrizeItem("COIN", "jFgA#Gwle", NumberFormatter.localizeDigits("5  0"), bTextSize, loadPrizeIcon(R
				.drawable.ic_coin), ContextCompat.getColor(getActivity(), R.color.color_1)));
		prizes.add(new PrizeItem("COIN", "wFyP#Gwle#Gwle", NumberFormatter.localizeDigits("1  0  0"), bTextSize, loadPrizeIcon
				(R.drawable.ic_coin), ContextCompat.getColor(getActivity(), R.color.color_2)));
		prizes.add(new PrizeItem("COIN", "wFyP#jFgA#Gwle", NumberFormatter.localizeDigits("1  5  0"), bTextSize,
				loadPrizeIcon(R.drawable.ic_coin), ContextCompat.getColor(getActivity(), R.color.color_3)));
		prizes.add(new PrizeItem("RETRY", "Gwle", NumberFormatter.localizeDigits("\u0686\u0640\u0631 \u062e\u0640\u0634"), mTextSize, loadPrizeIcon(R
				.drawable.ic_lottery_game), ContextCompat.getColor(getActivity(), R.color.color_4)));
		prizes.add(new PrizeItem("CHAT", "wFyP#Gwle", NumberFormatter.localizeDigits("1  0"), bTextSize, loadPrizeIcon(R
				.drawable.ic_chat), ContextCompat.getColor(getActivity(), R.color.color_5)));
		prizes.add(new PrizeItem("CHAT", "wFyP#jFgA", NumberFormatter.localizeDigits("1  5"), bTextSize, loadPrizeIcon(R
				.drawable.ic_chat), ContextCompat.getColor(getActivity(), R.color.color_6)));
		prizes.add(new PrizeItem("EMPTY", "Gwle", NumberFormatter.localizeDigits("\u067e\u0640\u0640\u0648  \u0686"), bTextSize, loadPrizeIcon(R
				.drawable.ic_box), ContextCompat.getColor(getActivity(), R.color.color_7)));
		prizes.add(new PrizeItem("CHAT", "jFgA#Gwle", NumberFormatter.localizeDigits("5  0"), bTextSize, loadPrizeIcon(R
				.drawable.ic_chat), ContextCompat.getColor(getActivity(), R.color.color_1)));
		prizes.add(new PrizeItem("COIN", "jFgA#Gwle#Gwle", NumberFormatter.localizeDigits("5  0  0"), bTextSize, loadPrizeIcon
				(R.drawable.ic_coin), ContextCompat.getColor(getActivity(), R.color.color_6)));
		prizes.add(new PrizeItem("EMPTY", "Gwle", NumberFormatter.localizeDigits("\u067e\u0640\u0640\u0648  \u0686"), bTextSize, loadPrizeIcon(R
				.drawable.ic_box), ContextCompat.getColor(getActivity(), R.color.color_3)));
		luckyWheel.setData(prizes);
		isPremiumWheel = true;
		// Without a stored price, the plain free-wheel label is used.
		if (!TextUtils.isEmpty(premiumTitle)) {
			spinButtonText.setText(getString(R.string.lucky_wheel_permium_btn_title, NumberFormatter.localizeDigits
					(premiumTitle)));
		} else {
			spinButtonText.setText(getString(R.string.lucky_wheel_btn_title));
		}
		spinButtonContainer.setOnClickListener(HostViewClickListener.createClickListener(this));
		wheelContainer.setOnClickListener(HostPrivateClickListener.createPrivateClickListener(this));
	}

	/**
	 * On the premium wheel a press never spins directly; the spin happens only after a successful
	 * consume.
	 */
	final void onSpinButtonClick(View v) {
		onPurchaseButtonClick();
	}

	void onCloseClick(View v) {
		SafeViewAnimations.pulse(wheelContainer, HostRefreshRunnable.createRefreshRunnable(this));
	}


	/**
	 * Uniform over all slots, from 0 to prizes.size() - 1, which is 0 to 9 for either wheel.
	 */
	private int randomPrizeIndex() {
		Random random = new Random();
		return random.nextInt(prizes.size());
	}

	/**
	 * Returns 6, 7 or 8, used as the wheel's round count.
	 */
	private int randomRotation() {
		Random random = new Random();
		return random.nextInt(3) + 6;
	}

	/**
	 * Rasterizes a platform vector at its intrinsic size into an ARGB_8888 bitmap; the annotation
	 * marks it as Lollipop and later only.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private Bitmap toBitmap(VectorDrawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The same rasterization, for support-library vectors.
	 */
	private Bitmap toBitmap(VectorDrawableCompat drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Bitmap drawables return their own bitmap, and both vector kinds are drawn into a new one.
	 * Any other drawable type throws IllegalArgumentException, which aborts the wheel setup that
	 * called this.
	 */
	public Bitmap loadPrizeIcon(int resId) {


		final Bitmap bitmap;
		final Drawable drawable = ContextCompat.getDrawable(getActivity(), resId);
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof VectorDrawableCompat) {
			bitmap = toBitmap((VectorDrawableCompat) drawable);
		} else if (drawable instanceof VectorDrawable) {
			bitmap = toBitmap((VectorDrawable) drawable);
		} else {
			throw new IllegalArgumentException("Unsupported drawable type");
		}
		return bitmap;
	}

	/**
	 * Reports a won slot to the server. On success it copies the returned prize time, coins, timed
	 * coins, chat and kori counts into the profile, stores it and broadcasts the new coin total.
	 * After one second it slides the dialog out, passes type and code to the listener and
	 * dismisses. Without a network it only shows a message, and on failure it hides the loading
	 * dialog and shows a message; both paths clear spinInProgress.
	 */
	private void requestPrize(final String code, final String type, boolean premium) {
		if (!AppUtils.isNetworkConnected(getActivity())) {
			showNoInternetMessage();
			return;
		}
		showProgress();
		spinInProgress = true;
		NinjaApiClient.getMainInstance().addDailyPrize(type, code, premium, new Callback<DailyPrizeResponse>
				() {
			@Override
			public void success(DailyPrizeResponse response, Response r) {
				hideProgress();
				// The new prize time decides which wheel initViews builds the next time the dialog
				// opens.
				profile.setDailyPrizeTimeLeft(response.getDailyPrizeTime());
				profile.setCoin(response.getCoin());
				profile.setTimedCoin(response.getTimedCoin());
				profile.setChatCount(response.getChat());
				profile.setKoriCount(response.getKori());
				AppDatabaseHelper.getInstance().changeProfileId(profile, profile.getId());
				EventBus.getDefault().post(new CoinChangedEvent(response.getCoin()));
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							YoYo.with(Techniques.SlideOutDown).duration(350).withListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator tween) {
									try {
										if(resultListener != null){
											resultListener.onAction(type, code);
										}
										DailyPrizeDialog.this.dismiss();
									} catch (Exception e){
										e.printStackTrace();
									}
								}
							}).duration(600).playOn(rootView);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 1000);
			}

			@Override
			public void failure(RetrofitError error) {
				hideProgress();
				showConnectFailedMessage();
			}
		});
	}

	/**
	 * Dismisses any earlier loading dialog first, so only the newest one is held in
	 * progressDialog.
	 */
	private void showProgress() {
		try {
			dismissProgress(progressDialog);
			progressDialog = DialogFactory.showLoadingDialog(getFragmentManager());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideProgress() {
		dismissProgress(progressDialog);
	}

	/**
	 * Null-safe; errors from dismissing the dialog are logged and ignored.
	 */
	private void dismissProgress(DialogFragment progressDialog) {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears spinInProgress so another spin is possible, then shows a toast;
	 * showConnectFailedMessage does the same with a different text.
	 */
	private void showNoInternetMessage() {
		try {
			spinInProgress = false;
			hideProgress();
			ToastMaker.showToast(getActivity(),
					getString(R.string.checkInternetConnection));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showConnectFailedMessage() {
		try {
			spinInProgress = false;
			hideProgress();
			ToastMaker.showToast(getActivity(),
					getString(R.string.server_connecting_failed));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// :::::::::::::::::::::::: CHECK PURCHASE ::::::::::::::::::::::::::::::::::::::

	final void onPurchaseButtonClick() {
		// Guests are sent to login. A signed-in user needs two presses when billing is not yet
		// ready: the first initializes billing, whose result sets canPurchase through
		// onCanPurchaseChecked. A later press then launches the purchase and shows a loading
		// dialog. If the store app package is not installed, a support popup is shown instead.
		if (!AppDatabaseHelper.getInstance().getProfile().isGuest()) {
			// real user
			if (canPurchase) {
				purchaseItem = new PurchaseItem();
				purchaseItem.setPurchaseType(PurchaseItem.PurchaseType.goldCoin);
				purchaseItem.setFee(1500);
				purchaseItem.setValue(0);
				// SKU, fee and value also form the purchase key, here
				// "daily_prize_extra_package/1500/0".
				purchaseItem.setSkU("daily_prize_extra_package");
				BazaarBilling.getInstance().launchPurchase(getActivity(), purchaseItem,
						purchaseResultCallback, purchaseKey(purchaseItem));
				try {
					progressDialog = DialogFactory.showLoadingDialog(getFragmentManager());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// check bazaar installed
				if (AppUtils.isAppInstalled(getActivity(),
						"com.farsitel.bazaar")) {
					BazaarBilling.getInstance().initBilling(getActivity(), purchaseCallback);
				} else {
					showBazaarMissingPopup();
				}
			}

		} else {
			try {
				((MainActivity) getActivity()).showLoginDelayed(95);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Info dialog whose accept button opens support; cancel and dismiss do nothing.
	 */
	private void showBazaarMissingPopup() {
		try {
			DialogFactory.showInfoDialog(getFragmentManager(),
					getString(R.string.bazzarNotAvailable_title),
					getString(R.string.bazzarNotAvailable),
					"",
					getString(R.string.go_to_support),
					R.drawable.popup_btn_blue_selector, true, new DialogCallback() {
						@Override
						public void onAccept() {
							try {
								StoreNavigator.openSupport(getActivity());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onCancel() {
						}

						@Override
						public void onDismiss() {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Success sets canPurchase and failure shows the missing-store popup; an exception leaves
	 * canPurchase false.
	 */
	void onCanPurchaseChecked(BazaarResult result) {
		try {
			if (result.isSuccess()) {
				canPurchase = result.isSuccess();

			} else {
				showBazaarMissingPopup();
			}
		} catch (Exception e) {
			e.printStackTrace();
			canPurchase = false;
		}
	}


	/**
	 * On a successful purchase result, rebuilds the payload from the item type, original JSON and
	 * signature and verifies it with the backend. A JSON error while rebuilding, or a failed
	 * result, only shows a toast.
	 */
	void onPurchaseChecked(BazaarResult result, Payload inv) {

		if (result.isSuccess()) {
			try {
				consumePurchase(new Payload(inv.getItemType(), inv.getOriginalJson(), inv.getSignature()));
			} catch (org.json.JSONException e) {
				// notify user
				e.printStackTrace();
				try {
					ToastMaker.showToast(getActivity(),
							getString(R.string.purchasedFailedBecauseOfBoomServer),
							Toast.LENGTH_LONG);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else {
			try {
				ToastMaker.showToast(getActivity(),
						getString(R.string.purchasedFailed),
						Toast.LENGTH_LONG);
				hideProgress();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	//consume from backend ...
	void onConsumeChecked(final Payload inv, BazaarResult result) {
		// On success, broadcasts the stored coin total, confirms the purchase and starts the paid
		// spin. On failure, offers a retry that queries the inventory again (code 12). In both
		// cases billing is then disconnected and canPurchase is reset.
		if (result.isSuccess()) {
			try {
				EventBus.getDefault().post
						(new CoinChangedEvent(AppDatabaseHelper.getInstance().getCoin2()));

				ToastMaker.showToast(getActivity(),
						getString(R.string.purchase_successful));
				hideProgress();
				spin();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showRetryPopup(inv, 12);
			try {
				ToastMaker.showToast(getActivity(),
						getString(R.string.purchasedFailedBecauseOfBoomServer));
				hideProgress();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// disconnect manager
		try {
			BazaarBilling.getInstance().disconnect();
			// With canPurchase false, the next purchase press has to initialize billing again
			// before it can buy.
			canPurchase = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Verifies the purchase token with the backend. Status 200 stores the returned coins and moves
	 * on to the inventory query, and 403 reports a purchase that was already consumed. Status 404
	 * parses the error body. Status 401, any unlisted status and a network failure all offer a
	 * retry of this same check (code 11).
	 */
	private void consumePurchase(final Payload inv) {

		NinjaApiClient.getMainInstance().checkPurchase(inv.getPackageName(),
				inv.getSku(), inv.getToken(),
				new Callback<PurchaseResponse>() {
					@Override
					public void success(final PurchaseResponse responseObject,
										Response response) {
						if (responseObject.getStatus() == 200) {
							try {
								AppDatabaseHelper.getInstance().updateCoins(responseObject.getCoin(),
										responseObject.getTimedCoin());
							} catch (Exception e) {
								e.printStackTrace();
							}
							BazaarBilling.getInstance().queryInventory(inv,
									purchaseFailCallback);
						} else if (responseObject.getStatus() == 401) {
							//show retry
							showRetryPopup(inv, 11);
							try {
								hideProgress();
								ToastMaker.showToast(getActivity(),
										getString(R.string.purchasedFailedBecauseOfBoomServer),
										Toast.LENGTH_LONG);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (responseObject.getStatus() == 403) {
							// consumed
							try {
								hideProgress();
								ToastMaker.showToast(getActivity(),
										getString(R.string.purchasedAlreadyConsumed));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (responseObject.getStatus() == 404) {
							try {
								hideProgress();
								showProductNotFound(responseObject.getContent());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// show retry
							try {
								showRetryPopup(inv, 11);
								hideProgress();
								ToastMaker.showToast(getActivity(),
										getString(R.string.purchasedFailedBecauseOfBoomServer),
										Toast.LENGTH_LONG);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void failure(RetrofitError e) {
						try {
							showRetryPopup(inv, 11);
							ToastMaker.showToast(getActivity(),
									getString(R.string.purchasedFailedBecauseOfBoomServer),
									Toast.LENGTH_LONG);
							hideProgress();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

	}

	/**
	 * Joins SKU, fee and value with slashes.
	 */
	public static String purchaseKey(PurchaseItem purchaseItem) {
		return purchaseItem.getSkU() + "/" + purchaseItem.getFee() + "/" + purchaseItem.getValue();
	}

	/**
	 * Shows a toast only when the body is JSON whose error_description equals that exact text; any
	 * other content, or JSON that cannot be parsed, shows nothing.
	 */
	private void showProductNotFound(String content) {
		try {
			JSONObject errorJson = new JSONObject(content);
			if (errorJson.has("error_description")) {
				if (errorJson.getString("error_description")
						.equals("Product is not found.")) {
					ToastMaker.showToast(getActivity(),
							getString(R.string.purchase_not_found),
							Toast.LENGTH_LONG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a popup that cannot be cancelled. Its accept button shows a loading dialog and repeats
	 * a step chosen by retryCode: 11 reruns consumePurchase and 12 queries the inventory again,
	 * while any other code only shows the loading dialog.
	 */
	private void showRetryPopup(final Payload inv,
								final int retryCode) {
		try {
			DialogFactory.showInfoDialog(getFragmentManager(),
					getString(R.string.failed_purchase),
					getString(R.string.failed_purchase_description),
					getString(R.string.icon_cartooni_coins),
					getString(R.string.retry),
					0, true, new DialogCallback() {
						@Override
						public void onAccept() {
							try {
								progressDialog = DialogFactory.showLoadingDialog(getFragmentManager());
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							switch (retryCode) {
								case 11:
									consumePurchase(inv);
									break;
								case 12:
									BazaarBilling.getInstance().queryInventory(inv,
											purchaseFailCallback);
									break;
							}
						}
					}).setCancelable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onDestroyView() {
		// Stops the countdown so it does not write to views after they are destroyed.
		handler.removeCallbacks(countdownRunnable);
		super.onDestroyView();
	}

	@Override
	public void dismiss() {
		// A dismissal requested while the wheel is spinning is dropped, not deferred.
		if (!spinning) {
			super.dismiss();
		}
	}
}
