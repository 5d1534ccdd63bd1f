/*
 * Builds and posts the app's status-bar notifications, cancels them, and plays the sound or
 * vibration that goes with them. Each public show method first builds the tap Intent, wraps it in
 * a PendingIntent, and adds a delete broadcast PendingIntent that carries the notification id. It
 * then picks a path by API level. On 16 and above, a channel-aware Notification.Builder is styled
 * by one of the build helpers and posted through notifyWithAlert, which may call playAlertSound.
 * Below 16, postNotification builds a compat notification and relies on the system sound and
 * vibration defaults. The only shared state is the lazily created singleton instance.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.support.v4.content.ContextCompat;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.CachedNotificationModel;
import ir.talbetro.ninjaquiz.model.db.NotificationModel;
import ir.talbetro.ninjaquiz.ui.activity.DialogActivity;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.activity.SplashActivity;
import ir.talbetro.ninjaquiz.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds no per-call state: every method works only on its arguments and on system services, so the
 * single instance can be shared by all callers.
 */
public class NotificationHelper {
    private static NotificationHelper instance;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NotificationHelper getInstance() {
        if (instance == null)
            instance = new NotificationHelper();
        return instance;
    }


    /**
     * Delegates with backgroundColor 0, so the build helpers fall back to the purple_dark color.
     * Any exception from building or posting is printed and swallowed, so callers never see it.
     */
    public void showNotification(Context context, int resId, String pageName, int categoryId, String header, String body, String welcomeMsgTag, Notification.InboxStyle inboxStyle, Bitmap bitmap, int notificationId, String oneSignalNotifId){
        try {
            showNotificationWithColor( context,resId, pageName, categoryId, header,  body,
                    welcomeMsgTag, inboxStyle, bitmap, notificationId,  oneSignalNotifId,0);


        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * resId chooses the layout: 1 is plain, 2 is big text, 3 is inbox. backgroundColor is a color
     * resource id, or 0 or any negative value for the default color.
     */
    public void showNotificationWithColor(Context context, int resId, String pageName, int categoryId, String header, String body, String welcomeMsgTag, Notification.InboxStyle inboxStyle, Bitmap bitmap, int notificationId, String oneSignalNotifId,int backgroundColor) {
        Intent intent;
        // Only the two alarm page names open SplashActivity; an empty page name and every other
        // name open MainActivity.
        if (TextUtils.isEmpty(pageName)) {
            intent = new Intent(context, MainActivity.class);
        } else if (pageName.equals("alarmActionFreeCoin")
                || pageName.equals("alarmActionCoinPrize")) {
            intent = new Intent(context, SplashActivity.class);
        } else {
            intent = new Intent(context, MainActivity.class);
        }
        // An empty page name still gets an action, "showChats", so the receiving activity always
        // has an action to route on.
        if (!TextUtils.isEmpty(pageName))
            intent.setAction(pageName);
        else
            intent.setAction("showChats");
        // Each extra is added only when it has a value (a non-zero id or non-empty text), so a
        // receiver can tell a missing value by its absent key. categoryId travels under the
        // "userId" key here.
        if (categoryId != 0)
            intent.putExtra("userId", categoryId);
        if (!TextUtils.isEmpty(welcomeMsgTag))
            intent.putExtra("extra", welcomeMsgTag);
        if (notificationId!=0)
            intent.putExtra("notificationId", notificationId);
        if (!TextUtils.isEmpty(oneSignalNotifId))
            intent.putExtra("oneSignalNotifId", oneSignalNotifId);


        // The request code is a random number from 0 to 99999, so each call usually gets its own
        // PendingIntent rather than matching an earlier one. If two calls draw the same code,
        // FLAG_UPDATE_CURRENT makes the match take on this intent's extras.
        PendingIntent  contentIntent = PendingIntent.getActivity(context,new Random().nextInt(100000), intent
                , PendingIntent.FLAG_UPDATE_CURRENT);


        // Dismissing the notification sends this broadcast; setPackage limits delivery to
        // receivers inside this app.
        Intent buttonIntent = new Intent("ir.talbetro.boom.notificationDeleted");
        buttonIntent.setPackage(context.getPackageName());
        buttonIntent.putExtra("notificationId", notificationId);

        // Using notificationId as the request code gives each id its own delete PendingIntent.
        // Because the extra holds that same id, reusing an existing one still delivers the right
        // value.
        PendingIntent  deleteIntent = PendingIntent.getBroadcast(context,notificationId, buttonIntent, immutableFlag());

        // API 16 and above use the styled builders and the app's own alert sound; older devices
        // take the compat path, which asks the system for default sound and vibration.
        if (Build.VERSION.SDK_INT >= 16) {
            // For a resId other than 1, 2 or 3, this empty Notification is passed on to
            // notifyNotification unchanged.
            Notification notification = new Notification();
            Notification.Builder notificationBuilder = createNotificationBuilder(context);
            notificationBuilder.setContentIntent(contentIntent);
            notificationBuilder.setDeleteIntent(deleteIntent);
            // The LED blinks in the ledLight color, 500 ms on and 500 ms off.
            notificationBuilder.setLights(context.getResources().getColor(R.color.ledLight),500,500);
            switch (resId) {
                case 1:
                    notification =buildDefaultNotification(context,notificationBuilder,bitmap,header,body, backgroundColor);
                    break;

                case 2:
                    notification=buildBigTextNotification(context,notificationBuilder,bitmap,header,body, backgroundColor);

                    break;

                case 3:
                    notification= buildInboxNotification(context,notificationBuilder,inboxStyle,bitmap,header,body,backgroundColor);

                    break;
            }

            // Posts the notification, then plays the app's alert sound or vibration, because
            // silent is always false on this route.
            notifyNotification(context, notification, notificationId);
        }

        else {
            sendNotificationIntents(context, contentIntent,deleteIntent, header, body, notificationId);
        }

    }


    /**
     * Follows the same flow as showNotificationWithColor, with four differences: the color is
     * always the default, some extra keys differ, the tap PendingIntent is keyed by
     * notificationId, and silent can suppress every alert.
     */
    public void showTimedNotification(Context context, int resId, String pageName,
                                      int categoryId, String header, String body, int catId, String oneSignalNotifId,
                                      String otherUserEmail,long receivedTime, Notification.InboxStyle inboxStyle, Bitmap bitmap, int notificationId, boolean silent) {
        Intent intent;
        if (TextUtils.isEmpty(pageName)) {
            intent = new Intent(context, MainActivity.class);
        } else if (pageName.equals("alarmActionFreeCoin")
                || pageName.equals("alarmActionCoinPrize")) {
            intent = new Intent(context, SplashActivity.class);
        } else {
            intent = new Intent(context, MainActivity.class);
        }
        if (!TextUtils.isEmpty(pageName))
            intent.setAction(pageName);
        else
            intent.setAction("showChats");
        // categoryId goes under "userId" and catId under "catId". receivedTime is added only when
        // it is positive, so 0 or a negative time leaves the key out.
        if (categoryId != 0)
            intent.putExtra("userId", categoryId);
        if (catId != 0)
            intent.putExtra("catId", catId);
        if (notificationId != 0)
            intent.putExtra("notificationId", notificationId);
        // The external id is stored under a different extra key here than in the other show
        // methods, so a receiver must check the matching key.
        if (!TextUtils.isEmpty(oneSignalNotifId))
            intent.putExtra("oneSignalId", oneSignalNotifId);
        if (!TextUtils.isEmpty(otherUserEmail))
            intent.putExtra("otherUserEmail", otherUserEmail);
        if (receivedTime > 0)
            intent.putExtra("receivedTime", receivedTime);


        // With request code notificationId and flags 0, an existing PendingIntent for the same id
        // and an equal intent is returned unchanged. Extras are not compared, so it keeps the
        // extras it was first created with.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId,
                intent, 0);

        Intent buttonIntent = new Intent("ir.talbetro.boom.notificationDeleted");
        buttonIntent.setPackage(context.getPackageName());
        buttonIntent.putExtra("notificationId", notificationId);

        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, notificationId,
                buttonIntent, immutableFlag());

        if (Build.VERSION.SDK_INT >= 16) {
            Notification notification = new Notification();
            Notification.Builder notificationBuilder = createNotificationBuilder(context);
            notificationBuilder.setContentIntent(contentIntent);
            notificationBuilder.setDeleteIntent(deleteIntent);
            notificationBuilder.setLights(context.getResources().getColor(R.color.ledLight), 500, 500);
            switch (resId) {
                case 1:
                    notification = buildDefaultNotification(context, notificationBuilder,
                            bitmap, header, body, 0);
                    break;
                case 2:
                    notification = buildBigTextNotification(context, notificationBuilder,
                            bitmap, header, body, 0);
                    break;
                case 3:
                    notification = buildInboxNotification(context, notificationBuilder,
                            inboxStyle, bitmap, header, body, 0);
                    break;
            }
            // When silent is true, the notification is posted without calling playAlertSound.
            notifyWithAlert(context, notification, notificationId, silent);
        } else {
            // Below API 16, silent drops the default sound and vibration, leaving only the LED.
            postNotification(context, contentIntent, deleteIntent, header, body, notificationId, silent);
        }
    }


