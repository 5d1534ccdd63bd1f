/*
 * Builds, configures and shows the app's dialog fragments. Each public method creates one dialog
 * class and applies its arguments through that class's setters. It then ends in
 * showFragmentSafely, which shows the dialog under a timestamp tag or, if showing throws, posts a
 * DialogEvent to the default EventBus. Several methods are thin overloads that fill in defaults
 * and delegate to showTitledDialog or showFullDialog. The store-package and premium methods first
 * look the package up through CacheManager and show nothing when it is missing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.ChooseDialogItem;
import ir.talbetro.ninjaquiz.model.rest.Achievements;
import ir.talbetro.ninjaquiz.model.store.CoinPackage;
import ir.talbetro.ninjaquiz.model.store.StorePackage;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * Static helpers that create and show the app's dialogs.
 */
public class DialogFactory {

	/**
	 * Shows a full dialog, displaying a title, header, body, and footer message with custom button backgrounds.
	 */
	public static DialogFragment showFullDialog(FragmentManager fragmentHost, String title, Object header, Object body, String iconText, Object footer, int textThanks, Object textClose, int textShare, boolean isCheatGameImage, boolean firstShare, DialogCallbacks dialogCallbacks) {
		// The dialog is fully configured before showFragmentSafely is called, and it is returned
		// even when it could not be shown.
		PopupMessageDialog dialog = new PopupMessageDialog();

		// TextUtils.isEmpty is true for both null and "", so either value leaves the icon text
		// unset.
		if (!TextUtils.isEmpty(iconText))
			dialog.setIconText(iconText);

		dialog.setContent(title, header, body, footer, textClose, isCheatGameImage, firstShare, dialogCallbacks);
		// textShare sets the right button background and textThanks sets the left one.
		dialog.setRightButtonBackground(textShare);
		dialog.setLeftButtonBackground(textThanks);
		showFragmentSafely(dialog, fragmentHost, body);
		return dialog;
	}

	/**
	 * Same flow as showFullDialog but without button backgrounds. showDialog and
	 * showMessageDialogWithText pass their footer in the image slot and their closeButtonText in
	 * the withButton slot of setContent.
	 */
	public static DialogFragment showTitledDialog(FragmentManager fragmentHost, String title, Object header, Object body, String iconText, Object image, Object withButton, boolean cancelable, boolean dismissable, DialogCallbacks dialogCallbacks) {
		PopupMessageDialog dialog = new PopupMessageDialog();

		if (!TextUtils.isEmpty(iconText))
			dialog.setIconText(iconText);

		dialog.setContent(title, header, body, image, withButton, cancelable, dismissable, dialogCallbacks);
		showFragmentSafely(dialog, fragmentHost, body);
		return dialog;
	}

	public static DialogFragment showDialog(FragmentManager fragmentHost, Object header, Object body, Object footer, Object closeButtonText, boolean cancelable, boolean dismissable, DialogCallbacks dialogCallbacks) {
		// Delegates with a null title and an empty icon text, so setIconText is skipped.
		return showTitledDialog(fragmentHost, null, header, body, "", footer, closeButtonText, cancelable, dismissable, dialogCallbacks);
	}

	public static DialogFragment showMessageDialogWithText(FragmentManager fragmentHost, Object header, Object body, String iconText, Object footer, Object closeButtonText, boolean cancelable, boolean dismissable, DialogCallbacks dialogCallbacks) {
		// Same as showDialog but forwards iconText, which is applied only when non-empty.
		return showTitledDialog(fragmentHost, null, header, body, iconText, footer, closeButtonText, cancelable, dismissable, dialogCallbacks);
	}

	public static DialogFragment showCodedDialog(FragmentManager fragmentHost, Object header, Object body, String iconText, Object footer, int textThanks, Object textClose, int textShare, boolean isBlockvaderImage, boolean firstShare, DialogCallbacks dialogCallbacks) {
		// Delegates to showFullDialog with a null title; isBlockvaderImage fills the
		// isCheatGameImage slot.
		return showFullDialog(fragmentHost, null, header, body, iconText, footer, textThanks, textClose, textShare, isBlockvaderImage, firstShare, dialogCallbacks);
	}

