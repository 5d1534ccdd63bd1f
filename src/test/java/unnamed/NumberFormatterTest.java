package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Numbers are shown in Persian digits, and the coin and chat labels read their shown text back as
 * the count (HomeFragment.updateCoinCount, StoreFragment.updateCoinNumber, ChatDetailActivity).
 */
public class NumberFormatterTest {

    @Test
    public void shownDigitsArePersianAndReadBackAsTheNumber() {
        assertEquals("۱۲۳۴۵۶۷۸۹۰", NumberFormatter.format(1234567890L));
        assertEquals("۱۲:۰۵ - x", NumberFormatter.format("12:05 - x"));
        assertEquals(1234567890, Integer.parseInt(NumberFormatter.format(1234567890L)));
    }
}
