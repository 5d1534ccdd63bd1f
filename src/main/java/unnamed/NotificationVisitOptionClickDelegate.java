/*
 * Keeps a notification and its position from the moment the listener is built. When an option is
 * picked in an adapter view, it passes both, together with the click arguments, to the fragment's
 * handleVisitOption.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.ninjaquiz.model.db.NotificationModel;


final class NotificationVisitOptionClickDelegate implements AdapterView.OnItemClickListener {
    private final NotificationFragment owner;
    private final NotificationModel model;
    private final int position;

    private NotificationVisitOptionClickDelegate(NotificationFragment owner, NotificationModel model, int position) {
        this.owner = owner;
        this.model = model;
        this.position = position;
    }

    public static AdapterView.OnItemClickListener create(NotificationFragment owner, NotificationModel model, int position) {
        return new NotificationVisitOptionClickDelegate(owner, model, position);
    }

    @Override
    public void onItemClick(AdapterView view, View s, int n, long l) {
        owner.handleVisitOption(model, position, view, s, n, l);
    }
}
