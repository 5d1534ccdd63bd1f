/*
 * Shows a full-screen avatar picker for the stored profile, and either saves a chosen avatar
 * straight away or buys it with coins first. onCreateView loads bought items and posts
 * bindProfile, which fills the header and fills the grid from the supplied StorePackage or from a
 * server fetch. The grid reports choices over EventBus as ItemSelectedEvent. onItemChanged routes
 * each choice either to saveAvatar or through a buy confirmation to buyItem, and both paths end in
 * saveAvatar and dismissal. Registration with EventBus in onCreateView is paired with
 * unregistering in onDestroyView, and onDismiss always notifies the listener.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.db.BoughtItem;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.UserPicture;
import ir.talbetro.ninjaquiz.model.store.CoinPackage;
import ir.talbetro.ninjaquiz.model.store.StoreItem;
import ir.talbetro.ninjaquiz.model.store.StoreItemsResponse;
import ir.talbetro.ninjaquiz.model.store.StorePackage;
import ir.talbetro.ninjaquiz.model.store.StoreResponse;
import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;
import ir.talbetro.ninjaquiz.ui.activity.LoginActivity;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Dialog that lets the user pick, buy and save an avatar.
 */
public class AvatarDialogFragment extends BaseDialogFragment {

    /**
     * Loaded once per onCreateView from the database, and read by isBought; a purchase made in
     * this dialog saves to the database but does not add to this list.
     */
    private List<BoughtItem> boughtItems = new ArrayList<>();
    private PicHolder avatarHolder;
    private RelativeLayout headerView;
    private TextView coinView;
    private GridView avatarGrid;
    private StorePackage storePackage;
    private Handler handler = new Handler();
    private DialogCallbacks listener;
    /**
     * The last selection, kept so that the buy callbacks, which run later, still know which item
     * to buy and save.
     */
    private ItemSelectedEvent selectedItem;
    /**
     * Supplied by the caller through setContext and used only by the coin-shortage path, not by
     * getActivity.
     */
    private Context context;
    /**
     * Shared by both server fetches, so dismissLoading closes whichever loading dialog was shown
     * last.
     */
    private DialogFragment loadingDialog;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setStorePackage(StorePackage storePackage) {
        this.storePackage = storePackage;
    }

