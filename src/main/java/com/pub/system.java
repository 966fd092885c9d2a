/*
 * Small helpers: debug logging under the tag "test1", sending a text as SMS parts, and the screen
 * width in pixels.
 */
package com.pub;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsManager;
import android.util.Log;

public class system {
	public void p(String s) {
		Log.d("test1", s);
	}

	public void sendSMS(Context ctx, String mobile, String message) {
		SmsManager sms = SmsManager.getDefault();
		// Null intents mean no sent or delivery callbacks.
		sms.sendMultipartTextMessage(mobile, null, sms.divideMessage(message), null, null);
	}

	public int getScreenWidth(Activity act) {
		return act.getResources().getDisplayMetrics().widthPixels;
	}
}
