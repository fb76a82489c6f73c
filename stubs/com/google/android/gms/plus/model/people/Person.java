package com.google.android.gms.plus.model.people;
// Stand-in for Google+ (Play services) Person: not the real library.

import org.json.JSONObject;

/**
 * One person of the people file: {"id", "displayName", "birthday", "gender":
 * "male"|"female"|"other", "name": {"givenName", "middleName", "familyName"}, "image": {"url"}}.
 */
public class Person {

	public interface Gender {
		int MALE = 0;
		int FEMALE = 1;
		int OTHER = 2;
	}

	public static class Name {
		private final JSONObject mJson;

		Name(JSONObject json) {
			mJson = json;
		}

		public String getGivenName() {
			return mJson.optString("givenName", null);
		}

		public String getMiddleName() {
			return mJson.optString("middleName", null);
		}

		public String getFamilyName() {
			return mJson.optString("familyName", null);
		}
	}

	public static class Image {
		private final String mUrl;

		Image(String url) {
			mUrl = url;
		}

		public String getUrl() {
			return mUrl;
		}
	}

	private static final String[] GENDERS = { "male", "female", "other" };
	private final JSONObject mJson;

	/**
	 * Unlike the Play services Person, which is an interface whose objects the library makes, this
	 * stub is a class that any caller can build from one JSON person entry.
	 */
	public Person(JSONObject json) {
		mJson = json;
	}

	public String getId() {
		return mJson.optString("id", null);
	}

	public String getDisplayName() {
		return mJson.optString("displayName", null);
	}

	public String getBirthday() {
		return mJson.optString("birthday", null);
	}

	public Name getName() {
		JSONObject name = mJson.optJSONObject("name");
		return (name == null) ? null : new Name(name);
	}

	public Image getImage() {
		JSONObject image = mJson.optJSONObject("image");
		return new Image((image == null) ? null : image.optString("url", null));
	}

	public boolean hasGender() {
		return getGender() >= 0;
	}

	public int getGender() {
		return java.util.Arrays.asList(GENDERS).indexOf(mJson.optString("gender"));
	}
}
