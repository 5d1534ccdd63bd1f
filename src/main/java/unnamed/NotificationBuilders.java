/*
 * Wraps a platform Notification.Builder and fills it in one constructor from two sources: fields
 * read off an existing Notification (when, icon, sound, vibration, lights, defaults, flags, delete
 * intent) and a long list of explicit arguments. Optional settings are applied only when their
 * argument is present. Actions are added through NotificationBuilderHelper, and callers can take
 * either the configured builder or a built Notification.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.ArrayList;

class NotificationBuilders {
    public static class Builder implements ActionAdder, NotificationProvider {

        private android.app.Notification.Builder builder;

        /**
         * people must be non-null because it is iterated; the other arguments go straight to the
         * matching platform setters.
         */
        Builder(Context context, Notification notification,
                CharSequence contentTitle, CharSequence contentText, CharSequence contentInfo,
                RemoteViews tickerView, int number, PendingIntent contentIntent,
                PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress,
                boolean progressIndeterminate, boolean showWhen, boolean useChronometer, int priority,
                CharSequence subText, boolean localOnly, String category, ArrayList<String> people,
                Bundle extras, int color, int visibility, Notification publicVersion, String groupKey,
                boolean groupSummary, String sortKey, CharSequence[] remoteInputHistory,
                RemoteViews contentView, RemoteViews bigContentView, RemoteViews headsUpContentView,
                String channelId, int badgeIcon, String shortcutId, long timeoutAfter,
                boolean colorized, boolean colorizedSet, int groupAlertBehavior) {

            // Ongoing, only-alert-once and auto-cancel are decoded from notification.flags. For
            // example, flags equal to FLAG_ONGOING_EVENT | FLAG_AUTO_CANCEL gives ongoing true,
            // auto-cancel true and only-alert-once false. The full-screen intent's high-priority
            // argument is true only when FLAG_HIGH_PRIORITY is set.
            builder = new Notification.Builder(context, channelId)
                    .setWhen(notification.when)
                    .setShowWhen(showWhen)
                    .setSmallIcon(notification.icon, notification.iconLevel)
                    .setContent(notification.contentView)
                    .setTicker(notification.tickerText, tickerView)
                    .setSound(notification.sound, notification.audioStreamType)
                    .setVibrate(notification.vibrate)
                    .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                    .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                    .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    .setDefaults(notification.defaults)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setSubText(subText)
                    .setContentInfo(contentInfo)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(notification.deleteIntent)
                    .setFullScreenIntent(fullScreenIntent, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                    .setLargeIcon(largeIcon)
                    .setNumber(number)
                    .setUsesChronometer(useChronometer)
                    .setPriority(priority)
                    .setProgress(progressMax, progress, progressIndeterminate)
                    .setLocalOnly(localOnly)
                    .setExtras(extras)
                    .setGroup(groupKey)
                    .setGroupSummary(groupSummary)
                    .setSortKey(sortKey)
                    .setCategory(category)
                    .setColor(color)
                    .setVisibility(visibility)
                    .setPublicVersion(publicVersion)
                    .setRemoteInputHistory(remoteInputHistory)
                    .setChannelId(channelId)
                    .setBadgeIconType(badgeIcon)
                    .setShortcutId(shortcutId)
                    .setTimeoutAfter(timeoutAfter)
                    .setGroupAlertBehavior(groupAlertBehavior);

            // colorizedSet tells "not specified" apart from "false", so when it is false
            // setColorized is never called and the platform default stays in effect.
            if (colorizedSet) {
                builder.setColorized(colorized);
            }

            // These run after the chain, so a non-null contentView replaces the view taken from
            // notification.contentView, while null keeps the earlier value.
            if (contentView != null) {
                builder.setCustomContentView(contentView);
            }
            if (bigContentView != null) {
                builder.setCustomBigContentView(bigContentView);
            }
            if (headsUpContentView != null) {
                builder.setCustomHeadsUpContentView(headsUpContentView);
            }
            // Each person is added separately, and an empty list adds nobody.
            for (String person : people) {
                builder.addPerson(person);
            }

        }

        @Override
        public void addAction(NotificationCompat.Action action) {

            // Actions go onto the wrapped builder, so they must be added before getNotification
            // for them to appear in the result.
            NotificationBuilderHelper.addActionTo(builder, action);

        }

        @Override
        public android.app.Notification.Builder getBuilder() {
            return builder;
        }

        @Override
        public Notification getNotification() {
            // Builds from the builder's current state on each call, so later setters or actions
            // affect only notifications built afterwards.
            return builder.build();
        }
    }
}
