/*
 * A Google+ user whose fields all live in AbstractSocialUser; this class only fixes their JSON
 * form.
 */
package com.dalsavia.games.social.impl.gplus;

import com.dalsavia.games.social.AbstractSocialUser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google+ user. Its JSON has the keys GPlusNew.getUser reads back.
 */
public class GPlusUser extends AbstractSocialUser {

	public GPlusUser(String nid, String firstName, String middleName, String lastName, String nickName, String birthdate,
			String gender, String email, List<String> friendIds, List<String> tokens, String imageUrl, List<String> aliases) {
		super(nid, firstName, middleName, lastName, nickName, birthdate, gender, email, friendIds, tokens, imageUrl, aliases);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jobj = new JSONObject();
		try {
			// SocialUserLoaderAsync fails any user whose JSON has no nid, so this key must be
			// present.
			jobj.put("nid", getNid());
			jobj.put("fname", getFirstName());
			jobj.put("mname", getMiddleName());
			jobj.put("lname", getLastName());
			jobj.put("email", getEmail());
			jobj.put("birthdate", getBirthdate());
			jobj.put("gender", getGender());
			jobj.put("imageUrl", getImageUrl());
			jobj.put("nickName", getNickName());
			jobj.put("aliases", new JSONArray(getAliases()));
			jobj.put("friendIds", new JSONArray(getFriendIds()));
			// SocialUserLoaderAsync reads this array and sends its first entry to the back end as
			// the link token.
			jobj.put("token", new JSONArray(getTokens()));
		} catch (JSONException e) {
			// A failed put only prints; the object comes back holding the keys set before it.
			e.printStackTrace();
		}
		return jobj;
	}
}
