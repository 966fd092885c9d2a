/*
 * Posts a violation notice or a no-violation notice and starts the activity its intent names
 * through Robolectric. The tests check that opening cancels the notice, that the violation text is
 * shown, and that the three title buttons open help, open the main screen or exit. They also check
 * the launch flags the intent carries.
 */
package com.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pub.database;
import com.pub.wfinfo;
import com.wz.mainact;
import com.wz.openurl;
import com.zzwz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens that notices open. */
@RunWith(RobolectricTestRunner.class)
public class showvehiclewfinfotest {
	Application app = RuntimeEnvironment.getApplication();
	NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);

	@Before
	public void setUp() {
		// Opens the database handle that the code under test reads through database().
		new database(app);
	}

	showvehiclewfinfo open() {
		wfinfo wf = new wfinfo();
		wf.setvalue("{\"号牌号码\":\"粤A12345\",\"违法行为\":\"闯红灯\"}");
		// The notice carries the display text and the saved form; showwfinfo posts it.
		new notice(app, wf.allValue(), wf.getSaveValue()).showwfinfo();
		Intent it = servicetest.opens(shadowOf(nm).getAllNotifications().get(0));
		// setup runs the activity through create, start and resume.
		return Robolectric.buildActivity(showvehiclewfinfo.class, it).setup().get();
	}

	Button button(showvehiclewfinfo act, int i) {
		// The title bar's children, in order, are exit, help and open main.
		return (Button) ((RelativeLayout) act.findViewById(R.id.rlvehicleaddmaintitle)).getChildAt(i);
	}

	@Test
	public void showsTheViolationAndCancelsItsNotice() {
		showvehiclewfinfo act = open();
		// Opening the screen cancels its own notice.
		assertEquals(0, shadowOf(nm).size());
		TextView tv = (TextView) ((ViewGroup) ((ViewGroup) act.findViewById(R.id.lnvehicleadd)).getChildAt(0)).getChildAt(0);
		assertEquals("号牌号码:粤A12345\n违法行为:闯红灯", tv.getText().toString());
		assertEquals("退出", button(act, 0).getText().toString());
		assertEquals("帮助", button(act, 1).getText().toString());
		assertEquals("打开主界面", button(act, 2).getText().toString());
		// Masking with these flags ignores any other flags the intent may carry.
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		assertEquals(flags, act.getIntent().getFlags() & flags);
	}

	@Test
	public void titleButtonsExitHelpAndOpenMain() {
		showvehiclewfinfo act = open();
		button(act, 1).performClick();
		assertEquals(openurl.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// Help leaves this screen open; open main finishes it.
		assertFalse(act.isFinishing());
		button(act, 2).performClick();
		assertEquals(mainact.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
		// A fresh screen is needed because the previous one is finishing.
		act = open();
		button(act, 0).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void mainactShowsItsNoticeAndCancelsIt() {
		// A no-violation notice opens mainact.
		new notice(app, "粤B54321:查询没有交通违法信息,请注意保持.").shownowf();
		Intent it = servicetest.opens(shadowOf(nm).getAllNotifications().get(0));
		mainact act = Robolectric.buildActivity(mainact.class, it).setup().get();
		assertEquals(0, shadowOf(nm).size());
		assertEquals("粤B54321:查询没有交通违法信息,请注意保持.", text(act));
		// mainact starts myservice on every launch.
		assertEquals(myservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// With no noticeid extra, mainact cancels id 0 and shows the showchat extra.
		it = new Intent(app, mainact.class).putExtra("showchat", "有人吗");
		assertEquals("有人吗", text(Robolectric.buildActivity(mainact.class, it).setup().get()));
	}

	static String text(mainact act) {
		return ((TextView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}
}
