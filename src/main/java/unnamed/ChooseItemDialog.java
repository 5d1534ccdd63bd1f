/*
 * Shows a bouncing list dialog of ChooseDialogItem rows and reports the tapped row to a
 * caller-supplied listener once the dialog has slid out. Callers configure it through the chained
 * setData and setOnItemClickListener before the view is created, because setupViews reads the
 * title and the adapter reads the items list directly. On each tap, dismissWithItemClick plays a
 * 350 ms slide-out, then dismisses the dialog and forwards the original click arguments.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.ChooseDialogItem;

import java.util.List;

public class ChooseItemDialog extends BaseDialogFragment {

    /**
     * Accepts a SpannableStringBuilder, a String or an Integer string resource id; any other type
     * fails the Integer cast in setupViews, and null hides the title together with its divider.
     */
    private Object title;
    /**
     * The adapter reads this field on every call rather than copying it, and a null list shows
     * zero rows instead of failing.
     */
    private List<ChooseDialogItem> items;
    private AdapterView.OnItemClickListener itemClickListener;
    private DialogInterface.OnCancelListener cancelListener;
    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // getDialog() is null when the fragment is shown embedded rather than as a dialog, so the
        // outside-touch setting is only applied when a dialog exists.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }

        rootView = inflater.inflate(R.layout.dialog_choose, container, false);
        setupViews(rootView);
        // Posting defers the bounce to a later pass of the main thread's message queue, after
        // onCreateView has returned the view.
        rootView.post(() -> animateIn());
        return rootView;
    }

    void animateIn() {
        YoYo.with(Techniques.BounceInUp).playOn(rootView);
    }

    private void setupViews(View rootView) {

        final ListView listView = rootView.findViewById(R.id.itemsList);
        listView.setAdapter(new ChooseItemAdapter());
        listView.setOnItemClickListener((parent, view, position, id) -> dismissWithItemClick(rootView, parent, view, position, id));

        final TextView titleView = (TextView) rootView.findViewById(R.id.dialogTitle);
        if (title != null) {
            if (title instanceof SpannableStringBuilder) {
                titleView.setText((SpannableStringBuilder) title);
            } else {
                titleView.setText(title instanceof String ? (String) title : getString((Integer) title));
            }
        } else {
            titleView.setVisibility(View.GONE);
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
        }
        // The close button in the shared dialog_choose layout is hidden, so the dialog closes only
        // through a row tap or by being cancelled.
        rootView.findViewById(R.id.popup_closeButton).setVisibility(View.GONE);

    }

    /**
     * Dismissal and the click both wait for the end of the animation, so the caller's listener
     * runs after the slide-out. Each step has its own try block, so a failure while dismissing
     * still lets the click through, and the listener still fires when the fragment is no longer
     * added.
     */
    void dismissWithItemClick(View rootView, final AdapterView<?> parent, final View view, final int position, final long id) {
        try {
            YoYo.with(Techniques.SlideOutDown).duration(350L).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        if (isAdded()) {
                            dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(parent, view, position, id);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }).playOn(rootView);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns this so the call can be chained with setOnItemClickListener before the dialog is
     * shown.
     */
    public ChooseItemDialog setData(Object title, List<ChooseDialogItem> items) {
        this.title = title;
        this.items = items;
        return this;
    }

    public ChooseItemDialog setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        if (cancelListener != null) cancelListener.onCancel(dialogInterface);
    }

    public class ChooseItemAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getChooseItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so listeners must use the position to tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // A row handed back by the ListView is reused as is; only a missing row is
                // inflated.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.row_choose_item, parent, false);
            }
            try {

                TextView titleView = (TextView) convertView.findViewById(R.id.chooseTitle);
                titleView.setText(items.get(position).getName());
                // Only positive values are applied as a background resource; 0 leaves the row's
                // current background untouched.
                if (items.get(position).getBackground() > 0) {
                    titleView.setBackgroundResource(items.get(position).getBackground());
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }


            return convertView;
        }

        @Override
        public int getCount() {
            int count = 0;
            try {
                // If items was never set, size() throws a NullPointerException, which is logged
                // and turned into a count of 0.
                count = items.size();
            } catch (Exception e) {
                e.printStackTrace();
                count = 0;
            }
            return count;
        }


        // Falls back to an empty item when the list is missing or the position is out of range
        public ChooseDialogItem getChooseItem(int position) {
            ChooseDialogItem item = null;
            try {
                item = items.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                item = new ChooseDialogItem("", 0);
            }
            return item;
        }

    }

}
