/*
 * Shows a dialog with a grid of categories. The user either picks one, which is reported as its id
 * through IntResultListener, or pays coins to replace the set with a new random one. The set is
 * stored as a '#'-joined id string in AppPreferences. loadCategories reads that string into the
 * shared categories list, first building and saving it through saveRandomCategories when nothing
 * is stored, and the adapter renders that same list. The coin button charges guests from a local
 * preference balance and skips the charge while a timed package is active. Otherwise it charges
 * through a Retrofit call, and the loading flag blocks repeat taps until a callback runs.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.CoinResponse;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.WrapGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategoryPickerDialog extends BaseDialogFragment
{
    /**
     * Replaced with a new instance on every refresh; gridView always shows the latest one.
     */
    private CategoryAdapter adapter;
    private WrapGridView gridView;
    private IntResultListener listener;
    /**
     * The same list object is handed to the adapter. loadCategories clears and refills it in
     * place, so its order matches the grid positions used when a cell is clicked.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Created only on the server charging path; dismissLoading does nothing while it is null.
     */
    private DialogFragment loadingDialog;
    /**
     * Set just before the server charge and cleared in both Retrofit callbacks; while true,
     * coin-button taps only show a wait toast.
     */
    private boolean loading;
    private TextView coinCountView;
    private LinearLayout buttonContainer;

    /**
     * Needed before the user picks; with a null listener a pick only dismisses the dialog.
     */
    public void setListener(IntResultListener listener)
    {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.dialog_select_category, container);

        // bindViews needs the activity for the adapter, preferences and strings, so it runs only
        // while attached. Any exception it throws is logged, and the bare layout is still
        // returned.
        if (isAdded())
        {
            try
            {
                bindViews(view);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // The bounce-in runs from a posted task, so it starts once the view has been attached and
        // is running queued work.
        view.post(CategoryShowTask.create(view));

        return view;
    }

    /**
     * Called by CategoryShowTask with the inflated root view.
     */
    static void showAnimated(View view)
    {
        YoYo.with(Techniques.BounceInUp).playOn(view);
    }

    private void bindViews(View view)
    {
        // Categories are loaded before the adapter is built, because the adapter receives this
        // same list.
        loadCategories();
        gridView = (WrapGridView) view.findViewById(R.id.popup_gridView);
        adapter = new CategoryAdapter(getActivity(), categories, CategoryItemClickListener.create(this));
        gridView.setAdapter(adapter);

        buttonContainer = (LinearLayout) view.findViewById(R.id.popup_button);
        buttonContainer.setOnClickListener(coinButtonListener);

        coinCountView = (TextView) view.findViewById(R.id.popup_button_coin_count);
        // The button shows the same decoded amount that the coin listener later compares and
        // charges, formatted by NumberFormatter.
        String coinCountStr = NumberFormatter.format(NumberCodec.decodeNumber(
                "wFyP#jFgA"));
        coinCountView.setText(coinCountStr);

        TextView buttonIcon = (TextView) view.findViewById(R.id.popup_button_icon);
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        // Guests always see the amount. For signed-in users, a package end time later than now
        // hides the icon and count. For example, an end time 60000 ms ahead gives timeLeft 60000 >
        // 0, matching the free refresh in the coin listener.
        if (!profile.isGuest())
        {
            long timeLeft = profile.getGoldenPackageTimeLeft() - System.currentTimeMillis();
            if (timeLeft > 0)
            {
                Logger.debug("SPECIAL PACKAGE", "special package is enabled, returned");
                buttonIcon.setVisibility(View.GONE);
                coinCountView.setVisibility(View.GONE);
            }
        }

        final View closeBtn = view.findViewById(R.id.popup_closeButton);
        closeBtn.setOnClickListener(BoundViewClickListener.create(this, view));
    }

    /**
     * position indexes categories directly, which holds because the adapter was built on the same
     * list. Tapping the second cell reports categories.get(1).getId(). The listener is told before
     * dismiss, so the result is delivered even if dismiss throws; that exception is only logged.
     */
    final void onCategoryClicked(AdapterView<?> parent, View v, int position, long id)
    {
        if (listener != null)
        {
            listener.onResult(categories.get(position).getId());
        }

        try
        {
            dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Plays a 350 ms slide-down on view and dismisses only at the end, and only while the fragment
     * is still attached. A fragment that detached during the slide is left alone.
     */
    final void slideOutAndDismiss(View view, View closeBtn)
    {
        YoYo.with(Techniques.SlideOutDown).duration(350L).withListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator tween)
            {
                super.onAnimationEnd(tween);
                try
                {
                    if (isAdded()) dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }).playOn(view);
    }

    /**
     * Builds three ids joined by '#'. Sticky categories fill the first slots in stored order, and
     * the shuffled non-sticky list supplies each remaining slot at the same index. With one sticky
     * id 7 and shuffled non-sticky ids 4, 9, 2, slot 0 takes 7 and slots 1 and 2 take cats.get(1)
     * and cats.get(2), giving "7#9#2". The non-sticky list must have more entries than the highest
     * slot it fills, or get throws.
     */
    private void saveRandomCategories()
    {
        StringBuilder ids = new StringBuilder();
        List<Category> cats = AppDatabaseHelper.getInstance().getNonStickyCategories();
        List<Category> topCats = AppDatabaseHelper.getInstance().getStickyCategories();
        Collections.shuffle(cats);
        for (int i = 0; i < 3; i++)
        {
            if (topCats != null && topCats.size() > i)
            {
                ids.append(topCats.get(i).getId());
                Logger.debug("CAT", "tops : " + topCats.get(i).getId());
            }
            else
            {
                ids.append(cats.get(i).getId());
                Logger.debug("CAT", "not tops : " + cats.get(i).getId());
            }
            // The separator goes only between ids, so the string always holds exactly two '#'.
            if (i < 2) ids.append("#");
        }
        AppPreferences.setRandomCategories(getActivity(), ids.toString());
    }

    /**
     * Replaces the contents of categories with the categories for each stored id, in stored order,
     * so grid position i maps to the i-th saved id. When nothing is stored, it saves a fresh set
     * and calls itself once more. The recursion ends there because the saved string always
     * contains separators and is never empty.
     */
    private void loadCategories()
    {
        String randoms = AppPreferences.getRandomCategories(getActivity());
        if (!TextUtils.isEmpty(randoms))
        {
            categories.clear();
            String[] ids = randoms.split("#");
            for (String id : ids)
            {
                // Integer.parseInt throws on any piece that is not a number; the exception is
                // caught by bindViews or refreshCategories further up.
                Category category = AppDatabaseHelper.getInstance().getCategoryById(Integer.parseInt(id));
                categories.add(category);
            }
        }
        else
        {
            saveRandomCategories();
            loadCategories();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Handles the coin button along three paths: guests pay locally, signed-in users with an
     * active package refresh for free, and everyone else is charged by the server.
     */
    private View.OnClickListener coinButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (loading)
            {
                ToastMaker.showToast(getActivity(), getString(R.string.please_be_patient));
            }
            else
            {
                Profile profile = AppDatabaseHelper.getInstance().getProfile();
                if (profile.isGuest())
                {
                    // A guest pays from the balance kept in preferences. With enough coins, the
                    // amount is subtracted locally and the grid refreshed, with no server call.
                    // Otherwise MainActivity.showNeedMoreCoin is called.
                    long guestCoin = AppPreferences.getGuestCoin(getActivity());
                    if (guestCoin >= NumberCodec.decodeNumber("wFyP#jFgA"))
                    {
                        // loading is only ever set on the server path, so for guests these lines
                        // just reset state; dismissLoading skips a null loading dialog.
                        loading = false;
                        dismissLoading();
                        AppPreferences.subtractGuestCoin(getActivity(), "wFyP#jFgA");
                        try
                        {
                            refreshCategories();
                            SoundPlayer.getPlayer().play(R.raw.pay_coin, false);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        ((MainActivity) getActivity()).showNeedMoreCoin();
                    }
                }
                else
                {
                    // An active package refreshes the grid for free and returns before any loading
                    // dialog is created.
                    long timeLeft = profile.getGoldenPackageTimeLeft() - System.currentTimeMillis();
                    if (timeLeft > 0)
                    {
                        Logger.debug("SPECIAL PACKAGE", "special package is enabled, returned");
                        refreshCategories();
                        return;
                    }

                    // The loading dialog and flag are set before the local balance check.
                    loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
                    loading = true;
                    // The local balance is checked first. The server can still refuse, which
                    // failure detects with ApiErrorHelper.isCoinError.
                    if (AppDatabaseHelper.getInstance().getCoin2() >= NumberCodec.decodeNumber(
                            "wFyP#jFgA"))
                    {
                        // addUserCoin receives the encoded string itself rather than the decoded
                        // number.
                        NinjaApiClient.getMainInstance().addUserCoin("wFyP#jFgA", false, new Callback<CoinResponse>()
                        {
                            @Override
                            public void success(CoinResponse coinResponse, Response response)
                            {
                                // The flag and loading dialog are cleared first, then local coins
                                // are updated from the response values so later local checks use
                                // them.
                                loading = false;
                                dismissLoading();
                                AppDatabaseHelper.getInstance().updateCoins(BazaarBilling.getCoinValue(coinResponse), coinResponse.getTimedCoin());
                                try
                                {
                                    refreshCategories();
                                    SoundPlayer.getPlayer().play(R.raw.pay_coin, false);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error)
                            {
                                // Callbacks can run after the fragment has detached, so
                                // getActivity may return null; each UI step below is wrapped so
                                // the resulting exception is only logged.
                                loading = false;
                                dismissLoading();
                                // A coin error from ApiErrorHelper leads to
                                // MainActivity.showNeedMoreCoin; any other failure shows the
                                // server connection toast.
                                if (ApiErrorHelper.isCoinError(error))
                                {
                                    try
                                    {
                                        ((MainActivity) getActivity()).showNeedMoreCoin();
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                else
                                {
                                    try
                                    {
                                        ToastMaker.showToast(getActivity(), getString(R.string.
                                                server_connecting_failed));
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                    else
                    {
                        try
                        {
                            ToastMaker.showToast(getActivity(), getString(R.string.getCoinAfterGame));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }


            }
        }
    };

    /**
     * Used by the guest path and both Retrofit callbacks; a null loading dialog or a failing
     * dismiss is ignored apart from logging.
     */
    private void dismissLoading()
    {
        try
        {
            if (loadingDialog != null) loadingDialog.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears the adapter, writes a new random set and rereads it into categories. It then installs
     * a fresh adapter whose item clicks go through ItemClickDelegate instead of
     * CategoryItemClickListener. The first exception stops the remaining steps and is only logged.
     */
    private void refreshCategories()
    {
        try
        {
            adapter.clearCategories();
            saveRandomCategories();
            loadCategories();
            adapter = new CategoryAdapter(getActivity(), categories, ItemClickDelegate.create(this));
            gridView.setAdapter(adapter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Behaves like onCategoryClicked: it reports the id at position from categories and then
     * dismisses, logging any failure to dismiss.
     */
    final void onCategorySelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (listener != null)
        {
            listener.onResult(categories.get(position).getId());
        }

        try
        {
            dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
