/*
 * Wraps a notification id as custom.i; the string constructor builds that wrapper itself, and the
 * annotated constructor takes a ready wrapper and names its parameter custom for bean-style
 * constructor binding.
 */
package ir.talbetro.ninjaquiz.model.gcm;

import java.beans.ConstructorProperties;

public class OneSignalOpenTrackerModel {
    public NotificatioNId custom;

    @ConstructorProperties("custom")
    public OneSignalOpenTrackerModel(NotificatioNId notificationId) {
        custom = notificationId;
    }

    public OneSignalOpenTrackerModel(String notificationId) {
        custom = new NotificatioNId();
        custom.i = notificationId;
    }

    public class NotificatioNId {
        // serialized under this key
        public String i;
    }
}