    /**
     * The tap intent comes from buildIntent, so the model flags and pageName decide whether the
     * detail view, the image dialog or a page opens.
     */
    public void showNotificationWithModel(Context context,int resId,String header,String body, String pageName, int catId,String buttonText,String welcomeMsgTag,Bitmap largeBitmap, Bitmap bitmap, int notificationId,String oneSignalNotifId,boolean isDetail,boolean isImageDialog,NotificationModel notificationModel) {
        Intent intent = buildIntent(context,header,pageName,welcomeMsgTag,buttonText,catId,isDetail,isImageDialog,notificationModel);


        // These extras are added after buildIntent returns, so they ride on whichever intent it
        // chose, including the link and dialog intents.
        if (notificationId!=0)
            intent.putExtra("notificationId",notificationId);

        if (!TextUtils.isEmpty(oneSignalNotifId))
            intent.putExtra("oneSignalNotifId",oneSignalNotifId);

        PendingIntent contentIntent =  PendingIntent.getActivity(context,new Random().nextInt(100000), intent
                , PendingIntent.FLAG_UPDATE_CURRENT);


        Intent buttonIntent = new Intent("ir.talbetro.boom.notificationDeleted");
        buttonIntent.setPackage(context.getPackageName());
        buttonIntent.putExtra("notificationId", notificationId);

        PendingIntent  deleteIntent = PendingIntent.getBroadcast(context,notificationId, buttonIntent, immutableFlag());

        if (Build.VERSION.SDK_INT >= 16) {
            Notification.Builder notificationBuilder = createNotificationBuilder(context);
            notificationBuilder.setContentIntent(contentIntent);
            notificationBuilder.setDeleteIntent(deleteIntent);
            notificationBuilder.setLights(context.getResources().getColor(R.color.ledLight),500,500);
            // type 4 shows the big picture, every other type the big text
            notifyNotification(context, resId == 4
                    ? buildBigPictureNotification(context,notificationBuilder,largeBitmap,bitmap,header,body, 0)
                    : buildBigTextNotification(context,notificationBuilder,largeBitmap,header,body, 0), notificationId);
        }

        else {
            sendNotificationIntents(context, contentIntent,deleteIntent, header, body, notificationId);
        }
    }


