/*
 * Fetches one plate's violations over plain HTTP from the host:port in the "server" setting. Each
 * response line becomes one wfinfo appended to bswfs, which getbswfs returns. database(Context)
 * must have run first.
 */
package com.pub;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Asks the violation server (setting "server") for the violations of one plate. */
public class http {
	/**
	 * Accumulates across getwfinfo calls on the same instance.
	 */
	private List<wfinfo> bswfs = new ArrayList<wfinfo>();

	public void getwfinfo(vehicle v) {
		try {
			URL url = new URL("http://" + new database().getValue("server") + "/?hphm="
					+ URLEncoder.encode(v.号牌号码, "UTF-8"));
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				wfinfo wf = new wfinfo();
				wf.setvalue(line);
				bswfs.add(wf);
			}
			in.close();
		} catch (Exception e) {
			// On any failure, bswfs keeps only the lines read before it; an unreachable server
			// leaves it empty.
			e.printStackTrace();
		}
	}

	public List<wfinfo> getbswfs() {
		return bswfs;
	}
}
