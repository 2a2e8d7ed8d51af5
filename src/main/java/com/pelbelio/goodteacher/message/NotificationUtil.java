/*
 * Shows one status-bar notification that tracks the download of an APK and, once progress reaches
 * 100, makes tapping it open the downloaded file as an Android package. The constructor fetches
 * the notification manager and builds the Notification with icon, ticker text and time.
 * sendNotification must run before updateMessage, because it sets the application context, the
 * title and the Intent that updateMessage later changes. Both methods post under id 0, so each
 * call replaces the notification shown before.
 */
package com.pelbelio.goodteacher.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelbelio.goodteacher.R;

import java.io.File;

/**
 * 状态栏上的系统信息
 * 
 */
public class NotificationUtil {

	private Context mContext;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private String mContentTitle;
	private String mContentText;
	private Context mAppContext;
	private PendingIntent mContentIntent;
	/**
	 * The same Intent object is reused: updateMessage changes it in place when the download
	 * completes, rather than building a new one.
	 */
	private Intent mIntent;
	private String mPath;

	/**
	 * @param context
	 *            activity的Context
	 * @param path
	 *            APK文件路径
	 */
	public NotificationUtil(Context context, String path) {
		this.mContext = context;
		this.mPath = path;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.logo80;
		CharSequence tickerText = "GoodTeacher正在下载新版本";
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
	}

	public void sendNotification() {
		mAppContext = mContext.getApplicationContext();
		mContentTitle = "GoodTeacher更新";
		mContentText = "0%";
		mIntent = new Intent();
		// An empty Intent is wrapped here so the notification has a content intent while the
		// download is still running.
		mContentIntent = PendingIntent.getActivity(mContext, 0, mIntent, 0);
		mNotification.setLatestEventInfo(mAppContext, mContentTitle,
				mContentText, mContentIntent);
		mNotificationManager.notify(0, mNotification);
	}

	public void updateMessage(int i) {
		// Each progress call rebuilds the text from the percentage, e.g. updateMessage(42) shows
		// the downloading label followed by 42%.
		mContentText = String.valueOf("正在下载: " + i + "%");
		// Any value of 100 or more counts as complete: the intent becomes a view intent for the
		// file at mPath with the package-archive MIME type, and the text switches to the finished
		// message.
		if (i >= 100) {
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.setAction(Intent.ACTION_VIEW);
			mIntent.setDataAndType(Uri.fromFile(new File(mPath)),
					"application/vnd.android.package-archive");
			mContentIntent = PendingIntent.getActivity(mContext, 0, mIntent, 0);
			mContentText = String.valueOf("新版本下载完成，点击安装");
		}
		mNotification.setLatestEventInfo(mAppContext, mContentTitle,
				mContentText, mContentIntent);
		// Posting again with id 0 replaces the earlier notification instead of adding a new one.
		mNotificationManager.notify(0, mNotification);
	}
}