    /**
     * FLAG_IMMUTABLE exists from API 23; older levels get 0, which uses the default flags.
     */
    private static int immutableFlag() {
        return Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    /**
     * Compat path with the default sound and vibration enabled.
     */
    private void sendNotificationIntents(Context context, PendingIntent contentIntent,
                                         PendingIntent deleteIntent, String header, String body,
                                         int notificationId) {
        postNotification(context, contentIntent, deleteIntent, header, body, notificationId, false);
    }

    /**
     * Builds a compat notification for devices below API 16, then sets fields directly on the
     * built Notification object.
     */
    private void postNotification(Context context, PendingIntent contentIntent,
                                  PendingIntent deleteIntent, String head, String content,
                                  int notificationId, boolean silent) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder.setContentIntent(contentIntent).setSmallIcon(R.mipmap.ic_launcher).setTicker(head
                + "\n" + content).setAutoCancel(true).setContentTitle(head).setContentText(content).build();
        notification.tickerText = head;
        notification.deleteIntent = deleteIntent;
        // Auto-cancel is already set on the builder; OR-ing the flag in keeps every other flag
        // that build() produced.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        // This overwrites the earlier header-only ticker, so the header and content joined by a
        // newline is the value that remains.
        notification.tickerText = head + "\n" + content;
        notification.ledARGB = context.getResources().getColor(R.color.ledLight);
        notification.ledOnMS = 500;
        notification.ledOffMS = 500;
        // When silent, no default sound or vibration is requested.
        if (!silent) {
            notification.vibrate = new long[]{500};
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        // Posting with an id that is already showing replaces that notification instead of adding
        // a second one.
        notificationManager.notify(notificationId, notification);
    }

    /**
     * From Android O a builder must name a channel. The channel is created only when the system
     * has none with this id, so its importance and light color are fixed at first creation and
     * later calls reuse it.
     */
    private Notification.Builder createNotificationBuilder(Context context) {
        Notification.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notMan = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = notMan.getNotificationChannel("ir.talbetro.ninja_channel");
            if (channel == null) {
                channel = new NotificationChannel("ir.talbetro.ninja_channel",
                        "ir.talbetro.ninja_channel", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("ir.talbetro.ninja_channelDescription");
                channel.setLightColor(ContextCompat.getColor(context, R.color.ledLight));
                notMan.createNotificationChannel(channel);
            }

            notificationBuilder = new Notification.Builder(context, "ir.talbetro.ninja_channel");
        } else {
            notificationBuilder = new Notification.Builder(context);
        }
        return notificationBuilder;
    }


    /**
     * Removes the notification from the status bar. When the cache flag is true, it also rewrites
     * the cached notification list without the entries whose id equals notificationId.
     */
    public void cancelNotification(Context context, int notificationId,boolean hasCache9gag) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
        if (hasCache9gag == true)
            try {
                List<CachedNotificationModel> cacheList = CacheManager.getInstance().
                        getCachedNotifications(context);
                // A null or empty cache is left untouched. Otherwise, entries with other ids are
                // copied into a new list; for example, ids [3, 7, 3] cancelled with 3 leave [7].
                if (cacheList != null && cacheList.size() > 0) {
                    List<CachedNotificationModel> cacheList2 = CacheManager.getInstance().getCachedNotifications(context);
                    if (cacheList2 != null && cacheList2.size() > 0) {
                        List<CachedNotificationModel> temp = new ArrayList<>();
                        for (CachedNotificationModel model : cacheList2) {
                            if (model.getNotificationId() != notificationId) {
                                temp.add(model);
                            }
                        }
                        CacheManager.getInstance().setCachedNotifications(context, temp);
                    }
                }
            } catch (Exception e) {
                // Cache failures are printed and swallowed; the status-bar cancel has already
                // happened by this point.
                e.printStackTrace();
            }
    }


