package unnamed;

import android.support.v4.app.NotificationCompat;

/**
 * A notification builder that takes support-library actions.
 */
public interface ActionAdder {
    void addAction(NotificationCompat.Action action);
}
