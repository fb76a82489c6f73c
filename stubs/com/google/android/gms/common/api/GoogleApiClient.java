package com.google.android.gms.common.api;
// Stand-in for Google Play services' GoogleApiClient: not the real library.

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Connecting reads the people file named by the system property "gplus.people" (sample:
 * stubs/gplus-people.json): {"accountName":..., "currentPerson":{person}, "visible":[person...],
 * "connectedPlayers":[player...]}. The client is connected while that file has a current person.
 */
public class GoogleApiClient {

	public static final String PEOPLE_FILE_PROPERTY = "gplus.people";
	private JSONObject mPeople = null;

	public void connect() {
		mPeople = null;
		String path = System.getProperty(PEOPLE_FILE_PROPERTY);
		try {
			InputStream in = new FileInputStream(new File(path));
			try {
				JSONObject people = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
				if (people.optJSONObject("currentPerson") != null)
					mPeople = people;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.d("GoogleApiClient", "No people file " + path + " : " + e);
		}
	}

	public void disconnect() {
		mPeople = null;
	}

	public boolean isConnected() {
		return mPeople != null;
	}

	/** The signed-in account's data, for the other stand-ins; null when not connected. */
	public JSONObject getPeople() {
		return mPeople;
	}

	/** The list under key, empty when not connected or absent. */
	public JSONArray getList(String key) {
		JSONArray list = (mPeople == null) ? null : mPeople.optJSONArray(key);
		return (list == null) ? new JSONArray() : list;
	}
}