    /**
     * Fills in the builder fields, then wraps the builder in BigTextStyle so the expanded view
     * shows the full body, the header and the "see" summary string.
     */
    private Notification buildBigTextNotification(Context context, Notification.Builder notificationBuilder, Bitmap bitmap, String header, String body, int backgroundColor) {

        Notification notification;
        notificationBuilder.setContentTitle(header)
                .setContentText(body).setTicker(header
                + "\n" + body)
                .setAutoCancel(true).setSmallIcon(R.drawable.ic_stat_onesignal_default).setLargeIcon(bitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // backgroundColor is resolved as a color resource through getColor; zero or a negative
            // value picks purple_dark. The accent color exists only from Lollipop.
            if (backgroundColor > 0)
                notificationBuilder.setColor(context.getResources().getColor(backgroundColor));
            else
                notificationBuilder.setColor(context.getResources().getColor(R.color.purple_dark));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The style is bound to the builder, so building through the style returns the
            // notification with the expanded layout applied.
            Notification.BigTextStyle bigText = new Notification.BigTextStyle(notificationBuilder);
            bigText.bigText(body);
            bigText.setBigContentTitle(header);
            bigText.setSummaryText(context.getString(R.string.see));
            notification = bigText.build();
        } else {
            notification = new Notification();

        }
        return notification;

    }

