package com.wz;

import android.app.Activity;
import android.widget.Button;

/** A title-bar button showing its text. */
public class newb extends Button {
	public newb(Activity act, String text, int kind) {
		super(act);
		setText(text);
	}
}
