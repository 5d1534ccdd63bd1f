/*
 * Carries the fields of one push notification as public fields, each with a plain getter and
 * setter that neither validates nor copies, so direct field access and the accessors reach the
 * same state. Unset references stay null, numbers stay zero and flags stay false. The boolean
 * accessors use the is prefix, so bean-style mappers see the property names startPlaying,
 * showDetail and showDialog.
 */
package ir.talbetro.ninjaquiz.model.gcm;

import ir.talbetro.ninjaquiz.model.websocket.WsChat;

public class PushNotificationData {
    /**
     * Title and description are stored exactly as set; nothing here checks for null, blank or
     * length.
     */
    public String title;
    public String description;
    public String action;
    public String icon;
    public String url;
    /**
     * Registration ids of both sides are strings that default to null, kept apart from the integer
     * senderId and receiverId below.
     */
    public String senderGcmId;
    public String receiverGcmId;
    /**
     * Both ids default to 0, so an id that was never set cannot be told apart from an id of 0.
     */
    public int senderId;
    public int receiverId;
    public String senderName;
    public String senderUserName;
    public String senderLocation;
    public String senderAvatar;
    public String bigImage;
    public String pageName;
    /**
     * Holds the WsChat reference as set; setWsChat does not copy it, so later changes to that
     * object show through here.
     */
    public WsChat wsChat;
    /**
     * Primitive long: an unset value reads as 0, unlike the boxed sendTime below, which can be
     * null.
     */
    public long specialTime;
    /**
     * Kept as a String, unlike the integer user ids, so no numeric parsing happens in this class.
     */
    public String categoryId;
    /**
     * Both default to 0 when never set; this class gives no meaning to particular values.
     */
    public int age;
    public int sex;
    /**
     * Free-form strings passed through unchanged; nothing here parses them.
     */
    public String saved;
    public String extra;
    /**
     * All three flags default to false when never set.
     */
    public boolean startPlaying;
    public boolean showDetail;
    public boolean showDialog;
    /**
     * Stored as given with no format check, separate from the registration ids above.
     */
    public String oneSignalNotificationId;
    public String deliverType;
    public String buttonText;
    /**
     * Boxed Long rather than long, so an absent value is null instead of 0.
     */
    public Long sendTime;

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSenderGcmId() {
        return senderGcmId;
    }

    public void setSenderGcmId(String senderGcmId) {
        this.senderGcmId = senderGcmId;
    }

    public String getReceiverGcmId() {
        return receiverGcmId;
    }

    public void setReceiverGcmId(String receiverGcmId) {
        this.receiverGcmId = receiverGcmId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderUserName() {
        return senderUserName;
    }

    public void setSenderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }

    public String getSenderLocation() {
        return senderLocation;
    }

    public void setSenderLocation(String senderLocation) {
        this.senderLocation = senderLocation;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public WsChat getWsChat() {
        return wsChat;
    }

    public void setWsChat(WsChat wsChat) {
        this.wsChat = wsChat;
    }

    public long getSpecialTime() {
        return specialTime;
    }

    public void setSpecialTime(long specialTime) {
        this.specialTime = specialTime;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public String getSaved() {
        return saved;
    }

    public void setSaved(String saved) {
        this.saved = saved;
    }

    public boolean isStartPlaying() {
        return startPlaying;
    }

    public void setStartPlaying(boolean startPlaying) {
        this.startPlaying = startPlaying;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public String getOneSignalNotificationId() {
        return oneSignalNotificationId;
    }

    public void setOneSignalNotificationId(String oneSignalNotificationId) {
        this.oneSignalNotificationId = oneSignalNotificationId;
    }

    public String getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(String deliverType) {
        this.deliverType = deliverType;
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

    /**
     * Returns null when no send time was set; assigning that to a primitive long throws a
     * NullPointerException, so check for null first.
     */
    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }
}
