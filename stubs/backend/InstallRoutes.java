package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game backend's install-referrer route: not the real server. POST /api/install
 * takes {"gameId","bsbId","referrer","utm_source","utm_medium"} and keeps it in memory.
 */
public class InstallRoutes {

	private static final List<JSONObject> sInstalls = new ArrayList<JSONObject>();

	static void register(HttpServer s) {
		s.createContext("/api/install", new HttpHandler() {

			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					JSONObject install = new JSONObject(GameBackend.body(ex));
					if (!"POST".equals(ex.getRequestMethod())
							|| install.optString("referrer").isEmpty()) {
						GameBackend.reply(ex, 400, "{\"error\":\"referrer missing\"}");
						return;
					}
					synchronized (sInstalls) {
						sInstalls.add(install);
					}
					GameBackend.reply(ex, 200, "{\"result\":\"OK\"}");
				} catch (JSONException e) {
					GameBackend.reply(ex, 400, "{\"error\":\"bad request\"}");
				}
			}
		});
	}

	static void reset() {
		synchronized (sInstalls) {
			sInstalls.clear();
		}
	}
}
