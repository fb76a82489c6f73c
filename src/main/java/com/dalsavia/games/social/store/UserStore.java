/*
 * Keeps one signed-in social user in the local database and rebuilds it on demand. set writes the
 * profile attributes in one bulk insert, the tokens in a second insert whose last argument is
 * true, and then the friend links. get asks for every SocialUserAttribute key of the nid in one
 * call, returns null when nothing comes back, and otherwise picks the network from the nid's
 * prefix to build a GPlusUser or an FBUser. Both methods build keys the same way, so a user
 * written by set is found by get with the same nid.
 */
package com.dalsavia.games.social.store;

import android.content.Context;

import com.dalsavia.games.social.AbstractSocialUser;
import com.dalsavia.games.social.SocialNetworkID;
import com.dalsavia.games.social.SocialUser;
import com.dalsavia.games.social.SocialUserAttribute;
import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.impl.facebook.FBUser;
import com.dalsavia.games.social.impl.gplus.GPlusUser;
import com.dalsavia.games.social.util.UserKey;
import com.dalsavia.games.util.ducktype.DuckTypeConvertor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local copy of the signed-in social users: each attribute is a USER row under
 * UserKey.getUserDataKeyFromUserNid(nid) + "." + attribute (the tokens encrypted), and each
 * friend a FRIENDS row with the friend's id as key and the user's nid as value.
 */
public class UserStore extends BaseStore {

	/**
	 * The same text that UserKey.getUserDataKeyFromUserNid puts in front of user data keys, handed
	 * to BaseStore as this store's prefix.
	 */
	private final static String KEY_PREFIX = "U_";

	public UserStore(Context ctx) throws IncompleteConfigException {
		super(ctx, KEY_PREFIX);
	}

	/**
	 * The nid of the user last stored for the network ("FB", "G+"), or null.
	 */
	public String getNid(String networkId) {
		return getDBController().getNid(networkId);
	}

	public boolean set(SocialUser socialUser) throws StorageException, StorageSpaceException {
		// Checked before any write, so a full store throws without writing part of a user.
		if (!getDBController().isSpaceAvailable()) {
			throw new StorageSpaceException("Space Not Available");
		}
		// A SocialUser that is not an AbstractSocialUser fails here with ClassCastException.
		AbstractSocialUser user = (AbstractSocialUser) socialUser;
		// A nid of "FB:1234" gives the prefix "U_FB:1234.", so each attribute key reads
		// "U_FB:1234." followed by the attribute's text.
		String userKey = UserKey.getUserDataKeyFromUserNid(user.getNid()) + ".";
		Map<String, String> values = new HashMap<String, String>();
		values.put(userKey + SocialUserAttribute.USER_NID, user.getNid());
		values.put(userKey + SocialUserAttribute.USER_FNAME, user.getFirstName());
		values.put(userKey + SocialUserAttribute.USER_MNAME, user.getMiddleName());
		values.put(userKey + SocialUserAttribute.USER_LNAME, user.getLastName());
		values.put(userKey + SocialUserAttribute.USER_NICK, user.getNickName());
		values.put(userKey + SocialUserAttribute.USER_BIRTHDATE, user.getBirthdate());
		values.put(userKey + SocialUserAttribute.USER_GENDER, user.getGender());
		values.put(userKey + SocialUserAttribute.USER_EMAIL, user.getEmail());
		values.put(userKey + SocialUserAttribute.USER_IMAGE_URL, user.getImageUrl());
		// Stored as JSON array text, which DuckTypeConvertor.valueOf(String) turns back into a
		// List in get.
		values.put(userKey + SocialUserAttribute.USER_ALIASES, DuckTypeConvertor.valueOf(user.getAliases()));
		boolean result = getDBController().insertBulk(values, DataTable.USER, false);
		// The &= makes set return true only when both the bulk insert and the token insert report
		// true.
		result &= getDBController().insert(userKey + SocialUserAttribute.USER_TOKEN, DuckTypeConvertor.valueOf(user.getTokens()), DataTable.USER, true);
		Map<String, String> friends = new HashMap<String, String>();
		// Friend ids repeated in the list collapse to one map entry, since each id is a key.
		for (String friendId : user.getFriendIds()) {
			friends.put(friendId, user.getNid());
		}
		// The outcome of this insert does not change the value that set returns.
		getDBController().insertBulk(friends, DataTable.FRIENDS, false);
		return result;
	}

	/**
	 * The stored user with this nid, built for its network, or null when none is stored.
	 */
	@SuppressWarnings("unchecked")
	public SocialUser get(String nid) {
		// Built exactly as in set, so the keys match those written there.
		String userKey = UserKey.getUserDataKeyFromUserNid(nid) + ".";
		List<String> keys = new ArrayList<String>();
		for (SocialUserAttribute attribute : SocialUserAttribute.values()) {
			keys.add(userKey + attribute);
		}
		// An empty map means no attribute of this nid is stored.
		Map<String, String> v = getDBController().mget(keys, DataTable.USER);
		if (v.isEmpty()) {
			return null;
		}
		// Facebook unless a later network matches: for "G+:42", the prefix "G+" + ":" from
		// getUserNidFromUserId("", "G+") matches, so network becomes SNID_GPLUS.
		SocialNetworkID network = SocialNetworkID.SNID_FACEBOOK;
		for (SocialNetworkID id : SocialNetworkID.values()) {
			if (nid.startsWith(UserKey.getUserNidFromUserId("", id.getName()))) {
				network = id;
			}
		}
		List<String> friends = getDBController().getFriendsKeys(network.getName());
		// When no token row came back, valueOf(null) returns null and tokens stays null.
		List<String> tokens = (List<String>) DuckTypeConvertor.valueOf(v.get(userKey + SocialUserAttribute.USER_TOKEN));
		List<String> aliases = (List<String>) DuckTypeConvertor.valueOf(v.get(userKey + SocialUserAttribute.USER_ALIASES));
		// An attribute missing from the result map comes back as null here.
		String fname = v.get(userKey + SocialUserAttribute.USER_FNAME), mname = v.get(userKey + SocialUserAttribute.USER_MNAME),
				lname = v.get(userKey + SocialUserAttribute.USER_LNAME), nick = v.get(userKey + SocialUserAttribute.USER_NICK),
				birthdate = v.get(userKey + SocialUserAttribute.USER_BIRTHDATE), gender = v.get(userKey + SocialUserAttribute.USER_GENDER),
				email = v.get(userKey + SocialUserAttribute.USER_EMAIL), imageUrl = v.get(userKey + SocialUserAttribute.USER_IMAGE_URL);
		if (network == SocialNetworkID.SNID_GPLUS) {
			return new GPlusUser(nid, fname, mname, lname, nick, birthdate, gender, email, friends, tokens, imageUrl, aliases);
		}
		return new FBUser(nid, fname, mname, lname, nick, birthdate, gender, email, friends, tokens, imageUrl, aliases);
	}
}
