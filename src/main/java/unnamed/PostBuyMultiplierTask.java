/*
 * Runnable that runs after the multiplier hint pulse: it shows a long toast pointing to the store,
 * then one second later posts a tab change event with values 4, 0, 0 through the fragment's
 * handler.
 */
package unnamed;

import android.widget.Toast;

import ir.talbetro.ninjaquiz.R;
import org.greenrobot.eventbus.EventBus;

class PostBuyMultiplierTask implements Runnable {
    final HomeFragment homeFragment;

    PostBuyMultiplierTask(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void run() {
        try {
            ToastMaker.showToast(homeFragment.getActivity(), homeFragment.getString(R.string.buy_multiplier_from_store), Toast.LENGTH_LONG);
            homeFragment.handler.postDelayed(PostBuyMultiplierTask::postBuyMultiplierEvent, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the delayed post holds no reference to the task.
     */
    static void postBuyMultiplierEvent() {
        EventBus.getDefault().post(new TabChangeEvent(4, 0, 0));
    }
}
