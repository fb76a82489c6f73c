package com.dalsavia.games.social.userstorage;

import com.dalsavia.games.client.ApiInvoker;
import com.wordnik.swagger.ApiException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the game back end's BSB account routes (under the storage base path): player login
 * and profile, links of social network ids to players, canonical ids and push messages. Every call
 * blocks, so it is used off the main thread. A failed connection or a non-2xx answer throws
 * IOException.
 */
public class UserStorageClient {

	private String mBasePath = null;

	public UserStorageClient(String iBasePath) {
		mBasePath = iBasePath;
	}

	/**
	 * Gets the player with this id, or creates a new one when the id is null or unknown to the
	 * game. Returns the player's profile.
	 */
	public JSONObject login(String iGameId, String iBSBId) throws IOException, JSONException {
		JSONObject _body = new JSONObject().put("gameId", iGameId);
		if (iBSBId != null && iBSBId.length() > 0)
			_body.put("bsbId", iBSBId);
		return call("/bsb/login", _body);
	}

	public JSONObject getUser(String iGameId, String iBSBId) throws IOException, JSONException {
		return call("/bsb/user?gameId=" + URLEncoder.encode(iGameId, "UTF-8") + "&bsbId=" + URLEncoder.encode(iBSBId, "UTF-8"), null);
	}

	/**
	 * Links a social network id and its token to the player.
	 */
	public void link(String iGameId, String iBSBId, String iNetworkId, String iNid, String iToken) throws IOException, JSONException {
		call("/bsb/link", new JSONObject().put("gameId", iGameId).put("bsbId", iBSBId).put("network", iNetworkId).put("nid", iNid)
				.put("token", iToken));
	}

	/**
	 * Maps each network id to the ids of the players it is linked to. Ids with no player are left
	 * out.
	 */
	public Map<String, List<String>> getCanonicalIds(String iGameId, List<String> iNids) throws IOException, JSONException {
		JSONObject _res = call("/bsb/canonical", new JSONObject().put("gameId", iGameId).put("nids", new JSONArray(iNids)));
		Map<String, List<String>> _ids = new LinkedHashMap<String, List<String>>();
		Iterator<String> _keys = _res.keys();
		while (_keys.hasNext()) {
			String _nid = _keys.next();
			JSONArray _arr = _res.getJSONArray(_nid);
			List<String> _bsbIds = new ArrayList<String>();
			for (int i = 0; i < _arr.length(); i++)
				_bsbIds.add(_arr.getString(i));
			if (!_bsbIds.isEmpty())
				_ids.put(_nid, _bsbIds);
		}
		return _ids;
	}

	/**
	 * Hands a push message to the back end for the devices of these players.
	 */
	public JSONObject sendMessage(String iGameId, List<String> iBSBIds, Map<String, String> iData) throws IOException, JSONException {
		return call("/bsb/gcm", new JSONObject().put("gameId", iGameId).put("bsbids", new JSONArray(iBSBIds)).put("data", new JSONObject(iData)));
	}

	private JSONObject call(String iPath, JSONObject iBody) throws IOException {
		try {
			return ApiInvoker.invoke(mBasePath, iPath, iBody);
		} catch (ApiException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
