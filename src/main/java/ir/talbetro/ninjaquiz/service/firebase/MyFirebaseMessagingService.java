/*
 * Turns each incoming Firebase data message into a PushNotificationData and passes it to
 * PushNotificationHandler. Messages whose data map lacks an "action" entry are ignored. Each known
 * key is copied through its setter: numeric fields are parsed from strings, the chat payload is
 * decoded as JSON with Gson, and flag fields are set only on the exact string "true". All the
 * parsing shares one try/catch, so a single bad value drops the whole message.
 */
package ir.talbetro.ninjaquiz.service.firebase;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import ir.talbetro.ninjaquiz.model.gcm.PushNotificationData;
import ir.talbetro.ninjaquiz.model.websocket.WsChat;

import java.util.Map;

import unnamed.PushNotificationHandler;
import unnamed.Logger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Key names looked up in the data map; the remaining keys are written as inline literals in
     * onMessageReceived.
     */
    private final String startPlayingKey = "startPlaying";
    private final String deliverTypeKey = "deliverType";
    private final String extraKey = "extra";
    private final String showDetailKey = "showDetail";
    private final String showDialogKey = "showDialog";
    private final String bigImageKey = "bigImage";
    private final String senderUserNameKey = "senderUserName";
    private final String senderLocationKey = "senderLocation";
    private final String buttonTextKey = "buttonText";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            Logger.log("Gcm message received, " + remoteMessage.getData().toString());
            PushNotificationData data = new PushNotificationData();
            final Map data1 = remoteMessage.getData();
            // A null map or a missing "action" skips the handler call entirely, so no notification
            // is produced.
            if (data1 != null && data1.containsKey("action")) {
                data.setAction((String) data1.get("action"));
                // Only a known (non-zero) send time is copied. The value itself comes from
                // RemoteMessage.getSentTime(), not from the map.
                if (remoteMessage.getSentTime() != 0)
                    data.setSendTime(remoteMessage.getSentTime());

                if (data1.containsKey("wsChat")) {
                    // Malformed JSON makes Gson throw; the exception reaches the catch below and
                    // discards the message.
                    data.setWsChat(new Gson().fromJson((String) data1.get("wsChat"), WsChat.class));
                }
                // Numeric values must be decimal integer strings: "42" becomes 42, while "abc" or
                // "" throws NumberFormatException and the handler is never called.
                if (data1.containsKey("receiverId"))
                    data.setReceiverId(Integer.parseInt((String) data1.get("receiverId")));
                if (data1.containsKey("senderId"))
                    data.setSenderId(Integer.parseInt((String) data1.get("senderId")));
                if (data1.containsKey("specialTime"))
                    data.setSpecialTime(Long.parseLong((String) data1.get("specialTime")));
                if (data1.containsKey("title"))
                    data.setTitle((String) data1.get("title"));
                if (data1.containsKey("description"))
                    data.setDescription((String) data1.get("description"));
                // These four keys are copied only when they are present and non-empty, whereas the
                // containsKey checks elsewhere copy even an empty string.
                if (!TextUtils.isEmpty((String) data1.get("pageName")))
                    data.setPageName((String) data1.get("pageName"));
                if (!TextUtils.isEmpty((String) data1.get("url")))
                    data.setUrl((String) data1.get("url"));
                if (!TextUtils.isEmpty((String) data1.get("categoryId")))
                    data.setCategoryId((String) data1.get("categoryId"));
                if (!TextUtils.isEmpty((String) data1.get("icon")))
                    data.setIcon((String) data1.get("icon"));
                if (data1.containsKey("saved"))
                    data.setSaved((String) data1.get("saved"));
                if (data1.containsKey("senderName"))
                    data.setSenderName((String) data1.get("senderName"));
                if (data1.containsKey("senderAvatar"))
                    data.setSenderAvatar((String) data1.get("senderAvatar"));
                if (data1.containsKey("age"))
                    data.setAge(Integer.parseInt((String) data1.get("age")));
                if (data1.containsKey("sex"))
                    data.setSex(Integer.parseInt((String) data1.get("sex")));
                if (data1.containsKey("senderGcmId"))
                    data.setSenderGcmId((String) data1.get("senderGcmId"));
                if (data1.containsKey(bigImageKey))
                    data.setBigImage((String) data1.get(bigImageKey));
                if (data1.containsKey(senderUserNameKey))
                    data.setSenderUserName((String) data1.get(senderUserNameKey));
                if (data1.containsKey(senderLocationKey))
                    data.setSenderLocation((String) data1.get(senderLocationKey));
                // Only the lowercase string "true" sets a flag; "TRUE", "1" or a missing key leave
                // the setter uncalled, so the field keeps whatever value PushNotificationData
                // starts with.
                if (data1.containsKey(startPlayingKey)) {
                    String startPlaying = (String) data1.get(startPlayingKey);
                    if (!TextUtils.isEmpty(startPlaying) && startPlaying.equals("true")) {
                        data.setStartPlaying(true);
                    }
                }
                if (data1.containsKey(showDetailKey)) {
                    String showDetail = (String) data1.get(showDetailKey);
                    if (!TextUtils.isEmpty(showDetail) && showDetail.equals("true")) {
                        data.setShowDetail(true);
                    }
                }
                if (data1.containsKey(showDialogKey)) {
                    String showDialog = (String) data1.get(showDialogKey);
                    if (!TextUtils.isEmpty(showDialog) && showDialog.equals("true")) {
                        data.setShowDialog(true);
                    }
                }
                // deliverType, extra and saved are passed on as raw strings, and interpreting them
                // is left to the handler.
                if (data1.containsKey(deliverTypeKey))
                    data.setDeliverType((String) data1.get(deliverTypeKey));
                if (data1.containsKey(extraKey))
                    data.setExtra((String) data1.get(extraKey));

                if (data1.containsKey(buttonTextKey))
                    data.setButtonText((String) data1.get(buttonTextKey));

                // This line is reached only after every present field has parsed, so the handler
                // always gets a fully populated object, never a partial one.
                PushNotificationHandler.handlePushNotification(this, data);
            }
        } catch (Exception e) {
            // Any exception from parsing is only printed, so a bad payload is dropped without
            // notice.
            e.printStackTrace();
        }
    }
}
