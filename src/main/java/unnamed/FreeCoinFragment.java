/*
 * Shows a list of free-coin tasks and, when a row is tapped, pulses it and runs that row's action:
 * sharing an invite, a reward video, a lucky wheel, following a Telegram channel, or entering a
 * gift code. Claims go to NinjaApiClient. Their callbacks write the new coin totals into
 * AppDatabaseHelper, then push AppData through sendAppData and refresh the adapter. The
 * requestInProgress flag is shared by all these paths. While it is set, a tap only shows a wait
 * toast, and the claim callbacks and error helpers clear it again. Reward video results arrive as
 * EventBus events, so the fragment registers in onCreateView and unregisters in onDestroyView, and
 * delayed work such as dialogs and the confetti stop is posted through the handler field.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.rest.AppData;
import ir.talbetro.ninjaquiz.model.rest.CoinResponse;
import ir.talbetro.ninjaquiz.model.rest.GiftCodeResponse;
import ir.talbetro.ninjaquiz.model.store.FreeCoinItem;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FreeCoinFragment extends RankingPageFragment {
    /**
     * Only claimTelegramAward sets this, just before it sends its request. It is cleared by that
     * claim's callbacks, by showInternetError and showServerError, and by the gift-code callbacks,
     * and it is saved across recreation under the key "itemClicked".
     */
    boolean requestInProgress;
    private View rootView;
    private FreeCoinAdapter adapter;
    private ListView itemsList;
    private DialogFragment waitDialog;
    /**
     * Kept so the gift-code callbacks can lock and unlock cancelling, close the dialog on success,
     * and cast it to InviteCodeDialog to shake it and show an error on failure.
     */
    DialogFragment giftCodeDialog;
    private ConfettiView rightConfetti, leftConfetti;
    /**
     * Award id of the Telegram row, equal to its list position 3. onAwardClaimed and the claim
     * failure path compare against it, and since it is a compile-time constant it can serve as a
     * switch case.
     */
    private final int telegramTaskId = 3;
    /**
     * Taken when the fragment object is built, not each time its view is created, so a recreated
     * view hands the adapter the same start time.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * A value of -1 means no row is pending. setPendingItemPosition sets it, and it is acted on
     * only in onCreateView, 1500 ms after the list is built.
     */
    private int pendingItemPosition = -1;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment. The lucky
     * wheel result dialog, the gift-code coin dialog and the confetti stop are all posted through
     * it.
     */
    Handler handler = new Handler();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_free_coin, container, false);
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).showCoinContainer();
        ((MainActivity) getActivity()).hideQuestionButton();
        // Restores the busy flag after recreation so a claim still running keeps blocking taps.
        // With no saved state the field keeps its default of false.
        if (savedInstanceState != null) {
            requestInProgress = savedInstanceState.getBoolean("itemClicked", false);
        }

        itemsList = (ListView) rootView.findViewById(R.id.freeCoinItemsList);
        adapter = new FreeCoinAdapter(FreeCoinItem.getFreeCoinItems(), getActivity(), startTime);
        itemsList.setAdapter(adapter);
        itemsList.setOnItemClickListener(itemClickListener);
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated onCreateView from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        if (pendingItemPosition != -1) {
            // Waits 1500 ms so the list has laid out its rows before animatePendingItem looks one
            // up by child index.
            new Handler().postDelayed(() -> animatePendingItem(), 1500);
        }


        return rootView;
    }

    final void animatePendingItem() {
        try {
            // getChildAt counts the visible child views, and pulse is given clickPendingItem as
            // its follow-up. Any exception here is printed, and then the pending click is not
            // made.
            SafeViewAnimations.pulse(itemsList.getChildAt(pendingItemPosition), () -> clickPendingItem());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    final void clickPendingItem() {
        try {
            // only for members
            if (!AppDatabaseHelper.getInstance().getProfile().isGuest()) {
                // Goes through the shared tap listener, so the busy check and login checks still
                // apply. The pending position is reset only for members, so for a guest it stays
                // set and is tried again the next time the view is created.
                itemClickListener.onItemClick(null, null, pendingItemPosition, 0);
                pendingItemPosition = -1;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    @Override
    public String getTitle2() {
        return NinjaApp.getContext().getString(R.string.free_coin);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    //_______________________________________________________________________________________________________________ items click
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
            // The row's action is passed to pulse as its callback rather than run at once. The
            // position is captured from this call.
            SafeViewAnimations.pulse(view, () -> handleItemAction(position));
        }

        final void handleItemAction(int position) {
            try {
                // A tap while a claim is running starts nothing and only asks the user to wait.
                if (requestInProgress) {
                    ToastMaker.showToast(getActivity(), getString(R.string.please_be_patient));
                } else {
                    // Positions follow the order of FreeCoinItem.getFreeCoinItems(). The video row
                    // (1) skips isMainActionEnabled while every other row passes through it, and a
                    // position outside 0 to 4 does nothing.
                    switch (position) {
                        case 0:
                            // invite friends
                            if (isMainActionEnabled()) showInviteFriendsDialog();
                            break;
                        case 1:
                            showCoinRewardVideo();
                            break;
                        case 2:
                            // lucky wheel
                            if (isMainActionEnabled()) showLuckyWheel();
                            break;
                        case 3:
                            // telegram
                            if (isMainActionEnabled()) onFollowTelegramClick();
                            break;
                        case 4:
                            // gift code
                            if (isMainActionEnabled()) showGiftCodeDialog();
                            break;
                    }
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();

            }

        }
    };


    //_______________________________________________________________________________________________________________ lucky wheel
    final boolean isMainActionEnabled() {
        // Returns MainActivity.checkLoggedIn(), and the actions guarded by it run only when that
        // is true.
        return ((MainActivity) getActivity()).checkLoggedIn();
    }

    final void showLuckyWheel() {
        // The dialog's callback passes the prize type and its encoded amount as data1 and data2.
        DialogFactory.showPurchaseDialog(getFragmentManager(), new ActionRequest() {
            @Override
            public void onAction(String data1, String data2) {
                handleLuckyWheelResult(data1, data2);
            }
        });
    }

    /**
     * type is one of COIN, CHAT, KORI, EMPTY or RETRY, and value is the encoded amount read
     * through NumberCodec. Any other type still posts the dialog, with empty texts and image
     * 0.
     */
    private void handleLuckyWheelResult(String type, String value) {
        int image = 0;
        String message = "", title = "";
        switch (type) {
            case "COIN":
                int coins = AppDatabaseHelper.getInstance().getCoin2();
                // The message pairs the won amount, decoded from value, with the coin total read
                // from the database at this moment. CHAT and KORI below do the same with their own
                // counters.
                message = getString(R.string.lucky_wheel_coin_desc, NumberFormatter.format(NumberCodec.decodeNumber(value)), NumberFormatter.format(coins));
                title = getString(R.string.lucky_wheel_prize_title);
                image = R.drawable.ic_coin;
                showConfetti();
                break;

            case "CHAT":
                int chats = AppDatabaseHelper.getInstance().getChatCount2();
                message = getString(R.string.lucky_wheel_chat_desc, NumberFormatter.format(NumberCodec.decodeNumber(value)), NumberFormatter.format(chats));
                title = getString(R.string.lucky_wheel_prize_title);
                image = R.drawable.ic_chat;
                showConfetti();
                break;


            case "KORI":
                int kori = AppDatabaseHelper.getInstance().getKoriCount2();
                message = getString(R.string.lucky_wheel_kori_desc, NumberFormatter.format(NumberCodec.decodeNumber(value)), NumberFormatter.format(kori));
                title = getString(R.string.lucky_wheel_prize_title);
                image = R.drawable.ic_announcement;
                showConfetti();
                break;

            case "EMPTY":
                message = getString(R.string.lucky_wheel_empty_desc);
                image = R.drawable.ic_box;
                title = getString(R.string.lucky_wheel_empty_title);
                break;

            case "RETRY":
                message = getString(R.string.lucky_wheel_retry_desc);
                image = R.drawable.ic_lottery_game;
                title = getString(R.string.lucky_wheel_retry_title);
                break;

        }

        try {
            // The dialog is posted 2000 ms after the result, while the confetti that started at
            // once keeps running for up to 5000 ms. The runnable keeps a reference to this
            // fragment until it runs.
            handler.postDelayed(ShowMessageRunnable.create(this, title, message, image), 2000);
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }

    }

    final void showMessageDialog(String title, String desc, int image) {
        try {
            // Confirming the result dialog calls showLuckyWheel again, so each prize leads
            // straight to another spin dialog.
            DialogFactory.showRangeDialog(getFragmentManager(), title, desc, getString(R.string.ok), image, R.drawable.circle_white, true, false, new ExtendedDialogListenerAdapter() {
                @Override
                public void onConfirm() {
                    showLuckyWheel();
                }
            });
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }
    }

    //_______________________________________________________________________________________________________________ confetti
    private void showConfetti() {
        try {
            // Both confetti views share count, duration, speed range, gravity and size. They
            // differ in image and angle range (90–160 on the right, 30–100 on the left), and only
            // the left one is given a 200 ms fade-out. Each call replaces both fields with new
            // instances.
            rightConfetti = new ConfettiView(getActivity(), 120, R.mipmap.confeti2, 5000);
            rightConfetti.setSpeed(0.11f, 0.52f, 90, 160);
            rightConfetti.setGravity(1.7E-5f, 89);
            rightConfetti.setSize(144);
            rightConfetti.start(rootView.findViewById(R.id.conffiti_right), 30);

            leftConfetti = new ConfettiView(getActivity(), 120, R.mipmap.confeti3, 5000);
            leftConfetti.setSpeed(0.11f, 0.52f, 30, 100);
            leftConfetti.setGravity(1.7E-5f, 89);
            leftConfetti.setSize(144);
            leftConfetti.setFadeOutDuration(200, new AccelerateDecelerateInterpolator());
            leftConfetti.start(rootView.findViewById(R.id.conffiti_left), 30);

            // The stop is posted after 5000 ms, the same duration passed to both constructors.
            handler.postDelayed(()-> stopConfetti(), 5000);

        } catch (Exception ignored) {
            ignored.printStackTrace();

        }

    }

    final void stopConfetti() {
        try {
            // Depends on showConfetti having set both fields. An exception from either stop,
            // including a null field, is printed and swallowed.
            rightConfetti.stop();
            leftConfetti.stop();
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }
    }

    //_______________________________________________________________________________________________________________ primary
    final void showCoinRewardVideo() {
        ((MainActivity) getActivity()).showCoinRewardVideo();
    }

    /**
     * The video of the row above, watched to the end, earns the row's coins; they are claimed as
     * the Telegram award is, under the row's position.
     */
    @Subscribe
    public void onRewardVideo(RewardEvent event) {
        // A video that did not succeed earns nothing. On success, SHOW_VIDEO_AWARD is sent as the
        // task id and also decoded for the amount in the toast. Award id 1 is not telegramTaskId,
        // so onAwardClaimed also shows the number dialog for it.
        if (event.isSuccess())
            claimTelegramAward(FreeCoinItem.SHOW_VIDEO_AWARD, 1);
    }


    //_______________________________________________________________________________________________________________ invite friends
    final void showInviteFriendsDialog() {
        try {
            // The confirm callback gets the dialog's view and hands it to openRateApp, which
            // ignores it and opens the app share flow.
            DialogFactory.showConfirmDialog(getFragmentManager(), getString(R.string.inviteFriends), getString(R.string.inviteFriendsDesc), getString(R.string.icon_cartooni_friend_invite), getString(R.string.shareInviteCode), false, true, view -> openRateApp(view));
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }

    }

    final void openRateApp(View view) {
        AppUtils.shareApp(getActivity());
    }

    //_______________________________________________________________________________________________________________ gift code
    final void showGiftCodeDialog() {
        try {
            // The dialog is stored so sendGiftCode and its callbacks can reach it.
            // onGiftCodeSubmit treats the view given to the confirm callback as an EditText
            // holding the code.
            giftCodeDialog = DialogFactory.showConfirmDialog(getFragmentManager(), getString(R.string.gift_code), getString(R.string.gift_code_dialog_description), getString(R.string.icon_gift), getString(R.string.set_gift_code), true, true, view -> onGiftCodeSubmit(view));
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }
    }

    private void onGiftCodeSubmit(View view) {
        String code = ((EditText) view).getText().toString();
        // An empty code sends nothing and leaves the dialog as DialogFactory left it.
        if (!TextUtils.isEmpty(code)) sendGiftCode(code);
    }

    private void sendGiftCode(String code) {
        showWaitDialog();
        // The dialog can't be cancelled while the request runs. The success and failure callbacks
        // both make it cancellable again.
        giftCodeDialog.setCancelable(false);

        NinjaApiClient.getMainInstance().redeemGiftCode(code, new Callback<GiftCodeResponse>() {
            @Override
            public void success(GiftCodeResponse response, Response response2) {
                requestInProgress = false;
                try {
                    dismissWaitDialog();
                    // calculate the awarded coins for this user
                    int difference = response.getCoin() + response.getTimedCoin() - AppDatabaseHelper.getInstance().getCoin2();
                    AppDatabaseHelper.getInstance().updateCoins(response.getCoin(), response.getTimedCoin());
                    ToastMaker.showToast(getActivity(), getString(R.string.gift_code_set));

                    // show coin dialog
                    handler.postDelayed(() -> showCoinDialog(difference), 800);

                    giftCodeDialog.setCancelable(true);
                    // Closed only after cancelling is restored. dismissDialog ignores null and
                    // swallows exceptions from dismiss.
                    dismissDialog(giftCodeDialog);
                } catch (Exception ignored) {
                    ignored.printStackTrace();

                }
            }

            final void showCoinDialog(int awardedCoins) {
                try {
                    // The dialog title is the heading and the award line joined by the system line
                    // separator. The line shows the awarded coins and the total read from the
                    // database after updateCoins.
                    String title = getString(R.string.coin_dialog_title) + System.getProperty("line.separator") + getString(R.string.coin_dialog_description, NumberFormatter.format(String.valueOf(awardedCoins)), NumberFormatter.format(String.valueOf(AppDatabaseHelper.getInstance().getCoin2())));
                    DialogFactory.showTitledNumberDialog(getFragmentManager(), title, 6, 5000, true, true, null);
                } catch (Exception ignored) {
                    ignored.printStackTrace();

                }
            }


            @Override
            public void failure(RetrofitError error) {
                // The busy flag and spinner are cleared before any UI work, so they are reset even
                // if the code below throws.
                requestInProgress = false;
                dismissWaitDialog();
                try {
                    giftCodeDialog.setCancelable(true);
                } catch (Exception ignored) {
                    ignored.printStackTrace();

                }

                try {
                    // A code that was already used or is invalid is reported on the gift-code
                    // dialog itself, which stays open for another try. Any other error falls back
                    // to a long toast.
                    if (ApiErrorHelper.isAlreadyUsed(error)) {
                        ((InviteCodeDialog) giftCodeDialog).setBackgroundAndShake(R.drawable.invite_code_wrong_bg, true);
                        ((InviteCodeDialog) giftCodeDialog).showMessage(getString(R.string.gift_code_used_already));
                    } else if (ApiErrorHelper.isInvalidCode(error)) {
                        ((InviteCodeDialog) giftCodeDialog).setBackgroundAndShake(R.drawable.invite_code_wrong_bg, true);
                        ((InviteCodeDialog) giftCodeDialog).showMessage(getString(R.string.fake_gift_code));
                    } else {
                        ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed), Toast.LENGTH_LONG);
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();

                }
            }
        });

    }


    //_______________________________________________________________________________________________________________ telegram
    final void onFollowTelegramClick() {
        // If the follow award was already claimed, the channel just opens again and the busy flag
        // is cleared, with no request.
        if (AppData.getInstance().awards.followTelegram) {
            StoreNavigator.openTelegramChannel(getActivity());
            requestInProgress = false;
        } else {
            // Set to true before the request so a second tap while it runs is treated as already
            // followed. A missing network connection or a failed request sets it back to false.
            AppData.getInstance().awards.followTelegram = true;
            StoreNavigator.openTelegramChannel(getActivity());
            // check if user has internet connection, or show error and terminate
            if (AppUtils.isNetworkConnected(getActivity())) {
                // The task id string is sent as is; NumberCodec turns it into the amount
                // shown in the success toast.
                claimTelegramAward("cPDM#Gwle", telegramTaskId);
            } else {
                AppData.getInstance().awards.followTelegram = false; // first revert original state
                showInternetError();
            }
        }
    }

    /**
     * Used by both the Telegram row and the reward video. While another claim is running, a call
     * is dropped without any message.
     */
    private void claimTelegramAward(final String taskId, final int awardId) {
        if (!requestInProgress) {
            requestInProgress = true;

            NinjaApiClient.getMainInstance().addUserCoin(taskId, true, new Callback<CoinResponse>() {
                @Override
                public void success(CoinResponse coinResponse, Response response) {
                    AppDatabaseHelper.getInstance().updateCoins(BazaarBilling.getCoinValue(coinResponse), coinResponse.getTimedCoin());
                    try {
                        // The amount in the toast is decoded from the task id, not read from the
                        // server response.
                        ToastMaker.showToast(getActivity(), getString(R.string.getFreeCoin, NumberFormatter.format(String.valueOf(NumberCodec.decodeNumber(taskId)))));
                        SoundPlayer.getInstance().play(R.raw.get_coin, false);
                        AppDatabaseHelper.getInstance().updateCoins(BazaarBilling.getCoinValue(coinResponse), coinResponse.getTimedCoin());
                    } catch (Exception ignored) {
                        ignored.printStackTrace();

                    }
                    // This call sits outside the try, so the award is still marked and AppData
                    // still sent if the toast or sound throws.
                    onAwardClaimed(taskId, awardId); // finish the state management of this task item
                }

                @Override
                public void failure(RetrofitError error) {
                    // Only the Telegram award rolls back its follow flag. A failed video claim
                    // just shows the server error.
                    if (awardId == telegramTaskId) AppData.getInstance().awards.followTelegram = false;
                    showServerError();
                }

            });
        }

    }

    private void onAwardClaimed(String taskId, int awardId) {
        switch (awardId) {

            case telegramTaskId:
                // Sets the flag again before sendAppData, so the pushed AppData includes the
                // claimed Telegram award.
                AppData.getInstance().awards.followTelegram = true;
                break;

        }

        // On success the list redraws with the new award state and restarts its timer. The busy
        // flag is cleared only after that push ends, and Telegram claims get only the toast, not
        // the number dialog.
        AppData.sendAppData(new SendAppDataListener() {
            @Override
            public void onSuccess() {
                try {
                    adapter.notifyDataSetChanged();
                    adapter.refreshTimer();
                    dismissWaitDialog();
                    requestInProgress = false;
                    if (awardId != telegramTaskId) {
                        DialogFactory.showNumberDialog(getFragmentManager(), NumberCodec.decodeNumber(taskId), 5000, true, true, null);
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // On failure the spinner and flag are cleared, but the adapter is not refreshed.
                dismissWaitDialog();
                requestInProgress = false;
            }
        });

    }

    /**
     * Used when there is no network for the Telegram claim. It ends the busy state just as
     * showServerError does.
     */
    private void showInternetError() {
        try {
            requestInProgress = false;
            dismissWaitDialog();
            ToastMaker.showToast(getActivity(), getString(R.string.checkInternetConnection));
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }
    }

    private void showServerError() {
        try {
            requestInProgress = false;
            dismissWaitDialog();
            ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed));
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }
    }


    //_______________________________________________________________________________________________________________ wait-spinner
    private void showWaitDialog() {
        try {
            // Dismisses any spinner already showing before creating a new one, so only one spinner
            // is held in waitDialog.
            dismissDialog(waitDialog); // close and show again
            waitDialog = DialogFactory.showLoadingDialog(getFragmentManager());
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }
    }

    final void dismissWaitDialog() {
        dismissDialog(waitDialog);
    }

    //_______________________________________________________________________________________________________________ helper dialog dismissal
    private void dismissDialog(DialogFragment dialog) {
        // waitDialog is null until the first spinner is shown. Exceptions thrown by dismiss are
        // printed and swallowed.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
                ignored.printStackTrace();

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when the fragment returns to the foreground, for example after the
        // Telegram channel or the share sheet.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        SoundPlayer.getInstance().stop();
        // Paired with the registration in onCreateView, so reward events are not delivered while
        // there is no view.
        EventBus.getDefault().unregister(this);
        if (adapter != null) adapter.stopCountdown();

        try {
            ((MainActivity) getActivity()).hideCoinContainer();
            // The confetti fields stay null until showConfetti first runs. In that case the
            // release calls end in a caught exception after the coin container is hidden.
            leftConfetti.release();
            rightConfetti.release();
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same "itemClicked" key that onCreateView reads.
        outState.putBoolean("itemClicked", requestInProgress);
    }

    /**
     * Returns this so it can be chained when the fragment is built. It takes effect only if called
     * before onCreateView, where the value is read.
     */
    public FreeCoinFragment setPendingItemPosition(int pendingItemPosition) {
        this.pendingItemPosition = pendingItemPosition;
        return this;
    }
}
