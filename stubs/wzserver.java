// Stand-in for the traffic-violation and chat server, which can't be had here.
// Run: java stubs/wzserver.java PORT DATAFILE   (DATAFILE: violations in wfinfo's saved form, one a line)
// A connection that starts with "GET /?hphm=PLATE" gets, over HTTP, the lines of DATAFILE whose
// 号牌号码 is PLATE. Every other connection is a chat connection: each line that it sends goes to
// all the other chat connections. A connection counts as chat from its start until its first line.
package stubs;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class wzserver implements Runnable {
	public final ServerSocket server;
	private final Path data;
	private final List<PrintWriter> chats = new CopyOnWriteArrayList<>();

	public wzserver(int port, String datafile) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		data = Paths.get(datafile);
	}

	public static void main(String[] args) throws IOException {
		new wzserver(Integer.parseInt(args[0]), args[1]).run();
	}

	public void run() {
		try {
			while (true) {
				Socket s = server.accept();
				new Thread(() -> serve(s)).start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(Socket s) {
		PrintWriter out = null;
		try (s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
			chats.add(out);
			String line = in.readLine();
			if (line != null && line.startsWith("GET /?hphm=")) {
				chats.remove(out);
				String key = "\"号牌号码\":\"" + URLDecoder.decode(line.split(" ")[1].substring(7), StandardCharsets.UTF_8) + "\"";
				for (String header = line; header != null && !header.isEmpty(); header = in.readLine());
				out.print("HTTP/1.0 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n");
				for (String wf : Files.readAllLines(data)) {
					if (wf.contains(key)) out.println(wf);
				}
				out.flush();
				return;
			}
			for (; line != null; line = in.readLine()) {
				for (PrintWriter other : chats) {
					if (other != out) other.println(line);
				}
			}
		} catch (IOException e) {
			// the connection ended
		} finally {
			chats.remove(out);
		}
	}
}
