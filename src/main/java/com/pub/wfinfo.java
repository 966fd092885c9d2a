package com.pub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** One violation: named values in the server's order; the saved form is a JSON object. */
public class wfinfo {
	private JSONObject values = new JSONObject();

	public void setvalue(String s) {
		try {
			values = new JSONObject(s);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getvalue(String name) {
		return values.optString(name);
	}

	public String getSaveValue() {
		return values.toString();
	}

	public String allValue() {
		String s = "";
		for (Iterator<String> names = values.keys(); names.hasNext();) {
			String name = names.next();
			s += name + ":" + values.optString(name) + "\n";
		}
		return s.trim();
	}
}
