/*
 * Builds PersianCalendar from Gregorian year, month and day and compares getIranianDate with the
 * expected year/month/day text, then checks one weekday name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Dates in chats, profiles and league results are shown in the Iranian calendar. */
public class PersianCalendarTest {

    @Test
    public void gregorianDatesBecomeIranianAcrossNowruzTheLeapEsfandAndMehr() {
        // The pairs cover the day before and the day of two Nowruz, the step from a 31-day month
        // into Mehr, and a 30th of Esfand.
        String[][] dates = {
                {"2024/3/19", "1402/12/29"}, {"2024/3/20", "1403/1/1"}, {"2024/9/21", "1403/6/31"},
                {"2024/9/22", "1403/7/1"}, {"2025/3/20", "1403/12/30"}, {"2025/3/21", "1404/1/1"},
                {"2023/1/1", "1401/10/11"}};
        for (String[] pair : dates) {
            String[] ymd = pair[0].split("/");
            PersianCalendar calendar = new PersianCalendar(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]),
                    Integer.parseInt(ymd[2]));
            // The Gregorian date is the failure message, so a mismatch names the input.
            assertEquals(pair[0], pair[1], calendar.getIranianDate());
        }
        // Nowruz 1403 fell on a Wednesday
        assertEquals("چهارشنبه", new PersianCalendar(2024, 3, 20).getWeekdayName());
    }
}
