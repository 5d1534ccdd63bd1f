/*
 * Opens the store dialog for avatar packages when a chat row's buy control is tapped. The tapped
 * view stops being clickable and is made clickable again 400 ms later, so repeated taps in that
 * window are ignored.
 */
package unnamed;

import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ir.talbetro.ninjaquiz.R;

class BuyAvatarClickListener implements View.OnClickListener {

    final ChatAdapter adapter;

    BuyAvatarClickListener(ChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        v.setClickable(false);
        // adapter.context must be an AppCompatActivity, or this cast throws ClassCastException.
        DialogFactory.showStorePackageDelayed(adapter.context,
                ((AppCompatActivity) adapter.context).getSupportFragmentManager(),
                adapter.context.getString(R.string.buyAvatarsFromStore),
                2);

        new Handler().postDelayed(() -> enableClick(v), 400);
    }

    static void enableClick(View view) {
        view.setClickable(true);
    }

}
