/*
 * Runs on Robolectric. setUp opens the database on the test application, so the no-argument
 * database() instances in each test share it. The tests check that getNewWfs reports each
 * violation once per vehicle, that settings overwrite and read "" when unset, and that a wfinfo
 * reads back from its saved form.
 */
package com.pub;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class databasetest {
	static final String WF = "{\"号牌号码\":\"粤A12345\",\"违法时间\":\"2026-12-01 08:30\",\"违法行为\":\"闯红灯\"}";

	@Before
	public void setUp() {
		new database(RuntimeEnvironment.getApplication());
	}

	static wfinfo wf(String s) {
		wfinfo wf = new wfinfo();
		wf.setvalue(s);
		return wf;
	}

	@Test
	public void getNewWfsGivesEachViolationOncePerVehicle() {
		// The two violations differ only in the offence field, so their saved texts differ.
		List<wfinfo> wfs = Arrays.asList(wf(WF), wf(WF.replace("闯红灯", "超速")));
		assertEquals(2, new database().getNewWfs(1, wfs, "zzwz.apk").size());
		// For vehicle 1 both are already stored, so none is new.
		assertEquals(0, new database().getNewWfs(1, wfs, "zzwz.apk").size());
		// Vehicle 2 has nothing stored, so the second violation is new for it even though vehicle
		// 1 has the same text.
		List<wfinfo> news = new database().getNewWfs(2, wfs.subList(1, 2), "zzwz.apk");
		assertEquals("超速", news.get(0).getvalue("违法行为"));
	}

	@Test
	public void settingsReadBackAndUnsetReadsEmpty() {
		assertEquals("", new database().getValue("nonotice"));
		new database().setValue("nonotice", "true");
		new database().setValue("nonotice", "false");
		assertEquals("false", new database().getValue("nonotice"));
	}

	@Test
	public void wfinfoReadsBackFromItsSavedForm() {
		wfinfo wf = wf(WF);
		wfinfo back = wf(wf.getSaveValue());
		assertEquals("2026-12-01 08:30", back.getvalue("违法时间"));
		// An absent name reads as "" through optString.
		assertEquals("", back.getvalue("记分"));
		// The expected text relies on the keys coming back in the order written and on trim
		// dropping the final newline.
		assertEquals("号牌号码:粤A12345\n违法时间:2026-12-01 08:30\n违法行为:闯红灯", back.allValue());
		assertEquals(wf.allValue(), back.allValue());
	}
}
