/*
 * Popup with a title, an optional description and icon, and one tappable button area, plus an
 * optional close button and an optional count badge. configure and setCount fill the fields that
 * setupViews copies into the inflated layout, so they only take effect if called before
 * onCreateView. Tapping the button area pulses it, then sends onAccept and dismisses. The close
 * button slides the popup out, then sends onDismiss and dismisses. onCancel is sent from
 * onDismiss(DialogInterface) whenever the dialog reports a dismissal, so it can follow onAccept or
 * onDismiss.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.ninjaquiz.R;

public class GreenButtonDialog extends BaseDialogFragment {
    private String title;
    private String description;
    private String icon;
    private String buttonText;
    private int count;
    private boolean showCloseButton = false;
    /**
     * Package-private so ButtonClickListener and CloseAnimationListener can reach the callbacks;
     * it may be null.
     */
    DialogCallbacks listener;
    View buttonView;
    /**
     * Zero means the button area keeps the background defined in the layout.
     */
    private int backgroundRes = 0;

    public void setCount(int i) {
        this.count = i;
    }

    @Override // unnamed.BaseDialogFragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        this.buttonView = layoutInflater.inflate(R.layout.dialog_green_button, viewGroup);
        // setupViews is skipped when the fragment is not added, and any exception it throws is
        // printed, so in both cases the view is still returned and its entrance is still posted.
        if (isAdded()) {
            try {
                setupViews(this.buttonView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.buttonView.post(GreenButtonShowRunnable.create(this));
        return this.buttonView;
    }

    final void animateIn() {
        YoYo.with(Techniques.BounceInUp).playOn(this.buttonView);
    }

    private void setupViews(View view) {
        ((TextView) view.findViewById(R.id.popup_title)).setText(this.title);
        if (!TextUtils.isEmpty(this.description)) {
            TextView textView = (TextView) view.findViewById(R.id.popup_description);
            textView.setVisibility(View.VISIBLE);
            textView.setText(this.description);
        }
        if (!TextUtils.isEmpty(this.icon)) {
            // The gift icon is drawn with the icon font
            if (this.icon.equals(getString(R.string.icon_gift))) {
                ((TextView) view.findViewById(R.id.popup_icon)).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome)));
            }
            ((TextView) view.findViewById(R.id.popup_icon)).setText(this.icon);
        }
        ((TextView) view.findViewById(R.id.popup_button_text)).setText(this.buttonText);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.popup_buttonsContainer);
        relativeLayout.setOnClickListener(new ButtonClickListener(this, relativeLayout));
        TextView textView2 = (TextView) view.findViewById(R.id.popup_button_icon);
        TextView textView3 = (TextView) view.findViewById(R.id.popup_icon_count);
        // The badge icon and count are filled only for a positive count; for example, 1200 reaches
        // NumberFormatter.format as "1200". For zero or a negative count the icon is hidden and
        // the count text is left as the layout has it.
        if (this.count > 0) {
            textView2.setVisibility(View.VISIBLE);
            textView3.setText(NumberFormatter.format(String.valueOf(this.count)));
        } else {
            textView2.setVisibility(View.GONE);
        }
        if (this.backgroundRes != 0) {
            relativeLayout.setBackgroundResource(this.backgroundRes);
        }
        View findViewById = view.findViewById(R.id.popup_closeButton);
        if (this.showCloseButton) {
            findViewById.setVisibility(View.VISIBLE);
            findViewById.setOnClickListener(new GreenButtonCloseListener(this, findViewById));
            return;
        }
        findViewById.setVisibility(View.GONE);
    }

    @Override // unnamed.BaseDialogFragment, android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }

    /**
     * The arguments are, in order: title, description, icon text, button text, background resource
     * (0 keeps the default), whether to show the close button, and the callbacks. The count is set
     * separately through setCount.
     */
    public void configure(String str, String str2, String str3, String str4, int i, boolean z, DialogCallbacks dialogCallbacks) {
        this.title = str;
        this.description = str2;
        this.icon = str3;
        this.buttonText = str4;
        this.backgroundRes = i;
        this.showCloseButton = z;
        this.listener = dialogCallbacks;
    }
}
