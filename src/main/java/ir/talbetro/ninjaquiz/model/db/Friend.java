/*
 * Stores another player's public profile in the friend table, keyed by userId, and converts it to
 * a UserSerializer. The string constants are plain text codes for relationship states, error cases
 * and advanced search, and none of them is read inside this class. Only the annotated fields
 * survive a round trip through the table.
 */
package ir.talbetro.ninjaquiz.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ir.talbetro.ninjaquiz.model.rest.UserSerializer;

import java.io.Serializable;

@DatabaseTable (tableName = Friend.TABLE_NAME)
public class Friend implements Serializable {
    public static final String TABLE_NAME = "friend";

    // These strings match the field names, which ORMLite uses as column names, so they work in
    // query builders.
    public static final String ID_COLUMN = "userId";

    public static final String NAME_COLUMN = "name";

    public static final String FRIEND = "friend";
    public static final String NOT_FRIEND = "not_friend";
    public static final String USER_SEND_REQUEST = "sent_rq";
    public static final String OTHER_USER_SEND_REQUEST = "received_rq";
    public static final String OTHER_USER_BLOCK_ME = "block_me";
    public static final String BLOCK_OTHER_USER = "block";

    public static final String ERROR_CODE_REQUEST_LIMIT = "request_limit";
    public static final String ERROR_CODE_REQUEST_PENDING = "pending";
    public static final String ERROR_CODE_ALREADY_FRIEND = "already_friend";
    public static final String HAS_ADVANCE_SEARCH = "adv_search";

    @DatabaseField(id = true)
    public int userId;

    @DatabaseField
    public String name;

    @DatabaseField
    public String avatarLink;

    @DatabaseField
    public String location;

    // status is persisted, but neither constructor sets it, so it stays null until setStatus is
    // called.
    @DatabaseField
    public String status;

    @DatabaseField
    public int age;

    @DatabaseField
    public int sex;


    // Has no DatabaseField annotation, so rank is never saved, and a Friend read back from the
    // table has rank 0.
    public int rank;

    // ORMLite needs this no-argument constructor to build objects from rows.
    public Friend() {
    }

    public Friend(int userId, String name, String avatarLink, String location, int age, int sex) {
        this.userId = userId;
        this.name = name;
        this.avatarLink = avatarLink;
        this.location = location;
        this.age = age;
        this.sex = sex;

    }

    // Same as the six-argument constructor with rank added, and rank lives only in memory.
    public Friend(int userId, String name, String avatarLink, String location, int age, int sex,int rank) {
        this.userId = userId;
        this.name = name;
        this.avatarLink = avatarLink;
        this.location = location;
        this.age = age;
        this.sex = sex;
        this.rank =rank;

    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarLink() {
        return avatarLink;
    }

    public void setAvatarLink(String avatarLink) {
        this.avatarLink = avatarLink;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRank() {
        return rank;
    }

    // Copies id, name, location (as town), avatar link, age and sex into a new UserSerializer;
    // status and rank are not carried over.
    public UserSerializer convertFriendModel() {
        UserSerializer userSerializer = new UserSerializer();
        userSerializer.setId(getUserId());
        userSerializer.setFirstName(getName());
        userSerializer.setTown(getLocation());
        userSerializer.setAvatar(getAvatarLink());
        userSerializer.setAge(getAge());
        userSerializer.setSex(getSex());
        return userSerializer;
    }
}