    public void setListener(DialogCallbacks listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(true);
        // Loaded before the shuffle and the grid setup because getSortedItems and isBought read
        // this list.
        boughtItems = AppDatabaseHelper.getInstance().getAllBoughtItems();

        // If no package was supplied, the call throws and lands in the catch, and bindProfile
        // later fetches items from the server instead.
        try {
            if (storePackage.isShuffle())
                storePackage.setItems(AppUtils.shuffle(storePackage.getItems()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        final View rootView = inflater.inflate(R.layout.dialog_avatar, container);

        try {
            // Posted so that binding runs after the inflated view has been queued on the UI
            // thread, not during onCreateView.
            rootView.post(() -> bindViews(rootView));
        } catch (Exception e) {
            e.printStackTrace();
        }

        rootView.post(() -> animateBounceIn(rootView));
        // The isRegistered check keeps a second onCreateView from registering the same fragment
        // twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return rootView;
    }

    final void bindViews(View rootView) {
        bindProfile(rootView);
    }

    static void animateBounceIn(View rootView) {
        YoYo.with(Techniques.BounceInUp)
                .playOn(rootView);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on every dismissal, including after a successful save or purchase, not only when
        // the user closes the dialog.
        if (listener != null)
            listener.onCancel();
    }

    private void bindProfile(View rootView) {
        final Profile profile = AppDatabaseHelper.getInstance().getProfile();

        headerView = (RelativeLayout) rootView.findViewById(R.id.header);

        int drawableId;
        // Values other than 1 or 2 fall through to the default gradient.
        switch (profile.getSex()) {
            case 1:
                drawableId = R.drawable.gradient_blue;
                break;
            case 2:
                drawableId = R.drawable.gradient_pink;
                break;
            default:
                drawableId = R.drawable.gradiant_unknown;
        }
        headerView.setBackgroundResource(drawableId);

        avatarHolder = (PicHolder) rootView.findViewById(R.id.userAvatar);
        // The header avatar starts with the saved link; onItemChanged later swaps in a preview of
        // the chosen item.
        ImageLoader.loadPicHolderDefault(getActivity(), avatarHolder, profile.getAvatarLink(), profile.getSex());

        TextView profileName = (TextView) rootView.findViewById(R.id.profileName);
        TextView userDetail = (TextView) rootView.findViewById(R.id.userDetail);

        profileName.setText(profile.getDisplayName());
        // Guests get no age/location line, and their coin count comes from AppPreferences
        // instead of the profile.
        if (!profile.isGuest())
            userDetail.setText(getString(R.string.avatar_user_detail, NumberFormatter.format(profile.getAge()), profile.getStateAndTownName()));

        coinView = (TextView) rootView.findViewById(R.id.coinNumber);
        if (!profile.isGuest())
            coinView.setText(NumberFormatter.format(profile.getCoin()));
        else
            coinView.setText(NumberFormatter.format(AppPreferences.getGuestCoin(getActivity())));

        avatarGrid = (GridView) rootView.findViewById(R.id.avatarGridView);

        final View closeButton = rootView.findViewById(R.id.closeButton);

        // The grid is filled from the supplied package only when it has at least one item; a null
        // package, null list or empty sorted list all fall back to a server fetch.
        if (storePackage == null || storePackage.getItems() == null) {
            loadStoreItemsAndShow();
        } else {
            final List<StoreItem> items = getSortedItems();
            if (items == null || items.size() <= 0) {
                loadStoreItemsAndShow();
            } else {
                // getSortedItems is called again here, so the adapter gets a fresh list equal to
                // the one just checked.
                final AvatarGridAdapter adapter = new AvatarGridAdapter(getActivity(), getSortedItems());
                avatarGrid.setAdapter(adapter);
            }
        }

        closeButton.setOnClickListener(v -> onCloseClick(closeButton, rootView, v));

    }

    final void onCloseClick(View closeButton, View rootView, View v) {
        try {
            // The pulse runs first and its callback then starts the slide-out, so the dialog
            // closes only after both animations.
            SafeViewAnimations.pulse(closeButton, () -> {
                slideOutAndDismiss(rootView);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void slideOutAndDismiss(View rootView) {
        try {
            // dismiss is called from onAnimationEnd, so the 350 ms slide finishes before the
            // fragment goes away.
            YoYo.with(Techniques.SlideOutDown)
                    .duration(350L)
                    .withListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator tween) {
                            try {
                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .playOn(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onItemChanged(final ItemSelectedEvent event) {
        // Guests are stopped here, before the selection is stored, so nothing is saved or bought
        // for them.
        if (!checkLoggedIn())
            return;

        selectedItem = event;

        // Free items, zero-cost items and items already in boughtItems are saved directly; any
        // other item needs confirmation and a purchase.
        if (event.getItem().isFree() || event.getItem().getCost() == 0 || isBought(event.getItem().getId()))
            saveAvatar(event.getItem().getImageUrl());
        else
            showBuyConfirm();

        // The preview changes at once, before the server confirms the save or purchase.
        avatarHolder.clearImage();
        avatarHolder.hideIcons();
        Logger.debug("IMAGE", event.getItem().getImageUrl());
        // Posted so that the image load runs after clearImage and hideIcons have taken effect on
        // the view.
        avatarHolder.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.loadPlainImage(getActivity(), event.getItem().getImageUrl(), avatarHolder.getImageView());
            }
        });
    }

    @Subscribe
    public void onCoinCountChanged(CoinChangedEvent event) {
        try {
            // Wrapped in a try because the event may arrive when coinView has not been bound yet.
            coinView.setText(NumberFormatter.format(event.getCoin()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBuyConfirm() {
        try {
            // buyItem runs only from onAccept; declining leaves the preview changed but nothing
            // saved.
            DialogFactory.showInfoDialog(
                    getFragmentManager(),
                    getString(R.string.avatar_confirm_dialog_buy_title),
                    getString(R.string.avatar_confirm_dialog_buy_coin_description, NumberFormatter.format(selectedItem.getItem().getCost())),
                    getString(R.string.icon_cartooni_coins),
                    getString(R.string.avatar_buy_coin),
                    R.drawable.popup_green_gr_bg,
                    false, new DialogCallback() {
                        @Override
                        public void onAccept() {
                            buyItem();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void buyItem() {

        NinjaApiClient.getMainInstance().buyStoreItem(selectedItem.getItem().getId(), new Callback<StoreResponse>() {
            @Override
            public void success(StoreResponse storeResponse, Response response) {

                // The server's coin totals replace the stored ones rather than being subtracted
                // locally.
                AppDatabaseHelper.getInstance().updateCoins(storeResponse.getCoin(), storeResponse.getTimedCoin());

                // Counts are written only when positive, so a zero in the response leaves the
                // stored value unchanged.
                if (storeResponse.getChatCount() > 0)
                    AppDatabaseHelper.getInstance().setChatCount(storeResponse.getChatCount());

                if (storeResponse.getHelpCount() > 0)
                    AppDatabaseHelper.getInstance().setHelpCount(storeResponse.getHelpCount());

                if (storeResponse.getBoughtItems() != null) {
                    // The server gives the expiry as seconds from now and it is stored as an
                    // absolute time in milliseconds; for example, 3600 becomes the current time
                    // plus 3,600,000.
                    storeResponse.getBoughtItems().setExpireTime(System.currentTimeMillis() + storeResponse.getBoughtItems().getExpireTime() * 1000L);
                    AppDatabaseHelper.getInstance().saveBoughtItem(storeResponse.getBoughtItems());
                }

                // saveAvatar sends the avatar request, and its callback arrives after
                // dismissSafely below has already run, which is why that callback checks isAdded.
                saveAvatar(selectedItem.getItem().getImageUrl());
                EventBus.getDefault().post(new PurchaseEvent());
                try {
                    SoundPlayer.getInstance().play(R.raw.pay_coin, false);
                    if (getActivity() instanceof ChatDetailActivity) {
                        ((ChatDetailActivity) getActivity()).refreshChatCount();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dismissSafely();
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    // Not enough coins keeps the dialog open and leads to the coin store; an
                    // already-owned item is saved as if the purchase had worked; any other error
                    // closes the dialog with a toast.
                    if (ApiErrorHelper.isNotEnoughCoins(error)) {
                        showNeedMoreCoin();
                    } else if (ApiErrorHelper.isAlreadyBought(error)) {
                        dismissSafely();
                        saveAvatar(selectedItem.getItem().getImageUrl());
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

    }

    private boolean checkLoggedIn() {
        // Reads the profile again rather than caching it, so a login that finished in the meantime
        // is noticed on the next selection.
        if (AppDatabaseHelper.getInstance().getProfile().isGuest()) {
            try {
                ToastMaker.showToast(getActivity(), getString(R.string.required_login), 1500);
                // The login screen opens 500 ms after the toast, with request code 10.
                handler.postDelayed(() -> {
                    openLogin();
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    final void openLogin() {
        try {
            startActivityForResult(LoginActivity.newIntent(getActivity()), 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveAvatar(final String avatarLink) {
        final Profile profile = AppDatabaseHelper.getInstance().getProfile();

        // The server gets the link with UserPicture.PREFIX removed, while the profile stores the
        // full link.
        NinjaApiClient.getMainInstance().updateAvatar(profile.id, avatarLink.replace(UserPicture.PREFIX, ""), new Callback<Object>() {
            @Override
            public void success(Object result, Response response) {
                try {
                    profile.setAvatarLink(avatarLink);
                    AppDatabaseHelper.getInstance().updateProfile(profile);
                    // Other screens showing the avatar are updated through this event, whether or
                    // not the dialog is still on screen.
                    EventBus.getDefault().post(new AvatarChangedEvent(avatarLink));

                    // The toast and the dismissal need a live fragment; the database update above
                    // happens either way.
                    if (isAdded()) {
                        ToastMaker.showToast(getActivity(), getString(R.string.saving_image_successful));
                        dismissSafely();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    ToastMaker.showToast(getActivity(), getString(R.string.saving_image_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Swallows the exception dismiss can throw once the fragment's state is gone, so callbacks
     * that arrive late can call it.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<StoreItem> getSortedItems() {
        final List<StoreItem> result = new ArrayList<>();
        if (storePackage == null || storePackage.getItems() == null)
            return result;

        // Free and already bought items go to the front
        for (final StoreItem item : storePackage.getItems()) {
            // Matching items are inserted at index 0, so they come first but in reverse of their
            // original order, while the others keep their order; for example, paid A, free B, free
            // C and paid D become C, B, A, D.
            if (item.isFree() || item.getCost() == 0 || isBought(item.getId()))
                result.add(0, item);
            else
                result.add(item);
        }

        return result;
    }

    /**
     * Linear scan of the bought-item list; an empty list returns false at once.
     */
    private boolean isBought(int item) {
        if (boughtItems.size() == 0)
            return false;

        for (final BoughtItem bought : boughtItems) {
            if (bought.getItemId() == item)
                return true;
        }

        return false;
    }

    public void showNeedMoreCoin() {
        try {
            ToastMaker.showToast(context, context.getString(R.string.youNeedMoreCoin), 1);
            // The coin store opens 500 ms after the toast, through showCoinPackages.
            new Handler().postDelayed(() -> {
                showCoinPackages();
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showCoinPackages() {
        try {
            // Cached coin packages are shown without a request; an empty or missing cache, or any
            // exception, falls back to fetchAndShowCoins.
            final List<CoinPackage> items = CacheManager.getInstance().getCoinPackages(context);
            if (items == null || items.size() == 0) {
                fetchAndShowCoins();
                return;
            }

            DialogFactory.showCoinStore(getFragmentManager(), items);

        } catch (Exception e) {
            e.printStackTrace();
            fetchAndShowCoins();
        }
    }

    private void fetchAndShowCoins() {
        loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
        NinjaApiClient.getMainInstance().getStoreItems(new Callback<StoreItemsResponse>() {
            @Override
            public void success(StoreItemsResponse storeItemsResponse, Response response) {
                try {
                    dismissLoading();
                    // The fetched coin packages are cached before the store opens, so the next
                    // shortage can use the cache.
                    CacheManager.getInstance().setCoinPackages(NinjaApp.getContext(), storeItemsResponse.getZarrabkhune());
                    DialogFactory.showCoinStore(getFragmentManager(), storeItemsResponse.getZarrabkhune());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissLoading();
                    ToastMaker.showToast(context, context.getString(R.string.server_connecting_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadStoreItemsAndShow() {
        loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
        NinjaApiClient.getMainInstance().getStoreItems(new Callback<StoreItemsResponse>() {
            @Override
            public void success(StoreItemsResponse storeItemsResponse, Response response) {

                // The loading dialog closes before the response is checked, so it also closes when
                // the response is then rejected.
                dismissLoading();

                try {
                    // Both store and coin packages are cached, whether or not the response is then
                    // used for the grid.
                    CacheManager.getInstance().setStorePackages(NinjaApp.getContext(), storeItemsResponse.getStore());
                    CacheManager.getInstance().setCoinPackages(NinjaApp.getContext(), storeItemsResponse.getZarrabkhune());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (storeItemsResponse == null || storeItemsResponse.getStore() == null) {
                    ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed));
                    dismiss();
                    return;
                }

                // Type 2 is the avatar package
                for (final StorePackage st : storeItemsResponse.getStore()) {
                    // Only the first package of this type is used; if its sorted list is empty,
                    // the dialog stays open with an empty grid.
                    if (st.getType() == 2) {
                        storePackage = st;
                        final List<StoreItem> items = getSortedItems();

                        if (items == null || items.size() <= 0)
                            return;

                        final AvatarGridAdapter adapter = new AvatarGridAdapter(getActivity(), getSortedItems());
                        avatarGrid.setAdapter(adapter);
                        return;
                    }
                }

                // Reached only when no package of the avatar type came back.
                ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed));
                dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissLoading();
                    ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed));
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void dismissLoading() {
        try {
            // The catch also covers the case where no loading dialog was ever shown.
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so events stop as soon as the view is torn
        // down.
        EventBus.getDefault().unregister(this);
    }

}
