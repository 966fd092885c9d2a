/*
 * Starts myservice when a broadcast arrives, presumably a boot broadcast, and logs the start.
 */
package com.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class startupReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, myservice.class);
		context.startService(serviceIntent);
		Log.d("test1", "开机启动");
	}
}
