package com.dalsavia.games.social;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Common fields of a social user. A null list is kept as an empty list.
 */
public abstract class AbstractSocialUser implements SocialUser {

	private String nid = null;
	private String firstName = null;
	private String middleName = null;
	private String lastName = null;
	private String nickName = null;
	private String birthdate = null;
	private String gender = null;
	private String email = null;
	private List<String> friendIds = null;
	private List<String> tokens = null;
	private String imageUrl = null;
	private List<String> aliases = null;

	protected AbstractSocialUser(String nid, String firstName, String middleName, String lastName, String nickName, String birthdate,
			String gender, String email, List<String> friendIds, List<String> tokens, String imageUrl, List<String> aliases) {
		this.nid = nid;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
		this.nickName = nickName;
		// A birth date that is already "yyyy/MM/dd" (e.g. read back from toJsonObject()) is kept as it is,
		// so the network's format is converted once only.
		this.birthdate = (birthdate != null && birthdate.matches("\\d{4}/\\d{1,2}/\\d{1,2}")) ? birthdate : toISOBirthDate(birthdate);
		this.gender = gender;
		this.email = email;
		this.friendIds = (friendIds != null) ? friendIds : new ArrayList<String>();
		this.tokens = (tokens != null) ? tokens : new ArrayList<String>();
		this.imageUrl = imageUrl;
		this.aliases = (aliases != null) ? aliases : new ArrayList<String>();
	}

	/**
	 * Converts the network's birth date text to "yyyy/MM/dd". By default the text is kept.
	 */
	protected String toISOBirthDate(String birthdate) {
		return birthdate;
	}

	public abstract JSONObject toJsonObject();

	public String getNid() {
		return nid;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public String getGender() {
		return gender;
	}

	public String getEmail() {
		return email;
	}

	public List<String> getFriendIds() {
		return friendIds;
	}

	public List<String> getTokens() {
		return tokens;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public List<String> getAliases() {
		return aliases;
	}
}
