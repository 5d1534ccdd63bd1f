/*
 * Shows a dialog offering a one-, three- or six-month package. It has a six-page ViewPager of
 * feature descriptions with dot indicators, an icon that cross-fades between page icons while
 * dragging, and a timer that advances pages every five seconds. Prices come from JSON in
 * AppPreferences and fill three selectable cards, each of which sets selectedSku. Tapping the buy
 * container runs a chain: login check, billing check, store purchase, server check with retries,
 * then an inventory query, each handing off through a listener field. autoSlideHandler carries
 * both the slide timer and the login prompt steps, and onDismiss clears both.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.SpecialPackagePrice;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.PurchaseResponse;
import ir.talbetro.ninjaquiz.model.store.PurchaseItem;
import ir.talbetro.ninjaquiz.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpecialPackageDialog extends BaseDialogFragment {
    private View rootView;
    private LinearLayout pagerContainer;
    private ViewPager viewPager;
    private LinearLayout indicatorParent;
    /**
     * Filled with six feature pages by buildPages during bindViews; the adapter, indicators, icon
     * cross-fade and auto-slide all index into it, and indicator child i matches page i.
     */
    private List<PackageInfo> pages;
    /**
     * Page whose indicator is currently highlighted; onPageSelected greys that indicator before
     * highlighting the new one.
     */
    private int previousPage;
    /**
     * Page shown last; when a drag starts, onPageScrolled picks the neighbour at currentPage + 1
     * or currentPage - 1 from it.
     */
    private int currentPage;
    /**
     * Delay between automatic slides, and also the first delay after binding.
     */
    private final int slideIntervalMs = 5000;
    /**
     * Shared by the auto-slide step and the login prompt steps, so onDismiss's
     * removeCallbacksAndMessages(null) stops both.
     */
    private Handler autoSlideHandler = new Handler();
    /**
     * Opening page, settable before the view is created; it must be 0 to 5 for the six pages,
     * otherwise the lookups by it in bindViews throw and onCreateView's catch stops the binding.
     * The auto-slide step later reuses it to hold the next page.
     */
    private int selectedPage;
    private FrameLayout iconContainer;
    /**
     * Prices are treated as per-month amounts and multiplied by the number of months for totals,
     * discounts and fees.
     */
    private SpecialPackagePrice specialPackagePrice;
    private TextView icon, backIcon;
    private LinearLayout popupButtonsContainer, oneMonthPackage, threeMonthPackage, sixMonthPackage;
    /**
     * Loading dialog shown during server verification; it is replaced when a purchase finishes and
     * when the error dialog's retry is pressed.
     */
    private DialogFragment loadingDialog;
    /**
     * SKU bought by launchBazaarPurchase; it starts as the three-month SKU and each package card's
     * click replaces it.
     */
    private String selectedSku = "special_package_three_month_sku";
    private TextView oneMonthPrice, threeMonthPrice, sixMonthPrice, mostPopularOffer, mostDiscountOffer;
    /**
     * Days granted, copied from the server response in verifyPurchase and read by
     * onPurchaseVerified; 30 days is stored as 30 × 24 × 3600 = 2,592,000 seconds.
     */
    private int purchasedDays = 0;
    /**
     * Shared by the 401 path (below 5) and the network failure path (below 2), and reset only by
     * the failure dialog's retry. After two 401 retries the count is 2, so a following failure
     * goes straight to the error dialog.
     */
    private int retryCount;

    public SpecialPackageDialog() {
        this.pages = new ArrayList<>();
        previousPage = selectedPage = 0;
    }

    /**
     * Takes effect only if called before onCreateView, since bindViews reads it once for the
     * pager, the indicators and the icon.
     */
    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        this.rootView = inflater.inflate(R.layout.dialog_special_package, container);
        // Prices must be parsed before binding, because bindViews formats every price and discount
        // from this object.
        specialPackagePrice = new Gson().fromJson(AppPreferences.getSpecialPackagePrice(getActivity()), SpecialPackagePrice.class);
        // Binding calls getString and getActivity, which need the fragment attached; if binding
        // throws, the remaining views stay unbound but the root is still returned.
        if (isAdded()) {
            try {
                bindViews(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Deferred through post so the entrance animation runs once the view is attached, not
        // during inflation.
        rootView.post(AnimateIconRunnable.create(this));
        return rootView;
            }

    /**
     * Plays two chained bounces: the whole root bounces up, and only when that ends does the icon
     * container bounce in, becoming visible as its own animation starts.
     */
    final void animateIconIn() {
        try {
            YoYo.with(Techniques.BounceInUp).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        YoYo.with(Techniques.BounceIn).withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                iconContainer.setVisibility(View.VISIBLE);
                            }
                        }).playOn(iconContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).playOn(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the price labels and discount badges, the three package cards, the buy button, the
     * pages and indicators, the pager with its scroll listener, the opening icon and the
     * auto-slide timer. Pages must exist before the indicators and adapter, and the listener's
     * state is seeded from selectedPage after it is attached.
     */
    private void bindViews(View rootView) {
        iconContainer = (FrameLayout) rootView.findViewById(R.id.icon_container);
        icon = (TextView) rootView.findViewById(R.id.icon);
        backIcon = (TextView) rootView.findViewById(R.id.back_icon);
        oneMonthPackage = (LinearLayout) rootView.findViewById(R.id.one_month_package);
        threeMonthPackage= (LinearLayout) rootView.findViewById(R.id.three_month_package);
        sixMonthPackage = (LinearLayout) rootView.findViewById(R.id.six_month_package);
        oneMonthPrice = (TextView) rootView.findViewById(R.id.one_month_price);
        // The one-month label shows the monthly price, while the three- and six-month labels show
        // price times months, so a three-month price of 8 shows 24.
        oneMonthPrice.setText(getString(R.string.special_package_price, NumberFormatter.format(specialPackagePrice.getOneMonthPrice())));
        threeMonthPrice= (TextView) rootView.findViewById(R.id.three_month_price);
        threeMonthPrice.setText(getString(R.string.special_package_price, NumberFormatter.format(specialPackagePrice.getThreeMonthPrice() * 3)));
        sixMonthPrice = (TextView) rootView.findViewById(R.id.six_month_price);
        sixMonthPrice.setText(getString(R.string.special_package_price, NumberFormatter.format(specialPackagePrice.getSixMonthPrice() * 6)));
        TextView oneMonthDiscount = ((TextView) rootView.findViewById(R.id.one_month_discount));
        oneMonthDiscount.setText(getString(R.string.special_package_without_discount));
        TextView threeMonthDiscount= ((TextView) rootView.findViewById(R.id.three_month_discount));
        // Discount against paying monthly, computed in float so the ratio survives and then
        // truncated by the int cast. One month 10 and three-month 8 gives (30 − 24) / 30 × 100 =
        // 20, shown as 20% followed by the discount text; 9 and 7 gives 22.2, shown as 22.
        threeMonthDiscount.setText(String.valueOf((int) (((specialPackagePrice.getOneMonthPrice() * 3f) - (specialPackagePrice.getThreeMonthPrice() * 3f)) / (specialPackagePrice.getOneMonthPrice() * 3f) * 100)) + "% " + getString(R.string.special_package_discount));
        TextView sixMonthDiscount = ((TextView) rootView.findViewById(R.id.six_month_discount));
        // Same formula over six months: one month 10 and six-month 7 gives (60 − 42) / 60 × 100 =
        // 30.
        sixMonthDiscount.setText(String.valueOf((int) (((specialPackagePrice.getOneMonthPrice() * 6f) - (specialPackagePrice.getSixMonthPrice() * 6f)) / (specialPackagePrice.getOneMonthPrice() * 6f) * 100)) + "% " + getString(R.string.special_package_discount));

        ((TextView) rootView.findViewById(R.id.one_each_month)).setText(NumberFormatter.format("1 x " + specialPackagePrice.getOneMonthPrice() + " = "));
        ((TextView) rootView.findViewById(R.id.three_each_month)).setText(NumberFormatter.format("3 x "+ specialPackagePrice.getThreeMonthPrice() + " = "));
        ((TextView) rootView.findViewById(R.id.six_each_month)).setText(NumberFormatter.format("6 x "+ specialPackagePrice.getSixMonthPrice() + " = "));
        mostPopularOffer = (TextView) rootView.findViewById(R.id.mostPopularOffer);
        mostDiscountOffer = (TextView) rootView.findViewById(R.id.mostDiscountOffer);
        // Each card click disables the chosen card so it ignores further clicks, re-enables the
        // other two, moves the shadow background onto it, toggles the badges and sets selectedSku.
        oneMonthPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oneMonthPackage.setEnabled(false);
                threeMonthPackage.setEnabled(true);
                sixMonthPackage.setEnabled(true);
                oneMonthPackage.setBackgroundResource(R.mipmap.blue_shadow_right);
                threeMonthPackage.setBackgroundResource(0);
                sixMonthPackage.setBackgroundResource(0);
                // The one-month card shows neither badge.
                hideMostPopularOffer();
                hideMostDiscountOffer();
                selectedSku = "special_package_one_month_sku";
            }
        });

        threeMonthPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oneMonthPackage.setEnabled(true);
                sixMonthPackage.setEnabled(true);
                threeMonthPackage.setEnabled(false);
                threeMonthPackage.setBackgroundResource(R.mipmap.blue_shadow_center);
                oneMonthPackage.setBackgroundResource(0);
                sixMonthPackage.setBackgroundResource(0);
                // The three-month card brings the most-popular badge back with a bounce and hides
                // the most-discount one.
                showMostPopularOffer();
                hideMostDiscountOffer();
                selectedSku = "special_package_three_month_sku";
            }
        });

        sixMonthPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oneMonthPackage.setEnabled(true);
                threeMonthPackage.setEnabled(true);
                sixMonthPackage.setEnabled(false);
                sixMonthPackage.setBackgroundResource(R.mipmap.blue_shadow_left);
                threeMonthPackage.setBackgroundResource(0);
                oneMonthPackage.setBackgroundResource(0);
                hideMostPopularOffer();
                // The six-month card shows the most-discount badge and hides the most-popular one.
                showMostDiscountOffer();
                selectedSku = "special_package_six_month_sku";
            }
        });

        popupButtonsContainer = (LinearLayout) rootView.findViewById(R.id.popup_buttonsContainer);
        // Tapping the buy container enters the purchase chain through viewClickHandler and
        // setupPopupButton.
        popupButtonsContainer.setOnClickListener(viewClickHandler);

        indicatorParent = (LinearLayout) rootView.findViewById(R.id.indicatorParent);
        // Pages must be built before indicators are created from their count and before the
        // adapter reads them.
        buildPages();
        createIndicators(pages.size());

        pagerContainer = (LinearLayout) rootView.findViewById(R.id.pagerContainer);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        final PackagePagerAdapter adapter = new PackagePagerAdapter();

        viewPager.setAdapter(adapter);
        // Opens on selectedPage; previousPage then takes the pager's actual current item.
        viewPager.setCurrentItem(selectedPage);

        previousPage = viewPager.getCurrentItem();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // pendingDirection is raised when a drag starts and cleared by the first scroll
            // callback after it, which picks the direction; isReverse keeps that direction for the
            // rest of the gesture.
            private boolean pendingDirection, isReverse, isDragging;

            @Override
            public void onPageScrolled(int pageScrolledScrollIndex, float pageScrolledPositionOffset, int pageScrolledPositionOffsetPixels) {

                // At the start of a drag, show the neighbouring page's icon on the back icon, chosen by scroll direction
                if (pendingDirection) {
                    pendingDirection = false;
                    // ViewPager reports the left-hand page and its offset. A forward drag starts
                    // just above 0, while a backward drag reports the previous page with an offset
                    // near 1, so the 0.5 split tells the direction.
                    if (.5f > pageScrolledPositionOffset) {
                        isReverse = false;
                        int nextIndex = (currentPage + 1);
                        // The bounds check keeps a drag past the first or last page inside pages;
                        // in that case the back icon keeps its current glyph.
                        if (nextIndex >= 0 && nextIndex < pages.size()) {
                            PackageInfo item = pages.get(nextIndex);
                            backIcon.setText(item.getIcon());
                            backIcon.setTextColor(item.getColor2());
                        }
                    } else {
                        isReverse = true;
                        int nextIndex = (currentPage - 1);
                        if (nextIndex >= 0 && nextIndex < pages.size()) {
                            PackageInfo item = pages.get(nextIndex);
                            backIcon.setText(item.getIcon());
                            backIcon.setTextColor(item.getColor2());
                        }
                    }
                }

                // Cross-fade: the outgoing icon and the incoming back icon each take an alpha
                // equal to their share of the offset, but only above 0.5, and never scale below
                // 0.5.
                if (isReverse) {
                    // Offset 0 is the settled position; skipping it leaves the alphas set by the
                    // last moving frame.
                    if (pageScrolledPositionOffset > 0) {

                        // Going back at offset 0.3, the back icon gets alpha 0.7 and scale 0.7
                        // while the icon is hidden at scale 0.5; at offset 0.8 the back icon hides
                        // and the icon shows at 0.8.
                        if (1f - pageScrolledPositionOffset > .5f) {
                            float v = (1.f - pageScrolledPositionOffset);
                            backIcon.setAlpha(v);
                        } else backIcon.setAlpha(0f);
                        backIcon.setScaleX(Math.max((1.f - pageScrolledPositionOffset), .5f));
                        backIcon.setScaleY(Math.max((1.f - pageScrolledPositionOffset), .5f));
                        if (pageScrolledPositionOffset <= .5f) icon.setAlpha(0f);
                        else icon.setAlpha(pageScrolledPositionOffset);
                        icon.setScaleX(Math.max(pageScrolledPositionOffset, .5f));
                        icon.setScaleY(Math.max(pageScrolledPositionOffset, .5f));
                    }

                } else {
                    // Going forward at offset 0.3, the back icon is hidden at scale 0.5 and the
                    // icon keeps alpha 0.7 and scale 0.7; at offset 0.8 the back icon shows at 0.8
                    // and the icon hides at scale 0.5.
                    if (pageScrolledPositionOffset > .5) {
                        backIcon.setAlpha(pageScrolledPositionOffset);
                    }
                    else backIcon.setAlpha(0f);

                    backIcon.setScaleX(Math.max(pageScrolledPositionOffset, .5f));
                    backIcon.setScaleY(Math.max(pageScrolledPositionOffset, .5f));

                    if(1 - pageScrolledPositionOffset <= .5f) icon.setAlpha(0.f);
                    else icon.setAlpha(1 - pageScrolledPositionOffset);

                    icon.setScaleX(Math.max((1.f - pageScrolledPositionOffset), .5f));
                    icon.setScaleY(Math.max((1.f - pageScrolledPositionOffset), .5f));
                }
            }

            @Override
            public void onPageSelected(int i) {
                ((TextView) indicatorParent.getChildAt(previousPage)).setTextColor(SpecialPackageDialog.this.getResources().getColor(R.color.black_transparent_25));
                ((TextView) indicatorParent.getChildAt(i)).setTextColor(SpecialPackageDialog.this.getResources().getColor(R.color.gray220));
                // currentPage must follow the selection so that the next drag picks the right
                // neighbour.
                previousPage = i;
                currentPage = i;
                icon.setText(pages.get(i).getIcon());
                icon.setTextColor(pages.get(i).getColor2());
                // Both icons take the new page's glyph and colour, so after settling the back icon
                // matches the front until the next drag chooses a neighbour.
                backIcon.setText(pages.get(i).getIcon());
                backIcon.setTextColor(pages.get(i).getColor2());
                pagerContainer.setBackgroundResource(pages.get(i).getBackgroundRes());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // State 1 is ViewPager's dragging state. Only the first dragging report of a
                // gesture raises pendingDirection; any other report, such as settling or idle,
                // clears isDragging so the next drag is caught.
                if (!isDragging && i == 1) {
                    isDragging = true;
                    pendingDirection = true;
                } else isDragging = false;
            }
        });

        ((TextView) indicatorParent.getChildAt(previousPage)).setTextColor(getResources().getColor(R.color.black_transparent_25));
        ((TextView) indicatorParent.getChildAt(selectedPage)).setTextColor(getResources().getColor(R.color.gray220));

        // Seeds the listener's state and the icon for the opening page, since setCurrentItem ran
        // before the listener was attached.
        previousPage = selectedPage;
        currentPage = selectedPage;
        icon.setText(pages.get(selectedPage).getIcon());
        icon.setTextColor(pages.get(selectedPage).getColor2());
        backIcon.setText(pages.get(selectedPage).getIcon());
        backIcon.setTextColor(pages.get(selectedPage).getColor2());
        pagerContainer.setBackgroundResource(pages.get(selectedPage).getBackgroundRes());

        // Auto-slide needs at least two pages. It advances from the shown page and wraps after the
        // last page, so with six pages 5 goes to 0.
        if (adapter.getCount() > 1) {
            autoSlideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Because the pager is read each time, the next slide starts from any page
                        // the user swiped to.
                        selectedPage = viewPager.getCurrentItem();
                        if (selectedPage < adapter.getCount() - 1) {
                            selectedPage++;
                        } else {
                            selectedPage = 0;
                        }

                        viewPager.setCurrentItem(selectedPage, true);
                        // Clears any pending copy of this slide step before rescheduling.
                        autoSlideHandler.removeCallbacks(this);
                        // Reschedules itself, so sliding repeats every 5000 ms until onDismiss
                        // clears the handler.
                        autoSlideHandler.postDelayed(this, slideIntervalMs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, slideIntervalMs);
        }

    }

    /**
     * Pulses the buy container and gives SafeViewAnimations.pulse thirdStepRunnable, whose run
     * calls onBuyClicked.
     */
    void setupPopupButton(View rootView) {
        try {
            SafeViewAnimations.pulse(popupButtonsContainer, thirdStepRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached through thirdStepRunnable; starts the login, store-install and billing checks.
     */
    final void onBuyClicked() {
        startPurchase();
    }

    /**
     * Appends six PackageInfo entries to pages in display order and returns that same list.
     */
    private List<PackageInfo> buildPages() {

        pages.add(new PackageInfo(getString(R.string.icon_cartooni_message3), getString(R.string.special_package_title_one), getString(R.string.special_package_one), ContextCompat.getColor(getActivity(), R.color.app_green65), R.drawable.special_pager_bg_five));
        pages.add(new PackageInfo(getString(R.string.icon_cartooni_timer), getString(R.string.special_package_title_two), getString(R.string.special_package_two), ContextCompat.getColor(getActivity(), R.color.palette_pink), R.drawable.special_pager_bg_two));
        pages.add(new PackageInfo(getString(R.string.icon_cartooni_refresh), getString(R.string.special_package_title_three), getString(R.string.special_package_three), ContextCompat.getColor(getActivity(), R.color.native_blue), R.drawable.special_pager_bg_three));
        pages.add(new PackageInfo("\ue73a", getString(R.string.special_package_title_four), getString(R.string.special_package_four), ContextCompat.getColor(getActivity(), R.color.red_dark), R.drawable.special_pager_bg_four));
        pages.add(new PackageInfo("\ue691", getString(R.string.special_package_title_five), getString(R.string.special_package_five), ContextCompat.getColor(getActivity(), R.color.app_yellow), R.drawable.special_pager_bg_one));
        pages.add(new PackageInfo(getString(R.string.icon_cartooni_speaker), getString(R.string.special_package_title_six), getString(R.string.special_package_six), ContextCompat.getColor(getActivity(), R.color.category_orange), R.drawable.special_pager_bg_six));
        return pages;
    }


    /**
     * INVISIBLE rather than GONE keeps the badge's space, so the cards don't shift when badges
     * toggle.
     */
    private void hideMostPopularOffer() {
        try {
            mostPopularOffer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideMostDiscountOffer() {
        try {
            mostDiscountOffer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting queues the bounce on the view's message queue; the badge turns visible only when the
     * 500 ms bounce starts, so it never shows before animating.
     */
    private void showMostPopularOffer() {
        try {
            mostPopularOffer.post(new Runnable() {
                @Override
                public void run() {
                    YoYo.with(Techniques.BounceIn).withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            mostPopularOffer.setVisibility(View.VISIBLE);
                        }
                    }).duration(500).playOn(mostPopularOffer);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showMostPopularOffer, for the most-discount badge.
     */
    private void showMostDiscountOffer() {
        try {
            mostDiscountOffer.post(new Runnable() {
                @Override
                public void run() {
                    YoYo.with(Techniques.BounceIn).withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            mostDiscountOffer.setVisibility(View.VISIBLE);
                        }
                    }).duration(500).playOn(mostDiscountOffer);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener fields are built at construction from this instance and passed to the billing
     * calls, routing each result back to the matching method below.
     */
    BillingCallbacks.CheckCallback billingCheckListener = BillingCheckListener.create(this);

    /**
     * Reached after initBilling: a successful check launches the purchase for selectedSku, and any
     * other result offers the support dialog.
     */
    void onBillingChecked(BazaarResult result) {
        try {
            if (result.isSuccess()) {
                launchBazaarPurchase();
            } else {
                showBazaarUnavailableDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BillingCallbacks.EventListener purchaseResultListener = PurchaseResultListener.create(this);

    void onPurchaseFinished(BazaarResult result, Payload payload) {

        // Only a successful purchase continues; any other result does nothing here.
        if (result.isSuccess()) {
            try {
                // Any earlier loading dialog is dismissed before a new one is shown, so
                // loadingDialog tracks the one on screen.
                dismissLoading();
                loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
                // verifyPurchase receives a new Payload built from the returned item type,
                // original JSON and signature.
                verifyPurchase(new Payload(payload.getItemType(), payload.getOriginalJson(), payload.getSignature()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    BillingCallbacks.ConsumeCallback purchaseVerifyListener = PurchaseVerifyListener.create(this);

    /**
     * Final step, reached after the server accepted the purchase and queryInventory reported
     * success. The profile gets purchasedDays as seconds, a PurchaseEvent is posted on the default
     * EventBus, and the loading dialog and this dialog close before the toast.
     */
    void onPurchaseVerified(Payload payload, BazaarResult bazaarResult) {
        if (bazaarResult.isSuccess()) {
            try {
                Profile profile = AppDatabaseHelper.getInstance().getProfile();
                // Sets the remaining time rather than adding to it; 90 days becomes 7,776,000
                // seconds.
                profile.setGoldenPackageTimeLeft(purchasedDays * 24 * 3600);
                AppDatabaseHelper.getInstance().updateProfile(profile);
                EventBus.getDefault().post(new PurchaseEvent());
                dismissLoading();
                dismiss();
                ToastMaker.showToast(getActivity(), getString(R.string.special_package_bought, (NumberFormatter.format(purchasedDays))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Info dialog whose accept button opens support through StoreNavigator; its retry and dismiss
     * callbacks do nothing.
     */
    private void showBazaarUnavailableDialog() {
        try {
            DialogFactory.showInfoDialog(getFragmentManager(), getString(R.string.bazzarNotAvailable_title), getString(R.string.bazzarNotAvailable), "", getString(R.string.go_to_support), R.drawable.popup_btn_blue_selector, true, new DialogCallback() {
                @Override
                public void onRetry() {

                }

                @Override
                public void onAccept() {
                    try {
                        StoreNavigator.openSupport(getActivity());
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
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
     * Guests are stopped by isLoggedIn, which also starts the login prompt, and a user without the
     * store package installed gets the unavailable dialog. If any step throws, initBilling is
     * called anyway, without those checks.
     */
    public void startPurchase() {
        try {
            if (isLoggedIn()) {
                if (AppUtils.isAppInstalled(getActivity(), "com.farsitel.bazaar")) {
                    BazaarBilling.getInstance().initBilling(getActivity(), billingCheckListener);
                } else showBazaarUnavailableDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            BazaarBilling.getInstance().initBilling(getActivity(), billingCheckListener);
        }
    }

    public boolean isLoggedIn() {
        // Not a pure query: for a guest it schedules the login prompt before returning false.
        if (AppDatabaseHelper.getInstance().getProfile().isGuest()){
            scheduleLoginRedirect(10);
            return false;
        }
        return true;
    }

    public void scheduleLoginRedirect(int delay) {
        // Starts the two-step login prompt on autoSlideHandler: firstStepRunnable runs after 50 ms
        // and shows a toast, then secondStepRunnable opens the login screen 500 ms later.
        autoSlideHandler.postDelayed(firstStepRunnable, 50);
    }

    final void showLoginRequired() {
        try {
            ToastMaker.showToast(getActivity(), getString(R.string.required_login), 1500);
            // The 1500 ms toast is still showing when secondStepRunnable opens login 500 ms later.
            autoSlideHandler.postDelayed(secondStepRunnable, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void openLoginOnRetry() {
        try {
            startLoginActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startLoginActivity() {
        // Started for a result with request code 10.
        startActivityForResult(LoginActivity.newIntent(getActivity()), 10);
    }

    /**
     * The fee is the monthly price times the months times 1000, so a three-month price of 8 gives
     * 24000; the value is fixed at 100. purchaseResultListener receives the outcome.
     */
    private void launchBazaarPurchase() {
        PurchaseItem purchaseItem = new PurchaseItem();
        purchaseItem.setPurchaseType(PurchaseItem.PurchaseType.specialPackage);
        // selectedSku only ever holds the three values set by the field initialiser and the card
        // listeners, so one of these cases always sets the fee.
        switch (selectedSku) {
            case "special_package_one_month_sku":
                purchaseItem.setFee(specialPackagePrice.getOneMonthPrice() * 1000);
                break;
            case "special_package_three_month_sku":
                purchaseItem.setFee(specialPackagePrice.getThreeMonthPrice() * 3000);
                break;
            case "special_package_six_month_sku":
                purchaseItem.setFee(specialPackagePrice.getSixMonthPrice() * 6000);

                break;


        }
        purchaseItem.setValue(100);
        purchaseItem.setSkU(selectedSku);

        // The key comes from StoreFragment.buildPurchaseKey, applied to this same item.
        BazaarBilling.getInstance().launchPurchase(getActivity(), purchaseItem, purchaseResultListener, StoreFragment.buildPurchaseKey(purchaseItem));
    }

    /**
     * Asks the game server to check the purchase by package name, SKU and token, then branches on
     * the status in the body. 200 moves on to the store's inventory query, 401 retries, 404 only
     * closes the loading dialog, and any other status shows a failure toast.
     */
    private void verifyPurchase(final Payload payload) {
        NinjaApiClient.getMainInstance().checkPurchase(payload.getPackageName(), payload.getSku(), payload.getToken(), new Callback() {
            @Override
            public void success(Object o, Response response) {
                handlePurchaseResponse((PurchaseResponse) o, response);
            }

            public void handlePurchaseResponse(PurchaseResponse purchaseResponse, Response response) {
                // Copied before the status check so that onPurchaseVerified can read it after the
                // inventory query.
                purchasedDays = purchaseResponse.getDays();
                if (purchaseResponse.getStatus() == 200) {
                    BazaarBilling.getInstance().queryInventory(payload, purchaseVerifyListener);
                } else {
                    if (purchaseResponse.getStatus() == 401) {
                        // Retries at once while retryCount is below 5, and that count includes
                        // earlier failure retries.
                        if (retryCount < 5) {
                            retryCount++;
                            verifyPurchase(payload);
                        }
                    } else if (purchaseResponse.getStatus() == 404) {
                        dismissLoading();
                    } else {
                        try {
                            dismissLoading();
                            ToastMaker.showToast(getActivity(), getString(R.string.purchasedFailedBecauseOfBoomServer));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or conversion failures retry at once while retryCount is below 2. After
                // that, a feedback report carrying the token is sent and an error dialog offers a
                // retry that resets the count and shows a new loading dialog.
                if (retryCount < 2) {
                    retryCount++;
                    verifyPurchase(payload);
                } else {
                    try {
                        dismissLoading();
                        try {
                            AppUtils.submitFeedback(payload.getToken(), "مشکل در چک کردن خرید با سرور");
                            DialogFactory.showDialog(getFragmentManager(), getString(R.string.error), getString(R.string.no_response_received_from_server_try_again), getString(R.string.retry), null, false, false, new DialogCallback() {
                                @Override
                                public void onAccept() {
                                    try {
                                        loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
                                        retryCount = 0;
                                        verifyPurchase(payload);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The catch also covers a null or already-closed loadingDialog, so callers can dismiss without
     * checking first.
     */
    private void dismissLoading() {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one icon-font circle per page, with child index and id equal to the page index, which
     * onPageSelected relies on through getChildAt. The circle at selectedPage starts light and the
     * rest start translucent.
     */
    private void createIndicators(int count) {
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome));
        int size = getResources().getDimensionPixelSize(R.dimen.colorIndicatorSize);
        int margin = AppUtils.dpToPx(getResources(), 2);
        LinearLayout.LayoutParams indicarParams = new LinearLayout.LayoutParams(size, size);
        indicarParams.setMargins(margin, margin, margin, margin);

        for (int i = 0; i < count; i++) {
            TextView indicator = new TextView(getActivity());
            indicator.setLayoutParams(indicarParams);
            indicator.setTypeface(font);
            indicator.setText(getString(R.string.icon_circle));
            indicator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
            indicator.setGravity(Gravity.CENTER_HORIZONTAL);
            indicator.setId(i);

            if (i == selectedPage) indicator.setTextColor(getResources().getColor(R.color.gray220));
            else indicator.setTextColor(getResources().getColor(R.color.black_transparent_25));

            indicatorParent.addView(indicator);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears every pending runnable on the handler, stopping the auto-slide loop and any
        // queued login-prompt steps once the dialog is gone.
        autoSlideHandler.removeCallbacksAndMessages(null);
        super.onDismiss(dialog);
    }



    /**
     * Creates a title-and-description page from pages for each position; the inflated view itself
     * is the key object, so isViewFromObject compares by identity.
     */
    class PackagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        private PackagePagerAdapter() {
            // Built inside bindViews while the fragment is attached, so getActivity is available.
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.row_dialog_intro, container, false);
            TextView desc = (TextView) view.findViewById(R.id.description);
            TextView title = (TextView) view.findViewById(R.id.title);

            desc.setText(pages.get(position).getDescription());
            title.setText(pages.get(position).getTitle());

            container.addView(view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * Data for one feature page: the icon glyph and colour drive the front and back icons, the
     * title and description fill the pager row, and backgroundRes paints pagerContainer.
     */
    class PackageInfo {
        private String icon, title, description;
        private int color, backgroundRes;

        public PackageInfo(String icon, String title, String description, int color, int backgroundRes) {
            this.icon = icon;
            this.description = description;
            this.title = title;
            this.color = color;
            this.backgroundRes = backgroundRes;
        }

        public String getIcon() {
            return icon;
        }

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns the colour given to the constructor, used as the icons' text colour.
         */
        public int getColor2() {
            return color;
        }

        public int getBackgroundRes() {
            return backgroundRes;
        }
    }

    /**
     * First login step: shows the login-required toast and queues the second step.
     */
    private final Runnable firstStepRunnable = new Runnable() {
        @Override
        public void run() {
            showLoginRequired();
        }
    };

    private final Runnable secondStepRunnable = new Runnable() {
        @Override
        public void run() {
            openLoginOnRetry();

        }
    };

    /**
     * Handed to the buy-button pulse; running it starts the purchase.
     */
    private final Runnable thirdStepRunnable = new Runnable() {
        @Override
        public void run() {
            onBuyClicked();
        }
    };

    /**
     * Click handler for the buy container; it hands off to setupPopupButton.
     */
    private final View.OnClickListener viewClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setupPopupButton(view);
        }
    };
}
