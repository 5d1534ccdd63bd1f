/*
 * Shows a centered toast built from a custom layout with the app font, cancelling the previous
 * toast if it is probably still on screen. Static fields remember the last toast, when it was
 * shown and how long it should last, so each call can judge whether the earlier one is still
 * visible. The shorter overloads pass 0 for both colors, which keeps the layout's own colors, and
 * default to a short toast.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ir.talbetro.ninjaquiz.R;

public class ToastMaker {
    private static Toast toast;
    /**
     * Set to 2000 or 3500 ms to match a short or long toast, so the class can estimate when the
     * last one disappears.
     */
    private static long toastDurationMs = 0;
    private static long lastShownTime = 0;

    public static void showToast(Context context, String message, int bgColor, int textColor, int length) {
        if (context == null)
            return;
        long now = System.currentTimeMillis();
        // Example: a long toast shown at 10000 ms counts as visible until 13500; a call at 12000
        // cancels it, while a call at 14000 leaves it alone.
        if (now < lastShownTime + toastDurationMs) {
            if (toast != null) {
                toast.cancel();
            }
        }
        lastShownTime = now;
        switch (length) {
            case Toast.LENGTH_SHORT:
                toastDurationMs = 2000;
                break;
            case Toast.LENGTH_LONG:
                toastDurationMs = 3500;
                break;
            // Any value other than the two constants is treated as short, both for the timer and
            // for setDuration.
            default:
                toastDurationMs = 2000;
                length = Toast.LENGTH_SHORT;
                break;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_toast, null);
        TextView txtToaster = (TextView) view.findViewById(ir.tapsell.sdk.R.id.message);
        // A color of 0 means keep the layout's default for that part.
        if (bgColor != 0) {
            UiUtils.setColorFilterBackground(context.getResources(), txtToaster, bgColor, R.drawable.toaster_bg);
        }
        if (textColor != 0) {
            txtToaster.setTextColor(textColor);
        }
        // The font is loaded from the asset path named by the string resource on every call.
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_iransans));
        txtToaster.setTypeface(myTypeface);
        txtToaster.setText(message);
        toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(length);
        toast.show();
    }

    public static void showToast(Context context, int res, int length) {
        showToast(context, context.getString(res), 0, 0, length);
    }

    public static void showToast(Context context, String message, int length) {
        showToast(context, message, 0, 0, length);
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, 0, 0, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int res) {
        showToast(context, context.getString(res), 0, 0, Toast.LENGTH_SHORT);
    }
}
