/*
 * Content lives in fields filled by setContent, setProgress, setCurrentText and setTotalText;
 * onCreateView copies them into the inflated layout once, so setting them after the view exists
 * changes nothing shown. Each part is hidden when its field is empty or zero. The main button
 * calls onConfirm and then dismisses unless keepOpen is set; the close button calls onClose and
 * then dismisses; onDismiss follows either one, as well as any other dismissal.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.ninjaquiz.R;

/**
 * A dialog with an icon or an image, a title, a message and one button, which may show a coin
 * price. The listener hears the button (onConfirm), the close button (onClose) and the dismissal
 * (onDismiss). Set its content before it is shown.
 */
public class StyledDialog extends BaseDialogFragment {
    private View mainView;
    private String title;
    private String message;
    private String buttonText;
    private String iconText;
    private Typeface iconFont;
    private int imageRes;
    private int imageBackgroundRes;
    private String currentText;
    private String totalText;
    /**
     * The coin price shown on the button; 0 shows none.
     */
    private int price;
    /**
     * When true, the dialog stays open after the button.
     */
    private boolean keepOpen;
    private ExtendedDialogListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainView = inflater.inflate(R.layout.dialog_styled, container, false);
        setupViews();
        // Posted so the bounce starts after the view has been attached and laid out.
        mainView.post(() -> YoYo.with(Techniques.BounceInUp).playOn(mainView));
        return mainView;
    }

    private void setupViews() {
        ((TextView) mainView.findViewById(R.id.popup_title)).setText(title);
        ((TextView) mainView.findViewById(R.id.popup_description)).setText(message);
        TextView icon = (TextView) mainView.findViewById(R.id.popup_icon);
        // Null or empty icon text hides the icon entirely, and any typeface is ignored.
        if (TextUtils.isEmpty(iconText)) {
            icon.setVisibility(View.GONE);
        } else {
            if (iconFont != null) {
                icon.setTypeface(iconFont);
            }
            icon.setText(iconText);
        }
        ImageView image = (ImageView) mainView.findViewById(R.id.popup_image);
        if (imageRes == 0) {
            image.setVisibility(View.GONE);
        } else {
            image.setImageResource(imageRes);
            // The icon-text setContent passes 0 here, which leaves the image without a background.
            image.setBackgroundResource(imageBackgroundRes);
        }
        TextView counter = (TextView) mainView.findViewById(R.id.popup_counter);
        // Hidden only when both sides are empty; a missing side shows as empty text, so current
        // "3" with no total gives "3 / ", passed through NumberFormatter.format.
        if (TextUtils.isEmpty(currentText) && TextUtils.isEmpty(totalText)) {
            counter.setVisibility(View.GONE);
        } else {
            counter.setText(NumberFormatter.format((currentText == null ? "" : currentText) + " / " + (totalText == null ? "" : totalText)));
        }
        ((TextView) mainView.findViewById(R.id.popup_button_text)).setText(buttonText);
        // For zero or a negative price, the price icon and count keep the visibility the layout
        // gives them.
        if (price > 0) {
            mainView.findViewById(R.id.popup_button_icon).setVisibility(View.VISIBLE);
            TextView priceText = (TextView) mainView.findViewById(R.id.popup_icon_count);
            priceText.setText(NumberFormatter.format(price));
            priceText.setVisibility(View.VISIBLE);
        }
        mainView.findViewById(R.id.popup_down_button).setOnClickListener(v -> onButtonClick());
        View closeButton = mainView.findViewById(R.id.popup_closeButton);
        // The close button appears only for a cancelable dialog.
        closeButton.setVisibility(isCancelable() ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(v -> onCloseClick());
    }

    /**
     * The listener runs first, while the dialog is still showing; dismissal is skipped once the
     * fragment is no longer added.
     */
    final void onButtonClick() {
        if (listener != null) {
            listener.onConfirm();
        }
        if (!keepOpen && isAdded()) {
            dismiss();
        }
    }

    /**
     * Closing ignores keepOpen and always dismisses while the fragment is added.
     */
    final void onCloseClick() {
        if (listener != null) {
            listener.onClose();
        }
        if (isAdded()) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * An icon glyph in iconFont (null keeps the default font) above the title, and an image;
     * imageRes 0 shows no image.
     */
    public void setContent(String title, String message, String buttonText, String iconText, Typeface iconFont, int imageRes, boolean cancelable, boolean keepOpen, ExtendedDialogListener listener) {
        // The other overload leaves iconText and iconFont untouched, so they are set here, with 0
        // passed as the image background.
        setContent(title, message, buttonText, imageRes, 0, cancelable, keepOpen, listener);
        this.iconText = iconText;
        this.iconFont = iconFont;
    }

    /**
     * An image on the given background; imageRes 0 shows no image.
     */
    public void setContent(String title, String message, String buttonText, int imageRes, int imageBackgroundRes, boolean cancelable, boolean keepOpen, ExtendedDialogListener listener) {
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.imageRes = imageRes;
        this.imageBackgroundRes = imageBackgroundRes;
        this.keepOpen = keepOpen;
        this.listener = listener;
        // Also decides whether back and outside taps cancel the dialog, and whether the close
        // button appears.
        setCancelable(cancelable);
    }

    /**
     * Sets the coin price shown on the button.
     */
    public void setProgress(int price) {
        this.price = price;
    }

    public void setCurrentText(String currentText) {
        this.currentText = currentText;
    }

    public void setTotalText(String totalText) {
        this.totalText = totalText;
    }
}
