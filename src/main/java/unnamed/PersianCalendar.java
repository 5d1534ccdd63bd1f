/*
 * Converts a Gregorian date to a day number and derives the Gregorian, Julian and Iranian fields
 * from it, while the getters and toString only format those fields. computeLeapData finds the
 * March day of Nowruz for the Iranian year, and the date's distance from that day gives the
 * Iranian month and day. For example, 2024/3/20 has day number 2460390, weekday index 2 and
 * Iranian date 1403/1/1.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Converts a Gregorian date to the Julian and Iranian (Jalali) calendars.
 */
public class PersianCalendar {

    /**
     * Gregorian date
     */
    private int gregorianYear, gregorianMonth, gregorianDay;

    /**
     * Julian date
     */
    private int julianYear, julianMonth, julianDay;

    /**
     * Iranian (Jalali) date
     */
    private int iranianYear, iranianMonth, iranianDay;

    /**
     * day number of the date, leap state of the Iranian year and the March day of Nowruz
     */
    private int julianDayNumber, leapPhase, nowruzGregorianDay;

    static String[] weekdayNames = { "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه","شنبه", "یکشنبه"};
    /**
     * Index 0 is a placeholder, so month values 1 to 12 index the names directly.
     */
    static String[] monthNames = { "NA",/* Farvardin */"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد","شهریور","مهر","آبان","آذر","دی","بهمن","اسفند"};

    public PersianCalendar() {
        GregorianCalendar firstDate = new GregorianCalendar();
        setDate(firstDate.get(Calendar.YEAR), 1 + firstDate.get(Calendar.MONTH), firstDate.get(Calendar.DAY_OF_MONTH));
    }

    public PersianCalendar(int year, int month, int day) {
        setDate(year, month, day);
    }

    public String getIranianDate() {
        return new StringBuilder().append(iranianYear).append("/").append(iranianMonth).append("/").append(iranianDay).toString();
    }

    public String getGregorianDate() {
        return new StringBuilder().append(gregorianYear).append("/").append(gregorianMonth).append("/").append(gregorianDay).toString();
    }

    public String getJulianDate() {
        return new StringBuilder().append(julianYear).append("/").append(julianMonth).append("/").append(julianDay).toString();
    }

