package unnamed;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats a price for display and for Float.parseFloat: at most two decimals, rounded half up,
 * trailing zeros dropped, always with ASCII digits and a '.' separator whatever the device
 * locale. For example 850.0f gives "850" and 12.345f gives "12.35".
 */
public final class FloatFormatter {

    private FloatFormatter() {
    }

    public static String format(float value) {
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
