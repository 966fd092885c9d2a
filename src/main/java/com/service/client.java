package com.service;

import android.content.Context;

import com.pub.database;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Connection to the chat server (setting "server"): one JSON message a line. state is 0 until
 * connected, 1 while connected, 2 once connecting fails or the connection ends or is closed.
 */
public class client extends Thread {
	public volatile int state = 0;
	public boolean willclose = false;
	private Context ctx = null;
	private PrintWriter out = null;
	private Socket socket = new Socket();

	public client(Context c) {
		ctx = c;
	}

	@Override
	public void run() {
		try {
			String[] server = new database().getValue("server").split(":");
			socket.connect(new InetSocketAddress(server[0], Integer.parseInt(server[1])));
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
			state = 1;
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				new notice(ctx, new JSONObject(line).getString("text")).showinfo();
			}
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		state = 2;
	}

	public void send(final String type, final String text) {
		// Android allows no network use on the main thread, where myservice.send is called.
		new Thread() {
			@Override
			public void run() {
				try {
					out.println(new JSONObject().put("type", type).put("text", text));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void close() {
		try {
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
