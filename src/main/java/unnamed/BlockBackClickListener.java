package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.BlockActivity;

/**
 * Click listener of BlockActivity's back button: forwards to BlockActivity.dispatchBackClick with the
 * activity captured at creation and the clicked view.
 */
public final class BlockBackClickListener implements View.OnClickListener {
    private final BlockActivity activity;

    private BlockBackClickListener(BlockActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(BlockActivity activity) {
        return new BlockBackClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        BlockActivity.dispatchBackClick(activity, view);
    }
}