    public String getWeekdayName() {
        return new String[]{ "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه","شنبه", "یکشنبه"}[getWeekdayIndex()];
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getWeekdayName());
        sb.append(", Gregorian:[" + getGregorianDate() + "]");
        sb.append(", Julian:[" + getJulianDate() + "]");
        return sb.append(", Iranian:[" + getIranianDate() + "]").toString();
    }

    /**
     * Returns the day-of-the-week of the specified day. Uses a modified Julian
     * day number, with 0 being Monday.
     *
     * @return weekday-index
     */
    public int getWeekdayIndex() {
        // This gives 0 to 6 for non-negative day numbers; for example, 2460390 % 7 is 2.
        return julianDayNumber % 7;
    }

    /**
     * Sets the Gregorian date and computes the Iranian, Julian and Gregorian fields from it.
     */
    public void setDate(int year, int month, int day) {
        gregorianYear = year;
        gregorianMonth = month;
        gregorianDay = day;
        julianDayNumber = toDayNumber(year, month, day);
        computeIranianDate();
        computeJulianDate();
        // Rebuilds the Gregorian fields from the day number, so an input of 2020/2/30 is stored as
        // 2020/3/1.
        computeGregorianDate();
    }

    /**
     * Computes the leap state of the Iranian year and the March day on which it starts.
     */
    private void computeLeapData() {
        int cycle, ldm;
        int[] Breaks = new int[]{
                -61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};
        int gregdy;
        int leapJ;
        int jp;
        gregorianYear = iranianYear + 621;
        leapJ = -14;
        jp = Breaks[0];
        int i = 1;
        // Each whole interval between break years up to iranianYear adds 8 per 33 years plus 1 per
        // 4 leftover years. Afterwards jp holds the last break that is not above the year.
        do {
            gregdy = Breaks[i];
            ldm = gregdy - jp;
            if (iranianYear >= gregdy) {
                leapJ += (ldm / 33 * 8 + (ldm % 33) / 4);
                jp = gregdy;
            }
        } while (++i < 20 && iranianYear >= gregdy);
        cycle = iranianYear - jp;
        // For 1403 the loop leaves leapJ at 294 and jp at 1210, so cycle is 193 and this line adds
        // 5*8 + 31/4 = 47, giving 341.
        leapJ += (cycle / 33 * 8 + (cycle % 33 + 3) / 4);
        if (ldm % 33 == 4 && ldm - cycle == 4)
            leapJ++;
        // For 2024 this is 506 - 21*3/4 - 150 = 341, so nowruzGregorianDay is 20 + 341 - 341 = 20.
        int leapG = gregorianYear / 4 - (gregorianYear / 100 + 1) * 3 / 4 - 150;
        this.nowruzGregorianDay = 20 + leapJ - leapG;
        if (ldm - cycle < 6)
            cycle = ((cycle - ldm) + ((ldm + 4) / 33) * 33);
        cycle++;
        // The remainder ranges from -1 to 3, and -1 is mapped to 4, so leapPhase stays within 0 to
        // 4; 1403 gives 0.
        this.leapPhase = (cycle % 33 - 1) % 4;
        if (this.leapPhase == -1)
            this.leapPhase = 4;
    }

    private void computeIranianDate() {
        computeGregorianDate();
        iranianYear = this.gregorianYear - 621;
        computeLeapData();
        int offset, persianDayNumber, displacement;
        int NowruzDayNumber = toDayNumber(this.gregorianYear, 3, this.nowruzGregorianDay);
        displacement = this.julianDayNumber - NowruzDayNumber;
        if (displacement >= 0) {
            // The first six months have 31 days and cover displacements 0 to 185; a displacement
            // of 31 gives month 2, day 1.
            if (displacement <= 185) {
                iranianMonth = displacement / 31 + 1;
                iranianDay = displacement % 31 + 1;
                return;
            }
            // Later months have 30 days, so a displacement of 186 becomes month 7, day 1.
            offset = -186;
        } else {
            // A date before Nowruz falls in the previous year, counted from month 7. For example,
            // 2024/3/19 gives -1 + 179 = 178, which is month 12, day 29.
            iranianYear--;
            offset = 179;
            if (this.leapPhase == 1)
                offset++;
        }
        persianDayNumber = displacement + offset;
        this.iranianMonth = persianDayNumber / 30 + 7;
        this.iranianDay = (persianDayNumber % 30) + 1;
    }

    private void computeJulianDate() {
        int k = this.julianDayNumber * 4 + 139361631;
        int l = k % 1461 / 4 * 5 + 308;
        julianDay = (l % 153) / 5 + 1;
        julianMonth = (l / 153) % 12 + 1;
        // (8 - julianMonth) / 6 is 1 for January and February, whose March-based year began in the
        // previous calendar year, and 0 otherwise.
        julianYear = k / 1461 - 100100 + (8 - julianMonth) / 6;
    }

    private int toDayNumber(int year, int month, int day) {
        // (month - 8) / 6 moves January and February into the previous March-based year, and (153
        // * m + 2) / 5 counts the days before March-based month m.
        return (1461 * (year + 100100 + (month - 8) / 6)) / 4 + (153 * ((month + 9) % 12) + 2) / 5
                + day - 34840408 - ((year + 100100 + (month - 8) / 6) / 100)
                * 3 / 4 + 752;
    }

    private void computeGregorianDate() {
        int h = julianDayNumber * 4 + 139361631;
        // Adds back the leap days that the century rule drops, which turns the decomposition in
        // computeJulianDate into Gregorian fields.
        int leapCmp = (julianDayNumber * 4 + 183187720) / 146097 * 3 / 4 * 4 - 3908;
        h += leapCmp;
        int item = h % 1461 / 4 * 5 + 308;
        gregorianDay = (item % 153) / 5 + 1;
        gregorianMonth = (item / 153) % 12 + 1;
        gregorianYear = h / 1461 - 100100 + (8 - gregorianMonth) / 6;
    }
}
