package com.google.android.gms.plus;
// Stand-in for Google+ (Play services) People API: not the real library.

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The current person and the visible people come from the people file; there is one page of them.
 */
public class People {

	public static class LoadPeopleResult {
		private final Status mStatus;
		private final PersonBuffer mPeople;

		LoadPeopleResult(Status status, JSONArray people) {
			mStatus = status;
			mPeople = new PersonBuffer(people);
		}

		public Status getStatus() {
			return mStatus;
		}

		public PersonBuffer getPersonBuffer() {
			return mPeople;
		}

		public void release() {
		}
	}

	public Person getCurrentPerson(GoogleApiClient client) {
		return client.isConnected() ? new Person(client.getPeople().optJSONObject("currentPerson")) : null;
	}

	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(new Status(client), client.getList("visible")));
	}

	/** The visible people whose ids are asked for. */
	public PendingResult<LoadPeopleResult> load(GoogleApiClient client, Collection<String> personIds) {
		JSONArray visible = client.getList("visible");
		JSONArray people = new JSONArray();
		for (int i = 0; i < visible.length(); i++) {
			JSONObject person = visible.optJSONObject(i);
			if (personIds.contains(person.optString("id")))
				people.put(person);
		}
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(new Status(client), people));
	}
}
