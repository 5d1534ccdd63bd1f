/*
 * On each network change broadcast, checks connectivity through AppUtils and, only when the device
 * is offline, logs and posts a NetworkStateEvent(true) on the default EventBus; nothing is posted
 * when connected.
 */
package ir.talbetro.ninjaquiz.receiver;

import android.content.Context;
import android.content.Intent;

import unnamed.AppUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.Logger;
import unnamed.NetworkStateEvent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class NetworkStateChangeListener extends WakefulBroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
        try {
            if (!AppUtils.isNetworkConnected(context)) {
                Logger.log("Device not connected to network . . . ");
                EventBus.getDefault().post(new NetworkStateEvent(true));
            }
            // Sits inside the try, after the check, so an exception thrown earlier skips
            // completing the wakeful intent.
            completeWakefulIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
