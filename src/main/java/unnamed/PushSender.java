package unnamed;

import ir.talbetro.ninjaquiz.model.gcm.GcmMessage;
import ir.talbetro.ninjaquiz.model.gcm.PushNotificationData;
import ir.talbetro.ninjaquiz.model.rest.GcmResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends a push to one device through the push service (NinjaApiClient's fcm instance). The
 * receiver gets the data in MyFirebaseMessagingService.
 */
public class PushSender {

    /**
     * to is the receiver's push id. A null callback ignores the answer.
     */
    public static void send(PushNotificationData data, String to, Callback<GcmResponse> callback) {
        GcmMessage message = new GcmMessage();
        message.setRegId(to);
        message.setData(data);
        NinjaApiClient.getFcmInstance().sendGcmChat(message, callback != null ? callback : new Callback<GcmResponse>() {
            @Override
            public void success(GcmResponse gcmResponse, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.log("push not sent: " + error);
            }
        });
    }
}
