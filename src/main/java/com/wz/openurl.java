package com.wz;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** The help screen: the help page shipped in assets. */
public class openurl extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		setContentView(web);
		web.loadUrl("file:///android_asset/help.html");
	}
}
