// Stand-in for the ad SDK's ad server: not the real server. A small in-memory HTTP server on
// 127.0.0.1 (a free port) serving the app list, the picture ad and its picture, icons, the app
// files (with HTTP Range) and the log and stats calls. The SDK reaches it through
// Util.setDomainName(context, AdServer.start().baseUrl()).
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import backend.GameBackend;

public class AdServer {
	/** package, title, size of its file, score 0-10, colour of its icon */
	private static final Object[][] APPS = {
		{"org.sample.puzzle", "Puzzle Garden", 300000, 9, 0x4caf50},
		{"org.sample.racer", "Street Racer", 200000, 7, 0xf44336},
	};
	private static final List<Map<String, String>> LOGS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static AdServer sServer;
	private static int sRefusedStats;
	private final HttpServer mServer;

	private AdServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/adsdk/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				reply(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			}
		});
		mServer.start();
	}

	public static synchronized AdServer start() throws IOException {
		if (sServer == null) {
			sServer = new AdServer();
		}
		return sServer;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/adsdk";
	}

	public synchronized void stop() {
		mServer.stop(0);
		sServer = null;
	}

	/** The log and stat calls received, each as its form fields plus "path" (log or stat). */
	public static List<Map<String, String>> logs() {
		synchronized (LOGS) {
			return new ArrayList<Map<String, String>>(LOGS);
		}
	}

	public static void reset() {
		LOGS.clear();
		refuseStats(0);
	}

	/** The next n stat calls are answered {"code":500} and not kept, as a server that refuses them. */
	public static synchronized void refuseStats(int n) {
		sRefusedStats = n;
	}

	private static synchronized boolean refuseStat() {
		if (sRefusedStats == 0) {
			return false;
		}
		sRefusedStats--;
		return true;
	}

	/** The bytes served as the app file of a package. */
	public static byte[] appFile(String packageName) {
		for (Object[] app : APPS) {
			if (app[0].equals(packageName)) {
				byte[] b = new byte[(Integer) app[2]];
				for (int i = 0; i < b.length; i++) {
					b[i] = (byte) (i * 31 + packageName.length());
				}
				return b;
			}
		}
		return null;
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/adsdk/".length());
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/adsdk";
		if (path.equals("applist")) {
			StringBuilder sb = new StringBuilder();
			for (Object[] app : APPS) {
				sb.append(sb.length() == 0 ? "" : ",").append(appJson(app, base));
			}
			json(ex, "[" + sb + "]");
		} else if (path.equals("banner")) {
			json(ex, "{\"id\":1,\"pictureUrl\":\"" + base + "/banner.png\",\"clickUrl\":\"\",\"gp\":0,\"apps\":[" + appJson(APPS[0], base) + "]}");
		} else if (path.equals("banner.png")) {
			reply(ex, 200, "image/png", png(320, 480, 0x3f51b5));
		} else if (path.startsWith("icon/") && find(path, "icon/", ".png") != null) {
			reply(ex, 200, "image/png", png(48, 48, (Integer) find(path, "icon/", ".png")[4]));
		} else if (path.startsWith("app/") && find(path, "app/", ".apk") != null) {
			sendRange(ex, appFile((String) find(path, "app/", ".apk")[0]));
		} else if ((path.equals("log") || path.equals("stat")) && ex.getRequestMethod().equals("POST")) {
			Map<String, String> form = GameBackend.form(GameBackend.body(ex));
			if (path.equals("stat") && refuseStat()) {
				reply(ex, 200, "application/json", "{\"code\":500,\"data\":\"refused\"}".getBytes("UTF-8"));
				return;
			}
			form.put("path", path);
			LOGS.add(form);
			json(ex, "\"ok\"");
		} else {
			reply(ex, 404, "application/json", "{\"code\":404,\"data\":\"not found\"}".getBytes("UTF-8"));
		}
	}

	private static Object[] find(String path, String prefix, String suffix) {
		for (Object[] app : APPS) {
			if (path.equals(prefix + app[0] + suffix)) {
				return app;
			}
		}
		return null;
	}

	private static String appJson(Object[] app, String base) {
		return "{\"packageName\":\"" + app[0] + "\",\"packageId\":" + (app[0].hashCode() & 0xffff) + ",\"title\":\"" + app[1]
			+ "\",\"iconUrl\":\"" + base + "/icon/" + app[0] + ".png\",\"downloadUrl\":\"" + base + "/app/" + app[0] + ".apk\""
			+ ",\"jumpUrl\":\"\",\"size\":" + app[2] + ",\"rateScore\":" + app[3] + ",\"sdkSummary\":\"" + app[1]
			+ " for everyone\",\"sign\":\"\",\"versionCode\":1}";
	}

	/** Serves the whole file, or with "Range: bytes=a-b" / "bytes=a-" that part (206). */
	private static void sendRange(HttpExchange ex, byte[] file) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			reply(ex, 200, "application/vnd.android.package-archive", file);
			return;
		}
		String[] ends = range.substring(6).split("-", -1);
		int from = Integer.parseInt(ends[0].trim());
		int to = ends[1].trim().isEmpty() ? file.length - 1 : Math.min(file.length - 1, Integer.parseInt(ends[1].trim()));
		if (from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
			reply(ex, 416, "text/plain", new byte[0]);
			return;
		}
		byte[] part = new byte[to - from + 1];
		System.arraycopy(file, from, part, 0, part.length);
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
		reply(ex, 206, "application/vnd.android.package-archive", part);
	}

	private static byte[] png(int w, int h, int rgb) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, w, h);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}

	private static void json(HttpExchange ex, String data) throws IOException {
		reply(ex, 200, "application/json", ("{\"code\":200,\"data\":" + data + "}").getBytes("UTF-8"));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		boolean head = ex.getRequestMethod().equals("HEAD");
		if (head) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		}
		ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
		}
		ex.close();
	}
}
