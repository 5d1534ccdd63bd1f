package unnamed;

/**
 * Shows numbers in Persian digits: every ASCII digit 0-9 in the text becomes the matching
 * Extended Arabic-Indic digit, and all other characters stay. The files call the same job under
 * several names (format, formatNumber, formatDigits, localizeDigits, localizeNumber).
 */
public final class NumberFormatter {
    private static final char PERSIAN_ZERO = '\u06F0';

    private NumberFormatter() {
    }

    public static String format(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                chars[i] = (char) (PERSIAN_ZERO + (chars[i] - '0'));
            }
        }
        return new String(chars);
    }

    public static String format(long number) {
        return format(String.valueOf(number));
    }

    public static String formatNumber(String text) {
        return format(text);
    }

    public static String formatNumber(long number) {
        return format(number);
    }

    public static String formatDigits(String text) {
        return format(text);
    }

    public static String localizeDigits(String text) {
        return format(text);
    }

    public static String localizeNumber(long number) {
        return format(number);
    }
}
