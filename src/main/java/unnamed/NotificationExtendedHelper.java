/*
 * Seeds a platform Notification.Builder from a template Notification and separate values, and
 * builds the result once actions have been added. Unlike ActionNotificationBuilder, it also sets
 * category, color, visibility, public version and a heads-up view, and it adds people one by one
 * with addPerson. Actions go through NotificationActionHelper.addAction. Extras are collected at
 * construction and applied just before build.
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

class NotificationExtendedHelper
{
	/**
	 * Call getNotification after every addAction, because the builder is only built there.
	 * getBuilder exposes the same builder, so changes made through it show in the result.
	 */
	public static class NotificationBuilderImpl implements ActionAdder, NotificationProvider
	{
		private Bundle              extras;
		private Notification.Builder builder;
		private RemoteViews contentView;
		private RemoteViews bigContentView;
		private RemoteViews headsUpContentView;
		/**
		 * getNotification acts only on 1 and 2. Any other non-zero value behaves like 0.
		 */
		private int         groupAlertBehavior;

		public NotificationBuilderImpl(Context context, Notification n,
												 CharSequence       contentTitle,
												 CharSequence       contentText, CharSequence contentInfo, RemoteViews tickerView, int number,
												 PendingIntent      contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon,
												 int                progressMax, int progress, boolean progressIndeterminate, boolean showWhen,
												 boolean useChronometer, int priority, CharSequence subText, boolean localOnly,
												 String             category, ArrayList<String> people, Bundle extras, int color, int visibility,
												 Notification       publicVersion, String groupKey, boolean groupSummary, String sortKey,
												 RemoteViews        contentView, RemoteViews bigContentView,
												 RemoteViews        headsUpContentView, int groupAlertBehavior)
		{
			// Flag bits of the template are decoded one by one. For example, FLAG_ONGOING_EVENT
			// set in n.flags gives setOngoing(true). The template's contentView set here is
			// replaced in getNotification when a non-null contentView argument was given.
			this.builder = new Notification.Builder(context)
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
					.setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
					.setLargeIcon(largeIcon)
					.setNumber(number)
					.setUsesChronometer(useChronometer)
					.setPriority(priority)
					.setProgress(progressMax, progress, progressIndeterminate)
					.setLocalOnly(localOnly)
					.setGroup(groupKey)
					.setGroupSummary(groupSummary)
					.setSortKey(sortKey)
					.setCategory(category)
					.setColor(color)
					.setVisibility(visibility)
					.setPublicVersion(publicVersion);
			// A fresh Bundle keeps the caller's extras unchanged.
			this.extras = new Bundle();
			if (extras != null)
			{
				this.extras.putAll(extras);
			}
			// people must be non-null, because iterating a null list throws NullPointerException.
			// An empty list adds nobody, and each entry is added in list order.
			for (String person : people)
			{
				builder.addPerson(person);
			}
			this.contentView = contentView;
			this.bigContentView = bigContentView;
			this.headsUpContentView = headsUpContentView;
			this.groupAlertBehavior = groupAlertBehavior;
		}

		@Override
		public void addAction(NotificationCompat.Action action)
		{
			NotificationActionHelper.addAction(this.builder, action);
		}

		@Override
		public Notification.Builder getBuilder()
		{
			return this.builder;
		}

		@Override
		public Notification getNotification()
		{
			this.builder.setExtras(this.extras);
			Notification notif = this.builder.build();
			// Views are assigned after build so the given views replace the built ones. Null keeps
			// the built view.
			if (this.contentView != null)
			{
				notif.contentView = this.contentView;
			}
			if (this.bigContentView != null)
			{
				notif.bigContentView = this.bigContentView;
			}
			if (this.headsUpContentView != null)
			{
				notif.headsUpContentView = this.headsUpContentView;
			}
			// 0 lets every notification alert; 2 silences the group summary, 1 silences the group's children
			if (this.groupAlertBehavior != 0)
			{
				// Notifications without a group key are never silenced. For example, with
				// groupAlertBehavior 1 a child without the summary flag loses sound and vibration
				// while the summary keeps them.
				if ((notif.getGroup() != null) && ((notif.flags & Notification.FLAG_GROUP_SUMMARY) != 0)
						&& (this.groupAlertBehavior == 2))
				{
					clearSoundAndVibration(notif);
				}
				if ((notif.getGroup() != null) && ((notif.flags & Notification.FLAG_GROUP_SUMMARY) == 0)
						&& (this.groupAlertBehavior == 1))
				{
					clearSoundAndVibration(notif);
				}
			}
			return notif;
		}

		/**
		 * Clears the explicit sound and vibration and also their default bits, which could
		 * otherwise bring them back. The other defaults bits, such as DEFAULT_LIGHTS, stay set.
		 */
		private void clearSoundAndVibration(Notification notif)
		{
			notif.sound = null;
			notif.vibrate = null;
			notif.defaults &= ~Notification.DEFAULT_SOUND;
			notif.defaults &= ~Notification.DEFAULT_VIBRATE;
		}
	}
}
