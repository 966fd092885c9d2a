/*
 * Exercises myservice, autoquery, notice, http and the boot start against a wzserver on a free
 * local port. setUp points the "server" setting at that port and sets the default time zone so the
 * local hour is 7. Robolectric's main looper is advanced by hand to fire the service's periodic
 * tick. Work done on network threads is awaited by polling. Notices are read back through the
 * intents their PendingIntents carry.
 */
package com.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Looper;
import android.telephony.SmsManager;

import com.pub.database;
import com.pub.http;
import com.pub.vehicle;
import com.pub.wfinfo;
import com.wz.mainact;
import com.android.internal.telephony.ISms;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;

import stubs.wzserver;

/** What the service does, through the stand-in server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class servicetest {
	/**
	 * The data file yields two violations for A and none for B.
	 */
	static final String A = "粤A12345", B = "粤B54321";
	Application app = RuntimeEnvironment.getApplication();
	wzserver server;
	int port;

	@Before
	public void setUp() throws IOException {
		// the host's SMS service, which divideMessage asks for its subscription
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (proxy, m, args) -> m.getName().equals("asBinder") ? new Binder()
						: m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null));
		// Binding port 0 and closing the socket gives a port the OS reports as free, so wzserver
		// or a test socket can bind it later.
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		// This call also opens the database on the test application.
		new database(app).setValue("server", "127.0.0.1:" + port);
		// the local hour is 7: the query window
		int offset = 7 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Offsets below -12 wrap by 24. At UTC hour 22, 7-22 = -15 becomes GMT+9, and 22+9 is 7
		// the next day. At UTC hour 3 the zone is GMT+4.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset < -12 ? offset + 24 : offset)));
	}

	@After
	public void tearDown() throws IOException {
		// Closing the listening socket ends wzserver's accept loop.
		if (server != null) server.server.close();
	}

	void startserver() throws IOException {
		server = new wzserver(port, "stubs/wf.txt");
		new Thread(server).start();
	}

	static void waitfor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 times at 100 ms (about 10 s), then asserts once more, so a timeout fails
		// the test.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(100);
		assertTrue(done.getAsBoolean());
	}

	List<Notification> notices() { // in the order posted: the manager's own order follows the ids' hashes
		List<Notification> ns = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
		ns.sort(Comparator.comparingInt(n -> opens(n).getIntExtra("noticeid", 0)));
		return ns;
	}

	static Intent opens(Notification n) {
		// The saved intent shows which activity the notice opens and which extras it carries.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	void addvehicle(String plate, String mobile) {
		// The row is inserted directly, so its id is auto-assigned and its state takes the column
		// default 0.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("zzwz.db").getPath(), null, 0);
		db.execSQL("insert into vehicle(号牌号码) values(?)", new Object[] { plate });
		db.close();
		// The plate itself is the settings key under which the vehicle's mobile number is kept.
		new database().setValue(plate, mobile);
	}

	ServiceController<myservice> create() {
		ServiceController<myservice> sc = Robolectric.buildService(myservice.class);
		// delay is set before create(), so the service's onCreate sees 0.
		sc.get().delay = 0;
		return sc.create();
	}

	@Test
	public void httpGivesThePlatesViolations() throws IOException {
		startserver();
		vehicle v = new vehicle();
		v.号牌号码 = A;
		http h = new http();
		h.getwfinfo(v);
		assertEquals(2, h.getbswfs().size());
		assertEquals("违法停车", h.getbswfs().get(1).getvalue("违法行为"));
		v.号牌号码 = B;
		h = new http();
		h.getwfinfo(v);
		assertEquals(0, h.getbswfs().size());
		// With the server closed, getwfinfo catches the connect failure and the list stays empty.
		server.server.close();
		h = new http();
		h.getwfinfo(v);
		assertEquals(0, h.getbswfs().size());
	}

	@Test
	public void chatReconnectsAndRelaysBothWays() throws Exception {
		myservice s = create().get();
		Thread.sleep(500); // no server: the client ends with state 2
		startserver();
		// This socket's first line is not an HTTP request, so wzserver treats it as chat and
		// relays the service client's lines to it.
		Socket peer = new Socket("127.0.0.1", port);
		peer.setSoTimeout(5000);
		BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
		shadowOf(Looper.getMainLooper()).idleFor(111, TimeUnit.SECONDS); // the tick starts a new client
		myservice bound = ((myservice.LocalBinder) s.onBind(null)).getService();
		// send repeats every 100 ms, for up to 50 tries, until the peer has data, because the new
		// client may not be connected yet when the first sends run.
		for (int i = 0; i < 50 && !in.ready(); i++) {
			bound.send("你好");
			Thread.sleep(100);
		}
		// The relayed JSON puts type before text.
		assertEquals("{\"type\":\"chat\",\"text\":\"你好\"}", in.readLine());
		peer.getOutputStream().write("{\"type\":\"chat\",\"text\":\"有人吗\"}\n".getBytes(StandardCharsets.UTF_8));
		// A line from the peer is relayed to the service's client, which posts one notice.
		waitfor(() -> notices().size() == 1);
		Intent it = opens(notices().get(0));
		assertEquals(mainact.class.getName(), it.getComponent().getClassName());
		assertEquals("有人吗", it.getStringExtra("showchat"));
		peer.close();
	}

	@Test
	public void bootStartsTheService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the looper delivers the broadcast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(myservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aTickInTheWindowQueriesOnce() throws Exception {
		startserver();
		addvehicle(B, "");
		new database().setValue("nonotice", "true");
		new database().setValue("autoquery", "true");
		create();
		// The tick that runs at create queries B and posts one notice.
		waitfor(() -> notices().size() == 1);
		// A second tick in the same hour must post nothing more.
		shadowOf(Looper.getMainLooper()).idleFor(111, TimeUnit.SECONDS);
		Thread.sleep(500);
		assertEquals(1, notices().size());
	}

	@Test
	public void aTickWithAutoqueryOffWritesFalse() {
		// With autoquery unset, the tick stores "false" and posts no notice.
		create();
		assertEquals("false", new database().getValue("autoquery"));
		assertEquals(0, notices().size());
	}

	@Test
	public void autoqueryNoticesAndTextsNewViolations() throws IOException {
		startserver();
		addvehicle(A, "13800138000");
		addvehicle(B, "123");
		for (String key : new String[] { "autosms", "nonotice", "sound", "messagezd" }) new database().setValue(key, "true");
		new autoquery(app).run();
		List<Notification> ns = notices();
		// Sorted by noticeid: A's two violations first, then B's notice with no violation.
		assertEquals(3, ns.size());
		wfinfo wf = new wfinfo();
		wf.setvalue(opens(ns.get(1)).getStringExtra("wfinfo"));
		assertEquals(showvehiclewfinfo.class.getName(), opens(ns.get(1)).getComponent().getClassName());
		assertEquals(wf.allValue(), ns.get(1).tickerText.toString());
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, ns.get(1).defaults);
		assertEquals(B + ":查询没有交通违法信息,请注意保持.", opens(ns.get(2)).getStringExtra("nowf"));
		assertEquals(mainact.class.getName(), opens(ns.get(2)).getComponent().getClassName());
		assertSms("13800138000", wf.allValue()); // the last SMS: none to B's 3-digit number

		// A's violations are now in the wf table, so A gets a "nothing new" notice and B its
		// no-violation notice again: 5 in all.
		new autoquery(app).run();
		assertEquals(5, notices().size());
		String nonew = A + ":查询没有新增的交通违法信息,请注意保持.";
		assertEquals(nonew, opens(notices().get(3)).getStringExtra("nowf"));
		assertSms("13800138000", nonew);
	}

	void assertSms(String mobile, String message) {
		// Only the last multipart send is recorded.
		var sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals(mobile, sms.getDestinationAddress());
		assertEquals(message, String.join("", sms.getParts()));
	}

	@Test
	public void exitserviceStopsTicksAndService() {
		myservice s = create().get();
		// create schedules tick on the handler.
		assertTrue(s.handler.hasCallbacks(s.tick));
		s.exitservice();
		assertFalse(s.handler.hasCallbacks(s.tick));
		assertTrue(shadowOf(s).isStoppedBySelf());
	}

	@Test
	public void destroyStopsTicksAndClosesChat() throws IOException {
		// Listening on the configured port before create makes the service's client connect here;
		// closing the listener after one accept admits no other connection.
		ServerSocket chat = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		ServiceController<myservice> sc = create();
		Socket peer = chat.accept();
		chat.close();
		peer.setSoTimeout(5000);
		sc.destroy();
		// destroy removes every pending message and callback.
		assertFalse(sc.get().handler.hasMessagesOrCallbacks());
		// -1 means the service closed the client's socket.
		assertEquals(-1, peer.getInputStream().read());
		peer.close();
	}
}
