package unnamed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.store.CoinPackage;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * Adapter for coin packages.
 */
public class CoinPackageAdapter extends BaseAdapter {

    private Context context;
    private List<CoinPackage> packages = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * -1 means no row shows the retry button.
     */
    private int selectedPosition = -1;

    /**
     * Constructor of {@link CoinPackageAdapter}.
     *
     * @param context current context
     */
    public CoinPackageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int i) {
        return packages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CoinPackageViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.row_new_package, null);
            holder = new CoinPackageViewHolder(view);
            view.setTag(holder);
        } else {
            // If the recycled view's tag is not this holder type, the cast fails and a fresh row
            // is inflated.
            try {
                holder = (CoinPackageViewHolder) view.getTag();
            } catch (Exception e) {
                e.printStackTrace();

                view = inflater.inflate(R.layout.row_new_package, null);
                holder = new CoinPackageViewHolder(view);
                view.setTag(holder);
            }
        }

        final CoinPackage coinPackage = (CoinPackage) getItem(position);

        ImageLoader.loadPlainImage(context, coinPackage.getImageLink(), holder.coinIcon);

        holder.coinCount.setText(coinPackage.getCoinCountText(context));
        holder.packageCost.setText(coinPackage.getCostString(context));

        // Both branches set every discount view, so a recycled row never keeps the previous
        // package's discount. The old cost collapses with GONE, while the discount badge keeps its
        // space with INVISIBLE.
        if (coinPackage.hasDiscount()) {
            // show discount percent and old cost of package
            holder.oldCostContainer.setVisibility(View.VISIBLE);
            holder.oldCost.setText(coinPackage.getOldCostString(context));
            holder.discountContainer.setVisibility(View.VISIBLE);
            holder.discountPercent.setText(coinPackage.getDiscountPercentText(context));
        } else {
            // hide discount percent and old cost of package
            holder.oldCostContainer.setVisibility(View.GONE);
            holder.discountContainer.setVisibility(View.INVISIBLE);
        }

        // The selected branch changes padding and background. The other branch resets both,
        // because rows are recycled.
        if (position == selectedPosition) {
            // the selected package shows a retry button instead of its cost

            holder.packageCost.setPadding(0, AppUtils.dpToPx(context.getResources(), 2), 0, 0);

            try {
                // Builds the retry label from text plus a refresh icon. A null result or any
                // exception falls back to the plain retry string. The fallback has its own try, so
                // binding continues even if it fails.
                SpannableStringBuilder styledText = UiUtils.createStyledTitle(context,
                        context.getString(R.string.retry),
                        R.string.font_iransans,
                        context.getResources().getDimension(R.dimen.textsize_small),
                        context.getString(R.string.icon_material_refresh),
                        R.string.font_icon_material,
                        context.getResources().getDimension(R.dimen.textsize_medium));

                if (styledText != null) {
                    holder.packageCost.setText(styledText);
                } else {
                    holder.packageCost.setText(context.getString(R.string.retry));
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    holder.packageCost.setText(context.getString(R.string.retry));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            UiUtils.setTintedBackground(context.getResources(), holder.packageCost, R.color.app_blue_medium, R.drawable.result_score_purple_bg);
        } else {
            holder.packageCost.setPadding(0, 0, 0, 0);
            (holder.packageCost).setBackgroundResource(R.drawable.btn_green_selector);
        }

        // The listener captures this bind's position and package. It is reset on each bind, so
        // recycled rows send the right package.
        view.setOnClickListener(v -> postBuyClick(position, coinPackage, v));

        return view;
    }

    /**
     * Play a pulse animation on the clicked view, then send the buy event.
     *
     * @param position     position of selected package
     * @param coinPackage  object of selected package
     * @param view current view which is clicked
     */
    static void postBuyClick(final int position, final CoinPackage coinPackage, View view) {
        // The buy event is sent from the pulse callback, not directly on click.
        SafeViewAnimations.pulse(view, () -> sendBuyEvent(position, coinPackage));
    }

    /**
     * Post a buy event on the event bus.
     *
     * @param position    position of selected package
     * @param coinPackage selected coin package
     */
    static void sendBuyEvent(int position, CoinPackage coinPackage) {

        Logger.log("StoreFragment", "Buy Coin Event Sent");
        // The event carries both the list position and the package.
        EventBus.getDefault().post(new BuyCoinEvent(position, coinPackage));
    }

    /**
     * Set packages for show them to user.
     *
     * @param packages list of {@link CoinPackage} object.
     */
    public void setPackages(List<CoinPackage> packages) {
        // Replaces the list without copying it. It must be non-null, because getCount calls size
        // on it.
        this.packages = packages;

        notifyDataSetChanged();
    }

    /**
     * Set the position of the package that shows the retry button.
     *
     * @param selectedPosition selected position of packages
     */
    public void setSelectedPosition(int selectedPosition) {
        // Pass -1 to clear the retry state. Every call triggers a full rebind.
        this.selectedPosition = selectedPosition;

        notifyDataSetChanged();
    }

    /**
     * Inner class for views of row.
     */
    public class CoinPackageViewHolder {
        private TextView coinCount;
        private TextView packageCost;
        private TextView oldCost;
        private TextView discountPercent;
        private ImageView coinIcon;
        private View oldCostContainer;
        private View discountContainer;

        private CoinPackageViewHolder(View rootView) {
            this.coinCount = (TextView) rootView.findViewById(R.id.coinCount);
            this.packageCost = (TextView) rootView.findViewById(R.id.packageCost);
            this.oldCost = (TextView) rootView.findViewById(R.id.packageOldCost);
            this.discountPercent = (TextView) rootView.findViewById(R.id.discountPercent);
            this.coinIcon = (ImageView) rootView.findViewById(R.id.coinIcon);
            this.oldCostContainer = rootView.findViewById(R.id.oldCostContainer);
            this.discountContainer = rootView.findViewById(R.id.discountPercentContainer);
        }
    }
}
