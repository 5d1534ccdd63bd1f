/*
 * Binds the free-coin store rows, whose layout depends on fixed positions: row 2 shows a
 * daily-prize countdown in place of a cost, row 3 swaps the cost for a check mark once the
 * Telegram follow award is set, and row 4 uses the FontAwesome icon font and hides its cost.
 * refreshTimer sets remainingTime from the profile's daily-prize deadline minus the current time.
 * The first bind of row 2 with time left starts countdownTask, which the handler repeats every
 * minute. timerPending ensures only one chain of ticks runs, and stopCountdown removes queued
 * ticks and rearms it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.AppData;
import ir.talbetro.ninjaquiz.model.store.FreeCoinItem;

import java.util.List;

public class FreeCoinAdapter extends BaseAdapter {
    private Context context;
    private List<FreeCoinItem> items;
    private LayoutInflater inflater;
    private Typeface iconFont, awesomeFont;
    private long initialTimeLeft;
    private long remainingTime;
    /**
     * True while no countdown tick is queued; getView clears it when it posts the first tick.
     */
    private boolean timerPending = true;

    private Handler handler = new Handler();

    private Runnable countdownTask = new Runnable() {
        public void run() {
            // Each tick takes one minute off and posts itself again while time remains. When
            // remainingTime reaches zero or below, row 2 hides its timer and the countdown stops.
            remainingTime = remainingTime - 60000;
            notifyDataSetChanged();
            if (remainingTime > 0) {
                handler.postDelayed(countdownTask, 60000);
            } else {
                timerPending = true;
            }
        }
    };

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public FreeCoinAdapter(List<FreeCoinItem> items, Context context, long for_how_much) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.initialTimeLeft = for_how_much;
        // Both typefaces are loaded once here from asset paths kept in string resources, instead
        // of on every bind.
        iconFont = Typeface.createFromAsset(context.getAssets(), this.context.getString(R.string.font_icon_cartoony));
        awesomeFont = Typeface.createFromAsset(context.getAssets(), this.context.getString(R.string.font_icon_fontawsome));
        // Runs at the end of the constructor so that remainingTime is already set before the first
        // getView.
        refreshTimer();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        FreeCoinViewHolder holder = null;
        if (view == null) {
            // Inflated against the parent without attaching it, so the row's layout params come
            // from the list.
            view = inflater.inflate(R.layout.row_store_free_coin, parent, false);
            holder = new FreeCoinViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (FreeCoinViewHolder) view.getTag();
        }

        FreeCoinItem item = getItemAt(position);
        try {
            holder.title.setText(item.getTitle());
            holder.description.setText(item.getDescription());

            // the fifth item takes its icon from the FontAwesome font
            if (position == 4) {
                holder.icon.setTypeface(awesomeFont);
            } else {
                holder.icon.setTypeface(iconFont);
            }
            holder.icon.setText(context.getString(item.getIcon()));
            holder.icon.setTextColor(context.getResources().getColor(item.getColor()));

            // Defaults are restored on every bind because a recycled view may come from row 2, 3
            // or 4 with its cost hidden or its timer or check mark shown.
            holder.costContainer.setVisibility(View.VISIBLE);
            holder.timerContainer.setVisibility(View.INVISIBLE);
            holder.checkbox.setVisibility(View.GONE);


            if (position == 2) {
                holder.costContainer.setVisibility(View.GONE);

                if (remainingTime > 0) {
                    holder.timerContainer.setVisibility(View.VISIBLE);
                    UiUtils.setTintedBackground(context.getResources(), holder.timerContainer,
                            R.color.app_blue,
                            R.drawable.result_score_purple_bg
                    );

                    // Seconds are dropped: for example 5,430,000 ms is 5430 s, which gives 1 hour
                    // and (5430 % 3600) / 60 = 30 minutes, shown as 1: and 30'.
                    long remainingTimeInSeconds = remainingTime / 1000;
                    int hours = (int) (remainingTimeInSeconds / 3600);
                    holder.hourText.setText(NumberFormatter.format(String.valueOf(hours)) + ":");

                    int minutes = (int) ((remainingTimeInSeconds % 3600) / 60);
                    holder.minText.setText(NumberFormatter.format(String.valueOf(minutes)) + "'");

                    // Without this guard each rebind of row 2 would queue another tick, and the
                    // timer would lose several minutes per real minute.
                    if (timerPending) {
                        handler.postDelayed(countdownTask, 60000);
                        timerPending = false;
                    }
                } else {
                    holder.timerContainer.setVisibility(View.INVISIBLE);
                }
            } else if (position == 3) {

                // Reads the shared app data from its singleton; when the award flag is false the
                // row keeps its cost.
                if (AppData.getInstance().getAppData().awards.followTelegram) {
                    holder.costContainer.setVisibility(View.GONE);
                    holder.checkbox.setVisibility(View.VISIBLE);
                }
            } else if (position == 4) {
                holder.costContainer.setVisibility(View.GONE);
            }

            // Set for every row, including those whose cost container is hidden.
            holder.cost.setText(NumberFormatter.format(String.valueOf(item.getDecodedCoinCount())));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public FreeCoinItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    class FreeCoinViewHolder {
        private TextView icon, title, description, cost, hourText, minText;
        private LinearLayout costContainer;
        private LinearLayout timerContainer;
        private RelativeLayout checkbox;

        public FreeCoinViewHolder(View view) {
            icon = (TextView) view.findViewById(R.id.itemIcon);
            title = (TextView) view.findViewById(R.id.itemTitle);
            description = (TextView) view.findViewById(R.id.itemDescription);
            cost = (TextView) view.findViewById(R.id.cost);
            costContainer = (LinearLayout) view.findViewById(R.id.costContainer);
            checkbox = (RelativeLayout) view.findViewById(R.id.checkbox);
            timerContainer = (LinearLayout) view.findViewById(R.id.timerContainer);
            hourText = (TextView) view.findViewById(R.id.txtHour);
            minText = (TextView) view.findViewById(R.id.txtMin);
        }
    }

    public void refreshTimer() {
        // Negative when the deadline has already passed; row 2 then hides its timer and no
        // countdown starts.
        remainingTime = AppDatabaseHelper.getInstance().getProfile().getDailyPrizeTimeLeft() - System.currentTimeMillis();
        notifyDataSetChanged();
    }

    /**
     * After this the next bind of row 2 with time left posts a fresh tick.
     */
    public void stopCountdown() {
        handler.removeCallbacks(countdownTask);
        timerPending = true;
    }


}
