/*
 * Stores a state name with its array of city names in the cities table, one row per state, each
 * with a generated id.
 */
package ir.talbetro.ninjaquiz.model.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = CityModel.TABLE_NAME)
public class CityModel {
    public static final String TABLE_NAME = "cities";
    public static final String STATE_COLUMN = "state";
    public static final String TOWN_COLUMN = "town";

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String state;

    /**
     * Java serialization packs the whole array into one column, so SQL cannot query single cities;
     * ORMLite rebuilds rows through the no-argument constructor.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public String[] cities;

    public CityModel(String state, String[] cities) {
        this.state = state;
        this.cities = cities;
    }

    public CityModel() {
    }
}
