package com.wz;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.service.myservice;

/**
 * The launcher; starts myservice, and when opened from a notice cancels it and shows its message
 * ("showchat" for a chat, "nowf" for no new violation).
 */
public class mainact extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, myservice.class));
		Intent it = getIntent();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(it.getIntExtra("noticeid", 0));
		TextView tv = new TextView(this);
		tv.setText(it.hasExtra("showchat") ? it.getStringExtra("showchat") : it.getStringExtra("nowf"));
		setContentView(tv);
	}
}
