/*
 * Wraps one app-wide SQLite database held in a static field. The Context constructor opens it,
 * creating it on first run, and every later no-argument instance uses that same handle, so the
 * Context constructor must run before any other call. Settings are string pairs looked up by key,
 * and vehicles are read into vehicle objects. The wf table records each violation already seen per
 * vehicle id, so getNewWfs returns only unseen ones.
 */
package com.pub;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: settings by key, stored vehicles and the violations already seen.
 * new database(Context) opens it; new database() uses the one opened then.
 */
public class database {
	/**
	 * Shared by all instances and null until the Context constructor runs.
	 */
	private static SQLiteDatabase db = null;

	public database() {
	}

	public database(Context ctx) {
		// onCreate runs only when the database does not exist yet, and onUpgrade is empty, so
		// schema changes made here reach fresh installs only.
		db = new SQLiteOpenHelper(ctx, "zzwz.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
				d.execSQL("create table setting(key text primary key, value text)");
				d.execSQL("create table vehicle(id integer primary key, 号牌号码 text, state integer default 0)");
				// wf has no key; getNewWfs keeps each pair of vehid and saved text unique by
				// checking before it inserts.
				d.execSQL("create table wf(vehid integer, wf text, packet text)");
				// 违法查询和聊天服务器的地址
				d.execSQL("insert into setting values('server', '127.0.0.1:8000')");
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public String getValue(String key) {
		Cursor c = db.rawQuery("select value from setting where key = ?", new String[] { key });
		// A missing key gives "" rather than null, so an unset key and a key set to "" read the
		// same.
		String value = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		return value;
	}

	public void setValue(String key, String value) {
		// replace first removes any row with the same primary key, so the last write wins: "true"
		// then "false" reads back "false".
		db.execSQL("replace into setting values(?, ?)", new Object[] { key, value });
	}

	public List<vehicle> getvehicles() {
		List<vehicle> vs = new ArrayList<vehicle>();
		Cursor c = db.rawQuery("select id, 号牌号码, state from vehicle", null);
		while (c.moveToNext()) {
			vehicle v = new vehicle();
			// id is an integer column read back as a string.
			v.id = c.getString(0);
			v.号牌号码 = c.getString(1);
			v.state = c.getInt(2);
			vs.add(v);
		}
		c.close();
		return vs;
	}

	/** Stores the violations of wfs not yet stored for the vehicle and returns them. */
	public List<wfinfo> getNewWfs(int vehid, List<wfinfo> wfs, String packet) {
		List<wfinfo> newwfs = new ArrayList<wfinfo>();
		for (wfinfo wf : wfs) {
			String[] args = { "" + vehid, wf.getSaveValue() };
			// Matching is on the vehicle id and the exact saved JSON text. Example: two violations
			// for vehicle 1 give 2 the first time and 0 the second, but the same text for vehicle
			// 2 is new again.
			if (DatabaseUtils.queryNumEntries(db, "wf", "vehid = ? and wf = ?", args) == 0) {
				// args[1] is reused, so the stored text is exactly the text that was checked.
				db.execSQL("insert into wf values(?, ?, ?)", new Object[] { vehid, args[1], packet });
				newwfs.add(wf);
			}
		}
		return newwfs;
	}
}
