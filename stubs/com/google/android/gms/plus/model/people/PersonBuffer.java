package com.google.android.gms.plus.model.people;
// Stand-in for Google+ (Play services) PersonBuffer: not the real library.

import org.json.JSONArray;

public class PersonBuffer {

	private final JSONArray mPeople;

	public PersonBuffer(JSONArray people) {
		mPeople = people;
	}

	public int getCount() {
		return mPeople.length();
	}

	public Person get(int i) {
		return new Person(mPeople.optJSONObject(i));
	}

	public void close() {
	}
}
