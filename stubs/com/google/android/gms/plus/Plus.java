package com.google.android.gms.plus;

/** Stand-in for Google+ (Play services) Plus entry point: not the real library. */
public final class Plus {

	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	private Plus() {
	}
}
