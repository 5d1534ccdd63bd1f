/*
 * Shows one store package as a dialog list of items and buys a tapped item through the API. The
 * caller sets the package, listener, context and flags with the setters before the view is
 * created. onCreateView then may shuffle the items, builds either the sub-item adapter or the
 * plain item adapter, and scrolls to and pulses a preselected item. Buy taps go from the adapter
 * through itemActionListener to onBuyClicked, which sends guests to login and everyone else to
 * purchaseItem. The Retrofit callback updates the local database, posts a PurchaseEvent, and then
 * either closes the dialog or refreshes the list. Every dismissal reports onCancel to the
 * listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.Achievements;
import ir.talbetro.ninjaquiz.model.store.StoreItem;
import ir.talbetro.ninjaquiz.model.store.StorePackage;
import ir.talbetro.ninjaquiz.model.store.StoreResponse;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

import java.util.List;
import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StoreDialogFragment extends BaseDialogFragment {
    /**
     * onCreateView and setupViews read this directly, so it must be set through setStorePackage
     * before the view is created.
     */
    private StorePackage storePackage;
    /**
     * Holds an item id, not a list position. -1 means nothing is preselected: no scroll or
     * highlight happens, and a successful purchase always closes the dialog.
     */
    private int selectedItemId = -1;
    private DialogFragment progressDialog;
    private DialogCallback listener;
    /**
     * Set before the buy request is sent and cleared in both callback branches, so only one
     * purchase can be in flight at a time.
     */
    private boolean purchasing = false;
    /**
     * Cleared once the preselected item is bought, which ends the repeating highlight pulse in
     * highlightView.
     */
    private boolean autoScroll = true;
    private StoreItemsAdapter itemAdapter;
    private StoreSubItemsAdapter subItemAdapter;
    /**
     * Chooses how showCoinRequirement reacts to a not-enough-coin error: redirect to the store
     * screen, or just show a message.
     */
    private boolean needsMoreCoin;
    /**
     * Supplied by the caller. It is used for the coin toast, store navigation and achievement
     * dialogs, so it stays usable after the fragment has been dismissed.
     */
    private Context context;
    private ItemActionListener itemActionListener;

    public StoreDialogFragment() {
        // The adapters report buy taps here. The position arguments are passed on, but
        // onBuyClicked acts only on the item.
        this.itemActionListener = (pos, subPos, item) -> onBuyClicked(pos, subPos, item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getDialog() != null) {
            // Tapping outside closes the dialog, which also reaches onDismiss and so
            // listener.onCancel.
            getDialog().setCanceledOnTouchOutside(true);
        }
        // shuffle package items if needed
        try {
            // The shuffle runs on every onCreateView and replaces the package's own item array, so
            // a recreated view can show a different order. A failure here is only logged and the
            // view is still inflated.
            if (storePackage.isShuffle()) {
                StoreItem[] shuffleArray = AppUtils.shuffle(storePackage.getItems());
                storePackage.setItems(shuffleArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        View mainView = inflater.inflate(R.layout.dialog_store_list, container);
        try {
            setupViews(mainView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posting the animation delays it until after onCreateView has returned the view.
        mainView.post(() -> bounceIn(mainView));
        return mainView;
    }

    static void bounceIn(View mainView) {
        YoYo.with(Techniques.BounceInUp).playOn(mainView);
    }

    /**
     * onCancel runs on every dismissal, whether after a purchase, a failure or the close button.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void setupViews(View mainView) {
        RelativeLayout mainContainer = (RelativeLayout) mainView.findViewById(R.id.header);
        TextView titleTxt = (TextView) mainView.findViewById(R.id.headerTitle);
        TextView descriptionTxt = (TextView) mainView.findViewById(R.id.headerDescription);
        TextView iconTxt = (TextView) mainView.findViewById(R.id.headerIcon);
        ListView storeItemsListView = (ListView) mainView.findViewById(R.id.storeItemsList);
        View closeButton = mainView.findViewById(R.id.closeButton);
        // appearance of elements
        titleTxt.setText(getString(R.string.what_are, storePackage.getTitle()));

        // The description text contrasts with the header color: black on light colors, white
        // otherwise. Black text also has its shadow cleared by the zero-radius, transparent shadow
        // layer below.
        int textColor = UiUtils.isLightColor(Color.parseColor(storePackage.getColor())) ? Color.BLACK : Color.WHITE;
        descriptionTxt.setText(storePackage.getDescription());
        descriptionTxt.setTextColor(textColor);
        if (textColor == Color.BLACK) {
            descriptionTxt.setShadowLayer(0f, 0f, 0f, 0x00000000);
        }
        iconTxt.setText(storePackage.getIconFontCharacter());

        // is items have sub items
        if (storePackage.getItems()[0].hasSubItems()) {
            subItemAdapter = new StoreSubItemsAdapter(storePackage, getActivity(), itemActionListener);
            storeItemsListView.setAdapter(subItemAdapter);
            // check if we have selected item
            if (selectedItemId >= 0) {
                // The scroll runs one second after the adapter is set, and only when a preselected
                // id exists.
                storeItemsListView.postDelayed(() -> scrollToSubItem(storeItemsListView), 1000);
            }
        } else {
            itemAdapter = new StoreItemsAdapter(storePackage, getActivity(), itemActionListener);
            storeItemsListView.setAdapter(itemAdapter);
            // check if we have selected item
            if (selectedItemId >= 0) {
                storeItemsListView.postDelayed(() -> scrollToItem(storeItemsListView), 1000);
            }
        }
        // coloring views
        ((GradientDrawable) ((LayerDrawable) mainContainer.getBackground()).findDrawableByLayerId(R.id.dialog_header_bg)).setColor(Color.parseColor(storePackage.getColor()));
        // close listener
        closeButton.setOnClickListener(v -> scheduleSlideOut(closeButton, mainView, v));
    }

    private void scrollToSubItem(ListView listView) {
        try {
            // findItemIndex falls back to 0 when the id is missing, so the list then scrolls to
            // the top.
            int index = findItemIndex(selectedItemId, subItemAdapter.getItems());
            listView.smoothScrollToPosition(index);
            // highlight selected item
            if (listView.getChildAt(index) != null) {
                // Converts the adapter index into a child index among the rows now laid out.
                // Example: index 7, first visible 5, no headers gives child 2.
                int position = index - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount());
                // The highlight is skipped when the row is outside the rows currently laid out.
                if ((position >= 0) && (position < listView.getChildCount())) {
                    final View storeItemView = listView.getChildAt(position);
                    highlightView(storeItemView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scrollToItem(ListView listView) {
        try {
            int index = findItemIndex(selectedItemId, itemAdapter.getItems());
            listView.smoothScrollToPosition(index);
            // highlight selected item
            if (listView.getChildAt(index) != null) {
                int position = index - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount());
                if ((position >= 0) && (position < listView.getChildCount())) {
                    final View storeItemView = listView.getChildAt(position);
                    highlightView(storeItemView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleSlideOut(View closeButton, View mainView, View v) {
        try {
            // The slide-out runs only after the pulse animation completes.
            SafeViewAnimations.pulse(closeButton, () -> slideOut(mainView));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void slideOut(final View mainView) {
        try {
            // The dialog slides down for 350 ms and is dismissed in onAnimationEnd. An exception
            // from dismiss is only logged.
            YoYo.with(Techniques.SlideOutDown)
                    .duration(350)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).playOn(mainView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void highlightView(View storeItemView) {
        try {
            if ((storeItemView.getVisibility() == View.VISIBLE) && autoScroll) {
                // This forms a loop: highlightView pulses after 500 ms, then highlightIfAdded
                // calls highlightView again. It repeats until the row is no longer visible,
                // autoScroll is false, or the fragment is detached.
                SafeViewAnimations.pulseAfterDelay(storeItemView, 500, () -> highlightIfAdded(storeItemView));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void highlightIfAdded(final View storeItemView) {
        try {
            // This detach check is what stops the highlight loop after the dialog is gone.
            if (isAdded()) {
                highlightView(storeItemView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void purchaseItem(StoreItem storeItem) {
        // A second tap while a request is pending only shows the "please be patient" toast.
        if (!purchasing) { // if not already purchasing an item
            purchasing = true;
            // Buying the preselected item turns autoScroll off, which ends its highlight pulse.
            if (storeItem.getId() == selectedItemId) {
                autoScroll = false;
            }
            // The loading dialog is kept in a field so hideProgress can close it from either
            // callback.
            progressDialog = DialogFactory.showLoadingDialog(getFragmentManager());
            NinjaApiClient.getMainInstance().buyStoreItem(storeItem.getId(), new Callback<StoreResponse>() {
                @Override
                public void success(StoreResponse storeResponse, Response response) {
                    onPurchaseSuccess(storeResponse, response);
                }

                public void onPurchaseSuccess(StoreResponse storeResponse, Response response) {
                    purchasing = false;
                    // Coin balances are always overwritten from the response.
                    AppDatabaseHelper.getInstance().updateCoins(storeResponse.getCoin(), storeResponse.getTimedCoin());
                    // Chat and help counts are written only when positive, so a zero in the
                    // response leaves the stored value unchanged.
                    if (storeResponse.getChatCount() > 0) {
                        AppDatabaseHelper.getInstance().setChatCount(storeResponse.getChatCount());
                    }
                    if (storeResponse.getHelpCount() > 0) {
                        AppDatabaseHelper.getInstance().setHelpCount(storeResponse.getHelpCount());
                    }
                    if (storeResponse.getBoughtItems() != null) {
                        // The response's expire time is treated as seconds from now and rewritten
                        // in place as an absolute millisecond time before saving. Example: 86400
                        // becomes now plus 86,400,000.
                        storeResponse.getBoughtItems().setExpireTime(System.currentTimeMillis() +storeResponse.getBoughtItems().getExpireTime() * 1000L);
                        AppDatabaseHelper.getInstance().saveBoughtItem(storeResponse.getBoughtItems());
                    }
                    // Posted on EventBus's default bus so any subscriber can react to the
                    // purchase.
                    EventBus.getDefault().post(new PurchaseEvent());
                    try {
                        SoundPlayer.getInstance().play(R.raw.pay_coin, false);
                        ToastMaker.showToast(getActivity(), getString(R.string.storeItem_purchased));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The progress dialog is closed before the achievement dialogs open, one per
                    // achievement.
                    hideProgress();
                    if (storeResponse.getAchievement() != null && storeResponse.getAchievement().size() > 0) {
                        showAchievements(storeResponse.getAchievement());
                    }
                    // refresh list or close
                    try {
                        // The dialog closes when nothing was preselected or the getCoin2 value is
                        // below 80. Otherwise both adapters redraw. Example: preselected id 12
                        // with getCoin2 at 50 closes the dialog.
                        if ((selectedItemId == -1) || (AppDatabaseHelper.getInstance().getCoin2() < 80)) {
                            dismiss();
                        } else {
                            if (itemAdapter != null) itemAdapter.notifyDataSetChanged();
                            if (subItemAdapter != null) subItemAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // Both failure paths clear the purchasing flag and the loading dialog before
                    // the error is classified.
                    purchasing = false;
                    hideProgress();
                    try {
                        // Error checks run in order. Not enough coin goes to showCoinRequirement.
                        // Already bought shows a toast and dismisses. Any other error shows a
                        // generic toast and dismisses.
                        if (ApiErrorHelper.isNotEnoughCoin(retrofitError)) {
                            showCoinRequirement();
                        } else if (ApiErrorHelper.isAlreadyBought(retrofitError)) {
                            ToastMaker.showToast(getActivity(), getString(R.string.alreadyBoughtFromStore));
                            dismiss();
                        } else {
                            ToastMaker.showToast(getActivity(), getString(R.string.thereIsProblemInBuying));
                            dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else { // we are buying something
            ToastMaker.showToast(getActivity(), getString(R.string.please_be_patient));
        }
    }

    private void hideProgress() {
        try {
            // This is null when no purchase has been started yet.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStorePackage(StorePackage storePackage) {
        try {
            // A null package dismisses the dialog instead of being stored.
            if (storePackage != null) {
                this.storePackage = storePackage;
            } else {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNeedsMoreCoin(boolean needsMoreCoin) {
        this.needsMoreCoin = needsMoreCoin;
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Implemented by the constructor's lambda and handed to whichever adapter setupViews creates.
     */
    public interface ItemActionListener {
        void onBuyRequested(int position, int subPosition, StoreItem storeItem);
    }

    public void showCoinRequirement() {
        try {
            if (needsMoreCoin) {
                // The toast uses the stored context. The dialog is dismissed, and 500 ms later
                // openStoreScreen runs using that same stored context.
                ToastMaker.showToast(context, context.getString(R.string.youNeedMoreCoin), Toast.LENGTH_LONG);
                dismiss();
                new Handler().postDelayed(() -> openStoreScreen(), 500);
            } else {
                ToastMaker.showToast(getActivity(), getString(R.string.getCoinAfterGame));
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void openStoreScreen() {
        try {
            // A MainActivity context opens the store fragment directly. Any other Activity that is
            // not finishing starts MainActivity with action "showStore". A context that is not an
            // Activity does nothing.
            if (context != null && context instanceof MainActivity) {
                ((MainActivity) context).openStoreFragment();
            } else if ((context instanceof Activity) && (!((Activity) context).isFinishing())) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setAction("showStore");
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBuyClicked(int position, int subPosition, StoreItem storeItem) {
        try {
            if (isAdded()) {
                // Guest profiles never reach purchaseItem. They get the delayed login from
                // MainActivity instead.
                if (AppDatabaseHelper.getInstance().getProfile().isGuest()) {
                    ((MainActivity) getActivity()).showLoginDelayed(85);
                } else {
                    try {
                        // A request is made only when a network connection is reported. Otherwise
                        // only a toast is shown.
                        if (AppUtils.isNetworkConnected(getActivity())) {
                            purchaseItem(storeItem);
                        } else {
                            ToastMaker.showToast(getActivity(), getString(R.string.checkInternetConnectionAndRetry));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAchievements(List<Achievements> achievementList) {
        try {
            // One achievement dialog opens per entry, in list order.
            for (Achievements achievements : achievementList) {
                DialogFactory.showAchievementDialog(context, getFragmentManager(), false, achievements, true, true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A linear search that returns the first position whose id matches. It returns 0 when nothing
     * matches or the array is null. A null element is logged and skipped.
     */
    private int findItemIndex(int id, StoreItem[] collection) {
        try {
            for (int i = 0; i < collection.length; i++) {
                try {
                    if (collection[i].getId() == id) {
                        return i;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
