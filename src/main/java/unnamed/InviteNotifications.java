/*
 * Handles play invitations between users. An incoming invite push is posted on EventBus, stored,
 * and shown either as an immediate dialog or, when too old, as a system notification with the
 * sender's avatar; outgoing invites and plain actions are built into PushNotificationData and
 * sent. To judge an invite's age, the code asks one time endpoint for the server time, tries a
 * second endpoint if that fails, and falls back to the dialog whenever the time can't be worked
 * out. InviteNotificationTask loads the avatar on a background thread, then on the main thread
 * replaces any cached notification from the same sender before showing the new one.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.chat.ChatService;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.CachedNotificationModel;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.model.db.NotificationModel;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.gcm.PushNotificationData;
import ir.talbetro.ninjaquiz.model.rest.AppData;
import ir.talbetro.ninjaquiz.model.rest.ServerTime;
import ir.talbetro.ninjaquiz.ui.activity.DialogActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InviteNotifications {
	/**
	 * Entry point for an incoming invite push. It does nothing for null data, when AppData
	 * disables play invites, or when the category id is empty. A non-numeric category id makes
	 * Integer.parseInt throw out of this method before the event is posted. Once accepted, the
	 * event is posted whether or not the invite is a start-playing one, but only other invites are
	 * stored and shown.
	 */
	public static void handleInvite(PushNotificationData data) {
		if (data == null || AppData.getInstance().disablePlayInvite || TextUtils.isEmpty(data.getCategoryId()))
			return;

		EventBus.getDefault().post(new InviteToPlayEvent(data.getSenderId(), data.getSenderName(), data.getSenderAvatar(), data.getSex(),
				Integer.parseInt(data.getCategoryId()), data.getSenderGcmId(), data.getSenderUserName(),data.isStartPlaying()));

		if(!data.isStartPlaying())
			showInviteNotification(data);
	}

	/**
	 * Stores the invite record, builds title and message, starts the server time check, sends
	 * refresh broadcasts and sends a delivery report, in that order. The time check is
	 * asynchronous, so the broadcasts and delivery report go out before the dialog or notification
	 * is decided.
	 */
	private static void showInviteNotification(final PushNotificationData data) {
		final int categoryId = Integer.parseInt(data.getCategoryId());

		try {
			NotificationModel notificationModel = NotificationModel.createInviteToPlayNotificationModel(data.getSenderId(), data.getSenderName(),
					data.getSenderAvatar(), System.currentTimeMillis(), data.getAge(), data.getSex(), 0, categoryId, 2);
			AppDatabaseHelper.getInstance().insertNotificationLimited(notificationModel);

			final String title  = NinjaApp.getContext().getString(
					R.string.invite_to_Play_title, "\"" + data.getSenderName() + "\"");

			// A missing category is replaced by an empty Category, so the getName call in the
			// message does not hit a null reference.
			Category category = AppDatabaseHelper.getInstance().getCategoryById(categoryId);
			if (category == null) {
				category = new Category();
			}

			final String message = NinjaApp.getContext().getString(
					R.string.invite_to_Play_message_new,
					"\"" + data.getSenderName() + "\"", "\"" + category.getName() + "\"");

			// While the game activity is up, the invite is only stored and reported as delivered;
			// no dialog or notification is shown.
			if(!AppPreferences.isInGameActivity(NinjaApp.getContext())) {
				NinjaApiClient.getTimeInstance().getUnixTime(new Callback() {
					@Override
					public void success(Object o, Response response) {

						ServerTime serverTime = (ServerTime) o;

						handleServerTime(serverTime,response);

					}

					// This endpoint's time is compared in seconds, so the push's millisecond send
					// time is divided by 1000. Example: server 1,000,000 and send time 999,500,000
					// ms give 999,500 s and a difference of 500, under 900, so the dialog opens. A
					// difference of 900 or more produces the older-invite notification instead.
					public void handleServerTime(ServerTime serverTime, Response response) {
						try {
							long timeDiff = serverTime.getTimestamp() - data.getSendTime() / 1000;
							if (timeDiff < 900) {//15min
								startInviteDialog(title, message, data.getSenderName(), data.getSenderUserName(),  data.getSenderLocation(),data.getAge(),
										data.getSex(), categoryId, data.getSenderId(), data.getSenderAvatar(), data.getSenderGcmId());
							} else {
								Category category = AppDatabaseHelper.getInstance().getCategoryById(categoryId);
								if (category == null) {
									category = new Category();
								}
								// Shadows the outer message and adds how long ago the invite was
								// sent, formatted with AppUtils.formatTimeAgo and NumberFormatter.
								String message = NinjaApp.getContext().getString(
										R.string.invite_to_Play_message_old,
										"\"" + data.getSenderName() + "\"",
										NumberFormatter.format(AppUtils.formatTimeAgo(NinjaApp.getContext(), data.getSendTime())),
										"\"" + category.getName() + "\"");

								InviteNotificationTask inviteNotificationTask =
										new InviteNotificationTask(title, message, data.getSenderAvatar(), categoryId,
												data.getSenderName(), data.getSenderUserName(), data.getSenderId(), data.getSenderGcmId());
								// The task loads the avatar off the main thread before showing the
								// notification.
								inviteNotificationTask.execute();
							}
						} catch (Exception ex) {
							// Any error here, such as a null serverTime, falls back to showing the
							// dialog as if the invite were recent.
							ex.printStackTrace();
							try {
								startInviteDialog(title, message, data.getSenderName(), data.getSenderUserName(),  data.getSenderLocation(),data.getAge(),
										data.getSex(), categoryId, data.getSenderId(), data.getSenderAvatar(), data.getSenderGcmId());
							} catch (Exception ex1) {
								ex1.printStackTrace();
							}
						}
					}

					@Override
					public void failure(RetrofitError retrofitError) {

						// When the first time endpoint fails, the main API's timestamp endpoint is
						// tried instead. Its value is in milliseconds, so this branch works in
						// milliseconds throughout.
						NinjaApiClient.getMainInstance().getTimeStamp(new Callback() {
							@Override
							public void success(Object o, Response response) {

								ServerTime serverTime = (ServerTime) o;

								handleServerTime(serverTime, response);
							}

							public void handleServerTime(ServerTime serverTime, Response response) {

								try {
									// this timestamp is in milliseconds; six hours are taken off before comparing
									long timeDiff = serverTime.getTimestamp() - 60 * 60 * 6 * 1000 - data.getSendTime();
									// Example: server time T and send time T minus 6 h minus 10
									// min give 600,000 ms, under 900,000, so the dialog opens.
									if (timeDiff < 15 * 60 * 1000) {
										startInviteDialog(title, message, data.getSenderName(), data.getSenderUserName(), data.getSenderLocation(), data.getAge(),
												data.getSex(), categoryId, data.getSenderId(), data.getSenderAvatar(), data.getSenderGcmId());
									} else {
										Category category = AppDatabaseHelper.getInstance().getCategoryById(categoryId);
										if (category == null) {
											category = new Category();
										}
										String message = NinjaApp.getContext().getString(
												R.string.invite_to_Play_message_old,
												"\"" + data.getSenderName() + "\"",
												NumberFormatter.format(AppUtils.formatTimeAgo(NinjaApp.getContext(), data.getSendTime())),
												"\"" + category.getName() + "\"");

										InviteNotificationTask inviteNotificationTask = new InviteNotificationTask(title, message, data.getSenderAvatar(), categoryId,
												data.getSenderName(), data.getSenderUserName(), data.getSenderId(), data.getSenderGcmId());
										inviteNotificationTask.execute();
									}
								} catch (Exception e) {
									e.printStackTrace();
									try {
										startInviteDialog(title, message, data.getSenderName(), data.getSenderUserName(), data.getSenderLocation(), data.getAge(),
												data.getSex(), categoryId, data.getSenderId(), data.getSenderAvatar(), data.getSenderGcmId());
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
							}

							@Override
							public void failure(RetrofitError retrofitError) {
								// Both time requests failed, so the invite's age can't be checked
								// and the dialog is shown.
								try {
								startInviteDialog(title, message, data.getSenderName(), data.getSenderUserName(), data.getSenderLocation(), data.getAge(),
										data.getSex(), categoryId, data.getSenderId(), data.getSenderAvatar(), data.getSenderGcmId());
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					}
				});
			}

			// Refresh broadcasts go out only when NinjaApp reports the application up, whether or
			// not a dialog or notification follows.
			if (NinjaApp.isApplicationUp()) {
				sendNotificationUpdates();
			}

			// The delivery report with action "playInviteDelivery" is sent even while the game
			// activity is up.
			PushNotificationHandler.sendDelivery(data.getSenderId(), data.getSenderGcmId(), "playInviteDelivery");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The chat detail broadcast is sent only when AppPreferences marks that screen as up, while
	 * the main broadcast is sent every time. LocalBroadcastManager delivers both only to receivers
	 * in this process.
	 */
	private static void sendNotificationUpdates() {
		if (AppPreferences.isChatDetailUp(NinjaApp.getContext())) {
			Intent intent = new Intent();
			intent.setAction("updateChatDetailNotif");
			LocalBroadcastManager.getInstance(NinjaApp.getContext()).sendBroadcast(intent);
		}

		Intent intent = new Intent();
		intent.setAction("updateMainNotif");
		LocalBroadcastManager.getInstance(NinjaApp.getContext()).sendBroadcast(intent);

	}

	/**
	 * Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK. SINGLE_TOP
	 * makes a DialogActivity already on top receive the intent in onNewIntent instead of stacking
	 * a second copy.
	 */
	private static void startInviteDialog(String title, String message, String senderName,String senderUserName, String senderLocation,int age, int sex,
										  int categoryId, int senderId, String senderAvatar, String senderGcmId) {
		Intent intent = DialogActivity.createInviteIntent(NinjaApp.getContext(), "action_invite_to_play", title, message, senderName,senderUserName, senderLocation
				,age,sex, categoryId, senderId, senderAvatar, senderGcmId,NinjaApp.isApplicationUp());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		NinjaApp.getContext().startActivity(intent);
	}

	/**
	 * Sends an ordinary invite. With startPlaying false, the receiver's handleInvite also stores
	 * and shows it.
	 */
	public static void sendInvite(int senderId, String senderName, String senderGcmId, String receiverGcmId, String senderUserName,String senderAvatar,
								  int age,int sex,String senderLocation,
								  int receiverId, int categoryId) {
		sendInviteWithStart(senderId,senderName,senderGcmId,receiverGcmId,senderUserName,senderAvatar,
				age,sex,senderLocation,
				receiverId, categoryId,false);
	}

	/**
	 * Builds the invite payload and hands it to ChatService. The category id travels as a string,
	 * which handleInvite parses back with Integer.parseInt. Any exception while building or
	 * sending is printed and swallowed.
	 */
	public static void sendInviteWithStart(int senderId, String senderName, String senderGcmId, String receiverGcmId, String senderUserName,String senderAvatar,
								  int age,int sex,String senderLocation,
								  int receiverId, int categoryId,boolean startPlaying) {
		try {

			PushNotificationData data = new PushNotificationData();
			data.setAction("action_invite_to_play");
			data.setSenderId(senderId);
			data.setSenderName(senderName);
			data.setSenderUserName(senderUserName);
			data.setAge(age);
			data.setSex(sex);
			data.setSenderLocation(senderLocation);
			data.setSenderAvatar(senderAvatar);
			data.setSenderGcmId(senderGcmId);
			data.setReceiverGcmId(receiverGcmId);
			data.setReceiverId(receiverId);
			data.setCategoryId(String.valueOf(categoryId));
			data.setStartPlaying(startPlaying);

			ChatService.getInstance().sendPlayInvite(data);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sends a bare action push carrying only the action, the local profile's id as sender, and the
	 * receiver id. A null profile makes getId throw a NullPointerException to the caller.
	 */
	public static void sendAction(int receiverId, String action, String receiverGcmId) {
		Profile profile = AppDatabaseHelper.getInstance().getProfile();
		PushNotificationData data = new PushNotificationData();
		data.action = action;
		data.senderId = profile.getId();
		data.receiverId = receiverId;
		PushSender.send(data, receiverGcmId, null);

	}

	/**
	 * Builds and sends exactly the same payload as sendAction.
	 */
	public static void sendActionCopy(int receiverId, String action, String receiverGcmId) {
		Profile profile = AppDatabaseHelper.getInstance().getProfile();
		PushNotificationData data = new PushNotificationData();
		data.action = action;
		data.senderId = profile.getId();
		data.receiverId = receiverId;
		PushSender.send(data, receiverGcmId, null);

	}

	/**
	 * doInBackground loads the sender's avatar, then onPostExecute records the invite in the
	 * notification cache and shows it. The fields carry everything onPostExecute needs, because
	 * the task is executed with no parameters.
	 */
	static class InviteNotificationTask extends AsyncTask {
		private String title;
		private String message;
		private String avatarUrl;
		private int categoryId;
		private String senderName;
		private String senderUserName;
		private String gcmId;
		private int userId;
		/**
		 * Written on the background thread and read in onPostExecute. It stays null if loading
		 * failed and is then passed on as null.
		 */
		private Bitmap avatarBitmap;
		private Context context;

		private InviteNotificationTask(String title,  String message, String avatarUrl, int categoryId,
									   String senderName, String senderUserName, int userId,String gcmId) {
			// Takes the application context, so the task holds no Activity.
			this.context = NinjaApp.getContext();
			this.title = title;
			this.message = message;
			this.avatarUrl = avatarUrl;
			this.categoryId = categoryId;
			this.userId = userId;
			this.senderName = senderName;
			this.senderUserName = senderUserName;
			this.gcmId = gcmId;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			try {
				avatarBitmap = NotificationHelper.getInstance().loadBitmap(NinjaApp.getContext(), avatarUrl);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			try {
				Random random = new Random();
				// A random id from 0 to 999,999 is used both for the shown notification and in the
				// cache entry, so the notification can be cancelled later.
				int notificationId = random.nextInt(1000000);

				List<CachedNotificationModel> cachedNotificationModelList =
						CacheManager.getInstance().getCachedNotifications(context);

				List<CachedNotificationModel> cacheNotifications = new ArrayList<>();
				// Keeps every cached entry from other users and cancels the shown notification of
				// each entry from this sender. The saved list therefore holds only one entry for
				// this sender: the one added below.
				for (CachedNotificationModel cachedNotificationModel : cachedNotificationModelList) {
					if (cachedNotificationModel.getUserId() != userId) {
						cacheNotifications.add(cachedNotificationModel);
					} else {
						NotificationHelper.getInstance().cancelNotification(context, cachedNotificationModel.getNotificationId(), false);
					}
				}

				CachedNotificationModel cachedNotificationModel = new CachedNotificationModel();
				cachedNotificationModel.setCategoryId(categoryId);
				cachedNotificationModel.setFireTime(System.currentTimeMillis());
				cachedNotificationModel.setNotificationId(notificationId);
				cachedNotificationModel.setUserName(senderName);
				cachedNotificationModel.setUserId(userId);
				cachedNotificationModel.setUserAvatar(avatarUrl);
				cachedNotificationModel.setOneSignalId(gcmId);

				cacheNotifications.add(cachedNotificationModel);
				// The filtered list plus the new entry replaces the stored cache before the
				// notification is shown.
				CacheManager.getInstance().setCachedNotifications(context, cacheNotifications);


				// The notification is shown with the current time and the avatar bitmap. If this
				// call throws, the cache has already been saved.
				NotificationHelper.getInstance().showTimedNotification(context, 2, "action_invite_to_play",
						userId, title, message, categoryId, gcmId,
						senderUserName, System.currentTimeMillis(), null, avatarBitmap, notificationId,true);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
