/*
 * Background thread that checks each vehicle stored in the database for traffic-violation records
 * and reports the outcome. For each vehicle it fetches records over http, asks the database which
 * of them are new, and then raises a notification and, when enabled, an SMS for each new record.
 * An "all clear" notice is raised only for vehicles whose state is 0 and only when the "nonotice"
 * setting is "true".
 */
package com.service;

import android.content.Context;

import com.pub.database;
import com.pub.http;
import com.pub.system;
import com.pub.vehicle;
import com.pub.wfinfo;

import java.util.List;

public class autoquery extends Thread {
	private String packet = "";
	private Context ctx = null;
	private boolean autosms = false;
	
	public autoquery(Context c){
		ctx = c;
		// Drops the first four characters of the package name and appends ".apk", so "com.abc"
		// gives "abc.apk"; a package name shorter than four characters would throw here.
		packet = ctx.getPackageName().substring(4) + ".apk";
		// Read once at construction, so toggling "autosms" later does not affect a thread already
		// created.
		if (new database().getValue("autosms").equals("true")) {
			autosms = true;
		} else {
			autosms = false;
		}		
	}
	@Override
	public void run(){
		List<vehicle> vs = new database().getvehicles();
		for(int i = 0; i < vs.size(); i++){
			http h = new http();
			h.getwfinfo(vs.get(i));
			List<wfinfo> bswfs = h.getbswfs();
			// An empty result means the vehicle has no violation records at all, as opposed to
			// having no new ones.
			if(bswfs.size() == 0){
				//无交通违法的车辆
				if(vs.get(i).state == 0){
					if (new database().getValue("nonotice").equals("true")) {
						String message = vs.get(i).号牌号码 + ":查询没有交通违法信息,请注意保持.";
						new system().p(message);
						new notice(ctx, message).shownowf();
						if (autosms) {
							String mobile = new database().getValue(vs.get(i).号牌号码);
							// A stored value is used as a phone number only when it is exactly 11
							// characters long; any other length skips the SMS.
							if (mobile.length() == 11) {
								new system().sendSMS(ctx, mobile, message);
							}
						}
					}
				}
			} else {
				// A non-numeric id throws NumberFormatException, which ends run and leaves every
				// remaining vehicle unchecked.
				int vehid = Integer.parseInt(vs.get(i).id);
				List<wfinfo> newwfs = new database().getNewWfs(vehid, bswfs, packet);
				if(newwfs.size() == 0){
					if(vs.get(i).state == 0){
						if (new database().getValue("nonotice").equals("true")) {	
							String message = vs.get(i).号牌号码 + ":查询没有新增的交通违法信息,请注意保持.";
							new system().p(message);
							new notice(ctx, message).shownowf();
							if (autosms) {
								String mobile = new database().getValue(vs.get(i).号牌号码);
								if (mobile.length() == 11) {
									new system().sendSMS(ctx, mobile, message);
								}
							}
						}
					}
				} 
				for(int j = 0; j < newwfs.size(); j++){
					//存在新增交通违法
					String message = newwfs.get(j).allValue();
					String wfs = newwfs.get(j).getSaveValue();
					new notice(ctx, message, wfs).showwfinfo();
					
					//短信通知
					if (autosms) {
						// Looks up the phone number by the plate field of the record itself rather
						// than by the vehicle being looped over.
						String mobile = new database().getValue(newwfs.get(j).getvalue("号牌号码"));
						if (mobile.length() == 11) {
							new system().sendSMS(ctx, mobile, message);
						}
					}
				}
			}
		}
	}
}
