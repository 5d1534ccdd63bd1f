/*
 * Exposes two getters, one for a Notification and one for a Notification.Builder.
 */
package unnamed;

import android.app.Notification;

public interface NotificationProvider {

    Notification getNotification();
    Notification.Builder getBuilder();
}