	/**
	 * Shows a dialog with a title, message and button texts.
	 */
	public static DialogFragment showInfoDialog(FragmentManager fragmentHost, String title, String message, String buttonText, String bodyText, int count, boolean cancelable, DialogCallbacks dialogCallbacks) {
		GreenButtonDialog dialog = new GreenButtonDialog();
		dialog.configure(title, message, buttonText, bodyText, count, cancelable, dialogCallbacks);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	public static DialogFragment showTaggedInfoDialog(FragmentManager fragmentHost, String title, String bodyText, String okTitle, int message, String count, boolean duration, DialogCallbacks dialogCallbacks) {
		GreenButtonDialog dialog = new GreenButtonDialog();
		// The arguments are reordered: bodyText fills configure's message slot and count fills its
		// bodyText slot. The configure count is fixed at 0 and duration fills the cancelable slot.
		// setCount(message) is then called after configure.
		dialog.configure(title, bodyText, okTitle, count, 0, duration, dialogCallbacks);
		dialog.setCount(message);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	public static DialogFragment showChoiceDialog(FragmentManager fragmentHost, Object title, List<String> items, AdapterView.OnItemClickListener listener) {
		List<ChooseDialogItem> chooseDialogItems = new ArrayList<>();

		// Each string becomes a ChooseDialogItem with 0 as its second value, in list order. An
		// empty list gives a dialog with no items, and a null list throws NullPointerException
		// here.
		for (String item : items)
			chooseDialogItems.add(new ChooseDialogItem(item, 0));

		// setData and setOnItemClickListener chain to a ChooseItemDialog, so the dialog is built
		// in one expression.
		ChooseItemDialog chooseItemDialog = new ChooseItemDialog().setData(title, chooseDialogItems).setOnItemClickListener(listener);
		showFragment(chooseItemDialog, fragmentHost);
		return chooseItemDialog;
	}

	/**
	 * Returns nothing, so the caller gets no handle to dismiss the coin store through this call.
	 */
	public static void showCoinStore(FragmentManager fragmentHost, List<CoinPackage> coinPackages) {
		CoinPurchaseDialog coinPurchaseDialog = new CoinPurchaseDialog();
		coinPurchaseDialog.setCoinPackages(coinPackages);
		showFragment(coinPurchaseDialog, fragmentHost);
	}


	public static void showPurchaseDialog(FragmentManager fragmentHost, ActionRequest resultListener) {
		DailyPrizeDialog purchaseDialog = new DailyPrizeDialog();
		purchaseDialog.setResultListener(resultListener);
		showFragment(purchaseDialog, fragmentHost);
	}

	public static DialogFragment showChooseDialog(FragmentManager fragmentHost, String title, List<ChooseDialogItem> items, AdapterView.OnItemClickListener listener) {
		// Same as showChoiceDialog but takes prebuilt ChooseDialogItem objects instead of wrapping
		// strings.
		ChooseItemDialog dialog = new ChooseItemDialog().setData(title, items).setOnItemClickListener(listener);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	/**
	 * Shows a dialog with three customizable buttons and content.
	 */
	public static DialogFragment showSettingsDialog(FragmentManager fragmentHost, String title, String contentText, String buttonText1, String buttonText2, String buttonText3, int buttonTextColor1, int buttonTextColor2, int buttonTextColor3, boolean showImage, String[] checkBoxNames, boolean firstCheckBoxLabel, SettingsListener settingsListener) {
		ChangelogDialog dialog = new ChangelogDialog();
		dialog.setPopupContent(title, contentText, buttonText1, buttonText2, buttonText3, firstCheckBoxLabel, settingsListener);
		// The three int arguments set the top, middle and bottom button backgrounds in that order.
		// showImage then selects the icon layout, and checkBoxNames is passed to setChanges.
		dialog.setTopButtonBackground(buttonTextColor1);
		dialog.setMidButtonBackground(buttonTextColor2);
		dialog.setDownButtonBackground(buttonTextColor3);
		dialog.setUseIconLayout(showImage);
		dialog.setChanges(checkBoxNames);

		showFragment(dialog, fragmentHost);
		return dialog;
	}

	public static DialogFragment showConfirmDialog(FragmentManager fragmentHost, String imageUrl, String profileUrl, String code, String description, boolean actionText, boolean fragmentContext, View.OnClickListener listener) {
		InviteCodeDialog dialog = new InviteCodeDialog();
		// All arguments go to InviteCodeDialog.configure in the order received.
		dialog.configure(imageUrl, profileUrl, code, description, actionText, fragmentContext, listener);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	/**
	 * Shows an action dialog with customizable texts.
	 */
	public static DialogFragment showActionMessageDialog(FragmentManager fragmentHost, String type, String text, String okText, String cancelText, boolean cancelable, View.OnClickListener listener) {
		SaveInviteCodeDialog dialog = new SaveInviteCodeDialog();
		dialog.setContent(type, text, okText, cancelText, cancelable, listener);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	/**
	 * Shows an action dialog with customizable texts.
	 */
	public static DialogFragment showActionDialog(FragmentManager fragmentHost, String yesText, String title, String message, boolean cancelable, ExtendedDialogListener positiveActionListener) {
		TwoButtonDialogFragment dialog = new TwoButtonDialogFragment();
		dialog.setContent(yesText, title, message, cancelable, positiveActionListener);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	/**
	 * Shows a dialog with the given title.
	 */
	public static DialogFragment showLoadingDialogFor(Object text, FragmentManager fragmentHost) {
		NotificationSettingsDialog dialog = new NotificationSettingsDialog();
		dialog.setTitle(text);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	/**
	 * Shows a list dialog for item selection.
	 */
	public static DialogFragment showListDialog(FragmentManager fragmentHost, int selectedGameServerId, ItemCallback itemCallback) {
		CompleteInfoDialog dialog = new CompleteInfoDialog();
		// The selected id and the callback are handed to setOptions together before showing.
		dialog.setOptions(selectedGameServerId, itemCallback);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	/**
	 * Shows a numeric dialog.
	 */
	public static DialogFragment showNumberDialog(FragmentManager fragmentHost, int count, int max, boolean fragmentContext, boolean codeDescription, DialogCallbacks listener) {
		CoinDialog dialog = new CoinDialog();
		dialog.configure(count, max, fragmentContext, codeDescription, listener);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	public static DialogFragment showTitledNumberDialog(FragmentManager fragmentHost, String description, int count, int max, boolean titleResource, boolean fragmentContext, DialogCallbacks listener) {
		CoinDialog dialog = new CoinDialog();
		// Like showNumberDialog, plus setDescription applied after configure.
		dialog.configure(count, max, titleResource, fragmentContext, listener);
		dialog.setDescription(description);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	public static DialogFragment showCountDialog(FragmentManager fragmentHost, int count, int description, boolean max, boolean codeDescription, int duration, DialogCallbacks listener) {
		CoinDialogFragment counterDialog = new CoinDialogFragment();
		counterDialog.configure(count, description, max, codeDescription, duration, listener);
		showFragment(counterDialog, fragmentHost);
		return counterDialog;
	}

	public static DialogFragment showTimedDialog(FragmentManager fragmentHost, String type, String message, String okText, int timeMessage, long duration, boolean numMessageDescription, DialogCallbacks listener) {
		FriendRequestLimitDialog dialog = new FriendRequestLimitDialog();
		dialog.configure(type, message, okText, timeMessage, duration, numMessageDescription, listener);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	/**
	 * Shows a styled dialog with customizable texts and properties.
	 */
	public static DialogFragment showStyledDialog(FragmentManager fragmentHost, String type, String message, String currentText, int progress, String totalText, Typeface messageVisibility, int imageResourceId, boolean cancelDialogFlag, boolean messageDescription, ExtendedDialogListener listener) {
		StyledDialog dialog = new StyledDialog();
		// setProgress is applied before setContent. This setContent overload takes a Typeface and
		// an image resource id.
		dialog.setProgress(progress);
		dialog.setContent(type, message, currentText, totalText, messageVisibility, imageResourceId, cancelDialogFlag, messageDescription, listener);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	/**
	 * Shows a styled dialog with customizable texts and properties.
	 */
	public static DialogFragment showRangeDialog(FragmentManager fragmentHost, String type, String message, String button, int messagePosition, int message2Position, boolean cancelable, boolean dismissListener, ExtendedDialogListener listener) {
		StyledDialog dialog = new StyledDialog();
		// This setContent overload takes a button text and two int positions instead of a
		// Typeface.
		dialog.setContent(type, message, button, messagePosition, message2Position, cancelable, dismissListener, listener);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	/**
	 * Shows a styled dialog with customizable texts and properties.
	 */
	public static DialogFragment showFontDialog(FragmentManager fragmentHost, String type, String message, String currentText, String totalText, String messageDescription, String positiveText, Typeface messagePosition, int message2Position, boolean cancelable, boolean dismissListener, ExtendedDialogListener listener) {
		StyledDialog dialog = new StyledDialog();
		// The current and total texts are set through their own setters before setContent.
		dialog.setCurrentText(currentText);
		dialog.setTotalText(totalText);
		dialog.setContent(type, message, messageDescription, positiveText, messagePosition, message2Position, cancelable, dismissListener, listener);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	public static DialogFragment showToggleDialog(FragmentManager fragmentHost, String limitText, boolean expireFriendRequest, InvitationListener listener) {
		FriendRequestDialog dialog = new FriendRequestDialog();
		// setKeepOpen(true) is applied before configure for every dialog this method shows.
		dialog.setKeepOpen(true);

		dialog.configure(limitText, expireFriendRequest, listener);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	/**
	 * Shows a simple dialog with the given text.
	 */
	public static DialogFragment showSimpleDialog(FragmentManager fragmentHost, Object text) {
		// Uses text as the header only, with no body, footer or close text. The dialog is not
		// cancelable, is dismissable and has no callbacks.
		return showDialog(fragmentHost, text, null, null, null, false, true, null);
	}

	public static DialogFragment showLoadingDialog(FragmentManager fragmentHost) {
		// The string resource id is passed boxed, as an Object header.
		return showSimpleDialog(fragmentHost, R.string.loading);
	}

	/**
	 * Dismisses current dialog and shows a simple message dialog with "ok" button.
	 */
	public static void dismissWithOkButton(DialogFragment currentDialog, String errorTitle, String message, final View.OnClickListener mainFragmentCallbacks) {
		// Does nothing when there is no dialog or it is not visible, so no message dialog appears
		// in that case.
		if (currentDialog == null || !currentDialog.isVisible())
			return;

		// The new dialog is shown through currentDialog's FragmentManager before currentDialog is
		// dismissed. errorTitle is the header, message is the body and R.string.ok is the footer.
		// The dialog is cancelable but not dismissable.
		showDialog(currentDialog.getFragmentManager(), errorTitle, message, R.string.ok, null, true, false, new DialogCallback() {
			@Override
			public void onCancel() {
				// Only onCancel is overridden; it calls the click listener with a null view, so
				// the listener cannot use its View argument.
				if (mainFragmentCallbacks != null)
					mainFragmentCallbacks.onClick(null);
			}
		});
		currentDialog.dismiss();
	}

	public static DialogFragment showAchievementDialog(Context context, FragmentManager fragmentHost, boolean showReward, Achievements achievements, boolean quitGame, boolean inverseActionUsed, boolean firstShare) {
		// Passes a null DismissCallback; inverseActionUsed fills the displayCoinPackage slot.
		return showAchievementDialogWithCallback(context, fragmentHost, showReward, achievements, quitGame, inverseActionUsed, firstShare, null);
	}

	public static DialogFragment showAchievementDialogWithCallback(Context context, FragmentManager fragmentHost, boolean showReward, Achievements achievements, boolean quitGame, boolean displayCoinPackage, boolean firstShare, DismissCallback dismissCallback) {
		AchievementDialog dialog = new AchievementDialog();
		// configure runs before the show checks, so the caller always gets a configured dialog
		// even when nothing is shown.
		dialog.configure(showReward, achievements, quitGame, displayCoinPackage, firstShare, dismissCallback);

		// The dialog is configured and returned but not shown when the context is not an Activity,
		// the Activity is finishing, or AppPreferences.isInGameActivity reports true.
		if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing() || AppPreferences.isInGameActivity(context))
			return dialog;

		showFragment(dialog, fragmentHost);
		return dialog;
	}

	/**
	 * Shows a store package dialog for purchasing items.
	 */
	public static DialogFragment showStorePackageDialog(Context context, FragmentManager fragmentManager, StorePackage storePackage, boolean showIcon, DialogCallback listener) {
		StoreDialogFragment dialog = new StoreDialogFragment();
		// showIcon is applied through setNeedsMoreCoin, and the context is passed to setContext.
		dialog.setStorePackage(storePackage);
		dialog.setContext(context);
		dialog.setListener(listener);
		dialog.setNeedsMoreCoin(showIcon);
		showFragment(dialog, fragmentManager);
		return dialog;
	}

	public static void showStorePackageDelayed(Context context, FragmentManager fragmentHost, String message, int userId) {
		// userId is used as the package type for the cache lookup. A null result returns before
		// the toast, so nothing at all is shown.
		StorePackage themePackage = CacheManager.getInstance().findStorePackageByType(context, userId);
		if (themePackage == null)
			return;

		// The toast appears first, and the dialog follows 800 ms later through the posted
		// DelayedStorePackageTask.
		ToastMaker.showToast(context, message, 1000);
		// new Handler() binds to the calling thread's Looper, so this method must run on a thread
		// that has one, such as the main thread.
		new Handler().postDelayed(DelayedStorePackageTask.create(context, fragmentHost, themePackage), 800);
	}

	static void showStorePackageNow(Context context, FragmentManager fragmentHost, StorePackage storePackage) {
		// Always shows with the coin flag true and no listener.
		showStorePackageDialog(context, fragmentHost, storePackage, true, null);
	}

	/**
	 * Shows a non-cancelable timer dialog.
	 */
	public static DialogFragment showCancellableDialog(FragmentManager fragmentHost, int title, int message, int timeoutDuration) {
		TimerDialogFragment dialog = new TimerDialogFragment();
		dialog.setTimerValues(timeoutDuration, title, message);
		// setCancelable(false) stops back presses and outside taps from closing the timer dialog.
		dialog.setCancelable(false);
		showFragmentSafely(dialog, fragmentHost, message);
		return dialog;
	}

	/**
	 * Shows a dialog with detailed information.
	 */
	public static DialogFragment showDetailDialog(FragmentManager fragmentHost, Object text, Object avatarUrl, Object profileUrl, Object tag, String maskImageUrl, String type, String description, int size, int duration, int firstShare, boolean tasks, DialogCallbacks listener) {
		PlayInviteDialog playInviteDialog = new PlayInviteDialog();
		// The four setters run before setup: type becomes the sender name, description the
		// recipient name, size the age and duration the avatar style.
		playInviteDialog.setSenderName(type);
		playInviteDialog.setRecipientName(description);
		playInviteDialog.setAge(size);
		playInviteDialog.setAvatarStyle(duration);
		playInviteDialog.setup(text, avatarUrl, profileUrl, tag, maskImageUrl, firstShare, tasks, listener);
		showFragmentSafely(playInviteDialog, fragmentHost, avatarUrl);
		return playInviteDialog;
	}

	public static DialogFragment showFormDialog(FragmentManager fragmentHost, IntResultListener onResultListener) {
		CategoryPickerDialog dialog = new CategoryPickerDialog();
		dialog.setListener(onResultListener);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	/**
	 * Shows a named dialog with message, buttons, and header.
	 */
	public static DialogFragment showNamedDialog(FragmentManager fragmentHost, String type, String name, String message, int buttonText, int header, DialogCallbacks listener) {
		DoubleScorePopup dialog = new DoubleScorePopup();
		dialog.configure(type, name, message, buttonText, header, listener);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	public static DialogFragment showLevelDialog(FragmentManager fragmentHost, int currentLevel) {
		SpecialPackageDialog dialog = new SpecialPackageDialog();
		// currentLevel is passed as the selected page.
		dialog.setSelectedPage(currentLevel);
		showFragment(dialog, fragmentHost);
		return dialog;
	}

	public static void showPremiumDialog(Context context, FragmentManager fragmentHost, DialogCallbacks dialogCallbacks) {
		// The package type is fixed at 2. When the cache has no such package the method returns
		// without showing anything.
		StorePackage avatarPackage = CacheManager.getInstance().findStorePackageByType(context, 2);
		if (avatarPackage == null)
			return;

		AvatarDialogFragment dialog = new AvatarDialogFragment();
		dialog.setStorePackage(avatarPackage);
		dialog.setListener(dialogCallbacks);
		dialog.setContext(context);
		showFragment(dialog, fragmentHost);
	}

	// -- private methods --

	private static void showFragment(DialogFragment dialog, FragmentManager fragmentManager) {
		// Passes no message object, so every plain dialog also goes through showFragmentSafely.
		showFragmentSafely(dialog, fragmentManager, null);
	}

	private static void showFragmentSafely(DialogFragment dialog, FragmentManager fragmentManager, Object messageObject) {
		long time = System.currentTimeMillis();
		// The tag is "showDialog" plus the current millis, so a time of 12345 gives
		// showDialog12345. The same time value is carried in the posted event.
		String tag = "showDialog" + time;
		try {
			// A null FragmentManager returns quietly: nothing is shown and no event is posted.
			if (fragmentManager == null)
				return;
			dialog.show(fragmentManager, tag);
		} catch (Exception e) {
			// Every Exception from show is caught here, not only IllegalStateException, and each
			// one is routed to the event.
			Logger.log("dialog", "IllegalStateException catched");
			// hand the dialog over to be shown later
			EventBus.getDefault().post(new DialogEvent(dialog, tag, time));
		}
	}
}
