/*
 * Builds and posts one status-bar notification that sums up a list of Topic items.
 * processAndDisplayNotifications skips a null or empty list and otherwise calls
 * displayAggregatedNotifications. That method builds an inbox-style notification with one line per
 * topic and a count, plus a tap action that opens NotificationsActivity on top of its parent
 * activities. Every post uses the same id, so a new post replaces the one already shown and
 * cleanAll removes it.
 */
package com.quadero.app.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.quadero.app.R;
import com.quadero.app.domain.Topic;
import com.quadero.app.ui.act.NotificationsActivity;

import java.util.List;

/**
 * <strong>通知工具类</strong>
 */
public class NotificationUtils {

	/**
	 * One shared id means the notification manager keeps only one of these notifications, and
	 * cleanAll can cancel it.
	 */
	private static final int NOTIFICATIONS_ID = 1;
	private static final String TAG = "NotificationUtils";

	/**
	 * 清除通知
	 * @param context
	 */
	public static void cleanAll(Context context) {
		NotificationManager localNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		localNotificationManager.cancel(NOTIFICATIONS_ID);
	}
	
	
	/**
	 * 展示聚合通知
	 * @param act
	 * @param context
	 * @param notifications
	 */
	private static void displayAggregatedNotifications(Activity act, Context context, List<Topic> notifications) {
		Log.i(TAG, "---------displayAggregatedNotifications");
		String ticker;
		String title;
		String text;
		String name;
		ticker = context.getString(R.string.notifications_ticker_aggregated);
		// The title puts the count in front of the ticker text; with 3 topics it reads "3 "
		// followed by that string.
		title = new StringBuilder().append(notifications.size()).append(" ")
				.append(context.getString(R.string.notifications_ticker_aggregated))
				.toString();
		// With 3 topics the body text is "3 new notifications".
		text = new StringBuilder().append(notifications.size())
				.append(" new notifications").toString();
		Bitmap iconBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.notification_icon);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(R.drawable.notification_icon_small)
				.setLargeIcon(iconBitmap)
				.setContentTitle(title)//通知栏标题
				.setNumber(notifications.size())
				.setAutoCancel(true)
				.setTicker(ticker)//通知首次出现在通知栏，带上升动画效果的
				.setContentText(text);//通知内容
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		// Each topic adds one line made of its title, a space and its content.
		for (Topic notification : notifications) {
			name = notification.getTitle();
			inboxStyle.addLine(new StringBuilder()
					.append(name).append(" ")
					.append(notification.getContent()).toString());
		}
		mBuilder.setStyle(inboxStyle);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent resultIntent = NotificationUtils
				.getNotificationListIntent(context);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the parent activities declared for NotificationsActivity, so Back from it goes to
		// its parent rather than leaving the app.
		stackBuilder.addParentStack(NotificationsActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every post and
		// updates its intent instead of creating a new one.
		mBuilder.setContentIntent(stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT));
		Log.i(TAG, "------------------ localNotificationManager.notify------------------");
		mNotificationManager.notify(NOTIFICATIONS_ID, mBuilder.build());
		
	}
	
	
	private static void notifyNewFollowers(Context context, Topic notification) {
	}
	

	/**
	 * 展示单个通知
	 * @param context
	 * @param notification
	 */
	private static void displaySingleNotification(Context context, Topic notification) {
		new Thread() {

			@Override
			public void run() {
			}

		}.start();
	}

	private static Intent getNotificationListIntent(Context context) {
		Intent intent = new Intent(context, NotificationsActivity.class);
		intent.setClass(context, NotificationsActivity.class);
		Log.i(TAG, "----------NotificationsActivity------------");
		return intent;
	}

	
	/**
	 * 校验和展示通知
	 * @param act
	 * @param context
	 * @param notifications
	 */
	public static void processAndDisplayNotifications(Activity act, Context context, List<Topic> notifications){
		// A null or empty list posts nothing and leaves any notification already shown in place.
		if (notifications != null && notifications.size() > 0){
			displayAggregatedNotifications(act, context, notifications);
		}
	}
	
}
