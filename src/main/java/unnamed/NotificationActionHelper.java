/*
 * Converts a support-library NotificationCompat.Action into a platform Notification.Action and
 * appends it to a Notification.Builder. It also wraps a builder that is seeded from a template
 * Notification plus separate field values. Use of the wrapper runs in order: the constructor fills
 * the builder and collects extras, addAction may be called any number of times, and
 * getNotification builds the result. getNotification then overrides the custom views and may strip
 * sound and vibration for grouped notifications. getBuilder returns the same builder instance, so
 * changes made through it appear in the built notification.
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

class NotificationActionHelper
{
	/**
	 * Builds a platform action from the compat action's icon, title and intent, then appends it to
	 * b. Each call appends one more action, and duplicates are not filtered.
	 */
	public static void addAction(Notification.Builder b, NotificationCompat.Action action)
	{
		Notification.Action.Builder builder = new Notification.Action.Builder(action.getIcon(), action.getTitle(), action.getActionIntent());
		// A null remote-input array adds no inputs. Otherwise RemoteInputConverter's results are
		// added in array order.
		if (action.getRemoteInputs() != null)
		{
			RemoteInput[] inputs = RemoteInputConverter.toRemoteInputs(action.getRemoteInputs());
			for (RemoteInput ri : inputs)
			{
				builder.addRemoteInput(ri);
			}
		}
		Bundle actionExtras;
		if (action.getExtras() != null)
		{
			// Copying into a new Bundle lets the flag below be written without changing the compat
			// action's own extras.
			actionExtras = new Bundle(action.getExtras());
		} else
		{
			actionExtras = new Bundle();
		}
		// Always written, so it overrides any value the action's extras held under the same key.
		actionExtras.putBoolean("android.support.allowGeneratedReplies", action.getAllowGeneratedReplies());
		builder.addExtras(actionExtras);
		b.addAction(builder.build());
	}

	/**
	 * Holds a platform builder and the pieces applied after construction. getNotification should
	 * come after every addAction, because actions added later are not in a notification that was
	 * already built.
	 */
	public static class ActionNotificationBuilder implements ActionAdder, NotificationProvider
	{
		/**
		 * Filled in the constructor but passed to the builder only in getNotification.
		 */
		private Bundle              extras;
		private Notification.Builder builder;
		private RemoteViews contentView;
		private RemoteViews bigContentView;
		/**
		 * getNotification acts only on 1 and 2. Any other non-zero value behaves like 0.
		 */
		private int         groupAlertBehavior;

		public ActionNotificationBuilder(Context context, Notification n,
												CharSequence       contentTitle,
												CharSequence       contentText, CharSequence contentInfo, RemoteViews tickerView, int number,
												PendingIntent      contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon,
												int                progressMax, int progress, boolean progressIndeterminate, boolean showWhen,
												boolean useChronometer, int priority, CharSequence subText, boolean localOnly,
												ArrayList<String>  people, Bundle extras, String groupKey, boolean groupSummary,
												String sortKey, RemoteViews contentView, RemoteViews bigContentView,
												int                groupAlertBehavior)
		{
			// Template flags are decoded bit by bit. For example, FLAG_AUTO_CANCEL set in n.flags
			// gives setAutoCancel(true), and FLAG_HIGH_PRIORITY becomes the high-priority argument
			// of setFullScreenIntent. The template's contentView set here is replaced in
			// getNotification when a non-null contentView argument was given.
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
					.setSortKey(sortKey);
			// A fresh Bundle keeps the people entry below from being written into the caller's
			// Bundle.
			this.extras = new Bundle();
			if (extras != null)
			{
				this.extras.putAll(extras);
			}
			// A null or empty list leaves any EXTRA_PEOPLE value from the extras argument in
			// place. Otherwise it is replaced; for example, ["a", "b"] becomes a String[2].
			if (people != null && !people.isEmpty())
			{
				this.extras.putStringArray(Notification.EXTRA_PEOPLE, people.toArray(
						new String[people.size()]));
			}
			this.contentView = contentView;
			this.bigContentView = bigContentView;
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
			// Assigned after build so the given views replace whatever build produced. A null view
			// keeps the built one.
			if (this.contentView != null)
			{
				notif.contentView = this.contentView;
			}
			if (this.bigContentView != null)
			{
				notif.bigContentView = this.bigContentView;
			}
			// 0 lets every notification alert; 2 silences the group summary, 1 silences the group's children
			if (this.groupAlertBehavior != 0)
			{
				// Only notifications with a group key are affected. For example, with
				// groupAlertBehavior 2 a summary is silenced while a non-summary child keeps its
				// sound.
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
		 * Default bits are cleared too, since DEFAULT_SOUND or DEFAULT_VIBRATE would otherwise
		 * bring the alert back. For example, defaults of DEFAULT_ALL keep DEFAULT_LIGHTS.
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