    /**
     * Arguments are matched by position. showNotificationWithModel passes its largeBitmap as
     * bitmap here, which becomes the large icon, and its bitmap as largeBitmap, which becomes the
     * expanded picture.
     */
    private Notification buildBigPictureNotification(Context context, Notification.Builder notificationBuilder, Bitmap bitmap, Bitmap largeBitmap, String header, String body, int backgroundColor) {

        Notification notification;
        notificationBuilder.setContentTitle(header)
                .setContentText(body).setTicker(header
                + "\n" + body)
                .setAutoCancel(true).setSmallIcon(R.drawable.ic_stat_onesignal_default).setLargeIcon(bitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (backgroundColor > 0)
                notificationBuilder.setColor(context.getResources().getColor(backgroundColor));
            else
                notificationBuilder.setColor(context.getResources().getColor(R.color.purple_dark));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.BigPictureStyle bigPicture = new Notification
                    .BigPictureStyle(notificationBuilder);
            bigPicture.bigPicture(largeBitmap);
            bigPicture.setBigContentTitle(header);
            bigPicture.setSummaryText(context.getString(R.string.see));
            notification = bigPicture.build();
        } else {
            notification = new Notification();

        }
        return notification;

    }


    /**
     * The caller supplies inboxStyle with its lines already added. On API 16 and above it must be
     * non-null, because its title, summary and builder are set here before it builds.
     */
    private Notification buildInboxNotification(Context context, Notification.Builder notificationBuilder, Notification.InboxStyle inboxStyle, Bitmap bitmap, String header, String body, int backgroundColor) {
        Notification notification;
        notificationBuilder.setContentTitle(header)
                .setContentText(body).setTicker(header
                + "\n" + body)
                .setAutoCancel(true).setSmallIcon(R.drawable.ic_stat_onesignal_default).setLargeIcon(bitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (backgroundColor > 0)
                notificationBuilder.setColor(context.getResources().getColor(backgroundColor));
            else
                notificationBuilder.setColor(context.getResources().getColor(R.color.purple_dark));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            inboxStyle.setBigContentTitle(header);
            inboxStyle.setSummaryText(context.getString(R.string.see));
            // setBuilder attaches the style to this builder, so inboxStyle.build() returns the
            // whole notification rather than only the style.
            inboxStyle.setBuilder(notificationBuilder);
            notification = inboxStyle.build();
        } else {
            notification = new Notification();
        }
        return notification;
    }


