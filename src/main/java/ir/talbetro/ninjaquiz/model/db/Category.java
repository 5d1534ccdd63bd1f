/*
 * Holds one category or league row. Gson fills the fields from server JSON, using the snake_case
 * names in @SerializedName where they differ, and ORMLite stores the same fields as columns of the
 * category table. Only sort and tag have setters, so every other value comes from the server or
 * from the three-argument constructor. The no-argument constructor lets ORMLite build instances
 * when it reads rows.
 */
package ir.talbetro.ninjaquiz.model.db;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import unnamed.NumberCodec;

/**
 * A quiz category or league, read from the server and kept in the category table. The server's id
 * is the primary key. type is "Category" or "League"; sort and tag are set on the device only.
 * Two categories are equal when their ids are.
 */
@DatabaseTable(tableName = Category.TABLE_NAME)
public class Category implements Serializable {
    public static final String TABLE_NAME = "category";

    /**
     * equals and hashCode look only at this id, so a HashSet keeps one Category per server id,
     * whatever its other fields hold.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String icon;
    @DatabaseField
    private String color;
    @DatabaseField
    private String type;
    @DatabaseField
    @SerializedName("stick_on_top")
    private boolean stickOnTop;
    @DatabaseField
    @SerializedName("random_category")
    private boolean randomCategory;
    @DatabaseField
    @SerializedName("question_count")
    private int questionCount;
    /**
     * The category whose questions a league plays.
     */
    @DatabaseField
    @SerializedName("category_league")
    private int categoryLeague;
    @DatabaseField
    @SerializedName("category_score")
    private int categoryScore;
    @DatabaseField
    @SerializedName("first_prize")
    private int firstPrize;
    @DatabaseField
    @SerializedName("second_prize")
    private int secondPrize;
    @DatabaseField
    @SerializedName("third_prize")
    private int thirdPrize;
    @DatabaseField
    private int sort;
    @DatabaseField
    private String tag;

    public Category() {
    }

    /**
     * Leaves id at 0 and type null, so isLeague() is false and any two categories built this way
     * are equal.
     */
    public Category(String name, String icon, String color) {
        this.name = name;
        this.icon = icon;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Hex colour without the leading '#'.
     */
    public String getColor() {
        return color;
    }

    public boolean isLeague() {
        // The literal comes first, so a null type gives false rather than throwing; the match is
        // case-sensitive, so "league" also gives false.
        return "League".equals(type);
    }

    public boolean isStickOnTop() {
        return stickOnTop;
    }

    public boolean isRandomCategory() {
        return randomCategory;
    }

    public int getCategoryLeague() {
        return categoryLeague;
    }

    public int getCategoryScore() {
        return categoryScore;
    }

    /**
     * Gives the same score as getCategoryScore, passed through NumberCodec.encodeNumber.
     */
    public String getCategoryScoreEncoded() {
        return NumberCodec.encodeNumber(categoryScore);
    }

    public int getFirstPrize() {
        return firstPrize;
    }

    public int getSecondPrize() {
        return secondPrize;
    }

    public int getThirdPrize() {
        return thirdPrize;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null and for other types; a subclass with the same id still
        // counts as equal.
        return o instanceof Category && ((Category) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps the hash consistent with equals.
        return id;
    }
}
