/*
 * Runs as an AsyncTask whose first parameter is the referrer. In the background it builds a JSON
 * body from the configured game id, the stored BSB id, the referrer and the utm fields kept in the
 * "CampaignTracker" preferences. It POSTs that body to /install under the configured store base
 * path. Any exception yields false, and onPostExecute then calls exactly one handler method on the
 * main thread.
 */
package com.dalsavia.games.install;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dalsavia.games.client.ApiInvoker;
import com.dalsavia.games.social.impl.BSBLoginService;
import com.dalsavia.games.social.impl.ConfigVariable;
import com.dalsavia.games.social.util.ConfigManager;

import org.json.JSONObject;

/**
 * Reports the install referrer, with the campaign stored by CampaignTracker and the BSB id, to the
 * game's backend, then tells the handler whether it was taken.
 */
public class InstallTracker extends AsyncTask<String, Void, Boolean> {

	private final Context mContext;
	private final InstallTrackerHandler mHandler;

	public InstallTracker(Context context, InstallTrackerHandler handler) {
		// The application context outlives any activity, so the background task does not keep a
		// caller activity alive.
		mContext = context.getApplicationContext();
		mHandler = handler;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Everything, including a missing params[0] when execute() gets no arguments, is caught
		// below and reported as failure.
		try {
			SharedPreferences campaign = mContext.getSharedPreferences(
					"CampaignTracker", Context.MODE_PRIVATE);
			JSONObject body = new JSONObject();
			body.put("gameId", ConfigManager.getString(mContext, ConfigVariable.GAME_ID));
			body.put("bsbId", BSBLoginService.getStoredBSBId(mContext));
			body.put("referrer", params[0]);
			// Campaign fields that were never stored are sent as empty strings.
			body.put("utm_source", campaign.getString("utm_source", ""));
			body.put("utm_medium", campaign.getString("utm_medium", ""));

			// The reply body is ignored; reaching the next line means the backend answered with a
			// status below 300 and a JSON object.
			ApiInvoker.invoke(ConfigManager.getString(mContext, ConfigVariable.STORE_BASEPATH), "/install", body);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// AsyncTask runs this on the main thread, so handlers may touch UI directly.
		if (result)
			mHandler.onResponseSuccess();
		else
			mHandler.onResponseFailed();
	}
}
