/*
 * Stores one notification per row in the notification table, each with a generated id. The three
 * static factories fill the sender profile fields and a state for visit, play-invite and
 * friend-request-accepted notifications. The constructor that takes a title and a text builds
 * plain text notifications. When isJson is set, text holds a JSON object, and getText extracts the
 * message from it instead of returning the raw string.
 */
package ir.talbetro.ninjaquiz.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = NotificationModel.TABLE_NAME)
public class NotificationModel implements Serializable {


    public static final String TABLE_NAME = "notification";

    /**
     * TEXT is the JSON key that getText reads when isJson is true.
     */
    public static final String ID = "ID";
    public static final String TEXT = "TEXT";

    /**
     * These match the field names, which ORMLite uses as column names by default, so they can be
     * passed to query builders.
     */
    public class Columns {
        public static final String ID = "id";
        public static final String USER_ID = "userId";
        public static final String ACTION_TYPE = "actionType";
        public static final String TYPE = "type";
        public static final String TITLE = "title";
        public static final String PAGE_NAME = "pageName";
        public static final String FRIEND_ID = "friendId";
        public static final String IS_VIEWED = "isViewed";
        public static final String TEXT = "text";
        public static final String STATE = "state";
        public static final String DATE = "date";
    }

    /**
     * Values for type: the invite and accepted factories fix type at 2 and 4, while
     * createVisitProfileModel takes its type from the caller.
     */
    public static final int VISIT_TYPE = 1;
    public static final int PLAY_INVITE_TYPE = 2;
    public static final int FRIEND_REQUEST_TYPE = 3;
    public static final int FRIEND_REQUEST_ACCEPTED_TYPE = 4;
    public static final int ADMIN_TYPE = 5;

    public static final int STATE_SEEN = 1;
    public static final int STATE_NOT_SEEN = 2;

    /**
     * Assigned by the database on insert, so a model stays at 0 until it has been saved.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public int userId;

    @DatabaseField
    public int type;

    @DatabaseField
    public String actionType;

    @DatabaseField
    public long date;

    @DatabaseField
    public String title;

    @DatabaseField
    public String text;

    @DatabaseField
    public String pageName;

    @DatabaseField
    public String buttonText;

    @DatabaseField
    public int friendId;

    @DatabaseField
    public String name;
    @DatabaseField
    public String avatarLink;
    @DatabaseField
    public String bigImage;
    @DatabaseField
    public int age;
    @DatabaseField
    public int sex;
    @DatabaseField
    public int coin;

    @DatabaseField
    public String icon;

    /**
     * setState and setSeenState both write the same state field, so either one overwrites what the
     * other set.
     */
    public void setState(int state) {
        this.state = state;
    }

    @DatabaseField
    public int state;

    @DatabaseField
    public boolean isViewed;

    /**
     * Chooses how getText reads text: as a JSON object when true, as plain text when false.
     */
    @DatabaseField
    public boolean isJson;

    @DatabaseField
    public int categoryId;
    @DatabaseField
    public String url;


    @DatabaseField
    public String extra;

    /**
     * ORMLite needs this no-argument constructor to build objects from rows.
     */
    public NotificationModel() {
    }

    /**
     * date is a Long unboxed into a primitive field, so passing null throws NullPointerException.
     * Fields that are not set here keep their defaults, for example title and text stay null and
     * isViewed stays false.
     */
    public static NotificationModel createVisitProfileModel(int type, int userId, String name, String avatarLink,
                                                            Long date, int age, int sex, int state) {
        NotificationModel notificationModel = new NotificationModel();

        notificationModel.type = type;
        notificationModel.userId = userId;
        notificationModel.name = name;
        notificationModel.avatarLink = avatarLink;
        notificationModel.date = date;
        notificationModel.age = age;
        notificationModel.sex = sex;
        notificationModel.state = state;

        return notificationModel;
    }

    /**
     * Sets the same profile fields as the visit factory and adds the coin amount and the category
     * id, with type fixed to PLAY_INVITE_TYPE.
     */
    public static NotificationModel createInviteToPlayNotificationModel(int userId, String name,
                                                                        String avatarLink, Long date, int age,
                                                                        int sex, int coin, int CategoryId, int state) {
        NotificationModel notificationModel = new NotificationModel();

        notificationModel.type = NotificationModel.PLAY_INVITE_TYPE;
        notificationModel.userId = userId;
        notificationModel.name = name;
        notificationModel.avatarLink = avatarLink;
        notificationModel.date = date;
        notificationModel.age = age;
        notificationModel.sex = sex;
        notificationModel.coin = coin;
        notificationModel.categoryId = CategoryId;
        notificationModel.state = state;

        return notificationModel;
    }


    /**
     * Sets type to FRIEND_REQUEST_ACCEPTED_TYPE and leaves coin and categoryId at 0.
     */
    public static NotificationModel createFriendRequestAcceptedNotificationModel(int userId, String name,
                                                                                 String avatarLink, Long date, int age,
                                                                                 int sex, int state) {
        NotificationModel notificationModel = new NotificationModel();

        notificationModel.type = NotificationModel.FRIEND_REQUEST_ACCEPTED_TYPE;
        notificationModel.userId = userId;
        notificationModel.name = name;
        notificationModel.avatarLink = avatarLink;
        notificationModel.date = date;
        notificationModel.age = age;
        notificationModel.sex = sex;
        notificationModel.state = state;

        return notificationModel;

    }


    /**
     * Fills only title, text, date and type; userId, friendId and state stay 0.
     */
    public NotificationModel(String title, String text, long date, int type) {
        this.text = text;
        this.date = date;
        this.title = title;
        this.type = type;
        isViewed = false;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


    public void setUserName(String name) {
        this.name = name;
    }

    public void setAvatarLink(String avatarLink) {
        this.avatarLink = avatarLink;
    }

    /**
     * A boxed argument picks this overload and is unboxed, so null throws, while a primitive
     * argument picks setDate(long).
     */
    public void setDate(Long date) {
        this.date = date;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSeenState(int state) {
        this.state = state;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return name;
    }


    public String getAvatarLink() {
        return avatarLink;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Long getDate() {
        return date;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public int getCoin() {
        return coin;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setIsViewed(boolean isViewed) {
        this.isViewed = isViewed;
    }

    public void setIsJson(boolean isJson) {
        this.isJson = isJson;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * When isJson is false, returns text as stored. When it is true, text {"TEXT":"hi"} yields
     * "hi", while text that is not a JSON object, such as plain "hi", yields an empty string, and
     * so does an object without a TEXT key such as {"other":1}.
     */
    public String getText() {
        if (isJson) {
            JSONObject json;
            try {
                json = new JSONObject(text);
            } catch (JSONException e) {
                return "";
            }

            try {
                return json.getString(TEXT);
            } catch (JSONException e) {
                return "";
            }
        } else
            return text;

    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    public boolean isViewed() {
        return isViewed;
    }

    public int getFriendId() {
        return friendId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }


}
