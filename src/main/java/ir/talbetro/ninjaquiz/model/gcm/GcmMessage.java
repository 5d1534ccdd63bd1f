/*
 * Holds one push target and its data payload; setRegId writes the target into field to, and
 * getRegistration_ids returns that same value.
 */
package ir.talbetro.ninjaquiz.model.gcm;

public class GcmMessage {
    private String to;
    private PushNotificationData data;

    public void setRegId(String regId) {
        this.to = regId;
    }

    public void setData(PushNotificationData data) {
        this.data = data;
    }

    public String getRegistration_ids() {
        return to;
    }

    public PushNotificationData getData() {
        return data;
    }
}
