/*
 * Adapts a NotificationFragment into a View.OnClickListener. The private constructor means
 * instances come only from create, and each instance keeps its owner for as long as it lives.
 */
package unnamed;

import android.view.View;

/**
 * Forwards every click to owner.refreshNotifications with the clicked view.
 */
final class ForwardClickListener implements View.OnClickListener {
    private final NotificationFragment owner;

    private ForwardClickListener(NotificationFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(NotificationFragment owner) {
        return new ForwardClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.refreshNotifications(view);
    }
}
