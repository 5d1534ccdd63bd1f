/*
 * Keeps a row's position and notification from binding time and, on a click, calls the
 * notification adapter's onItemClick with them and the clicked view.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.model.db.NotificationModel;


final class ViewClickDelegate implements View.OnClickListener {
    private final NotificationFragment.NotificationAdapter holder;
    private final int position;
    private final NotificationModel model;

    private ViewClickDelegate(NotificationFragment.NotificationAdapter holder, int position, NotificationModel model) {
        this.holder = holder;
        this.position = position;
        this.model = model;
    }

    public static View.OnClickListener create(NotificationFragment.NotificationAdapter holder, int position, NotificationModel model) {
        return new ViewClickDelegate(holder, position, model);
    }

    @Override
    public void onClick(View view) {
        holder.onItemClick(position, model, view);
    }
}
