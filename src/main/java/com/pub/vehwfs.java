/*
 * A vertical layout that Add fills with one TextView per violation, each showing allValue's
 * name:value lines; each call appends below the earlier ones.
 */
package com.pub;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** Shows each violation's names and values. */
public class vehwfs extends LinearLayout {
	public vehwfs(Activity act, String s) {
		super(act);
		setOrientation(VERTICAL);
	}

	public void Add(List<wfinfo> wfs, String s) {
		for (wfinfo wf : wfs) {
			TextView tv = new TextView(getContext());
			tv.setText(wf.allValue());
			addView(tv);
		}
	}
}
