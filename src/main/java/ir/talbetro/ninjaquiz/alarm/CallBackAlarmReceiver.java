/*
 * Handles alarm broadcasts by reading the "alarmAction" extra and taking one of four notification
 * paths. Two paths depend on the stored profile's guest flag: a sign-up prompt goes only to
 * guests, and an energy message only to registered users. A third checks the daily-notification
 * preference, and the fourth replays cached play invitations. Each replay is handed to
 * InviteNotificationTask, which loads the sender's avatar on a background thread and then posts
 * the notification, so these appear after onReceive returns.
 */
package ir.talbetro.ninjaquiz.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.CachedNotificationModel;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.model.db.NotificationModel;
import ir.talbetro.ninjaquiz.model.db.Profile;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppDatabaseHelper;
import unnamed.CacheManager;
import unnamed.AppUtils;
import unnamed.NotificationHelper;
import unnamed.NumberFormatter;
import unnamed.AppPreferences;

public class CallBackAlarmReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The outer catch absorbs failures while reading the extras, such as an intent with no
		// extras bundle, so the broadcast ends without any notification.
		try
		{
			String action = null;
			if (intent.getExtras().containsKey("alarmAction"))
			{
				action = intent.getExtras().getString("alarmAction");
			}

			assert action != null;
			switch (action)
			{
				case "signUpHelp":
					try
					{
						Profile profile = AppDatabaseHelper.getInstance().getProfile();

						// Only guest profiles get the sign-up prompt; the model carries the button
						// text, while the title and text are also passed directly.
						if (profile.isGuest())
						{
							String title = context.getString(R.string.not_registered_yet_title);
							String text = context.getString(R.string.not_registered_yet);
							NotificationModel model = new NotificationModel(title, text, System.currentTimeMillis(), 0);
							model.setButtonText(context.getString(R.string.go_to_support));

							NotificationHelper.getInstance().showNotificationWithModel(NinjaApp.getContext(), 2, context.getString(R.string.not_registered_yet_title), context.getString(R.string.not_registered_yet),
									"openLink", 0, "", "http://telegram.me/example_support", null, null,
									147888, "", false, true, model);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;

				case "alarmAction":
					try
					{
						// The daily reminder is shown only while daily notifications are enabled;
						// the text comes from the alarm extra.
						if (AppPreferences.isDailyNotification(context))
						{
							String message = intent.getExtras().getString("alarmMessage");
							Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
							NotificationHelper.getInstance().showNotification(context, 2, intent.getAction(), 0, context.getString(R.string.boom_fa), message, null, null, largeIcon, 1396, "");
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;

				case "addEnergy":
					try
					{
						Profile profile = AppDatabaseHelper.getInstance().getProfile();

						// Energy messages go only to registered users, the reverse of the sign-up
						// check.
						if (!profile.isGuest())
						{
							String message = intent.getExtras().getString("alarmMessage");
							Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
							NotificationHelper.getInstance().showNotification(context, 2, intent.getAction(), 0, context.getString(R.string.boom_fa), message, null, null, largeIcon, 1405, "");
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;

				case "checkNotification":
					try
					{
						List<CachedNotificationModel> allNotifications = CacheManager.getInstance().getCachedNotifications(context);
						List<CachedNotificationModel> newData = new ArrayList<>();
						// Each cached invitation is sorted by age in milliseconds: 86400000 ms is
						// 24 hours and 180000 ms is 3 minutes. An entry fired 10 minutes ago
						// (600000 ms) passes both checks, so it is reshown and kept. One fired 1
						// minute ago is kept silently, and one fired 25 hours ago is dropped.
						if (allNotifications != null && allNotifications.size() > 0)
						{
							for (int i = 0; i < allNotifications.size(); i++)
							{
								if (System.currentTimeMillis() - allNotifications.get(i).getFireTime() < 86400000)
								{
									if (System.currentTimeMillis() - allNotifications.get(i).getFireTime() > 180000)
									{
										String title = context.getString(R.string.invite_to_Play_title, "\"" + allNotifications.get(i).getUserName() + "\"");
										Category category = AppDatabaseHelper.getInstance().getCategoryById(allNotifications.get(i).getCategoryId());
										// A missing category falls back to an empty Category so
										// the message can still be built.
										if (category == null)
										{
											category = new Category();
										}
										String body = NinjaApp.getContext().getString(R.string.invite_to_Play_message_old, "\"" + allNotifications.get(i).getUserName() + "\"",
												NumberFormatter.formatNumber(AppUtils.formatTimeAgo(context, allNotifications.get(i).getFireTime())), "\"" + category.getName() + "\"");
										new InviteNotificationTask(title, body, allNotifications.get(i).getUserAvatar(), allNotifications.get(i).getCategoryId(), allNotifications.get(i).getUserId(), allNotifications.get(i).getNotificationId(),
												allNotifications.get(i).getOneSignalId(), allNotifications.get(i).getFireTime()).execute();

									}
									newData.add(allNotifications.get(i));
								}
							}
						}
						// The cache is overwritten with only the entries under 24 hours old, so a
						// null or empty cache is saved as an empty list.
						CacheManager.getInstance().setCachedNotifications(context, newData);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	class InviteNotificationTask extends AsyncTask
	{
		private String title, message, avatarUrl, oneSignalId;
		private Bitmap avatar;
		private int userId, categoryId, notificationId;
		private long fireTime;

		private InviteNotificationTask(String title, String message, String avatarUrl, int categoryId, int userId, int notificationId, String oneSignalId, long fireTime)
		{
			this.title = title;
			this.message = message;
			this.avatarUrl = avatarUrl;
			this.categoryId = categoryId;
			this.userId = userId;
			this.notificationId = notificationId;
			this.oneSignalId = oneSignalId;
			this.fireTime = fireTime;
		}

		/**
		 * Runs off the main thread so the avatar download does not block. On failure avatar stays
		 * null and the notification is still posted.
		 */
		@Override
		protected Object doInBackground(Object[] params)
		{
			try
			{
				avatar = NotificationHelper.getInstance().loadBitmap(NinjaApp.getContext(), avatarUrl);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o)
		{
			try
			{
				// Runs on the main thread after doInBackground and passes the original fireTime,
				// so the notification keeps the invitation's time.
				NotificationHelper.getInstance().showTimedNotification(NinjaApp.getContext(), 2, "action_invite_to_play", userId, title, message, categoryId,
						oneSignalId, "", fireTime, null, avatar, notificationId, true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
