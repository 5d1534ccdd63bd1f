package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.BlockActivity;

/**
 * Click listener of BlockActivity's contact-support button: forwards to BlockActivity.dispatchContactClick with the
 * activity captured at creation and the clicked view.
 */
public final class BlockContactSupportClickListener implements View.OnClickListener {
    private final BlockActivity activity;

    private BlockContactSupportClickListener(BlockActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(BlockActivity activity) {
        return new BlockContactSupportClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        BlockActivity.dispatchContactClick(activity, view);
    }
}
