/*
 * Shows a popup that bounces up from the bottom, with an optional title, an optional description,
 * up to three text buttons, a close button and a list of change strings, all set through setters
 * before the view is built. onCreateView inflates the layout and runs initViews, which hides each
 * part whose text is empty and wires the clicks, then posts the entry animation. Each button click
 * pulses the button and only then runs its action, which reports to the FiveEventListener and
 * dismisses the dialog. onDismiss reports onClose whenever a listener is set. initViews reads the
 * fields once, so setPopupContent and the other setters must run before the view is created.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;

public class ChangelogDialog extends BaseDialogFragment {
    /**
     * Receives the callbacks: onTap from the down button, onHide from the middle one, onShow from
     * the top one, onSwipe from the close button and onClose on dismiss. When null, no callbacks
     * are made.
     */
    private FiveEventListener listener;
    private View rootView;
    private String title;
    private String description;
    private String topButtonText;
    private String midButtonText;
    private String downButtonText;
    private boolean showCloseButton;
    /**
     * For each of these three fields, zero keeps the layout's own background and any other value
     * is applied with setBackgroundResource.
     */
    private int downButtonBackground = 0;
    private int topButtonBackground = 0;
    private int midButtonBackground = 0;
    /**
     * Each button action checks this flag before it calls dismiss.
     */
    private boolean dismissOnAction = true;
    /**
     * When true and changes is non-empty, the icon header replaces the title block and the
     * description is restyled as a header. Otherwise the balloon only gets even padding on all
     * sides.
     */
    private boolean useIconLayout = true;
    private String[] changes;
    /**
     * Counts the buttons whose text is non-empty. initViews fills it, and the count sets the
     * bottom padding of the content block.
     */
    private int buttonCount = 0;


    public void setDownButtonBackground(int background) {
        this.downButtonBackground = background;
    }

    public void setTopButtonBackground(int background) {
        this.topButtonBackground = background;
    }

    public void setMidButtonBackground(int background) {
        this.midButtonBackground = background;
    }

    public void setUseIconLayout(boolean useIconLayout) {
        this.useIconLayout = useIconLayout;
    }

    /**
     * The array is kept as given. A null or empty array hides the list.
     */
    public void setChanges(String[] changes) {
        this.changes = changes;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_changelog, container);
        // initViews only runs while the fragment is attached, because it calls getResources and
        // getActivity. Any exception it throws is printed, and the view is still returned.
        if (isAdded())
            try {
                this.initViews(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        // Posting delays the bounce until the view has been laid out, so the animation plays on a
        // view with measured sizes.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                showWithAnimation();
            }
        });

        return rootView;
    }

    final void showWithAnimation() {
        YoYo.with(Techniques.BounceInUp).playOn(rootView);
    }

    /**
     * Reads the configured fields once and adjusts the inflated views. An empty text hides its
     * view, each non-empty button text increments buttonCount, and the changes array decides
     * whether the list and the icon header appear.
     */
    private void initViews(View view) {
        RelativeLayout popupContainer = (RelativeLayout) view.findViewById(R.id.popup_balloon);

        if (TextUtils.isEmpty(title))
            ((TextView) view.findViewById(R.id.popup_title)).setVisibility(View.GONE);
        else
            ((TextView) view.findViewById(R.id.popup_title)).setText(title);

        TextView descView = (TextView) view.findViewById(R.id.popup_description);
        if (TextUtils.isEmpty(description))
            descView.setVisibility(View.GONE);
        else
            descView.setText(description);

        // The click listener is set on the container, not on the text, so the whole row is the
        // touch target. The listener is attached even when the text is hidden.
        final LinearLayout downButton = (LinearLayout) view.findViewById(R.id.popup_downButton_container);
        TextView downButtonText = (TextView) view.findViewById(R.id.popup_downButton);
        if (TextUtils.isEmpty(this.downButtonText))
            downButtonText.setVisibility(View.GONE);
        else {
            downButtonText.setText(this.downButtonText);
            buttonCount++;
        }

        if (downButtonBackground != 0)
            downButton.setBackgroundResource(downButtonBackground);

        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDownButtonClick(downButton, view);
            }
        });

        final TextView midButton = (TextView) view.findViewById(R.id.popup_midButton);
        if (!TextUtils.isEmpty(midButtonText)) {
            midButton.setText(midButtonText);
            buttonCount++;
        } else
            midButton.setVisibility(View.GONE);

        if (midButtonBackground != 0)
            midButton.setBackgroundResource(midButtonBackground);

        midButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMidButtonClick(midButton, view);
            }
        });

        final TextView topButton = (TextView) view.findViewById(R.id.popup_topButton);
        if (!TextUtils.isEmpty(topButtonText)) {
            topButton.setText(topButtonText);
            buttonCount++;
        } else
            topButton.setVisibility(View.GONE);

        if (topButtonBackground != 0)
            topButton.setBackgroundResource(topButtonBackground);

        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTopButtonClick(topButton, view);
            }
        });

        // The bottom padding leaves room for the buttons stacked under the content. For example,
        // with top and down texts set, buttonCount is 2 and the padding is 85 dp. With zero or one
        // button it is 25 dp.
        LinearLayout content = (LinearLayout) view.findViewById(R.id.popup_description_container);
        if (buttonCount == 3)
            content.setPadding(0, 0, 0, AppUtils.dpToPx(getResources(), 145));
        else if (buttonCount == 2)
            content.setPadding(0, 0, 0, AppUtils.dpToPx(getResources(), 85));
        else
            content.setPadding(0, 0, 0, AppUtils.dpToPx(getResources(), 25));

        // This lookup uses rootView rather than the view parameter. When called from onCreateView,
        // both are the same object.
        ListView changelog = (ListView) rootView.findViewById(R.id.changeList);
        if (changes != null && changes.length > 0)
            changelog.setAdapter(new ChangelogAdapter());
        else
            changelog.setVisibility(View.GONE);

        FrameLayout iconLayout = (FrameLayout) view.findViewById(R.id.popup_icon_container);
        RelativeLayout titleContainer = (RelativeLayout) view.findViewById(R.id.titleContainer);

        // Makes the list visible again along with the icon header. The condition repeats the
        // non-empty check, so a list hidden above for empty changes stays hidden.
        if (useIconLayout && changes != null && changes.length > 0) {
            changelog.setVisibility(View.VISIBLE);
            iconLayout.setVisibility(View.VISIBLE);
            titleContainer.setVisibility(View.GONE);

            // The bold font is loaded from an asset path held in a string resource. The
            // description is set to 22 dp and centred so it serves as the header text.
            descView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_iransans_bold)));
            descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            descView.setGravity(Gravity.CENTER);
        } else {
            int padding = getResources().getDimensionPixelSize(R.dimen.global_padding);

            popupContainer.setPadding(padding, padding, padding, padding);
        }

        // When enabled, tapping the close button slides the dialog out and reports onSwipe.
        // Otherwise the button is removed from the layout.
        if (this.showCloseButton)
            rootView.findViewById(R.id.popup_closeButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    slideOutAndDismiss(view);
                }
            });
        else
            rootView.findViewById(R.id.popup_closeButton).setVisibility(View.GONE);
    }

    /**
     * The action runs from the Runnable passed to SafeViewAnimations.pulse, not directly inside
     * the click handler.
     */
    private void onDownButtonClick(LinearLayout button, View view) {
        SafeViewAnimations.pulse(button, new Runnable() {
            @Override
            public void run() {
                onDownButtonAction();
            }
        });
    }

    /**
     * Reports onTap, then dismisses only while the fragment is added. Here an exception thrown by
     * dismiss is caught and printed.
     */
    final void onDownButtonAction() {
        if (listener != null)
            listener.onTap();
        if (dismissOnAction && isAdded())
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Reports onHide, then dismisses under the same dismissOnAction and isAdded check.
     */
    final void onMidButtonAction() {
        if (listener != null)
            listener.onHide();
        if (dismissOnAction && isAdded())
            dismiss();
    }

    private void onMidButtonClick(TextView button, View view) {
        SafeViewAnimations.pulse(button, new Runnable() {
            @Override
            public void run() {
                onMidButtonAction();
            }
        });
    }

    /**
     * Reports onShow, then dismisses under the same dismissOnAction and isAdded check.
     */
    final void onTopButtonAction() {
        if (listener != null)
            listener.onShow();
        if (dismissOnAction && isAdded())
            dismiss();
    }

    private void onTopButtonClick(TextView button, View view) {
        SafeViewAnimations.pulse(button, new Runnable() {
            @Override
            public void run() {
                onTopButtonAction();
            }
        });
    }

    /**
     * onSwipe fires at once, before the 350 ms slide-out finishes. Dismissal waits for
     * onAnimationEnd and is skipped if the fragment was detached in the meantime.
     */
    private void slideOutAndDismiss(View view) {
        YoYo.with(Techniques.SlideOutDown).duration(350).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAdded())
                    dismiss();
            }
        }).playOn(rootView);

        if (listener != null)
            listener.onSwipe();
    }

    /**
     * Button actions and the close animation both end here, so after a button tap the listener
     * gets that button's event first and then onClose.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null)
            listener.onClose();
    }

    /**
     * Only stores the values and redraws nothing, so it must be called before onCreateView. Button
     * backgrounds and changes have their own setters.
     */
    public void setPopupContent(String title, String description, String topButtonText,
                                String midButtonText, String downButtonText, boolean showCloseButton,
                                FiveEventListener listener) {
        this.listener = listener;
        this.title = title;
        this.description = description;
        this.topButtonText = topButtonText;
        this.midButtonText = midButtonText;
        this.showCloseButton = showCloseButton;
        this.downButtonText = downButtonText;

    }

    /**
     * Feeds the changes array to the list, one text row per entry. It is only attached when
     * changes is non-null and non-empty, so getCount can read the length directly.
     */
    class ChangelogAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getChange(position);
        }

        @Override
        public int getCount() {
            return changes.length;
        }


        public String getChange(int position) {
            return changes[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so nothing should rely on item ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled view is reused only if it carries a ViewHolder tag. Otherwise a new row
            // is inflated without attaching it to the parent, and its TextView is cached in the
            // tag.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                LayoutInflater mInflater = LayoutInflater.from(getActivity());
                convertView = mInflater.inflate(R.layout.changelog_row_layout, null, false);

                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.chg_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(getChange(position));

            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }
}
