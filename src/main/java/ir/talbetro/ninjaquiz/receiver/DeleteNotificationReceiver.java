/*
 * Keeps the cached notification list in step when a notification is deleted. It reads the
 * notificationId extra, rebuilds the cached list without matching entries and writes the result
 * back through CacheManager. The wakeful intent is completed on every path, including a missing
 * intent, a missing extras bundle and a thrown exception.
 */
package ir.talbetro.ninjaquiz.receiver;

import android.content.Context;
import android.content.Intent;

import ir.talbetro.ninjaquiz.model.CachedNotificationModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.CacheManager;
import android.support.v4.content.WakefulBroadcastReceiver;

public class DeleteNotificationReceiver extends WakefulBroadcastReceiver {


    @Override public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            try {
                // getInt gives 0 when the key is absent, so cached entries whose id is 0 would
                // then be removed.
                int notificationId = intent.getExtras().getInt("notificationId");
                List<CachedNotificationModel> cachedNotificationModels = CacheManager.getInstance().getCachedNotifications(context);
                // A null or empty cache is left untouched, with nothing written back.
                if (cachedNotificationModels != null && cachedNotificationModels.size() > 0) {
                    List<CachedNotificationModel> remainingNotifications = new ArrayList<>();
                    for (CachedNotificationModel cachedNotificationModel : cachedNotificationModels) {
                        // Every entry sharing the id is dropped, so duplicates all go at once;
                        // e.g. cached ids 3, 5, 3 with notificationId 3 leave only 5.
                        if (cachedNotificationModel.getNotificationId() != notificationId) {
                            remainingNotifications.add(cachedNotificationModel);
                        }
                    }

                    CacheManager.getInstance().setCachedNotifications(context, remainingNotifications);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs outside the try, so the wake lock is released even after an exception.
        completeWakefulIntent(intent);
    }
}
