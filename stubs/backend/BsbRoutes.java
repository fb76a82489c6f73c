package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game backend's BSB account routes: not the real server. Keeps in memory the
 * players of each game, the links of social network ids (network, nid, token) to players, and the
 * push messages handed over for each player (no device is reached).
 * POST /api/bsb/login {"gameId","bsbId"?} gets the player, or creates one when the id is absent or
 * unknown; GET /api/bsb/user?gameId=&bsbId= gives the profile; POST /api/bsb/link
 * {"gameId","bsbId","network","nid","token"}; POST /api/bsb/canonical {"gameId","nids":[]} gives
 * {"<nid>":["<bsbId>"]} for linked nids; POST /api/bsb/gcm {"gameId","bsbids":[],"data":{}} holds
 * the message for each known player.
 */
public class BsbRoutes {

	/** gameId + "/" + bsbId -> profile */
	private static final Map<String, JSONObject> sPlayers = new HashMap<String, JSONObject>();
	/** {gameId, network, nid, token, bsbId} */
	private static final List<String[]> sLinks = new ArrayList<String[]>();
	private static final Map<String, List<Map<String, String>>> sMessages = new HashMap<String, List<Map<String, String>>>();

	static void register(HttpServer s) {
		s.createContext("/api/bsb/", new HttpHandler() {

			@Override
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath().substring("/api/bsb/".length());
				try {
					synchronized (BsbRoutes.class) {
						if (path.equals("user")) {
							Map<String, String> q = GameBackend.query(ex);
							JSONObject player = sPlayers.get(q.get("gameId") + "/" + q.get("bsbId"));
							reply(ex, player == null ? 404 : 200, player);
							return;
						}
						JSONObject in = new JSONObject(GameBackend.body(ex));
						String gameId = in.getString("gameId");
						if (path.equals("login"))
							reply(ex, 200, login(gameId, in.optString("bsbId")));
						else if (path.equals("link"))
							reply(ex, link(gameId, in.getString("bsbId"), in.getString("network"), in.getString("nid"), in.optString("token", null)), null);
						else if (path.equals("canonical"))
							reply(ex, 200, canonical(gameId, in.getJSONArray("nids")));
						else if (path.equals("gcm")) {
							JSONObject sent = send(gameId, in.getJSONArray("bsbids"), in.getJSONObject("data"));
							reply(ex, sent == null ? 404 : 200, sent);
						}
						else
							reply(ex, 404, null);
					}
				} catch (JSONException e) {
					GameBackend.reply(ex, 400, "{\"error\":\"bad request\"}");
				}
			}
		});
	}

	private static void reply(HttpExchange ex, int status, JSONObject json) throws IOException {
		GameBackend.reply(ex, status, status == 200 ? (json == null ? "{}" : json.toString()) : "{\"error\":\"not found\"}");
	}

	private static JSONObject login(String gameId, String bsbId) throws JSONException {
		JSONObject player = sPlayers.get(gameId + "/" + bsbId);
		if (player == null) {
			// ids carry no '_' or '.', which the stores use as separators
			bsbId = UUID.randomUUID().toString().replace("-", "");
			player = new JSONObject().put("bsbId", bsbId).put("gameId", gameId);
			sPlayers.put(gameId + "/" + bsbId, player);
		}
		return player;
	}

	private static int link(String gameId, String bsbId, String network, String nid, String token) {
		if (!sPlayers.containsKey(gameId + "/" + bsbId))
			return 404;
		for (Iterator<String[]> it = sLinks.iterator(); it.hasNext();) {
			String[] l = it.next();
			if (l[0].equals(gameId) && l[1].equals(network) && l[2].equals(nid) && l[4].equals(bsbId))
				it.remove();
		}
		sLinks.add(new String[] { gameId, network, nid, token, bsbId });
		return 200;
	}

	private static JSONObject canonical(String gameId, JSONArray nids) throws JSONException {
		JSONObject out = new JSONObject();
		for (int i = 0; i < nids.length(); i++) {
			JSONArray ids = new JSONArray();
			for (String[] l : sLinks)
				if (l[0].equals(gameId) && l[2].equals(nids.getString(i)))
					ids.put(l[4]);
			if (ids.length() > 0)
				out.put(nids.getString(i), ids);
		}
		return out;
	}

	private static JSONObject send(String gameId, JSONArray bsbIds, JSONObject data) throws JSONException {
		Map<String, String> message = new LinkedHashMap<String, String>();
		for (Iterator<String> it = data.keys(); it.hasNext();) {
			String k = it.next();
			message.put(k, data.getString(k));
		}
		JSONArray sent = new JSONArray();
		for (int i = 0; i < bsbIds.length(); i++) {
			String bsbId = bsbIds.getString(i);
			if (!sPlayers.containsKey(gameId + "/" + bsbId))
				continue;
			if (!sMessages.containsKey(bsbId))
				sMessages.put(bsbId, new ArrayList<Map<String, String>>());
			sMessages.get(bsbId).add(message);
			sent.put(bsbId);
		}
		return sent.length() == 0 ? null : new JSONObject().put("sent", sent);
	}

	/** The messages held for a player, oldest first (for tests). */
	public static synchronized List<Map<String, String>> messagesFor(String bsbId) {
		List<Map<String, String>> messages = sMessages.get(bsbId);
		return messages == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(messages);
	}

	static synchronized void reset() {
		sPlayers.clear();
		sLinks.clear();
		sMessages.clear();
	}
}
