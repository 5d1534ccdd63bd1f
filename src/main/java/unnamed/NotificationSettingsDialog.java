/*
 * Shows a list of notification switches whose labels come from the check_notification string
 * array, with rows 0 to 3 bound in order to the chat, friend-request, visit and daily notification
 * preferences in AppPreferences. getView reads each preference into the row's checkbox, and both
 * the checkbox and a separate row button write the new state back and post a SettingsChangedEvent
 * on the default EventBus. The title must be set with setTitle before the view is created, since
 * setupViews reads it once. The close button slides the dialog out before dismissing it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.widget.CheckBox;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class NotificationSettingsDialog extends BaseDialogFragment {

    /**
     * Fixed positions of the four settings rows; because each is a final int with a constant
     * initializer, they can serve as switch case labels in the adapter.
     */
    private final int firstRow = 0;
    private final int secondRow = 1;
    private final int thirdRow = 2;
    private final int fourthRow = 3;
    private List<String> items = new ArrayList<String>();
    /**
     * Accepts a SpannableStringBuilder, a String or an Integer string resource id; other types
     * fail the Integer cast in setupViews, and null hides the title and divider.
     */
    private Object title;
    private AdapterView.OnItemClickListener itemClickListener;
    private View rootView;

    public void setTitle(Object title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The labels are reloaded from resources on every view creation; Arrays.asList returns a
        // fixed-size list backed by that array.
        items=loadItemNames();

        rootView = inflater.inflate(R.layout.dialog_choose, container, false);
        setupViews(rootView);

        // Posting defers the bounce to a later pass of the main thread's message queue, after
        // onCreateView has returned the view.
        rootView.post(()->animateIn());

        return rootView;
    }

    void animateIn() {
        YoYo.with(Techniques.BounceInUp).playOn(rootView);
    }

    private void setupViews(View rootView) {
        final ListView listView = rootView.findViewById(R.id.itemsList);
        listView.setAdapter(new SettingsAdapter());
        listView.setOnItemClickListener((parent, view, position, id) -> dismissWithItemClick(rootView, parent, view, position, id));

        final TextView titleView = rootView.findViewById(R.id.dialogTitle);
        if (title != null) {
            if (title instanceof SpannableStringBuilder) {
                titleView.setText((SpannableStringBuilder) title);
            } else {
                titleView.setText(title instanceof String ? (String) title : getString((Integer) title));
                // Only String and resource-id titles are right-aligned; a SpannableStringBuilder
                // keeps the layout's own gravity.
                titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        } else {
            titleView.setVisibility(View.GONE);
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
        }
        // The icon is made visible and the close button stays on screen, wired to the animated
        // dismissal.
        rootView.findViewById(R.id.popup_icon).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.popup_closeButton).setOnClickListener(view->{
            dismissWithAnimation(rootView, view);
        });
    }

    /**
     * Slides out over 350 ms, then dismisses if still added, then forwards the click. Only
     * dismiss() is guarded, so an exception thrown by the listener propagates out of
     * onAnimationEnd.
     */
    void dismissWithItemClick(View rootView, final AdapterView<?> parent, final View view, final int position, final long id) {
        YoYo.with(Techniques.SlideOutDown).duration(350L).withListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator endAnim) {
                if (isAdded()) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (itemClickListener != null) itemClickListener.onItemClick(parent, view, position, id);
            }
        }).playOn(rootView);
    }

    /**
     * Plays the same 350 ms slide-out as an item tap but only dismisses, without calling any
     * listener.
     */
    void dismissWithAnimation(View rootView, View view) {
        YoYo.with(Techniques.SlideOutDown).duration(350L).withListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator endAnim) {
                if (isAdded()) {
                    dismiss();
                }
            }
        }).playOn(rootView);
    }
    private List<String> loadItemNames() {
        return Arrays.asList(getResources().getStringArray(R.array.check_notification));
    }

    public class SettingsAdapter extends BaseAdapter {

        /**
         * Resolved once, when the adapter is constructed in setupViews, so the fragment must be
         * attached to an activity at that point.
         */
        private LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /**
         * Cached in the row's tag so a recycled row skips the findViewById lookups.
         */
        public class SettingsViewHolder {
            TextView titleView;
            CheckBox checkBox;
            com.rey.material.widget.TextView checkedButton;
        }

        @Override
        public Object getItem(int position) {
            return getItemName(position);
        }

        /**
         * A position outside the list throws IndexOutOfBoundsException; no fallback item is
         * returned.
         */
        public String getItemName(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are identified only by position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            SettingsViewHolder holder = null;
            if (convertView == null) {
                holder = new SettingsViewHolder();
                convertView = inflater.inflate(R.layout.row_checked_item, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.txtTitle);
                holder.checkBox = convertView.findViewById(R.id.checkBox);
                holder.checkedButton = convertView.findViewById(R.id.btnChecked);
                convertView.setTag(holder);
            } else {
                holder = (SettingsViewHolder) convertView.getTag();
            }

            holder.titleView.setText(items.get(position));
            // Example: position 2 shows the visit-notification preference. Positions past
            // fourthRow get a label, but this switch does not set their checkbox.
            switch (position){
                case firstRow:
                    holder.checkBox.setChecked(AppPreferences.isChatNotification(getActivity()));
                    break;
                case secondRow:
                    holder.checkBox.setChecked(AppPreferences.isFriendRequestNotification(getActivity()));
                    break;
                case thirdRow:
                    holder.checkBox.setChecked(AppPreferences.isVisitNotification(getActivity()));
                    break;
                case fourthRow:
                    holder.checkBox.setChecked(AppPreferences.isDailyNotification(getActivity()));
                    break;
            }
            // Effectively final copy so the lambdas below can capture the holder.
            final SettingsViewHolder holder1= holder;
            // Both listeners are replaced on every bind because a recycled row may now stand for
            // another position, and each lambda captures the current one. The row button goes
            // through toggleSetting, which flips the box itself, while a direct tap on the
            // checkbox goes through applySetting, since the box has already changed.
            holder.checkedButton.setOnClickListener(v -> toggleSetting(position, holder1,v));
            holder.checkBox.setOnClickListener(v -> {
                applySetting(position, holder1,v);
            });


            return convertView;
        }

        // The row button flips the checkbox itself, then stores the new state
        void toggleSetting(int position, SettingsViewHolder holder, View view) {
            // Example: with the chat box checked, pressing row 0's button unchecks it and stores
            // false for chat notifications. A position outside 0 to 3 changes nothing but still
            // posts the event.
            switch (position){
                case firstRow:
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    AppPreferences.setChatNotification(getActivity(),holder.checkBox.isChecked());
                    break;
                case secondRow:
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    AppPreferences.setFriendRequestNotification(getActivity(),holder.checkBox.isChecked());
                    break;
                case thirdRow:
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    AppPreferences.setVisitNotification(getActivity(),holder.checkBox.isChecked());
                    break;
                case fourthRow:
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    AppPreferences.setDailyNotification(getActivity(),holder.checkBox.isChecked());
                    break;
            }
            // Posted after the switch on every press, whether or not a preference was written.
            EventBus.getDefault().post(new SettingsChangedEvent());
        }

        // The checkbox has already toggled itself; only store its state
        void applySetting(int position, SettingsViewHolder holder, View view) {

            // Reads the checkbox state instead of flipping it, because flipping here would undo
            // the user's tap.
            switch (position){
                case firstRow:
                    AppPreferences.setChatNotification(getActivity(),holder.checkBox.isChecked());
                    break;
                case secondRow:
                    AppPreferences.setFriendRequestNotification(getActivity(),holder.checkBox.isChecked());
                    break;
                case thirdRow:
                    AppPreferences.setVisitNotification(getActivity(),holder.checkBox.isChecked());
                    break;
                case fourthRow:
                    AppPreferences.setDailyNotification(getActivity(),holder.checkBox.isChecked());
                    break;
            }
            EventBus.getDefault().post(new SettingsChangedEvent());
        }

        @Override
        public int getCount() {
            // items starts as an empty list and is replaced in onCreateView before this adapter is
            // created, so it is not null here.
            return items.size();
        }

    }
}
