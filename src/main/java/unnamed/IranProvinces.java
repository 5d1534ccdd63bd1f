/*
 * Provides a fixed list of 31 Iranian province names in Persian and a substring filter over it.
 * Every call to either method builds a new ArrayList, so a caller may change the returned list
 * without affecting later calls.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class IranProvinces {

    /**
     * Names are added in a fixed order and returned in that order, and filtering keeps that order.
     */
    public static List<String> getProvinceNames() {
        List<String> iranFerdousiProvincesNames = new ArrayList<>();
        iranFerdousiProvincesNames.add("آذربایجان شرقی");
        iranFerdousiProvincesNames.add("آذربایجان غربی");
        iranFerdousiProvincesNames.add("اردبیل");
        iranFerdousiProvincesNames.add("اصفهان");
        iranFerdousiProvincesNames.add("البرز");
        iranFerdousiProvincesNames.add("ایلام");
        iranFerdousiProvincesNames.add("بوشهر");
        iranFerdousiProvincesNames.add("تهران");
        iranFerdousiProvincesNames.add("چهار محال و بختیاری");
        iranFerdousiProvincesNames.add("خراسان رضوی");
        iranFerdousiProvincesNames.add("خراسان جنوبی");
        iranFerdousiProvincesNames.add("خراسان شمالی");
        iranFerdousiProvincesNames.add("خوزستان");
        iranFerdousiProvincesNames.add("زنجان");
        iranFerdousiProvincesNames.add("سمنان");
        iranFerdousiProvincesNames.add("سیستان و بلوچستان");
        iranFerdousiProvincesNames.add("فارس");
        iranFerdousiProvincesNames.add("قزوین");
        iranFerdousiProvincesNames.add("قم");
        iranFerdousiProvincesNames.add("کردستان");
        iranFerdousiProvincesNames.add("کرمان");
        iranFerdousiProvincesNames.add("کرمانشاه");
        iranFerdousiProvincesNames.add("کهگیلویه و بویراحمد");
        iranFerdousiProvincesNames.add("گلستان");
        iranFerdousiProvincesNames.add("گیلان");
        iranFerdousiProvincesNames.add("لرستان");
        iranFerdousiProvincesNames.add("مازندران");
        iranFerdousiProvincesNames.add("مرکزی");
        iranFerdousiProvincesNames.add("هرمزگان");
        iranFerdousiProvincesNames.add("همدان");
        iranFerdousiProvincesNames.add("یزد");
        return iranFerdousiProvincesNames;
    }

    /**
     * @param query   optional; when null or empty all names are returned
     */
    public static List<String> filterProvinceNames(String query) {
        List<String> resultSet = getProvinceNames();
        // TextUtils.isEmpty is true for both null and the empty string, so either one returns the
        // full list.
        if (!TextUtils.isEmpty(query)) {
            List<String> filterSet = new ArrayList<>();
            for (String statesName: resultSet) {
                // This is a plain, case-sensitive substring match with no normalization. For
                // example, the query خراسان keeps all three names that contain it, and کرمان keeps
                // both کرمان and کرمانشاه.
                if (statesName.contains(query)) {
                    filterSet.add(statesName);
                }
            }
            // If nothing matches, the result is an empty list, not null.
            resultSet = filterSet;
        }
        return resultSet;
    }
}
