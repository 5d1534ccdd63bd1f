/*
 * Copies notification data from support-library types onto a platform Notification.Builder.
 * addActionTo rebuilds a NotificationCompat.Action as a platform action, keeping its remote
 * inputs, extras and generated-replies flag. ExtendedNotificationBuilder fills one builder in its
 * constructor and routes addAction through addActionTo. getNotification builds from that shared
 * builder and may then strip sound and vibration from the result, so actions must be added before
 * it is called.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.ArrayList;

class NotificationBuilderHelper {

    /**
     * Builds the platform action from the compat action's icon, title and intent, then appends it
     * to builder, which is changed in place.
     */
    public static void addActionTo(Notification.Builder builder, NotificationCompat.Action action) {
        Notification.Action.Builder actionBuilder =
                new Notification.Action.Builder(
                        action.getIcon(),
                        action.getTitle(),
                        action.getActionIntent());
        // A null remote-input array skips this loop; otherwise every converted input is attached
        // in the order the converter returns it.
        if (action.getRemoteInputs() != null) {
            for (android.app.RemoteInput remoteInput : RemoteInputConverter.toRemoteInputs(action.getRemoteInputs())) {
                actionBuilder.addRemoteInput(remoteInput);
            }
        }
        Bundle actionExtras;
        // The Bundle copy constructor means the flag written below goes into the copy, not into
        // the compat action's own extras; a null extras still yields a bundle holding that flag.
        if (action.getExtras() != null) {
            actionExtras = new Bundle(action.getExtras());
        } else {
            actionExtras = new Bundle();
        }
        actionExtras.putBoolean("android.support.allowGeneratedReplies", action.getAllowGeneratedReplies());
        actionBuilder.setAllowGeneratedReplies(action.getAllowGeneratedReplies());
        actionBuilder.addExtras(actionExtras);
        builder.addAction(actionBuilder.build());
    }

    public static class ExtendedNotificationBuilder implements ActionAdder, NotificationProvider {
        private Notification.Builder builder;
        /**
         * Selects which alerts getNotification strips: 0 none, 1 grouped non-summary
         * notifications, 2 the group summary; any other value strips nothing.
         */
        private int groupAlertBehavior;

        /**
         * When, icon, ticker text, sound, vibration, lights, defaults, delete intent and
         * flag-derived settings come from n; titles, intents, progress, grouping and the rest come
         * from the explicit arguments. people must be non-null; an empty list adds no person.
         */
        public ExtendedNotificationBuilder(Context context, Notification n,
                CharSequence contentTitle, CharSequence contentText, CharSequence contentInfo,
                RemoteViews tickerView, int number, PendingIntent contentIntent,
                PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax,
                int progress, boolean progressIndeterminate, boolean showWhen,
                boolean useChronometer, int priority, CharSequence subText, boolean localOnly,
                String category, ArrayList<String> people, Bundle extras, int color,
                int visibility, Notification publicVersion, String groupKey, boolean groupSummary,
                String sortKey, CharSequence[] remoteInputHistory, RemoteViews contentView,
                RemoteViews bigContentView, RemoteViews headsUpContentView, int groupAlertBehavior) {

            // Flag bits become booleans: n.flags containing FLAG_AUTO_CANCEL gives
            // setAutoCancel(true), and FLAG_HIGH_PRIORITY decides whether fullScreenIntent is sent
            // as high priority.
            Notification.Builder b = new Notification.Builder(context)
                    .setWhen(n.when)
                    .setShowWhen(showWhen)
                    .setSmallIcon(n.icon, n.iconLevel)
                    .setContent(n.contentView)
                    .setTicker(n.tickerText, tickerView)
                    .setSound(n.sound, n.audioStreamType)
                    .setVibrate(n.vibrate)
                    .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
                    .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                    .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    .setDefaults(n.defaults)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setSubText(subText)
                    .setContentInfo(contentInfo)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(n.deleteIntent)
                    .setFullScreenIntent(fullScreenIntent,
                            (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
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
                    .setRemoteInputHistory(remoteInputHistory);
            // Each custom view is set only when non-null, so a null argument keeps what the chain
            // above set, such as n.contentView for the content slot.
            if (contentView != null) {
                b.setCustomContentView(contentView);
            }
            if (bigContentView != null) {
                b.setCustomBigContentView(bigContentView);
            }
            if (headsUpContentView != null) {
                b.setCustomHeadsUpContentView(headsUpContentView);
            }
            for (String person : people) {
                b.addPerson(person);
            }
            this.builder = b;
            this.groupAlertBehavior = groupAlertBehavior;
        }

        @Override
        public void addAction(NotificationCompat.Action action) {
            NotificationBuilderHelper.addActionTo(builder, action);
        }

        @Override
        public Notification.Builder getBuilder() {
            return builder;
        }

        @Override
        public Notification getNotification() {
            // Each call builds a fresh Notification; the stripping below changes only that result,
            // never the builder.
            Notification notification = builder.build();
            // Both checks need a group key, and because they test different behavior values, at
            // most one of them can match.
            if (groupAlertBehavior != 0) {
                // Silence the group summary when only children should alert
                if ((notification.getGroup() != null)
                        && (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0
                        && groupAlertBehavior == 2) {
                    stripAlerts(notification);
                }
                // Silence the children when only the summary should alert
                if ((notification.getGroup() != null)
                        && (notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0
                        && groupAlertBehavior == 1) {
                    stripAlerts(notification);
                }
            }
            return notification;
        }

        /**
         * Clearing sound and vibrate alone would leave the default flags to restore them, so
         * DEFAULT_SOUND and DEFAULT_VIBRATE are cleared as well; other bits stay, so DEFAULT_ALL
         * keeps its lights bit.
         */
        private void stripAlerts(Notification notification) {
            notification.sound = null;
            notification.vibrate = null;
            notification.defaults &= ~Notification.DEFAULT_SOUND;
            notification.defaults &= ~Notification.DEFAULT_VIBRATE;
        }
    }
}
