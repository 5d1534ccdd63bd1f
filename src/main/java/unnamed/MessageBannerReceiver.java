package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a MessageBanner over its activity for each "showMsgBannerAction" broadcast: a chat that
 * ChatNotifier relays (no "action" extra; "gcid" is the sender's push id) or a message that
 * PushNotificationHandler relays ("action", "extra").
 */
public class MessageBannerReceiver extends BroadcastReceiver {
    private final Activity activity;

    public MessageBannerReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");
        if (action == null) {
            action = "action_chat";
        }
        String extra = intent.hasExtra("gcid") ? intent.getStringExtra("gcid") : intent.getStringExtra("extra");
        MessageBanner banner = new MessageBanner();
        banner.setAvatarLink(intent.getStringExtra("avatarLink"));
        banner.setSex(intent.getIntExtra("sex", 0));
        banner.setCircleImage(intent.getIntExtra("avatarResource", 0));
        if (action.equals("action_league")) {
            banner.setLeagueTitle(extra);
        }
        banner.show(activity, action, intent.getIntExtra("senderId", 0), intent.getStringExtra("senderName"),
                intent.getStringExtra("msg"), 0L, extra);
    }
}
