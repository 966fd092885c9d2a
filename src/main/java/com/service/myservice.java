/*
 * Long-running service that keeps a client connection alive and runs a self-rescheduling tick on
 * its main-thread handler. sendmsg posts a Bundle message; the handler answers every message by
 * scheduling tick again, and tick ends by sending a message, so the loop continues until callbacks
 * are removed. During the 7 and 8 o'clock hours tick counts up to a random delay and then starts
 * one autoquery thread. Each tick also replaces the client if it reports state 2.
 */
package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.pub.database;
import com.pub.system;

import java.util.Date;
import java.util.Timer;

/**
 * Bound service whose handler loop runs tick every 111 seconds to trigger the daily query and
 * restart the client.
 */
public class myservice extends Service {
	public static boolean exitservice = false;
	private client connection = new client(this);
	private Timer timer = new Timer(true);
	private Service thisService = this;
	private Boolean autoQuery = false;
	/**
	 * Random tick count from 0 to 59. The query fires on the first tick where the count exceeds
	 * it, so a delay of 30 fires on the 31st tick inside the window, about 57 minutes after 7:00.
	 */
	int delay = (int) (Math.random() * 60);
	private int newdelay = 0;
	private int state = 0;
	
	
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public myservice getService() {
			return myservice.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void  exitservice() {
		handler.removeCallbacks(tick);
		new system().p("退出");
		thisService.stopSelf();
	}


	@Override
	public void onCreate() {
		new database(thisService);
		connection.start();
		sendmsg("msg", "start");
		super.onCreate();
	}

	public void send(String s){
		connection.send("chat", s);
	}
	
	Runnable tick = new Runnable() {
		@Override
		public void run() {
			int h = gethour();
			
			if(h == 8||h == 7){
				newdelay++;
				new system().p("计时:" + (delay - newdelay));
				if(newdelay > delay){
					if(!autoQuery){
						// Latches so that only one query runs per morning window; the flag and
						// counter are reset once the hour leaves 7–8.
						autoQuery = true;
						if (new database().getValue("autoquery").equals("true")) {
							autoquery auto = new autoquery(thisService);
							auto.start();
						} else {
							// Any value other than "true", including an empty one, is rewritten as
							// "false".
							new database().setValue("autoquery", "false");
						}
					}
				}
			} else {
				autoQuery = false;
				newdelay = 0;
			}
			try{
				if(connection.state == 2){//已断开
					// The old client is marked so that it is not closed, and then a fresh client
					// is started in its place.
					connection.willclose = false;
					connection = new client(thisService);
					connection.start();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

			sendmsg("msg","test");
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A "start" message runs tick immediately; every message, including the "test" sent at
			// the end of tick, queues another tick 111000 ms later.
			if (msg.getData().get("msg") != null) {
				if (msg.getData().get("msg").equals("start")) {
					handler.post(tick);
				}
				handler.postDelayed(tick, 111000);
			}
		}
	};
	public int gethour(){//现在的小时
		// Local hour, 0–23, from the deprecated Date API.
		return new Date().getHours();
	}
	public void sendmsg(String option,String str) {// 发送消息
		Bundle data = new Bundle();
		data.putString(option, str);
		Message msg = handler.obtainMessage();
		msg.setData(data);
		handler.sendMessage(msg);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// Clears every pending tick and message before closing the connection, so the loop cannot
		// restart the client after teardown.
		handler.removeCallbacksAndMessages(null);
		connection.close();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

}
