/*
 * Keeps a row's notification and position from binding time and, on a long click, returns whatever
 * the adapter's onItemLongClick returns, which tells Android whether the long click was consumed.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.model.db.NotificationModel;


final class ViewLongClickDelegate implements View.OnLongClickListener {
    private final NotificationFragment.NotificationAdapter holder;
    private final NotificationModel model;
    private final int position;

    private ViewLongClickDelegate(NotificationFragment.NotificationAdapter holder, NotificationModel model, int position) {
        this.holder = holder;
        this.model = model;
        this.position = position;
    }

    public static View.OnLongClickListener create(NotificationFragment.NotificationAdapter holder, NotificationModel model, int position) {
        return new ViewLongClickDelegate(holder, model, position);
    }

    @Override
    public boolean onLongClick(View view) {
        return holder.onItemLongClick(model, position, view);
    }
}