    /**
     * Plain layout. It is the only helper that sets the post time and PRIORITY_HIGH, and it sets
     * these builder fields only on API 16 and above.
     */
    private Notification buildDefaultNotification(Context context, Notification.Builder notificationBuilder, Bitmap bitmap, String header, String body, int backgroundColor) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_onesignal_default)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(header)
                    .setTicker(header + "\n" + body).setPriority(Notification.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentText(body).setLargeIcon(bitmap);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (backgroundColor > 0)
                notificationBuilder.setColor(context.getResources().getColor(backgroundColor));
            else
                notificationBuilder.setColor(context.getResources().getColor(R.color.purple_dark));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = notificationBuilder.build();
        } else {
            notification = notificationBuilder.getNotification();
        }
        return notification;

    }

    @SuppressWarnings("deprecation")
    private void notifyNotification(Context context, Notification notification, int notificationId) {
        notifyWithAlert(context, notification, notificationId, false);
    }

    /**
     * Posts the notification, then, unless silent, plays the app's own sound and vibration through
     * playAlertSound. The notification itself carries no sound defaults on this path.
     */
    @SuppressWarnings("deprecation")
    private void notifyWithAlert(Context context, Notification notification, int notificationId, boolean silent) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
        if (!silent) {
            playAlertSound(context);
        }
    }

    /**
     * Chooses the loader by API level: above 19 uses ImageLoader.loadBitmap, and 19 or below uses
     * loadAvatarBitmap.
     */
    public Bitmap loadBitmap(Context context, String url) {
        if (Build.VERSION.SDK_INT > 19) {
            return ImageLoader.loadBitmap(context, url);
        } else {
            return ImageLoader.loadAvatarBitmap(context, url);
        }
    }

    /**
     * Acts on the ringer mode. Silent mode matches no case and does nothing. Vibrate mode only
     * vibrates. Normal mode plays a sound and then vibrates. In either mode, vibration needs the
     * user's permission setting and must not happen while the game activity is showing.
     */
    public void playAlertSound(Context context) {
        try {
            AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
			switch (audioManager.getRingerMode()) {

                case AudioManager.RINGER_MODE_VIBRATE:
                    if (AppPreferences.isInGameActivity(context) == false && AppPreferences.isVibrateAllowed(context))
                        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    // With app sound on, the bundled raw sound plays; otherwise, the system's
                    // default notification ringtone plays.
                    if (NinjaApp.isAppSoundEnabled() == true) {
                        // MediaPlayer.create returns null when it fails. The outer catch then
                        // absorbs the NullPointerException that follows.
                        MediaPlayer mp = MediaPlayer.create(context, R.raw.onesignal_default_sound);
                        releaseWhenDone(mp);
                        mp.start();
                    } else
                        try {
                            Ringtone r = RingtoneManager.getRingtone(context,
                                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                            r.play();
                        } catch (Exception e) {
                            // If the ringtone cannot be played, the same default notification
                            // sound is played through MediaPlayer, and the first exception is
                            // printed afterwards.
                            MediaPlayer mp = MediaPlayer.create(context,
                                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                            releaseWhenDone(mp);
                            mp.start();
                            e.printStackTrace();
                        }
                    if (AppPreferences.isInGameActivity(context) == false && AppPreferences.isVibrateAllowed(context))
                        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered before start() so the player frees its resources once playback ends; without it,
     * each alert would leave a MediaPlayer holding them.
     */
    private static void releaseWhenDone(MediaPlayer mp) {
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
    }

    /**
     * Vibrates for 500 ms whenever vibration is allowed, whatever the ringer mode and whether or
     * not the game activity is showing.
     */
    public void vibrate2(Context context) {
        if (AppPreferences.isVibrateAllowed(context)) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        }
    }


    /**
     * Detail takes precedence over the image dialog, which takes precedence over routing by
     * pageName. value is the address for the two link pages and is passed on as-is to the dialog.
     */
    public Intent buildIntent(Context context, String header, String pageName, String value, String buttonText, int categoryId, boolean isDetail, boolean isImageDialog, NotificationModel notificationModel) {
        if (isDetail) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction("action_detail_notification");
            intent.putExtra("notificationModel",notificationModel);
            return intent;
        }else if (isImageDialog){
            // Needs a non-null notificationModel, which supplies the dialog's text, its second
            // button text and its category.
            return DialogActivity.createPageIntent(context,pageName,header,notificationModel.getText(),value,buttonText,notificationModel.getButtonText(),notificationModel.categoryId);
        }else {
            Intent intent;
            switch (pageName) {
                case "webViewLink":
                    intent = new Intent(context, WebViewActivity.class);
                    String modifiedLink = !TextUtils.isEmpty(value) && !value.startsWith("http") ? "http://" + value : value;
                    intent.putExtra("url", modifiedLink);
                    intent.putExtra("pageTitle", header);
                    break;
                case "action_admin":
                    intent = new Intent(context, MainActivity.class);
                    intent.setAction("action_admin");
                    break;
                case "openApp":
                    intent = new Intent(context, SplashActivity.class);
                    break;
                case "openLink":
                    String newLink = !TextUtils.isEmpty(value) && !value.startsWith("http") ? "http://" + value : value;
                    // An implicit view intent opens the address in whatever app handles it.
                    // NEW_TASK lets it start from outside an activity.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(newLink));
                    break;
                // Any other page opens MainActivity with pageName as the action and buttonText
                // under the "pageName" extra; categoryId is added only when non-zero.
                default:
                    intent = new Intent(context, MainActivity.class);
                    intent.setAction(pageName);
                    intent.putExtra("pageName", buttonText);
                    if (categoryId != 0)
                        intent.putExtra("categoryId", categoryId);
            }

            return intent;
        }


    }
    /**
     * Cancels the notification posted under the fixed id 1394 and leaves the cached list
     * untouched.
     */
    public static void cancelDefaultNotification(Context context) {
        NotificationHelper.getInstance().cancelNotification(context,
                1394,false);
    }
}
