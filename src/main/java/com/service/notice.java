/*
 * Builds status-bar notifications that carry a message. Three variants differ only in the activity
 * opened on tap and the extra attached: mainact with "showchat", mainact with "nowf", or
 * showvehiclewfinfo with the serialized record under "wfinfo". Each call bumps a static counter
 * and uses it as both the notification id and the PendingIntent request code. Sound and vibration
 * are read from the database on every call.
 */
package com.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pub.database;
import com.wz.mainact;
import com.zzwz.R;

public class notice {
	/**
	 * Shared by all instances. It starts at a random value from 0 to 1023 and is incremented
	 * before each use, so the first id is at least 1. Because it is static, successive
	 * notifications get distinct ids, for example 501, 502 and 503, and none replaces an earlier
	 * one.
	 */
	private static int noticeid = (int)(Math.random() * 1024);
	private Context ctx = null;
	private String wfstr = "";
	private String message = "";
	public notice(Context ctx, String message) {
		this.ctx = ctx;
		this.message = message;
	}
	/**
	 * Only showwfinfo reads wf; with the other constructor wfstr stays empty.
	 */
	public notice(Context ctx, String message, String wf) {
		this.ctx = ctx;
		this.message = message;
		wfstr = wf;
	}
	public void showinfo(){
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);

		// The notification construction shared by all three show methods follows; only the target
		// activity and the extras differ.
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = message;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		// AUTO_CANCEL 对应标志：FLAG_AUTO_CANCEL 该通知被点击后自动清除
		// NO_CLEAR 对应标志：FLAG_NO_CLEAR 该通知不能被状态栏的清除按钮给清除掉
		// ONGOING_EVENT 对应标志：FLAG_ONGOING_EVENT 通知放置在正在运行
		// INSISTENT 对应标志：FLAG_INSISTENT 是否一直进行，比如音乐一直播放，知道用户响应
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// The application context is what setLatestEventInfo receives below, while ctx is used for
		// the system service, resources and the intent.
		Context context = ctx.getApplicationContext();

		CharSequence contentTitle = ctx.getResources().getString(R.string.app_name);
		CharSequence contentText = message;

		// 点击该通知后要跳转的Activity
		Intent notificationIntent = new Intent(ctx, mainact.class);
		// The activity is launched from a non-activity context, so NEW_TASK is needed; SINGLE_TOP
		// with CLEAR_TOP reuses an existing instance instead of stacking new ones.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// Each flag is ORed in independently, so both settings may be on together, or neither, in
		// which case the notification is silent.
		if(new database().getValue("sound").equals("true")){
			notification.defaults |= Notification.DEFAULT_SOUND;// 默认声音
		}//DEFAULT_ALL使用所有默认值，比如声音，震动，闪屏等等
		if(new database().getValue("messagezd").equals("true")){
			notification.defaults |= Notification.DEFAULT_VIBRATE;// 默认震动
		}
		notificationIntent.putExtra("showchat", message);
		// The increment must come before the PendingIntent is built. The request code keeps each
		// PendingIntent distinct, so FLAG_UPDATE_CURRENT does not overwrite the extras of an
		// earlier notification.
		noticeid++;
		print("noticeid:" + noticeid);
		// The target activity reads this id to cancel the notification it was opened from.
		notificationIntent.putExtra("noticeid", noticeid);
		// 点击后才触发的
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, noticeid,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		mNotificationManager.notify(noticeid, notification);
	}
	public void print(String str){
		Log.d("test1",str);
	}
	public void shownowf(){
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);

		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = message;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		// AUTO_CANCEL 对应标志：FLAG_AUTO_CANCEL 该通知被点击后自动清除
		// NO_CLEAR 对应标志：FLAG_NO_CLEAR 该通知不能被状态栏的清除按钮给清除掉
		// ONGOING_EVENT 对应标志：FLAG_ONGOING_EVENT 通知放置在正在运行
		// INSISTENT 对应标志：FLAG_INSISTENT 是否一直进行，比如音乐一直播放，知道用户响应
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Context context = ctx.getApplicationContext();

		CharSequence contentTitle = ctx.getResources().getString(R.string.app_name);
		CharSequence contentText = message;

		// 点击该通知后要跳转的Activity
		Intent notificationIntent = new Intent(ctx, mainact.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		if(new database().getValue("sound").equals("true")){
			notification.defaults |= Notification.DEFAULT_SOUND; // 播放默认的声音
		}//DEFAULT_ALL使用所有默认值，比如声音，震动，闪屏等等
		if(new database().getValue("messagezd").equals("true")){
			notification.defaults |= Notification.DEFAULT_VIBRATE; // 按照默认模式进行震动
		}
		// Uses the "nowf" extra instead of "showchat", so mainact can tell a no-violation notice
		// from a chat message.
		notificationIntent.putExtra("nowf", message);
		noticeid++;
		print("noticeid:" + noticeid);
		notificationIntent.putExtra("noticeid", noticeid);
		// 点击后才触发的
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, noticeid,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		mNotificationManager.notify(noticeid, notification);
	}
	public void showwfinfo(){
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);

		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = message;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		// AUTO_CANCEL 对应标志：FLAG_AUTO_CANCEL 该通知被点击后自动清除
		// NO_CLEAR 对应标志：FLAG_NO_CLEAR 该通知不能被状态栏的清除按钮给清除掉
		// ONGOING_EVENT 对应标志：FLAG_ONGOING_EVENT 通知放置在正在运行
		// INSISTENT 对应标志：FLAG_INSISTENT 是否一直进行，比如音乐一直播放，知道用户响应
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Context context = ctx.getApplicationContext();

		CharSequence contentTitle = ctx.getResources().getString(R.string.app_name);
		CharSequence contentText = message;

		// 点击该通知后要跳转的Activity
		Intent notificationIntent = new Intent(ctx, showvehiclewfinfo.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		if(new database().getValue("sound").equals("true")){
			notification.defaults |= Notification.DEFAULT_SOUND; // 播放默认的声音
		}//DEFAULT_ALL使用所有默认值，比如声音，震动，闪屏等等
		if(new database().getValue("messagezd").equals("true")){
			notification.defaults |= Notification.DEFAULT_VIBRATE; // 按照默认模式进行震动
		}
		noticeid++;
		notificationIntent.putExtra("noticeid", noticeid);
		// The serialized record travels in the intent; showvehiclewfinfo parses it back with
		// wfinfo.setvalue.
		notificationIntent.putExtra("wfinfo", wfstr);
		// 点击后才触发的
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, noticeid,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		mNotificationManager.notify(noticeid, notification);
	}
}
